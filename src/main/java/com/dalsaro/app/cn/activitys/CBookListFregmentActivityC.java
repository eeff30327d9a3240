/*
 * Runs a bottom tab bar whose four tabs swap four fragments in one container, plus a centre button
 * that shows and reopens the last played item. Tabs switch inside one transaction: every existing
 * fragment is hidden, then the chosen one is shown or added the first time. The history and mine
 * tabs open only when checkLogin passes. The centre button reads an int status stored in
 * SharedPreferences under last_watched_DB and the first entity from a LitePal database of the same
 * name. From these it picks a cover, a play icon and an animator state, or a player activity to
 * start.
 */
package com.dalsaro.app.cn.activitys;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.dalsaro.app.base.CBaseFragmentActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.fragments.CBookFragment;
import com.dalsaro.app.cn.fragments.CHistoryFragment;
import com.dalsaro.app.cn.fragments.CMineFragment;
import com.dalsaro.app.cn.fragments.CVipFragment;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import com.dalsaro.app.activitys.SearchActivity;

public class CBookListFregmentActivityC extends CBaseFragmentActivity implements android.view.View.OnClickListener {

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;
    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;
    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;
    RelativeLayout mTab03;
    ImageView mTab03StatusImageview;
    /**
     * Static so it can be reached without an instance. It is assigned in initViews and set to null
     * in onDestroy, but only by the instance that is current at that time.
     */
    public static ImageView mTab03CoverImageview;

    /**
     * Each fragment field stays null until its tab is first shown or it is recovered after
     * recreation. hideFragments and selectTab use that null to choose between add and show.
     */
    private Fragment mFragAudio;
    private Fragment mFragVip;
    private Fragment mFragHistory;
    private Fragment mFragMine;


    /**
     * Holds the most recently created instance. getInstace returns it, and it is reset to null
     * only when that same instance is destroyed.
     */
    private static CBookListFregmentActivityC mainActivity;

