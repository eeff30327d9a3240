/*
 * Hosts the video home screen: a bottom bar of four tabs that swap fragments in one container,
 * plus a centre button that reopens the last played item. Tab clicks reset every icon. selectTab
 * then hides each created fragment, marks the chosen icon, and either adds the fragment on first
 * use or shows it again, all in one transaction. The kind of the last played item comes from the
 * preference key last_watched_DB, where 4, 1 and 5 mean video, audio track and radio, and its
 * record comes from a LitePal database of the same name. That record is used to launch the
 * matching player on click and to draw the spinning cover each time the window gains focus. The
 * cover view and its animator are static: initViews creates them and onDestroy clears them.
 */
package com.dalsaro.app.activitys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.dalsaro.app.fragments.HistoryFragment;
import com.dalsaro.app.fragments.MineFragment;
import com.dalsaro.app.fragments.VideoFragment;
import com.dalsaro.app.fragments.VipFragment;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * 视频主页面
 */
public class VideoListFregmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Tab containers that receive the clicks; the ImageButtons below only show the plain or
     * selected icon for each tab.
     */
    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;

    /**
     * Centre button that reopens the last played item; its cover and status images are the views
     * below.
     */
    RelativeLayout mTab03;

    /**
     * Static, so the cover view and its animator can be reached through the class; onDestroy nulls
     * them only while the destroyed instance is still the registered one, so an older instance's
     * destroy leaves a newer instance's views alone.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;
    /**
     * Spins the cover image; initAnimator starts it and pauses it at once, so later code only
     * needs pause and resume.
     */
    public static ObjectAnimator mAnimator;

    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;

    private ViewPager mViewPager;

    private List<Fragment> mFragments;

    private FragmentPagerAdapter mAdapter;

    /**
     * Each tab fragment is created lazily on its first selection and reused afterwards; null means
     * it has not been added yet.
     */
    private Fragment mFragVideo;
    private Fragment mFragVip;
    private Fragment mFragHistory;
    private Fragment mFragMine;
    private static VideoListFregmentActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstace returns this instance until the next onCreate, or null after its onDestroy.
        mainActivity = this;
        // 设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout must be set before initViews looks up its views and before initEvents
        // attaches listeners to them.
        setContentView(R.layout.activity_main);
        initViews();
        initEvents();
        // After a restore the fragment manager already holds the tab fragments, so they are
        // picked up here and selectTab only adds the ones that do not exist yet.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof VideoFragment) {
                    mFragVideo = f;
                } else if (f instanceof VipFragment) {
                    mFragVip = f;
                } else if (f instanceof HistoryFragment) {
                    mFragHistory = f;
                } else if (f instanceof MineFragment) {
                    mFragMine = f;
                }
            }
        }
        // Opens the home tab; after a restore this shows the recovered video fragment rather than
        // adding a second one.
        selectTab(0);
    }

    /**
     * Every tab, the centre button and the search button send their clicks to onClick on this
     * activity.
     */
    private void initEvents() {

        mTabHome.setOnClickListener(this);
        mTabVip.setOnClickListener(this);
        mTabHistory.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
        mTab03.setOnClickListener(this);
        findViewById(R.id.id_search_button).setOnClickListener(this);
    }

    private void initViews() {
        mTabHome = findViewById(R.id.id_tab_home);
        mTabVip = findViewById(R.id.id_tab_vip);
        mTabHistory = findViewById(R.id.id_tab_history);
        mTabMine = findViewById(R.id.id_tab_mine);

        mTab03 = findViewById(R.id.id_tab_add_imgx);

        mImgHome = findViewById(R.id.id_tab_home_img);
        mImgVip = findViewById(R.id.id_tab_vip_img);
        mImgHistory = findViewById(R.id.id_tab_history_img);
        mImgMine = findViewById(R.id.id_tab_mine_img);

        mTab03CoverImageview = findViewById(R.id.id_playing_cover_imageview);
        mTab03StatusImageview = findViewById(R.id.id_play_status_imageview);

        // Must run after the cover view is found, because the animator targets that view.
        initAnimator();
    }

    @Override
    public void onClick(View v) {
        // Each tab branch calls resetImgs first, so after selectTab only the newly chosen icon
        // shows its selected image.
        if (v.getId() == R.id.id_tab_home) {
            resetImgs();
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            // -1 is the default when no item has been recorded, and the click then does nothing.
            int lastType = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (lastType == -1) {
                return;
            }
            if (lastType == 4) {
                //视频
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity videoDirEntity = LitePal.findFirst(VideoDirEntity.class);
                if (videoDirEntity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("_id", videoDirEntity.getmId());
                    intent.putExtra("quick",videoDirEntity.getmId());
                    intent.setClass(this, VideoPlayerActivity.class);
                    startActivity(intent);
                }
            } else if (lastType == 1) {
                //音频
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
                if (audioEntity != null) {
                    // The audio player receives the stored track's directory id and its own id.
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentAudioDirId", audioEntity.getDirId());
                    bundle.putInt("currentAudioId", audioEntity.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this, CNotifityActivityC.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (lastType == 5) {
                //广播
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
                if (audioDirEntity != null) {
                    Intent intent = new Intent();
                    // The radio player receives the stored directory entity itself under the
                    // radiobean key.
                    intent.putExtra("radiobean", audioDirEntity);
                    intent.setClass(this, PlayerActivity.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            // History and mine open only when checkLogin passes; otherwise startLogin is called
            // and the current tab and icons stay unchanged.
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
            startActivity(SearchActivity.class);
        }
    }

    /**
     * Builds one transaction that hides every existing tab fragment, then adds or shows the chosen
     * one, then commits it. For example, selectTab(2) on first use hides the video fragment and
     * adds a new HistoryFragment to id_content. An index outside 0 to 3 hides everything and shows
     * nothing.
     */
    public void selectTab(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                if (mFragVideo != null && mFragVideo.isVisible()){
                    finish();
                }
                // A fragment is added to the container only once; after that it is shown, which
                // keeps its state while it is hidden.
                if (mFragVideo == null) {
                    mFragVideo = new VideoFragment();
                    transaction.add(R.id.id_content, mFragVideo);
                } else {
                    transaction.show(mFragVideo);
                }
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    mFragVip = new VipFragment();
                    transaction.add(R.id.id_content, mFragVip);
                } else {
                    transaction.show(mFragVip);
                }
                break;
            case 2:
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    mFragHistory = new HistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory);
                } else {
                    transaction.show(mFragHistory);
                }
                break;

            case 3:
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    mFragMine = new MineFragment();
                    transaction.add(R.id.id_content, mFragMine);
                } else {
                    transaction.show(mFragMine);
                }
                break;
        }
        // commit schedules the changes instead of applying them at once; calling it after the
        // activity state is saved throws IllegalStateException.
        transaction.commit();
    }

    /**
     * Hides only the fragments already created; because operations run in order, the caller's
     * later show of the chosen fragment in the same transaction leaves that one visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragVideo != null) {
            transaction.hide(mFragVideo);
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
     * Redraws the centre button from the stored record: it loads the cover into the circular image
     * and sets the status icon and the spin. It is driven by onWindowFocusChanged, so it refreshes
     * whenever this screen regains focus.
     */
    public void lastPlayedStatus() {
        int lastType = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
        Log.e("_lastStatus", "" + lastType);
        if (lastType == -1) {
            // With nothing recorded, only the default icon is set and the cover image is left as
            // it was.
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else if (lastType == 4) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            VideoDirEntity videoDirEntity = LitePal.findFirst(VideoDirEntity.class);
            if (videoDirEntity != null) {
                Log.e("tag", videoDirEntity.getVideoCover());
                // The stored cover path is appended to getResourceUrl() with no separator added
                // between them.
                GlideUtil.showCircleImg(mTab03CoverImageview, (HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getVideoCover()));
            }
            // A video entry always shows the stopped icon with the spin paused; only the audio
            // branch checks the player state.
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            // Keeps the 0-to-360 range set in initAnimator.
            mAnimator.setFloatValues(0.0f, 360.0f);
            mAnimator.pause();
        } else if (lastType == 1) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
            if (audioEntity != null) {
                Log.e("tag", audioEntity.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, (HttpApiClient.getInstance().getResourceUrl() + audioEntity.getImage()));
            }
            Log.e("xxxx", "" + MediaPlayerUtil.getInstance().isplay());
            // The audio spin follows MediaPlayerUtil's isplay(): it resumes while playing and
            // pauses otherwise, and pause and resume keep the current angle instead of jumping
            // back to zero.
            if (MediaPlayerUtil.getInstance().isplay()) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        } else if (lastType == 5) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
            if (audioDirEntity != null) {
                GlideUtil.showCircleImg(mTab03CoverImageview, (HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath()));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, including a return from a player, so the centre button shows
        // the latest record.
        if (hasFocus) {
            lastPlayedStatus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static references, so only the registered
        // instance clears them.
        if (mainActivity == this) {
            mainActivity = null;
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            mTab03CoverImageview = null;
        }
        super.onDestroy();
    }

    /***
     * 属性动画
     */
    private void initAnimator() {
        // Rotates from 0 to 360 degrees over 3000 ms at linear speed and restarts without end,
        // which is one turn every 3 seconds, or 120 degrees per second.
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0.0f, 360.0f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        // pause and resume have no effect on an animator that was never started, so it is started
        // first and then paused straight away.
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * 恢复自定义tab的图片到原始颜色
     */
    public void resetImgs() {
        // Sets all four tabs to their plain icons; selectTab then sets the selected icon for the
        // chosen tab.
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly and reports the key as not handled; all other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static access to the current instance; it returns null before the first onCreate and after
     * that instance's onDestroy.
     */
    public static VideoListFregmentActivity getInstace() {
        return mainActivity;
    }
}
