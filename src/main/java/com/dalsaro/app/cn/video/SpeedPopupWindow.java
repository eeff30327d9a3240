/*
 * Shows a playback-speed chooser above an anchor button and applies the chosen rate to the player.
 * The first showBelowView call builds the six-option radio list and the popup. A choice updates
 * the anchor's icon, passes the matching data entry to the player and closes the popup. Later
 * calls only re-measure and re-show.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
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
    /**
     * Speeds as strings, in the same order as radio buttons 0 to 5, parsed with Float.parseFloat
     * on each choice.
     */
    private String[] data = {"0.5",
            "0.75", "1.0", "1.25", "1.5", "2.0"};
    /**
     * Selected index, 0 to 5. It is read only to preselect a button when the views are first
     * built.
     */
    private int checkedIndex = 2;
    private ExoUserPlayer exoPlayerManager;

    public SpeedPopupWindow(Context context, ExoUserPlayer exoPlayerManager) {
        super(context, R.layout.custom_speed_exo_belowview);
        this.exoPlayerManager = exoPlayerManager;
    }

    /**
     * Views and the listener are built once, while pw is null. checkedIndex starts at 2, so the
     * first open preselects "1.0".
     */
    public void showBelowView(View view, boolean isShow, ImageButton showView) {
        if (pw == null) {
            RadioGroup mRadioGroup = convertView.findViewById(R.id.mRadioGroup);
            RadioButton mRadioButton = convertView.findViewById(R.id.mRadioButton);
            RadioButton mRadioButton1 = convertView.findViewById(R.id.mRadioButton1);
            RadioButton mRadioButton2 = convertView.findViewById(R.id.mRadioButton2);
            RadioButton mRadioButton3 = convertView.findViewById(R.id.mRadioButton3);
            RadioButton mRadioButton4 = convertView.findViewById(R.id.mRadioButton4);
            RadioButton mRadioButton5 = convertView.findViewById(R.id.mRadioButton5);
            switch (checkedIndex) {
                case 0:
                    mRadioButton.setChecked(true);
                    break;
                case 1:
                    mRadioButton1.setChecked(true);
                    break;
                case 2:
                    mRadioButton2.setChecked(true);
                    break;
                case 3:
                    mRadioButton3.setChecked(true);
                    break;
                case 4:
                    mRadioButton4.setChecked(true);
                    break;
                case 5:
                    mRadioButton5.setChecked(true);
                    break;
            }
            // Registered after the preselection, so that check does not change the icon or speed.
            // It captures the first call's showView, so buttons passed on later calls are not
            // updated. Unknown ids fall back to index 0, "0.5".
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                int checkedIndex = 0;
                if (checkedId == R.id.mRadioButton1) {
                    checkedIndex = 1;
                } else if (checkedId == R.id.mRadioButton2) {
                    checkedIndex = 2;
                } else if (checkedId == R.id.mRadioButton3) {
                    checkedIndex = 3;
                } else if (checkedId == R.id.mRadioButton4) {
                    checkedIndex = 4;
                } else if (checkedId == R.id.mRadioButton5) {
                    checkedIndex = 5;
                }
                SpeedPopupWindow.this.checkedIndex = checkedIndex;
                switch (checkedIndex) {
                    case 0:
                        showView.setImageResource(R.mipmap.ic_player_speed_05);
                        break;
                    case 1:
                        showView.setImageResource(R.mipmap.ic_player_speed_75);
                        break;
                    case 2:
                        showView.setImageResource(R.mipmap.ic_player_speed);
                        break;
                    case 3:
                        showView.setImageResource(R.mipmap.ic_player_speed_125);
                        break;
                    case 4:
                        showView.setImageResource(R.mipmap.ic_player_speed_15);
                        break;
                    case 5:
                        showView.setImageResource(R.mipmap.ic_player_speed_20);
                        break;
                }
                // Index 3, for example, parses "1.25" to 1.25f. The second argument is always 1.
                exoPlayerManager.setPlaybackParameters(Float.parseFloat(data[checkedIndex]), (float) 1);
                pw.dismiss();
            });
            // Width is the anchor's measured width at build time, and the popup is not focusable.
            pw = new PopupWindow(convertView, view.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT, false);
            // 设置PopupWindow的背景
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Tapping the popup background closes it.
            convertView.setOnClickListener(v -> pw.dismiss());
        }
        // Measured before showing, so the offset below uses fresh heights.
        view.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pw.getContentView().measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The negative offset lifts the popup so its bottom sits a 15-unit gap above the anchor's
        // top. Anchor 40, content 300 and a 45 px gap give yoff -385.
        pw.showAsDropDown(view, 0, -(view.getMeasuredHeight() + pw.getContentView().getMeasuredHeight() + DensityUtil.dip2px(view.getContext(), 15)));
    }

}
