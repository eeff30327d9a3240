/*
 * Shows a three-option quality picker as a popup above a player control. A pick sets the label's
 * text to the matching entry in qualities and its background to the matching clarity image. It
 * then asks the player listener to switch to that stream index and closes the popup. The popup and
 * its listener are built on the first call only. Later calls just show it again.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerListener;
import chuangyuan.ycj.videolibrary.widget.BaseBelowView;

import com.dalsaro.app.R;
import com.dalsaro.app.utils.DensityUtil;

import java.util.List;

public class CustomPopupWindow extends BaseBelowView {

    public CustomPopupWindow(Context context) {
        super(context, R.layout.custom_exo_belowview);
    }


    /**
     * The content view convertView and the popup pw come from the base class. Because pw is
     * reused, the qualities list, label and listener given on the first call stay in effect, and
     * later calls use only playSwitch for positioning.
     */
    public void showBelowView(View playSwitch, List<String> qualities, int defaultPosition,
                              final TextView qualityTextView, final ExoPlayerListener exoPlayerListener) {
        if (pw == null) {

            RadioGroup mRadioGroup = (RadioGroup) convertView.findViewById(R.id.mRadioGroup);
            RadioButton mRadioButton = (RadioButton) convertView.findViewById(R.id.mRadioButton);
            RadioButton mRadioButton1 = (RadioButton) convertView.findViewById(R.id.mRadioButton1);
            RadioButton mRadioButton2 = (RadioButton) convertView.findViewById(R.id.mRadioButton2);

            // Values other than 0, 1 or 2 leave no option checked.
            switch (defaultPosition) {
                case 0:
                    mRadioButton.setChecked(true);
                    break;
                case 1:
                    mRadioButton1.setChecked(true);
                    break;
                case 2:
                    mRadioButton2.setChecked(true);
                    break;
            }

            mRadioGroup.setOnCheckedChangeListener((radioGroup, position) -> {
                // Maps the checked button id to 0, 1 or 2, with any other id falling back to 0.
                // qualities must therefore hold at least three entries, or get(index) throws.
                int index = position == R.id.mRadioButton ? 0 : position == R.id.mRadioButton1 ? 1 : position == R.id.mRadioButton2 ? 2 : 0;
                qualityTextView.setText(qualities.get(index));
                switch (index) {
                    case 0:
                        qualityTextView.setBackgroundResource(R.mipmap.ic_player_clarity_low);

                        break;

                    case 1:
                        qualityTextView.setBackgroundResource(R.mipmap.ic_player_clarity_middle);

                        break;

                    case 2:
                        qualityTextView.setBackgroundResource(R.mipmap.ic_player_clarity_high);
                        break;

                }
                if (exoPlayerListener != null) {
                    exoPlayerListener.switchUri(index);
                }
                pw.dismiss();
            });
            // The popup is as wide as the anchor control and as tall as its content. It is not
            // focusable, and the transparent background together with outside-touchable lets a tap
            // outside close it.
            pw = new PopupWindow(convertView, playSwitch.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT, false);
            pw.setOutsideTouchable(true); //点击外部可取消
            pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] pos = new int[2];
            playSwitch.getLocationOnScreen(pos);
            // A tap on the popup's own background also closes it.
            convertView.setOnClickListener((view) -> pw.dismiss());
        }
        playSwitch.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        pw.getContentView().measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // showAsDropDown places the popup below the anchor, and the negative y offset lifts it
        // above the anchor with a 15 dp gap. For example, a 40 px anchor, 200 px content and 15 dp
        // equal to 30 px give a y offset of -270.
        pw.showAsDropDown(playSwitch, 0, -playSwitch.getMeasuredHeight() - pw.getContentView().getMeasuredHeight() - DensityUtil.dip2px(playSwitch.getContext(), 15));
    }

}
