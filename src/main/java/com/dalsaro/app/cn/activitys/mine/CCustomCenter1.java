/*
 * Defines a centered XPopup dialog that shows one text message over a background image, sized to
 * that image. setMessage stores the plain string (styling from the Spanned is dropped, and null
 * input throws). onShow strips line breaks and puts the result in the text view. Width and height
 * come from the background view's measured size.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.content.Context;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.CenterPopupView;

public class CCustomCenter1 extends CenterPopupView {

    private TextView descTextView;
    private String message;
    private ImageView dialogBgImageview;

    public CCustomCenter1( Context context) {
        super( context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        descTextView = findViewById(R.id.id_personal_integral_desc_detail);
        dialogBgImageview = findViewById(R.id.id_dialog_bg_imageview);
    }

    public void setMessage( Spanned message) {
        this.message = message.toString();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // A message set before the popup is first shown is applied here, once the view exists. The
        // stripped text replaces the stored value, so later shows reuse it.
        if (this.message != null) {
            String text = this.message.replaceAll("\n", "");
            this.message = text;
            descTextView.setText(text);
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.ctemp2;
    }

    @Override
    protected int getMaxWidth() {
        // 对话框的宽度取背景图的测量宽度
        if (dialogBgImageview != null) {
            dialogBgImageview.measure(-2, -2);
            return dialogBgImageview.getMeasuredWidth();
        }
        return 0;
    }

    @Override
    protected int getMaxHeight() {
        if (dialogBgImageview != null) {
            dialogBgImageview.measure(-2, -2);
            return dialogBgImageview.getMeasuredHeight();
        }
        return 0;
    }
}
