/*
 * Drives a music-player screen whose behaviour here is a turntable animation: a disc that spins
 * endlessly and a needle that swings in and out. onCreate sets the layout, binds views and click
 * handling, builds the animations, then reads ids and a book entity from the launching Intent.
 * isPlaing records which state the animations are in. The play button and the previous button
 * change it, and onPause always returns to the stopped state.
 */
package com.dalsaro.app.cn.audio;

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
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.DensityUtil;

/**
 * 音频播放页面
 */
public class AudioPlayerActivityC extends CBaseActivity implements View.OnClickListener{

    private int audioId;
    private AudioEntity audioEntity;
    private int audioBookId;
    private AudioDirEntity audioBookEntity;

    private ImageView panImageView;
    private ImageView ganImageView;
    private ImageButton playModeChangeImageButton;
    private ImageButton playPrevImageButton;
    private ImageButton playNextImageButton;
    private ImageButton playAndPauseImageButton;

    private ImageButton  playListImageButton;

    private ObjectAnimator mPanAnim;
    private Animation mBarInAnim;
    private Animation mBarOutAnim;

    /**
     * True while the disc spins and the needle is in. startPlayAnimation and stopPlayAnimation do
     * not set it, so each caller must update it.
     */
    private boolean isPlaing = false;

    private void initView(){
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setVisibility(View.VISIBLE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if(toolbar != null){
            // The cast requires the toolbar's parent to be a RelativeLayout. A top margin equal to
            // the status bar height moves the toolbar below that bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            int margTop = DensityUtil.getStatusHeight(this);
            layoutParams.setMargins(0,margTop,0,0);
            toolbar.setLayoutParams(layoutParams);
        }

        panImageView = (ImageView) findViewById(R.id.imageView1);
        ganImageView = (ImageView) findViewById(R.id.imageView2);
        playModeChangeImageButton = (ImageButton) findViewById(R.id.id_play_style);
        playPrevImageButton = (ImageButton) findViewById(R.id.id_previous);
        playNextImageButton = (ImageButton) findViewById(R.id.id_next);
        playAndPauseImageButton = (ImageButton) findViewById(R.id.btn_play_start);
        playListImageButton = (ImageButton) findViewById(R.id.id_play_hold_list);

        // The activity handles all five buttons in onClick, dispatching by view id.
        playModeChangeImageButton.setOnClickListener(this);
        playPrevImageButton.setOnClickListener(this);
        playNextImageButton.setOnClickListener(this);
        playAndPauseImageButton.setOnClickListener(this);
        playListImageButton.setOnClickListener(this);
    }

    /**
     * Needs panImageView as the animation target, so it must run after initView.
     */
    private void initAnimation(){
        // 唱盘动画，让唱盘图片不停旋转
        mPanAnim = ObjectAnimator.ofFloat(panImageView, "rotation", 0, 360);
        // Linear interpolation with infinite repeats gives a constant turn of 180 degrees per
        // second (360 in 2000 ms) with no pause at each loop.
        mPanAnim.setInterpolator(new LinearInterpolator());
        mPanAnim.setRepeatCount(ObjectAnimator.INFINITE);// 设置动画重复次数
        mPanAnim.setDuration(2000);// 设置动画时间

        // 唱针动画
        mBarInAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate_45);
        mBarInAnim.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the needle at the end angle of each animation instead of snapping back.
        mBarInAnim.setFillAfter(true);

        mBarOutAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate_d_45);
        mBarOutAnim.setInterpolator(new LinearInterpolator());
        mBarOutAnim.setFillAfter(true);
    }

    private void startPlayAnimation(){
        mPanAnim.start();
        ganImageView.startAnimation(mBarInAnim);

        // Starting shows the pause icon, meaning the button now offers to pause.
        playAndPauseImageButton.setImageResource(R.mipmap.ic_player_puase);
    }

    private void stopPlayAnimation(){
        // cancel leaves the disc at its current angle rather than resetting it to 0.
        mPanAnim.cancel();
        ganImageView.startAnimation(mBarOutAnim);

        playAndPauseImageButton.setImageResource(R.mipmap.ic_player_play);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_player);
        // Order matters: views first, then the animations that target them, then the Intent data.
        initView();

        initAnimation();

        initDate();
    }

    private void initDate(){
        Intent intent = getIntent();
        // Both ids default to -1 when the Intent lacks the extra.
        audioBookId = intent.getIntExtra("audioBookId",-1);
        audioId = intent.getIntExtra("audioId",-1);

        audioBookEntity = (AudioDirEntity)intent.getSerializableExtra("audioBookEntity");
        // Without a book entity in the Intent the three lookups run; when it is present, none of
        // them is called.
        if(audioBookEntity == null){
            getAudioInfo();
            getAudioBookInfo();
            getAudioBookAudioList();
        }

    }

    private void getAudioInfo(){

    }

    private void getAudioBookInfo(){

    }

    private void getAudioBookAudioList(){

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always stops the animations and clears the flag, so returning shows
        // the play icon.
        stopPlayAnimation();
        this.isPlaing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void updateAudioInfoToUI(){

    }

    private void updateAudioProgressBar(){
        // 更新播放进度条

    }

    private void initNotificationUI(){
        // 初始化通知栏上面的播放按钮

    }

    private void updatNotificationUI(){
        // 更新通知栏上面的播放按钮

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.id_play_style){
            // 循环、单曲循环、随机播放
        }else if(v.getId() == R.id.id_previous){
            // 上一首音频
            stopPlayAnimation();
            startPlayAnimation();
            this.isPlaing = true;

        }else if(v.getId() == R.id.id_next){
            // 下一首音频

        }else if(v.getId() == R.id.btn_play_start){
            // 开始或者暂停播放

            if(this.isPlaing){

                stopPlayAnimation();

                this.isPlaing = false;
            }else{

                startPlayAnimation();

                this.isPlaing = true;
            }

        }else if(v.getId() == R.id.id_play_hold_list){
            // 展示当前播放列表

        }
    }
}
