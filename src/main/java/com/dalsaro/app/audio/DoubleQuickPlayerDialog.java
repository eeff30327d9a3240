/*
 * Lets the user pick one of six playback speeds on MediaPlayerUtil. Each speed label's view tag is
 * one of the SPEED_ strings, which serves both to find the label and, parsed as a float, as the
 * speed passed to setPlayerSpeed. onShow highlights the label whose tag matches the current speed;
 * a click resets all six to the unselected drawable before highlighting the chosen one.
 */
package com.dalsaro.app.audio;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolLabel;

/**
 * 底部弹出播放器倍速容器
 */
public class DoubleQuickPlayerDialog extends BottomPopupView implements View.OnClickListener {
    MongolLabel selectedSpeedView;

    /**
     * These strings must match what String.valueOf prints for the speed: for 1f that is "1.0",
     * which finds the SPEED_10 label.
     */
    public static final String SPEED_05 = "0.5";
    public static final String SPEED_75 = "0.75";
    public static final String SPEED_10 = "1.0";
    public static final String SPEED_125 = "1.25";
    public static final String SPEED_15 = "1.5";
    public static final String SPEED_20 = "2.0";

    public DoubleQuickPlayerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_double_speed;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewWithTag(SPEED_05).setOnClickListener(this);
        findViewWithTag(SPEED_75).setOnClickListener(this);
        findViewWithTag(SPEED_10).setOnClickListener(this);
        findViewWithTag(SPEED_125).setOnClickListener(this);
        findViewWithTag(SPEED_15).setOnClickListener(this);
        findViewWithTag(SPEED_20).setOnClickListener(this);
        findViewWithTag("popup_close_button").setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // If the current speed matches none of the six tags, findViewWithTag returns null and the
        // call two lines down throws.
        selectedSpeedView = (MongolLabel) findViewWithTag(String.valueOf(MediaPlayerUtil.getPlayerSpeed()));
        Log.e("tag", "知乎评论 onShow");
        selectedSpeedView.setBackgroundResource(R.drawable.bg_popup_selected_corner);
    }

    @Override
    public void onClick(View v) {

        if (v.getTag().equals("popup_close_button")) {
            dismiss();
        } else {
            findViewWithTag(SPEED_05).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewWithTag(SPEED_75).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewWithTag(SPEED_10).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewWithTag(SPEED_125).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewWithTag(SPEED_15).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewWithTag(SPEED_20).setBackgroundResource(R.drawable.bg_white_transparency_corner);

            // The same tag drives lookup and speed: "1.25" finds its label and parses to 1.25f.
            String speedTag = v.getTag().toString();
            selectedSpeedView = (MongolLabel) findViewWithTag(speedTag);
            selectedSpeedView.setBackgroundResource(R.drawable.bg_popup_selected_corner);

            MediaPlayerUtil.getInstance().setPlayerSpeed(Float.parseFloat(speedTag));
        }
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // 70% of screen height: a 2,000 px screen gives 1,400 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    protected boolean onBackPressed() {
        // Back is consumed and closes the popup.
        dismiss();
        return true;
    }
}
