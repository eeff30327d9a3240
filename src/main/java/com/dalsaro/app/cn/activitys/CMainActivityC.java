/*
 * Hosts the main screen: four tab fragments in id_content and a centre button that shows and
 * reopens the last played item. selectTab hides every known fragment and then shows the chosen
 * one, creating and adding it on first use, all in one transaction. onCreate recovers fragments
 * the FragmentManager kept across recreation so none are added twice. The centre button reads the
 * last_watched_DB preference, switches LitePal to the database of that name and opens the first
 * stored entity. lastPlayedStatus repeats this lookup whenever the window gains focus, refreshing
 * the cover, the status icon and the shared rotation animator.
 */
package com.dalsaro.app.cn.activitys;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.dalsaro.app.cn.fragments.CHistoryFragment;
import com.dalsaro.app.cn.fragments.CHomeFragment;
import com.dalsaro.app.cn.fragments.CKePuVideoFragment;
import com.dalsaro.app.cn.fragments.CMineFragment;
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

public class CMainActivityC extends CBaseFragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private Fragment mFragHome;
    private Fragment mFragVip;
    private Fragment mFragKePu;
    private Fragment mFragHistory;
    private Fragment mFragMine;
    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;
    RelativeLayout mTab03;

    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;
    //实际上是播放封面

    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;

    private static CMainActivityC mainActivity;
    private FragmentPagerAdapter mAdapter;

    /**
     * Static so other classes can pause or resume the cover rotation; initAnimator replaces it
     * each time this activity is created.
     */
    public static ObjectAnimator mAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = this;

        setContentView(R.layout.activity_main);

        initViews();

        initEvents();

        // After recreation the FragmentManager restores fragments itself. Pointing the fields at
        // them makes selectTab show the existing copies instead of adding new ones. Only the four
        // listed types are recovered.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof CHomeFragment) {
                    mFragHome = f;
                } else if (f instanceof CKePuVideoFragment) {
                    mFragKePu = f;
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

    /**
     * 初始化控件
     */
    private void initViews() {

        mTabHome = (LinearLayout) findViewById(R.id.id_tab_home);
        mTabVip = (LinearLayout) findViewById(R.id.id_tab_vip);
        mTabHistory = (LinearLayout) findViewById(R.id.id_tab_history);
        mTabMine = (LinearLayout) findViewById(R.id.id_tab_mine);
        mTab03 = (RelativeLayout) findViewById(R.id.id_tab_add_imgx);

        mImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        mImgVip = (ImageButton) findViewById(R.id.id_tab_vip_img);
        mImgHistory = (ImageButton) findViewById(R.id.id_tab_history_img);
        mImgMine = (ImageButton) findViewById(R.id.id_tab_mine_img);

        mTab03CoverImageview = (ImageView) findViewById(R.id.id_playing_cover_imageview);
        mTab03StatusImageview = (ImageView) findViewById(R.id.id_play_status_imageview);

        //设置播放封面动画
        initAnimator();
    }

    @Override
    public void onClick(View v) {
        // 在每次点击后将所有的底部图片都变为暗色
        if (v.getId() == R.id.id_tab_home) {
            resetImgs();
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            // Stored codes: -1, the default when the key is absent, means nothing has been played;
            // 4 means a video, 1 an audio track and 5 a playlist. Any other value does nothing.
            int _lastWatchedDB = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            //没有记录  不做任何操作
            if (_lastWatchedDB == -1) {
                return;
            }
            if (_lastWatchedDB == 4) {
                //Video 类型
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity _tempLastItem = LitePal.findFirst(VideoDirEntity.class);
                if (_tempLastItem != null) {
                    Intent i = new Intent();
                    // The video entity's mId is sent under both the "_id" and "quick" keys.
                    i.putExtra("_id", _tempLastItem.getmId());
                    i.putExtra("quick", _tempLastItem.getmId());
                    i.setClass(this, CVideoPlayerActivityC.class);
                    startActivity(i);
                }
            } else if (_lastWatchedDB == 1) {
                //Audio 类型
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity _tempLastItem = LitePal.findFirst(AudioEntity.class);
                if (_tempLastItem != null) {
                    Bundle bundle = new Bundle();
                    //传递专辑的Id 和音频的Id
                    bundle.putInt("currentAudioDirId", _tempLastItem.getDirId());
                    bundle.putInt("currentAudioId", _tempLastItem.getmId());
                    Intent _intent = new Intent();
                    _intent.setClass(this, CNotifityActivityC.class);
                    _intent.putExtras(bundle);
                    this.startActivity(_intent);
                }

            } else if (_lastWatchedDB == 5) {
                //播放列表
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
                if (audioDirEntity != null) {
                    Intent intent = new Intent();
                    // The whole AudioDirEntity goes into the intent, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra("radiobean", audioDirEntity);
                    intent.setClass(this, CPlayerActivityC.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            // When checkLogin() returns false, the tab and icons stay unchanged and startLogin()
            // runs instead.
            if (checkLogin()) {
                resetImgs();
                selectTab(2);
            } else {
                startLogin();
            }
        } else if (v.getId() == R.id.id_tab_mine) {
            if (checkLogin()) {
                resetImgs();
                selectTab(3);
            } else {
                startLogin();
            }
        } else if (v.getId() == R.id.id_search_button) {
            this.startActivity(SearchActivity.class);
        }
    }


    /**
     * 切换到指定的标签页
     */
    public void selectTab(int index) {
        // hideFragments runs on the same transaction before the chosen fragment is added or shown,
        // so after commit only that fragment is visible. An index outside 0 to 3 hides everything
        // and sets no icon.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 当被选中时改变它的图片
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                // Created on first selection and then kept in the field, so later selections only
                // show it and its state survives tab switches.
                if (mFragHome == null) {
                    mFragHome = new CHomeFragment();
                    transaction.add(R.id.id_content, mFragHome);
                } else {
                    transaction.show(mFragHome);
                }
                break;
            case 1:
                // 当被选中时改变它的图片
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                // Index 1, the vip tab, hosts a CKePuVideoFragment stored in mFragKePu.
                if (mFragKePu == null) {
                    mFragKePu = new CKePuVideoFragment();
                    transaction.add(R.id.id_content, mFragKePu);
                } else {
                    transaction.show(mFragKePu);
                }
                break;
            case 2:
                // 当被选中时改变它的图片
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    mFragHistory = new CHistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory);
                } else {
                    transaction.show(mFragHistory);
                }
                break;
            case 3:
                // 当被选中时改变它的图片
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    mFragMine = new CMineFragment();
                    transaction.add(R.id.id_content, mFragMine);
                } else {
                    transaction.show(mFragMine);
                }
                break;
        }

        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragHome != null) {
            transaction.hide(mFragHome);
        }

        if (mFragVip != null) {
            transaction.hide(mFragVip);
        }
        if (mFragKePu != null) {
            transaction.hide(mFragKePu);
        }
        if (mFragHistory != null) {
            transaction.hide(mFragHistory);
        }

        if (mFragMine != null) {
            transaction.hide(mFragMine);
        }
    }


    /**
     * @Description: 最後播放狀態
     */
    public void lastPlayedStatus() {
        // Uses the same codes as the centre button. For 4 the icon is always the stopped one and
        // the animator is paused. For 1 the icon and animator follow MediaPlayerUtil's playing
        // state. For 5 only the cover changes, and for -1 only the default icon is restored.
        int _lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
        Log.e("_lastStatus", _lastStatus + "");
        if (_lastStatus == -1) {

            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else if (_lastStatus == 4) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));

            VideoDirEntity _tempLastItem = LitePal.findFirst(VideoDirEntity.class);

            if (_tempLastItem != null) {
                Log.e("tag", _tempLastItem.getVideoCover());
                // The cover loads as a circle from the resource base URL followed by the entity's
                // stored path.
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + _tempLastItem.getVideoCover());
            }

            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            mAnimator.setFloatValues(0f, 360f);
            mAnimator.pause();

        } else if (_lastStatus == 1) {

            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity _tempLastItem = LitePal.findFirst(AudioEntity.class);

            if (_tempLastItem != null) {
                Log.e("tag", _tempLastItem.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + _tempLastItem.getImage());
            }

            Log.e("xxxx", MediaPlayerUtil.getInstance().isplay() + "");

            if (MediaPlayerUtil.getInstance().isplay()) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        } else if (_lastStatus == 5) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);

            if (audioDirEntity != null) {
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath());
            }

        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on every gain of window focus, including the return from a player screen, so the
        // centre button reflects the latest playback.
        if (hasFocus) {
            lastPlayedStatus();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAnimator() {
        // One full turn every 3,000 ms, repeated forever at constant speed. Calling pause() right
        // after start() leaves the animator started but paused. That matters because
        // Animator.resume() only acts on a paused animator, and pause() has no effect on one that
        // was never started.
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0f, 360f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * 切换图片为暗色
     */
    public void resetImgs() {
        // onClick calls this before selectTab, which then sets only the chosen tab's selected
        // image.
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    /**
     * Returns the instance from the most recent onCreate. It is null before any onCreate and still
     * returns that instance after the instance is destroyed.
     */
    public static CMainActivityC getInstace() {
        return mainActivity;
    }

}
