/*
 * Centered popup that shows a title and a description passed in at construction, capped at 60% of
 * screen width and 50% of screen height. The constructor only stores the two strings, onCreate
 * looks up the two text views, and onShow fills them, so the text is set again each time the popup
 * appears.
 */
package com.dalsaro.app.cn.popups;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class CAudioBookDetailDesc extends CenterPopupView {
    private TextView titleTextView,descTextView;
    private String title,desc;
    public CAudioBookDetailDesc(@NonNull Context context, String title,String desc) {
        super(context);
        this.title = title;
        this.desc = desc;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleTextView = findViewById(R.id.id_audio_book_detail_title);
        descTextView = findViewById(R.id.id_audio_book_detail_desc);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // A null title or desc is shown as an empty string.
        titleTextView.setText(title==null?"":title);
        descTextView.setText(desc==null?"":desc);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_audio_book_detail_desc;
    }

    @Override
    protected int getMaxWidth() {
        return (int)(XPopupUtils.getScreenWidth(getContext()) *.6f);
    }

    @Override
    protected int getMaxHeight() {
        return (int)(XPopupUtils.getScreenHeight(getContext()) *.5f);
    }
}
