/*
 * Shows a title and a description in a centered popup whose size is capped relative to the screen.
 * The constructor stores both strings, onCreate finds the two text views in the inflated layout,
 * and onShow copies the strings into them, so the views exist before any text is set.
 */
package com.dalsaro.app.popups;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolTextView;

public class AudioBookDetailDesc extends CenterPopupView {
    private MongolTextView titleTextView;
    private MongolTextView descTextView;
    private String title;
    private String desc;
    public AudioBookDetailDesc(@NonNull Context context, String title, String desc) {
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
        // A null title or description is shown as empty text instead of being passed to setText.
        titleTextView.setText(title == null ? "" : title);
        descTextView.setText(desc == null ? "" : desc);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_audio_book_detail_desc ;
    }

    @Override
    protected int getMaxWidth() {
        // The cast truncates, so on a 1080-pixel-wide screen 1080 * 0.6 gives a 648-pixel cap.
        return (int) (XPopupUtils.getScreenWidth(getContext())*0.6f);
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext())*0.5f);
    }
}
