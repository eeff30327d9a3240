/*
 * Bottom sheet for choosing a playback sleep timer: off, 15, 30 or 60. On each show it registers
 * its handler with the MediaPlayerUtil singleton and marks the option whose value equals the
 * current timer. A click clears every row, highlights and checks the clicked one, and passes its
 * constant to changeTimerTask. The handler then receives countdown text and writes it under the
 * active option. On dismiss the handler is detached and its queued messages are dropped, so
 * updates only arrive while the sheet is shown.
 */
package com.dalsaro.app.cn.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 *   倒计时
 */
public class CCountDownPlayerDialog extends BottomPopupView implements View.OnClickListener {
    public CCountDownPlayerDialog(Context context) {
        super(context);
    }

    /**
     * Set in onShow. The handler reads it, so messages must not arrive before the first show.
     */
    private MediaPlayerUtil mediaPlayerUtil;
    /**
     * Created with the dialog and bound to the creating thread's Looper. Construction must
     * therefore happen on a thread that has one, such as the main thread.
     */
    private LocalHandler handler = new LocalHandler();

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_bottom_countdown_timer;
    }

    // 执行初始化操作，比如：findView，设置点击，或者任何你弹窗内的业务逻辑
    @Override
    protected void onCreate() {
        super.onCreate();

        // Option labels come from string resources through the host activity.
        TextView textView0 = (TextView) findViewById(R.id.tmp_count_down_text0);
        TextView textView15 = (TextView) findViewById(R.id.tmp_count_down_text15);
        TextView textView30 = (TextView) findViewById(R.id.tmp_count_down_text30);
        TextView textView60 = (TextView) findViewById(R.id.tmp_count_down_text60);

        textView0.setText(getActivity().getResources().getString(R.string.str_count_down_close));
        textView15.setText(getActivity().getResources().getString(R.string.str_count_down_15));
        textView30.setText(getActivity().getResources().getString(R.string.str_count_down_30));
        textView60.setText(getActivity().getResources().getString(R.string.str_count_down_60));

        findViewById(R.id.id_count_down_close_container).setOnClickListener(this);
        findViewById(R.id.id_count_down_15_container).setOnClickListener(this);
        findViewById(R.id.id_count_down_30_container).setOnClickListener(this);
        findViewById(R.id.id_count_down_60_container).setOnClickListener(this);

        // The close button is found by this tag, which onClick also checks to tell it apart from
        // the option rows.
        View popupCloseView = findViewWithTag("popup_close_button");
        popupCloseView.setOnClickListener(this);
    }

    // 执行弹窗展示的时候的逻辑
    @Override
    protected void onShow() {
        super.onShow();

        // Resetting first clears the highlights and countdown text left from the last show before
        // the current timer is marked.
        resetBackgroundColor();
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        mediaPlayerUtil.setTimerHandler(handler);
        CheckBox checkBox = (CheckBox) findViewById(R.id.id_timer_count_down0);
        // Each option is checked and highlighted only when the player's current timer value equals
        // its constant.
        checkBox.setChecked(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_CLOSE);
        if(checkBox.isChecked()){
            findViewById(R.id.id_count_down_close_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }

        CheckBox checkBox15 = (CheckBox) findViewById(R.id.id_timer_count_down15);
        checkBox15.setChecked(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_15);
        if(checkBox15.isChecked()){
            findViewById(R.id.id_count_down_15_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }

        CheckBox checkBox30 = (CheckBox) findViewById(R.id.id_timer_count_down30);
        checkBox30.setChecked(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_30);
        if(checkBox30.isChecked()){
            findViewById(R.id.id_count_down_30_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }

        CheckBox checkBox60 = (CheckBox) findViewById(R.id.id_timer_count_down60);
        checkBox60.setChecked(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_60);
        if(checkBox60.isChecked()){
            findViewById(R.id.id_count_down_60_container).setBackgroundResource(R.drawable.bg_popup_selected_corner);
        }
    }

    /**
     * Unchecks all four boxes, sets their row backgrounds to 0 (transparent) and empties their
     * countdown texts.
     */
    private void resetBackgroundColor(){
        CheckBox checkBox0 = (CheckBox) findViewById(R.id.id_timer_count_down0);
        checkBox0.setChecked(false);
        findViewById(R.id.id_count_down_close_container).setBackgroundColor(0);

        TextView textView0 = (TextView) findViewById(R.id.id_count_down_text_view0);
        textView0.setText("");

        CheckBox checkBox15 = (CheckBox) findViewById(R.id.id_timer_count_down15);
        checkBox15.setChecked(false);
        findViewById(R.id.id_count_down_15_container).setBackgroundColor(0);

        TextView textView15 = (TextView) findViewById(R.id.id_count_down_text_view15);
        textView15.setText("");

        CheckBox checkBox30 = (CheckBox) findViewById(R.id.id_timer_count_down30);
        checkBox30.setChecked(false);
        findViewById(R.id.id_count_down_30_container).setBackgroundColor(0);

        TextView textView30 = (TextView) findViewById(R.id.id_count_down_text_view30);
        textView30.setText("");

        CheckBox checkBox60 = (CheckBox) findViewById(R.id.id_timer_count_down60);
        checkBox60.setChecked(false);
        findViewById(R.id.id_count_down_60_container).setBackgroundColor(0);

        TextView textView60 = (TextView) findViewById(R.id.id_count_down_text_view60);
        textView60.setText("");
    }

    TextView selectedSpeedView;
    @Override
    public void onClick(View v) {
        // Any click without this tag is treated as an option row.
        if(v.getTag() != null && v.getTag().equals("popup_close_button")){
            dismiss();
        }else{
            // Clearing first leaves only the clicked row highlighted and checked. Its countdown
            // text stays empty until the next handler message.
            resetBackgroundColor();
            v.setBackgroundResource(R.drawable.bg_popup_selected_corner);
            if(v.getId() == R.id.id_count_down_close_container){
                CheckBox checkBox = (CheckBox) findViewById(R.id.id_timer_count_down0);
                checkBox.setChecked(true);
                // 切换定时任务
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_CLOSE);
            }else if(v.getId() == R.id.id_count_down_15_container){
                CheckBox checkBox = (CheckBox) findViewById(R.id.id_timer_count_down15);
                checkBox.setChecked(true);
                // 切换定时任务
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_15);
            }else if(v.getId() == R.id.id_count_down_30_container){
                CheckBox checkBox = (CheckBox) findViewById(R.id.id_timer_count_down30);
                checkBox.setChecked(true);
                // 切换定时任务
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_30);
            }else if(v.getId() == R.id.id_count_down_60_container){
                CheckBox checkBox = (CheckBox) findViewById(R.id.id_timer_count_down60);
                checkBox.setChecked(true);
                // 切换定时任务
                MediaPlayerUtil.getInstance().changeTimerTask(MediaPlayerUtil.TIMER_60);
            }
        }
    }

    // 执行弹窗消失的时候的逻辑
    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
        if (mediaPlayerUtil != null) {
            // Detaching keeps the player from sending countdown messages to a hidden dialog. The
            // null check covers a dismiss that happens before any show.
            mediaPlayerUtil.setTimerHandler(null);
        }
        // Passing null removes every pending message and callback, so no late update reaches the
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    // 设置最大高度，看需要而定
    @Override
    protected int getMaxHeight() {
        // Caps the sheet at half the screen height.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .5f);
    }

    @Override
    protected boolean onBackPressed() {
        // Back closes the sheet and returns true, so the press goes no further.
        dismiss();
        return true;
    }

    /**
     * Runs on the thread whose Looper the handler was bound to, so it can update the dialog's
     * views directly.
     */
    class LocalHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be non-null. Its text fills the countdown format string taken from the
            // active activity's resources.
            String timerDesc = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_count_down_model),msg.obj.toString());
            // The off option clears its text. Each timed option first empties its text, then shows
            // the new countdown under the matching row.
            if(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_CLOSE){
                TextView textView0 = (TextView) findViewById(R.id.id_count_down_text_view0);
                textView0.setText("");
            }else if(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_15){
                TextView textView15 = (TextView) findViewById(R.id.id_count_down_text_view15);
                textView15.setText("");
                textView15.setText(timerDesc);
            }else if(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_30){
                TextView textView30 = (TextView) findViewById(R.id.id_count_down_text_view30);
                textView30.setText("");
                textView30.setText(timerDesc);
            }else if(mediaPlayerUtil.getCurrentTimerTimemillis() == MediaPlayerUtil.TIMER_60){
                TextView textView60 = (TextView) findViewById(R.id.id_count_down_text_view60);
                textView60.setText("");
                textView60.setText(timerDesc);
            }
        }
    }
}
