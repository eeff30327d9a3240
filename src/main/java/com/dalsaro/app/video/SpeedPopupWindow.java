/*
 * Drop-down speed picker with six radio buttons whose indices 0–5 match the rates in data (0.5x to
 * 2.0x). The first showBelowView call builds the PopupWindow, pre-checks the button for
 * checkedIndex and attaches the listener; later calls reuse that window. A choice records the
 * index, changes the speed button's icon, sets the player rate with pitch 1.0 and closes the
 * popup. Each call measures the anchor and content so the popup is placed above the anchor.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.BaseBelowView;

import com.dalsaro.app.R;
import com.dalsaro.app.utils.DensityUtil;

public class SpeedPopupWindow extends BaseBelowView {
    private ExoUserPlayer exoPlayerManager;
    /**
     * Rates as strings, indexed by checkedIndex and parsed with Float.parseFloat when chosen, e.g.
     * index 3 gives 1.25f.
     */
    private String[] data = {"0.5", "0.75", "1.0", "1.25", "1.5", "2.0"};
    /**
     * Starts at 2, so the first build pre-checks the 1.0 button.
     */
    private int checkedIndex = 2;

    public SpeedPopupWindow(Context context, ExoUserPlayer exoPlayerManager) {
        super(context, R.layout.custom_speed_exo_belowview);
        this.exoPlayerManager = exoPlayerManager;
    }

    public void showBelowView(View viewBelow, boolean showAnim, ImageButton speedButton) {
        // pw is created only once, so the button and listener setup below runs on the first call
        // only.
        if (null == pw) {

            RadioGroup rg = (RadioGroup) convertView.findViewById(R.id.mRadioGroup);
            RadioButton rb = (RadioButton) convertView.findViewById(R.id.mRadioButton);
            RadioButton rb1 = (RadioButton) convertView.findViewById(R.id.mRadioButton1);
            RadioButton rb2 = (RadioButton) convertView.findViewById(R.id.mRadioButton2);
            RadioButton rb3 = (RadioButton) convertView.findViewById(R.id.mRadioButton3);
            RadioButton rb4 = (RadioButton) convertView.findViewById(R.id.mRadioButton4);
            RadioButton rb5 = (RadioButton) convertView.findViewById(R.id.mRadioButton5);

            switch (checkedIndex) {
                case 0:
                    rb.setChecked(true);
                    break;
                case 1:
                    rb1.setChecked(true);
                    break;
                case 2:
                    rb2.setChecked(true);
                    break;
                case 3:
                    rb3.setChecked(true);
                    break;
                case 4:
                    rb4.setChecked(true);
                    break;
                case 5:
                    rb5.setChecked(true);
                    break;
            }

            // The listener captures the speedButton passed on the first call, so icon changes
            // always go to that button.
            rg.setOnCheckedChangeListener((group, checkedId) -> {
                // Any id not matched below, which includes mRadioButton, keeps index 0, the 0.5x
                // rate.
                int index = 0;

                if (checkedId == R.id.mRadioButton1) {
                    index = 1;
                } else if (checkedId == R.id.mRadioButton2) {
                    index = 2;
                } else if (checkedId == R.id.mRadioButton3) {
                    index = 3;
                } else if (checkedId == R.id.mRadioButton4) {
                    index = 4;
                } else if (checkedId == R.id.mRadioButton5) {
                    index = 5;
                }

                // Saving the index keeps the choice for the next pre-check.
                this.checkedIndex = index;

                switch (index) {
                    case 0:
                        speedButton.setImageResource(R.mipmap.ic_player_speed_05);
                        break;
                    case 1:
                        speedButton.setImageResource(R.mipmap.ic_player_speed_75);
                        break;
                    case 2:
                        speedButton.setImageResource(R.mipmap.ic_player_speed);
                        break;
                    case 3:
                        speedButton.setImageResource(R.mipmap.ic_player_speed_125);
                        break;
                    case 4:
                        speedButton.setImageResource(R.mipmap.ic_player_speed_15);
                        break;
                    case 5:
                        speedButton.setImageResource(R.mipmap.ic_player_speed_20);
                        break;
                }

                // Needs a non-null player; the rate comes from data[index] and pitch stays 1.0.
                exoPlayerManager.setPlaybackParameters(Float.parseFloat(data[index]), 1.0f);
                pw.dismiss();
            });

            // The popup width matches the anchor's measured width at the time it is built; later
            // calls keep that width.
            pw = new PopupWindow(convertView, viewBelow.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

            int[] location = new int[2];
            viewBelow.getLocationOnScreen(location);

            // A tap on the popup's root view outside a button also closes it.
            convertView.setOnClickListener(v -> pw.dismiss());
        }

        // Both views are measured on every call so their heights are current for the offset below.
        viewBelow.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The y offset is negative so the popup sits above the anchor with a 15 dp gap; for
        // example, an anchor 120 px tall, content 300 px tall and 15 dp = 30 px give an offset of
        // -450.
        pw.showAsDropDown(viewBelow, 0, -viewBelow.getMeasuredHeight() - pw.getContentView().getMeasuredHeight() - DensityUtil.dip2px(viewBelow.getContext(), 15));
    }
}
