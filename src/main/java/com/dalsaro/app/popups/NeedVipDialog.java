/*
 * Bottom popup that shows the need-VIP message, reusing the contact layout and its message view.
 * onCreate binds the view and picks the Mongolian or default string at once, so msg is already set
 * when onShow writes it. No network call is involved.
 */
package com.dalsaro.app.popups;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolTextView;

public class NeedVipDialog extends BottomPopupView {
    MongolTextView mongolTextView;
    String msg;


    public NeedVipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_center_contact_us;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mongolTextView = findViewById(R.id.id_msg);
        loadMessage();
    }

    @Override
    protected void onShow() {
        super.onShow();
        mongolTextView.setText(msg);
    }

    private void loadMessage(){
        if(AppApplication.getMongolLanguage()) {
            msg = getResources().getString(R.string.str_item_need_vip_mn) ;
        }else{
            msg = getResources().getString(R.string.str_item_need_vip) ;
        }

    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 60% of the screen height, truncated to int.
        return (int) (XPopupUtils.getScreenHeight(getContext())*.6f);
    }


    @Override
    protected boolean onBackPressed() {
        // Dismisses the popup and returns true, so the back press goes no further.
        dismiss();
        return true;
    }
}
