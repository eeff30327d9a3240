/*
 * Bottom popup that shows a fixed string resource as its message, reusing the contact-us layout
 * and its id_msg text view. onCreate binds the view and reads the string into msg synchronously,
 * so msg is already set by onShow. Back press dismisses, and height is capped at 60% of the
 * screen.
 */
package com.dalsaro.app.cn.popups;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class CNeedVipDialog extends BottomPopupView {
    TextView msgTextView;
    String msg;

    public CNeedVipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_center_contact_us;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        msgTextView = findViewById(R.id.id_msg);
        loadMessage();
    }

    @Override
    protected void onShow() {
        super.onShow();
        msgTextView.setText(msg);
    }

    private void loadMessage() {
        msg = getResources().getString(R.string.str_item_need_vip);
    }



    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // For example, a 2000 px tall screen gives a 1200 px cap.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .6f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }
}
