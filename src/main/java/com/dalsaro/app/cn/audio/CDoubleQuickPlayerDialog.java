/*
 * A bottom popup for choosing the playback speed from six values. The layout tags each option view
 * with its speed string. onCreate wires clicks by those tags, and onShow highlights the container
 * that matches MediaPlayerUtil's stored speed. onClick clears all six highlights, marks the chosen
 * one and passes the parsed float to MediaPlayerUtil. The speed is kept in MediaPlayerUtil's
 * static field, so reopening the dialog shows the last choice.
 */
package com.dalsaro.app.cn.audio;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class CDoubleQuickPlayerDialog extends BottomPopupView implements View.OnClickListener {
    /**
     * These strings are both view tags and the exact form String.valueOf(float) produces: 2f
     * prints "2.0" and 1f prints "1.0", so a tag of "2" or "1" would never match the current
     * speed.
     */
    public final static String SPEED_05 = "0.5";
    public final static String SPEED_75 = "0.75";
    public final static String SPEED_10 = "1.0";
    public final static String SPEED_125 = "1.25";
    public final static String SPEED_15 = "1.5";
    public final static String SPEED_20 = "2.0";

    /**
     * Set in onShow and onClick to the option view whose tag equals the current speed;
     * findViewWithTag leaves it null when no view carries that tag.
     */
    TextView selectedSpeedView;

    public CDoubleQuickPlayerDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must hold a view tagged with each SPEED_ constant, one tagged
        // "popup_close_button", and the containers id_speed_container01 to 06.
        return R.layout.cpopup_bottom_double_speed;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // If any of these tags is missing from the layout, findViewWithTag returns null and
        // onCreate throws here.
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

        // For example, the default speed 1 becomes "1.0", which matches SPEED_10 and highlights
        // container 03; a speed such as 1.1 matches no tag and highlights nothing.
        String currentSpeed = String.valueOf(MediaPlayerUtil.getPlayerSpeed());
        selectedSpeedView = findViewWithTag(currentSpeed);
        Log.e("tag", "知乎评论 onShow");

        // Containers 01 to 06 pair with the speeds 0.5 to 2.0 in ascending order, and the same
        // pairing is repeated in onClick.
        if (currentSpeed.equals(SPEED_05)) {
            findViewById(R.id.id_speed_container01).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        } else if (currentSpeed.equals(SPEED_75)) {
            findViewById(R.id.id_speed_container02).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        } else if (currentSpeed.equals(SPEED_10)) {
            findViewById(R.id.id_speed_container03).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        } else if (currentSpeed.equals(SPEED_125)) {
            findViewById(R.id.id_speed_container04).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        } else if (currentSpeed.equals(SPEED_15)) {
            findViewById(R.id.id_speed_container05).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        } else if (currentSpeed.equals(SPEED_20)) {
            findViewById(R.id.id_speed_container06).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the close button is checked by tag; every other registered view is treated as a
        // speed option, and its tag string is parsed below.
        if (v.getTag().equals("popup_close_button")) {
            dismiss();
        } else {
            // All six are reset first, so that only the container chosen below keeps the selected
            // background.
            findViewById(R.id.id_speed_container01).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewById(R.id.id_speed_container02).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewById(R.id.id_speed_container03).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewById(R.id.id_speed_container04).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewById(R.id.id_speed_container05).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            findViewById(R.id.id_speed_container06).setBackgroundResource(R.drawable.bg_white_transparency_corner);
            String currentSpeedStr = v.getTag().toString();


            //切换当前的
            selectedSpeedView = findViewWithTag(currentSpeedStr);

            //切换选择的
            if (currentSpeedStr.equals(SPEED_05)) {
                findViewById(R.id.id_speed_container01).setBackgroundResource(R.drawable.bg_popup_selected_corner);
            } else if (currentSpeedStr.equals(SPEED_75)) {
                findViewById(R.id.id_speed_container02).setBackgroundResource(R.drawable.bg_popup_selected_corner);
            } else if (currentSpeedStr.equals(SPEED_10)) {
                findViewById(R.id.id_speed_container03).setBackgroundResource(R.drawable.bg_popup_selected_corner);
            } else if (currentSpeedStr.equals(SPEED_125)) {
                findViewById(R.id.id_speed_container04).setBackgroundResource(R.drawable.bg_popup_selected_corner);
            } else if (currentSpeedStr.equals(SPEED_15)) {
                findViewById(R.id.id_speed_container05).setBackgroundResource(R.drawable.bg_popup_selected_corner);
            } else if (currentSpeedStr.equals(SPEED_20)) {
                findViewById(R.id.id_speed_container06).setBackgroundResource(R.drawable.bg_popup_selected_corner);
            }
            // "1.25" parses to 1.25f. The value is applied to the current player at once and kept
            // for later tracks, and the dialog stays open after a choice.
            MediaPlayerUtil.getInstance().setPlayerSpeed(Float.parseFloat(currentSpeedStr));
        }


    }

    @Override
    protected void onDismiss() {

        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {

        // Caps the popup at 70 percent of screen height: 2000 px gives 1400.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes the dialog, and returning true consumes the key so it goes no further.
        dismiss();
        return true;
    }


}
