/*
 * Shows a clarity picker as a popup above an anchor view. Three radio buttons map to indexes 0, 1
 * and 2, and choosing one updates the caller's label text and background, asks the player listener
 * to switch to that source index, and closes the popup. The popup and its radio listener are built
 * only on the first call, while pw is null. Later calls reuse them and only re-measure and
 * re-show, so the list, position, label and listener from that first call stay in effect.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
     * position preselects a button only for the values 0 to 2; any other value leaves no button
     * checked.
     */
    public void showBelowView(View parent, List<String> resources, int position, final TextView showView, ExoPlayerListener exoPlayerListener) {
        if (pw == null) {
            RadioGroup mRadioGroup = convertView.findViewById(R.id.mRadioGroup);
            RadioButton mRadioButton = convertView.findViewById(R.id.mRadioButton);
            RadioButton mRadioButton1 = convertView.findViewById(R.id.mRadioButton1);
            RadioButton mRadioButton2 = convertView.findViewById(R.id.mRadioButton2);
            switch (position) {
                case 2:
                    mRadioButton2.setChecked(true);
                    break;
                case 1:
                    mRadioButton1.setChecked(true);
                    break;
                case 0:
                    mRadioButton.setChecked(true);
                    break;
            }
            // Any checked id other than buttons 1 and 2 falls back to index 0. resources must hold
            // an entry at the chosen index, so picking the third option needs at least three
            // items.
            mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                int index = 0;
                if (checkedId == R.id.mRadioButton1) {
                    index = 1;
                } else if (checkedId == R.id.mRadioButton2) {
                    index = 2;
                }
                showView.setText(resources.get(index));
                switch (index) {
                    case 2:
                        showView.setBackgroundResource(R.mipmap.ic_player_clarity_high);
                        break;
                    case 1:
                        showView.setBackgroundResource(R.mipmap.ic_player_clarity_middle);
                        break;
                    case 0:
                    default:
                        showView.setBackgroundResource(R.mipmap.ic_player_clarity_low);
                        break;
                }
                if (null != exoPlayerListener) {
                    exoPlayerListener.switchUri(index);
                }
                pw.dismiss();
            });
            pw = new PopupWindow(convertView, parent.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, false);
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            convertView.setOnClickListener(v -> pw.dismiss());
        }
        parent.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.getContentView().measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // showAsDropDown starts at the anchor's bottom edge, so the negative y offset lifts the
        // popup by the anchor height, its own height and a 15 dp gap, which puts it above the
        // anchor; a 40 px anchor, 120 px content and a 30 px gap give an offset of -190.
        pw.showAsDropDown(parent, 0, -parent.getMeasuredHeight() - pw.getContentView().getMeasuredHeight() - DensityUtil.dip2px(parent.getContext(), 15));
    }
}
