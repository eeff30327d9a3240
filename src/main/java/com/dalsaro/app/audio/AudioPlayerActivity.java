/*
 * Drives a record-player style playback screen: the disc image spins through an endlessly
 * repeating rotation animator while the needle image swings in or out through view animations that
 * hold their end pose. onCreate must find the views before initAnimation binds the animator to the
 * disc. The play button flips isPlaing, and onPause stops the animations without touching the
 * flag, so onResume can restart them.
 */
package com.dalsaro.app.audio;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.DensityUtil;

/**
 * 音频播放器
 */
public class AudioPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Playback state lives only in this screen's animations and button icon. isPlaing is set
     * only by the play and previous buttons in onClick.
     */
    private int audioBookId;
    private int audioId;
    /**
     * Rotates panImageView from 0 to 360 degrees; it is built in initAnimation, so it stays null
     * until onCreate has run that step.
     */
    private ObjectAnimator mPanAnim;
    private boolean isPlaing = false;
    private Animation mBarInAnim;
    private Animation mBarOutAnim;
    private ImageView panImageView;
    private ImageView ganImageView;
    private ImageButton playPrevImageButton;
    private ImageButton playNextImageButton;
    private ImageButton playListImageButton;
    private ImageButton playModeChangeImageButton;
    private AudioEntity audioEntity;
    /**
     * Serialized book entity from the Intent; it is null when the caller sent none, and that null
     * is what runs the lookups in initDate.
     */
    private AudioDirEntity audioBookEntity;
    private ImageButton playAndPauseImageButton;

    private void initView() {
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setVisibility(View.VISIBLE);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (mToolbar != null) {
            // 工具栏下移状态栏的高度
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            // Only the top margin is set; left, right and bottom are forced to 0.
            lp.setMargins(0, DensityUtil.getStatusHeight(this),0,0);
            mToolbar.setLayoutParams(lp);
        }

        panImageView = (ImageView) findViewById(R.id.imageView1);
        ganImageView = (ImageView) findViewById(R.id.imageView2);
        playModeChangeImageButton = (ImageButton) findViewById(R.id.id_play_style);
        playPrevImageButton = (ImageButton) findViewById(R.id.id_previous);
        playNextImageButton = (ImageButton) findViewById(R.id.id_next);
        playAndPauseImageButton = (ImageButton) findViewById(R.id.btn_play_start);
        playListImageButton = (ImageButton) findViewById(R.id.id_play_hold_list);

        playModeChangeImageButton.setOnClickListener(this);
        playPrevImageButton.setOnClickListener(this);
        playNextImageButton.setOnClickListener(this);
        playAndPauseImageButton.setOnClickListener(this);
        playListImageButton.setOnClickListener(this);
    }

    private void updateAudioProgressBar() {

    }

    private void initAnimation() {
        //创建属性动画旋转盘
        mPanAnim = ObjectAnimator.ofFloat(panImageView, "rotation", 0.0f, 360.0f);
        //修改属性动画的插值器
        mPanAnim.setInterpolator(new LinearInterpolator());
        //设置循环次数
        mPanAnim.setRepeatCount(ObjectAnimator.INFINITE);
        //设置播放时长
        mPanAnim.setDuration(2000);

        //初始化load_in动画
        mBarInAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate_45);
        mBarInAnim.setInterpolator(new LinearInterpolator());
        // Without fillAfter the needle would snap back to its layout pose as soon as the swing-in
        // finished.
        mBarInAnim.setFillAfter(true);

        //初始化load_out动画
        mBarOutAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate_d_45);
        mBarOutAnim.setInterpolator(new LinearInterpolator());
        mBarOutAnim.setFillAfter(true);
    }

    private void startPlayAnimation() {
        // Calling start on the animator begins again at 0 degrees, so each restart makes the disc
        // jump back to its starting angle.
        mPanAnim.start();
        //唱针进入的画面
        //fillAfter表示动画停在结束的位置，否则会恢复原状
        ganImageView.startAnimation(mBarInAnim);
        playAndPauseImageButton.setImageResource(R.mipmap.ic_player_puase);
    }

    private void stopPlayAnimation() {
        // cancel leaves the disc at whatever angle it had reached; the next start resets it to 0.
        mPanAnim.cancel();
        //唱针退出的画面
        ganImageView.startAnimation(mBarOutAnim);
        playAndPauseImageButton.setImageResource(R.mipmap.ic_player_play);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        initView();
        initAnimation();
        initDate();
    }

    private void initDate() {
        Intent intent = getIntent();
        // getIntExtra returns the -1 default when the extra is missing, so -1 here means no id was
        // given.
        audioBookId = intent.getIntExtra("audioBookId", -1);
        audioId = intent.getIntExtra("audioId", -1);
        audioBookEntity = (AudioDirEntity) intent.getSerializableExtra("audioBookEntity");

        if (audioBookEntity == null) {
            getAudioInfo();
            getAudioBookInfo();
            getAudioBookAudioList();
        }
    }

    private void getAudioInfo() {}

    private void getAudioBookInfo() {}
    private void getAudioBookAudioList() {}

    private void initNotificationUI() {}
    @Override
    protected void onResume() {
        super.onResume();
        // isPlaing survives onPause, so a screen that was playing when paused resumes its
        // animations; on the first resume the flag is false and nothing starts.
        if (isPlaing) {
            startPlayAnimation();
        }
    }

    private void updatNotificationUI() {}

    private void updateAudioInfoToUI() {}

    @Override
    protected void onPause() {
        super.onPause();
        // Runs regardless of isPlaing, so even a paused screen replays the needle swing-out and
        // sets the icon back to play.
        stopPlayAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_play_style) {
        } else if (v.getId() == R.id.id_previous) {
            // Stopping then starting restarts the disc from 0 and swaps the needle's out animation
            // for the in one; it also forces the playing state even when the screen was paused.
            stopPlayAnimation();
            startPlayAnimation();
            isPlaing = true;
        } else if (v.getId() == R.id.id_next) {
        } else if (v.getId() == R.id.btn_play_start) {
            if (isPlaing) {
                stopPlayAnimation();
                isPlaing = false;
            } else {
                startPlayAnimation();
                isPlaing = true;
            }
        } else if (v.getId() == R.id.id_play_hold_list) {
        }
    }

}
