/*
 * Centered popup that shows a message over a background image and sizes itself to that image.
 * setMessage stores plain text, and onShow writes it into the text view with line breaks removed.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Context;
import android.text.Spanned;
import android.widget.ImageView;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.CenterPopupView;

import net.prirelio.mongollibrary.MongolTextView;

public class CustomCenter1 extends CenterPopupView {
    private MongolTextView mongolTextView;
    private ImageView dialogBgImageview;
    private String message;

    public CustomCenter1(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mongolTextView = findViewById(R.id.id_personal_integral_desc_detail);
        dialogBgImageview = findViewById(R.id.id_dialog_bg_imageview);
    }

    public void setMessage(Spanned message) {
        // Converting to a String drops any spans, so only the characters are kept.
        this.message = message.toString();
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (message != null) {
            // Removes every newline, so "a\nb" becomes "ab". The stripped text is stored back, so
            // later shows give the same result.
            message = message.replaceAll("\n", "");
            mongolTextView.setText(message);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.temp2;
    }

    @Override
    protected int getMaxWidth() {
        // The maximum width and height come from the background image's measured size. Before
        // onCreate has found the image, 0 is returned.
        if (dialogBgImageview != null) {
            dialogBgImageview.measure(-2, -2);
            return dialogBgImageview.getMeasuredWidth();
        } else {
            return 0;
        }
    }

    @Override
    protected int getMaxHeight() {
        if (dialogBgImageview != null) {
            dialogBgImageview.measure(-2, -2);
            return dialogBgImageview.getMeasuredHeight();
        } else {
            return 0;
        }
    }
}