    @Override
    protected void onDestroy() {
        // If an older instance is destroyed after a newer one has run onCreate, this identity
        // check stops it from cancelling the newer instance's animator and clearing its cover
        // view.
        if (mainActivity == this) {
            mainActivity = null;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = null;
            mTab03CoverImageview = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);

        // initViews must run before initEvents, which attaches listeners to the views it finds,
        // and before selectTab, which sets tab icons.
        initViews();
        initEvents();
        // After recreation the FragmentManager has already restored the old fragments. Rebinding
        // them by type keeps selectTab from adding a second copy of each into id_content.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof CBookFragment) {
                    mFragAudio = f;
                } else if (f instanceof CVipFragment) {
                    mFragVip = f;
                } else if (f instanceof CHistoryFragment) {
                    mFragHistory = f;
                } else if (f instanceof CMineFragment) {
                    mFragMine = f;
                }
            }
        }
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

    private void initViews(){
        mTabHome = (LinearLayout) findViewById(R.id.id_tab_home);
        mTabVip = (LinearLayout) findViewById(R.id.id_tab_vip);
        mTabHistory= (LinearLayout) findViewById(R.id.id_tab_history);
        mTabMine = (LinearLayout) findViewById(R.id.id_tab_mine);
        mTab03 = findViewById(R.id.id_tab_add_imgx);

        mImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        mImgVip =  (ImageButton) findViewById(R.id.id_tab_vip_img);
        mImgHistory = (ImageButton) findViewById(R.id.id_tab_history_img);
        mImgMine =  (ImageButton) findViewById(R.id.id_tab_mine_img);
        mTab03CoverImageview = (ImageView) findViewById(R.id.id_playing_cover_imageview);
        mTab03StatusImageview = (ImageView) findViewById(R.id.id_play_status_imageview);
        initAnimator();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_tab_home){
            resetImgs();
            selectTab(0);
        } else if(v.getId() == R.id.id_tab_vip){
            resetImgs();
            selectTab(1);
        } else if(v.getId() == R.id.id_tab_add_imgx){
            // -1 is the default when nothing has been recorded, and then the button does nothing.
            // Status values other than 4, 1 and 5 also lead to no action.
            int _lastStatus = (int)SharedPreferencesUtil.getData("last_watched_DB",-1);
            if(_lastStatus == -1) return;

            if(_lastStatus == 4) { // 播放视频
                // LitePal.use switches the database that later LitePal calls use to one built from
                // the default configuration under the name last_watched_DB. Nothing here switches
                // back.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity videoDirEntity=LitePal.findFirst(VideoDirEntity.class);
                if(videoDirEntity != null){
                    Intent intent = new Intent();
                    intent.putExtra("_id",videoDirEntity.getmId());
                    // The same id is passed under both _id and quick.
                    intent.putExtra("quick",videoDirEntity.getmId());
                    intent.setClass(this, CVideoPlayerActivityC.class);
                    this.startActivity(intent);
                }
            } else if(_lastStatus == 1) {
                // Status 1 opens the audio notification screen with the directory id and item id
                // of the first stored AudioEntity. A null result, for example from an empty table,
                // starts nothing.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity audioEntity=LitePal.findFirst(AudioEntity.class);
                if(audioEntity != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentAudioDirId", audioEntity.getDirId());
                    bundle.putInt("currentAudioId", audioEntity.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this,CNotifityActivityC.class);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
            } else if(_lastStatus == 5) { // 电台
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audioDirEntity=LitePal.findFirst(AudioDirEntity.class);
                if(audioDirEntity != null){
                    // The whole entity is sent as the radiobean extra, which compiles only because
                    // AudioDirEntity is Serializable or Parcelable.
                    Intent intent = new Intent();
                    intent.putExtra("radiobean",audioDirEntity);
                    intent.setClass(this,CPlayerActivityC.class);
                    this.startActivity(intent);
                }

            }

        } else if(v.getId() == R.id.id_tab_history){
            // checkLogin and startLogin come from the base class. When the check fails, the
            // current tab and its icon stay as they are.
            if(checkLogin()){
                resetImgs();
                selectTab(2);
            }else{
                startLogin();
            }
        } else if(v.getId() == R.id.id_tab_mine){
            if(checkLogin()){
                resetImgs();
                selectTab(3);
            }else{
                startLogin();
            }
        } else if(v.getId() == R.id.id_search_button){
            startActivity(SearchActivity.class);
        }
    }

    /**
     * 选中某个tab
     */
    public void selectTab(int i) {
        // Callers reset all icons with resetImgs first, because only the chosen tab's icon is set
        // here. An index outside 0 to 3 hides every fragment and shows none.
        FragmentManager fm = getSupportFragmentManager();
        // 开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();
        // 隐藏所有的Fragment
        hideFragments(transaction);
        switch (i) {
            case 0:
                // 用户点击的Audio
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                // Choosing the home tab while its fragment is already visible finishes the
                // activity. The transaction below is still built and committed.
                if(mFragAudio != null && mFragAudio.isVisible()){
                    finish();
                }
                if (mFragAudio == null) {
                    mFragAudio = new CBookFragment();
                    transaction.add(R.id.id_content, mFragAudio);
                } else {
                    transaction.show(mFragAudio);
                }
                break;
            case 1:
                // 用户点击的Vip
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    mFragVip = new CVipFragment();
                    transaction.add(R.id.id_content, mFragVip);
                } else {
                    transaction.show(mFragVip);
                }
                break;
            case 2:
                // 用户点击的History
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    mFragHistory = new CHistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory);
                } else {
                    transaction.show(mFragHistory);
                }
                break;
            case 3:
                // 用户点击的MINE
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    mFragMine = new CMineFragment();
                    transaction.add(R.id.id_content, mFragMine);
                } else {
                    transaction.show(mFragMine);
                }
                break;
        }
        // commit schedules the changes to run later, so fragment visibility changes after this
        // method returns, not inside it.
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments created so far are hidden, since a null field means that fragment was
        // never added.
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
     * Refreshes the centre button from the same stored status the click handler reads. -1 shows
     * the idle icon. 4 and 1 load the cover (resource base URL plus the entity's relative path)
     * and set the stopped or playing icon with the rotation paused or resumed. 5 only loads the
     * cover and leaves the icon and animation as they were.
     */
    public void lastPlayedStatus(){

        int _lastStatus = (int)SharedPreferencesUtil.getData("last_watched_DB",-1);
        Log.e("_lastStatus",""+_lastStatus);
        if(_lastStatus == -1) {
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else if(_lastStatus == 4) { // 播放视频
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            VideoDirEntity videoDirEntity=LitePal.findFirst(VideoDirEntity.class);
            if(videoDirEntity != null){
                Log.e("tag", videoDirEntity.getVideoCover());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getVideoCover());
            }
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            // Sets the same 0 to 360 rotation range as initAnimator.
            mAnimator.setFloatValues(0, 360);
            // Pausing keeps the cover still at whatever angle it had reached.
            mAnimator.pause();
        } else if(_lastStatus == 1) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity audioEntity=LitePal.findFirst(AudioEntity.class);
            if(audioEntity != null){
                Log.e("tag", audioEntity.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audioEntity.getImage());
            }
            Log.e("xxxx", ""+ MediaPlayerUtil.getInstance().isplay());
            // For audio, the icon and the rotation follow MediaPlayerUtil's live play state. So if
            // audio is still playing when the user returns from the player, the cover is shown
            // spinning.
            if(MediaPlayerUtil.getInstance().isplay()){
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.resume();
            }else{
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        } else if(_lastStatus == 5) { // 电台
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity audioDirEntity=LitePal.findFirst(AudioDirEntity.class);
            if(audioDirEntity != null){
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, for example when a player started from the centre button
        // closes, so the button reflects the latest stored state. Losing focus changes nothing.
        if(hasFocus){
            lastPlayedStatus();
        }
    }

    /**
     * Shared rotation animator for the cover view. It is created in initAnimator and is cancelled
     * and set to null in onDestroy by the current instance.
     */
    public static ObjectAnimator mAnimator = null;

    private void initAnimator(){
        // One full turn every 3000 ms, repeating forever at a constant speed.
        mAnimator= ObjectAnimator.ofFloat(mTab03CoverImageview,"rotation",0,360);
        mAnimator.setDuration(3000);//设置动画时间
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Starting and then pausing at once leaves the animator paused, so the later resume calls
        // in lastPlayedStatus can continue it. resume has no effect on an animator that was never
        // started. This needs mTab03CoverImageview to be found first, which initViews does.
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * 将所有的图标置为暗色
     */
    public void resetImgs() {
        // 将图标变为暗色
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity directly and returns false without calling super.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static CBookListFregmentActivityC getInstace(){
        // Returns null before the first onCreate and after the current instance is destroyed, so
        // callers must check the result.
        return mainActivity;
    }
}
