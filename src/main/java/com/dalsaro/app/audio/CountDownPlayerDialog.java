/*
 * Lets the user pick a sleep timer of off, 15, 30 or 60 minutes on the shared MediaPlayerUtil
 * instance and shows a countdown beside the chosen row. Each onShow clears all four rows,
 * registers LocalHandler with the instance and re-checks the row whose minutes equal the
 * instance's current timer value. A row click clears all rows, highlights and checks the clicked
 * one and passes the matching constant to changeTimerTask. Messages reaching LocalHandler refresh
 * the countdown text of the row for the current timer, until onDismiss unregisters the handler and
 * drops queued messages.
 */
package com.dalsaro.app.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

/**
 * 底部弹出播放器定时关闭容器
 */
public class CountDownPlayerDialog extends BottomPopupView implements View.OnClickListener {
    /**
     * Null until the first onShow fetches the singleton, which is why onDismiss checks it before
     * use.
     */
    private MediaPlayerUtil mediaPlayerUtil;
    MongolLabel selectedSpeedView;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the dialog, and handleMessage runs on that thread.
     */
    private LocalHandler handler = new LocalHandler();

    /**
     * Non-static so it can reach the dialog's findViewById and mediaPlayerUtil.
     */
    class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj must be non-null and getActiveActivity must return an activity, or this line
            // throws; the text of obj is slotted into the str_count_down_model pattern.
            String tmpCountDownText = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_count_down_model), msg.obj.toString());

            // The row is chosen from the timer's current value, not from the message; while the
            // timer is TIMER_CLOSE the off row's text is only cleared, and a value matching none
            // of the four leaves every row untouched.
            if (CountDownPlayerDialog.this.mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_CLOSE) {
                MongolTextView tv = (MongolTextView) findViewById(R.id.id_count_down_text_view0);
                tv.setText("");
            } else if (CountDownPlayerDialog.this.mediaPlayerUtil.getCurrentTimerTimemillis() == DateUtils.MINUTE_IN_MILLIS * 15) {
                MongolTextView tv = (MongolTextView) findViewById(R.id.id_count_down_text_view15);
                tv.setText("");
                tv.setText(tmpCountDownText);
            } else if (CountDownPlayerDialog.this.mediaPlayerUtil.getCurrentTimerTimemillis() == DateUtils.MINUTE_IN_MILLIS * 30) {
                MongolTextView tv = (MongolTextView) findViewById(R.id.id_count_down_text_view30);
                tv.setText("");
                tv.setText(tmpCountDownText);
            } else if (CountDownPlayerDialog.this.mediaPlayerUtil.getCurrentTimerTimemillis() == DateUtils.MINUTE_IN_MILLIS * 60) {
                MongolTextView tv = (MongolTextView) findViewById(R.id.id_count_down_text_view60);
                tv.setText("");
                tv.setText(tmpCountDownText);
            }
        }
    }


    public CountDownPlayerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_countdown_timer;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        MongolLabel closeLabel = (MongolLabel) findViewById(R.id.tmp_count_down_text0);
        MongolLabel label15 = (MongolLabel) findViewById(R.id.tmp_count_down_text15);
        MongolLabel label30 = (MongolLabel) findViewById(R.id.tmp_count_down_text30);
        MongolLabel label60 = (MongolLabel) findViewById(R.id.tmp_count_down_text60);

        // getMongolLanguage picks the _mn variants of the four label strings; otherwise the plain
        // ones are used.
        if (AppApplication.getMongolLanguage()) {
            closeLabel.setText(getActivity().getResources().getString(R.string.str_count_down_close_mn));
            label15.setText(getActivity().getResources().getString(R.string.str_count_down_15_mn));
            label30.setText(getActivity().getResources().getString(R.string.str_count_down_30_mn));
            label60.setText(getActivity().getResources().getString(R.string.str_count_down_60_mn));
        } else {
            closeLabel.setText(getActivity().getResources().getString(R.string.str_count_down_close));
            label15.setText(getActivity().getResources().getString(R.string.str_count_down_15));
            label30.setText(getActivity().getResources().getString(R.string.str_count_down_30));
            label60.setText(getActivity().getResources().getString(R.string.str_count_down_60));
        }
        // Clicks go to the row containers, so in onClick the container's id selects the branch and
        // the container is what gets highlighted.
        findViewById(R.id.id_count_down_close_container).setOnClickListener(this);
        findViewById(R.id.id_count_down_15_container).setOnClickListener(this);
        findViewById(R.id.id_count_down_30_container).setOnClickListener(this);
        findViewById(R.id.id_count_down_60_container).setOnClickListener(this);
        // Found by tag, matching the tag test that onClick makes first.
        findViewWithTag("popup_close_button").setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Clearing first keeps a highlight from an earlier show from lingering on a row that no
        // longer matches.
        resetBackgroundColor();

        this.mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // Registering again on each show restores the link that onDismiss cuts.
        this.mediaPlayerUtil.setTimerHandler(handler);


        CheckBox closeCheckBox = (CheckBox) findViewById(R.id.id_timer_count_down0);
        // Each row is checked only on an exact match, so a timer value other than these four
        // leaves all rows unchecked and unhighlighted.
        closeCheckBox.setChecked(this.mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_CLOSE);
        if (closeCheckBox.isChecked()) {
            findViewById(R.id.id_count_down_close_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }
        CheckBox checkBox15 = (CheckBox) findViewById(R.id.id_timer_count_down15);
        checkBox15.setChecked(this.mediaPlayerUtil.getCurrentTimerTimemillis() == DateUtils.MINUTE_IN_MILLIS * 15);
        if (checkBox15.isChecked()) {
            findViewById(R.id.id_count_down_15_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }
        CheckBox checkBox30 = (CheckBox) findViewById(R.id.id_timer_count_down30);
        checkBox30.setChecked(this.mediaPlayerUtil.getCurrentTimerTimemillis() == DateUtils.MINUTE_IN_MILLIS * 30);
        if (checkBox30.isChecked()) {
            findViewById(R.id.id_count_down_30_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }
        CheckBox checkBox60 = (CheckBox) findViewById(R.id.id_timer_count_down60);
        checkBox60.setChecked(this.mediaPlayerUtil.getCurrentTimerTimemillis() == DateUtils.MINUTE_IN_MILLIS * 60);
        if (checkBox60.isChecked()) {
            findViewById(R.id.id_count_down_60_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }

    }

    /**
     * Returns all four rows to the unselected look: unchecked box, transparent container and empty
     * countdown text.
     */
    private void resetBackgroundColor() {
        CheckBox closeCheckBox = (CheckBox) findViewById(R.id.id_timer_count_down0);
        closeCheckBox.setChecked(false);
        findViewById(R.id.id_count_down_close_container).setBackgroundColor(Color.TRANSPARENT);
        ((MongolTextView) findViewById(R.id.id_count_down_text_view0)).setText("");
        CheckBox checkBox15 = (CheckBox) findViewById(R.id.id_timer_count_down15);
        checkBox15.setChecked(false);
        findViewById(R.id.id_count_down_15_container).setBackgroundColor(Color.TRANSPARENT);
        ((MongolTextView) findViewById(R.id.id_count_down_text_view15)).setText("");
        CheckBox checkBox30 = (CheckBox) findViewById(R.id.id_timer_count_down30);
        checkBox30.setChecked(false);
        findViewById(R.id.id_count_down_30_container).setBackgroundColor(Color.TRANSPARENT);
        ((MongolTextView) findViewById(R.id.id_count_down_text_view30)).setText("");
        CheckBox checkBox60 = (CheckBox) findViewById(R.id.id_timer_count_down60);
        checkBox60.setChecked(false);
        findViewById(R.id.id_count_down_60_container).setBackgroundColor(Color.TRANSPARENT);
        ((MongolTextView) findViewById(R.id.id_count_down_text_view60)).setText("");
    }

    @Override
    public void onClick(View v) {
        // The tag is tested for null first because the row containers are looked up by id and may
        // carry no tag.
        if (v.getTag() != null && v.getTag().equals("popup_close_button")) {
            dismiss();
        } else {
            // Clearing before highlighting v leaves exactly one row selected after the click.
            resetBackgroundColor();
            v.setBackgroundResource(R.drawable.bg_popup_selected_corner);

            if (v.getId() == R.id.id_count_down_close_container) {
                CheckBox closeCheckBox = (CheckBox) findViewById(R.id.id_timer_count_down0);
                closeCheckBox.setChecked(true);

                // TIMER_CLOSE turns the timer off.
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_CLOSE);
            } else if (v.getId() == R.id.id_count_down_15_container) {
                CheckBox checkBox15 = (CheckBox) findViewById(R.id.id_timer_count_down15);
                checkBox15.setChecked(true);
                // TIMER_15 is 900,000 ms; the 60-minute value, 3,600,000, still fits in an
                // int.
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_15);
            } else if (v.getId() == R.id.id_count_down_30_container) {
                CheckBox checkBox30 = (CheckBox) findViewById(R.id.id_timer_count_down30);
                checkBox30.setChecked(true);
                // For onShow to re-check this row later, the timer must then report 30 × 60,000 =
                // 1,800,000 ms.
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_30);
            } else if (v.getId() == R.id.id_count_down_60_container) {
                CheckBox checkBox60 = (CheckBox) findViewById(R.id.id_timer_count_down60);
                checkBox60.setChecked(true);
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_60);
            }
        }
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
        // Unregistered on dismiss so the singleton no longer holds this dialog; onShow registers again.
        if (this.mediaPlayerUtil != null) {
            this.mediaPlayerUtil.setTimerHandler(null);
        }
        // Drops every queued message and callback so none can reach the dialog's views after it is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getMaxHeight() {
        // 40% of screen height, truncated to an int: a 2,000 px screen gives 800 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .4f);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true marks the back press as handled, and going through dismiss runs the
        // onDismiss cleanup.
        dismiss();
        return true;
    }
}
