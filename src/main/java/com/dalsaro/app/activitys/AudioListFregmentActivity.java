/*
 * Hosts the main screen: four bottom tabs swap fragments inside id_content, and a centre button
 * reflects and reopens the last played item. Tab clicks go through onClick to selectTab, which in
 * one transaction hides every fragment already created, then adds or shows the chosen one. The
 * History and Mine tabs open only after checkLogin succeeds. The centre button and
 * lastPlayedStatus both read an integer kind from the shared preference "last_watched_DB" (4
 * video, 1 audio, 5 audio dir, -1 nothing yet) and load the first row of the matching entity from
 * the LitePal database of the same name. The instance, cover view and animator sit in static
 * fields that other code can reach.
 */
package com.dalsaro.app.activitys;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dalsaro.app.R;
import com.dalsaro.app.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseFragmentActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.fragments.AudioFragment;
import com.dalsaro.app.fragments.HistoryFragment;
import com.dalsaro.app.fragments.MineFragment;
import com.dalsaro.app.fragments.VipFragment;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * A single onClick handles the four tabs, the centre button and the search button, told apart by
 * view id.
 */
public class AudioListFregmentActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ViewPager mViewPager;
    private ImageButton mImgHome, mImgVip,mImgHistory, mImgMine;
    private LinearLayout mTabHome, mTabVip,mTabHistory, mTabMine;
    RelativeLayout mTab03;
    /**
     * Each stays null until its tab is first selected or the FragmentManager restores it after
     * recreation; selectTab and hideFragments use null to mean "not added yet".
     */
    private Fragment mFragAudio, mFragVip, mFragHistory, mFragMine;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    /**
     * Public and static so code outside this screen can reach the cover view; the current instance
     * sets it to null in onDestroy.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;
    /**
     * Spins the cover view; created paused in initAnimator and resumed or paused by
     * lastPlayedStatus.
     */
    public static  ObjectAnimator mAnimator;
    private static AudioListFregmentActivity mainActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getInstace returns this screen even while it is still being built.
        mainActivity=this;
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        // After recreation the FragmentManager has already re-added the old fragments; reusing
        // them here stops selectTab from adding a second copy on top.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof AudioFragment) mFragAudio = f;
                else if (f instanceof VipFragment) mFragVip = f;
                else if (f instanceof HistoryFragment) mFragHistory = f;
                else if (f instanceof MineFragment) mFragMine = f;
            }
        }
        // initViews must run before initEvents and selectTab, because both use the views it finds;
        // it also creates the animator.
        initViews();
        initEvents();
        selectTab(0);
    }
    private void initEvents() {
        mTabHome.setOnClickListener(this);
        mTabVip.setOnClickListener(this);
        mTabHistory.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
        mTab03.setOnClickListener(this);
        findViewById(R.id.id_search_button).setOnClickListener(this);
    }
    private void initViews() {
        mTabHome = (LinearLayout) findViewById(R.id.id_tab_home);
        mTabVip = (LinearLayout) findViewById(R.id.id_tab_vip);
        mTabHistory = (LinearLayout) findViewById(R.id.id_tab_history);
        mTabMine = (LinearLayout) findViewById(R.id.id_tab_mine);
        mTab03=(RelativeLayout)findViewById(R.id.id_tab_add_imgx);
        mImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        mImgVip = (ImageButton) findViewById(R.id.id_tab_vip_img);
        mImgHistory = (ImageButton) findViewById(R.id.id_tab_history_img);
        mImgMine = (ImageButton) findViewById(R.id.id_tab_mine_img);

        mTab03CoverImageview=(ImageView)findViewById(R.id.id_playing_cover_imageview);
        mTab03StatusImageview=(ImageView)findViewById(R.id.id_play_status_imageview);
        // The animator targets mTab03CoverImageview, so it can only be built after that view is
        // found.
        initAnimator();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_tab_home) {
            // Resetting all icons first leaves only the icon that selectTab sets as highlighted.
            resetImgs();
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            //弹出上次最后的播放内容对应的播放界面。
            //根据上次内容的类型，分别启动。
            int _lastStatus=(Integer)SharedPreferencesUtil.getData("last_watched_DB",-1);
            //说明最后的播放内容数据库还未被创建，即用户从来没有播放过任何内容。
            if(_lastStatus==-1){
                // Nothing has been played yet, so there is no player to open.
                return ;
            }
            if(_lastStatus==4){
                //视频界面
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity videoDirEntity = LitePal.findFirst(VideoDirEntity.class);
                if(videoDirEntity!=null){
                    Intent intent = new Intent();
                    // The same id is sent under both "_id" and "quick".
                    intent.putExtra("_id", videoDirEntity.getmId());
                    intent.putExtra("quick", videoDirEntity.getmId());
                    intent.setClass(AudioListFregmentActivity.this, VideoPlayerActivity.class);
                    startActivity(intent);
                }
            }else if(_lastStatus==1){
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
                if(audioEntity!=null){
                    //启动带通知栏的播放界面。
                    Bundle bundle = new Bundle();
                    // The player gets the directory id and the audio id, not the entity itself.
                    bundle.putInt("currentAudioDirId",audioEntity.getDirId());
                    bundle.putInt("currentAudioId",audioEntity.getmId());
                    Intent intent = new Intent();
                    intent.setClass(AudioListFregmentActivity.this, CNotifityActivityC.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }else if(_lastStatus==5){
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
                if(audioDirEntity!=null){
                    Intent intent = new Intent();
                    // Here the whole entity object goes into the intent as an extra, rather than
                    // its ids.
                    intent.putExtra("radiobean", audioDirEntity);
                    intent.setClass(AudioListFregmentActivity.this, PlayerActivity.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            // Without a login the tab stays as it is and the login screen opens instead.
            if(this.checkLogin()){
                resetImgs();
                selectTab(2);
            }else{
                this.startLogin();
            }

        } else if (v.getId() == R.id.id_tab_mine) {
            if(this.checkLogin()){
                resetImgs();
                selectTab(3);
            }else{
                this.startLogin();
            }
        }else if(v.getId() == R.id.id_search_button){
            this.startActivity(SearchActivity.class);
        }
    }
    /**
     * Any value other than 0 to 3 just hides every fragment and shows nothing. Example: the first
     * selectTab(1) hides the audio fragment, adds a new VipFragment and commits both steps
     * together.
     */
    public void selectTab(int i) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        hideFragments(transaction);
        switch (i) {
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                // Choosing Home while the audio fragment is already on screen closes this
                // activity. The transaction below is still built and committed.
                if(mFragAudio!=null){
                    if(mFragAudio.isVisible()){
                        finish();
                    }
                }
                if (mFragAudio == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mFragAudio = new AudioFragment();
                    transaction.add(R.id.id_content, mFragAudio);
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mFragAudio);
                }
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mFragVip = new VipFragment();
                    transaction.add(R.id.id_content, mFragVip);
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mFragVip);
                }
                break;
            case 2:
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mFragHistory = new HistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory);
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mFragHistory);
                }
                break;
            case 3:
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mFragMine = new MineFragment();
                    transaction.add(R.id.id_content, mFragMine);
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mFragMine);
                }
                break;
        }
        // Hiding and showing go through one commit, so the user never sees two fragments at once.
        transaction.commit();
    }

    /**
     * Fragments that were never created are skipped, since hide needs an existing fragment.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragAudio != null) {
            transaction.hide(mFragAudio);
        }
        if (mFragVip != null) {
            transaction.hide(mFragVip);
        }
        if (mFragHistory != null) {
            transaction.hide(mFragHistory);
        }
        if (mFragMine != null) {
            transaction.hide(mFragMine);
        }
    }

    /**
     * Runs each time the window gains focus. It loads the last item's cover as a circle, using the
     * resource base URL plus the entity's relative image path, and sets the status icon and the
     * spin. Only the audio case (1) checks the media player. Kind 5 only changes the cover and
     * leaves the icon and animator as they were.
     */
    public void lastPlayedStatus(){
        int _lastStatus=(Integer) SharedPreferencesUtil.getData("last_watched_DB",-1);
        Log.e("_lastStatus",_lastStatus+"");
        //说明最后的播放内容数据库还未被创建，即用户从来没有播放过任何内容。
        if(_lastStatus==-1){

            // With no history only the default centre icon is set; the cover and animator are left
            // alone.
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);

        }
        if(_lastStatus==4){
            //视频界面
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            VideoDirEntity videoDirEntity = LitePal.findFirst(VideoDirEntity.class);
            if(videoDirEntity!=null){
                Log.e("tag",videoDirEntity.getVideoCover());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl()+videoDirEntity.getVideoCover());
            }
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            // A single value of 0 leaves the animation with no rotation range while it is paused
            // for video.
            mAnimator.setFloatValues(0.0f);
            mAnimator.pause();
        }else if(_lastStatus==1){
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
            if(audioEntity!=null){
                Log.e("tag",audioEntity.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl()+audioEntity.getImage());
            }

            Log.e("xxxx",MediaPlayerUtil.getInstance().isplay()+"");
            // Example: if audio is playing, the icon shows "played" and rotation resumes over 0 to
            // 360 degrees; if not, it shows "stopped" and the cover freezes at its current angle.
            if(MediaPlayerUtil.getInstance().isplay()){
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.setFloatValues(0f, 360f);
                mAnimator.resume();
            }else{
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        }else if(_lastStatus==5){
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
            if(audioDirEntity!=null){
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl()+audioDirEntity.getImagePath());
            }
        }
    }
    /**
     * Returns the most recently created instance, or null when none exists or it was destroyed.
     */
    public static AudioListFregmentActivity getInstace(){
        return mainActivity;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back when the user returns from a player, so the centre button shows the
        // latest state without the player calling this screen.
        if(hasFocus){
            lastPlayedStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that set the statics clears them, so a newer instance's references
        // stay intact. The animator is cancelled before the reference is dropped.
        if (mainActivity == this) {
            mainActivity = null;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = null;
            mTab03CoverImageview = null;
        }
    }
    private void initAnimator(){
        //生成动画对象，需指定操作目标和动画类型，以及初始值和结束值
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview,"rotation",0f,360f);//角度从0-360度变换
        mAnimator.setDuration(3000);//设置动画时长
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());//设置插值器
        // start then pause leaves the animator paused rather than not started, so later resume
        // calls in lastPlayedStatus can set it spinning.
        mAnimator.start();//启动动画
        mAnimator.pause();
    }

    /**
     * Puts all four tab icons back to their unselected images; selectTab then highlights one.
     */
    public void resetImgs(){
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);

    }
    /**
     * 监听返回
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly instead of passing the key to the default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
