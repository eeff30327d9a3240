/*
 * Bottom popup that shows a fixed notice layout and closes itself 1.5 seconds after appearing, or
 * earlier on back press; its height is capped at 60% of the screen.
 */
package com.dalsaro.app.audio;

import android.content.Context;
import android.util.Log;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class WaitUSDialog extends BottomPopupView {


    public WaitUSDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_center_wait_us;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onShow() {
        super.onShow();
        // The dismiss delay is in milliseconds and restarts on each show.
        delayDismiss(1500);
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .6f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }
}
