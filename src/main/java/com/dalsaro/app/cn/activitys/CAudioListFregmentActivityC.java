/*
 * Hosts a bottom-tab screen whose four fragments share the R.id.id_content container; selectTab
 * hides every fragment it holds, then adds or shows the chosen one in one committed transaction,
 * creating each fragment the first time its tab is picked. The History and Mine tabs open only
 * when checkLogin succeeds, otherwise startLogin runs. The centre button reflects the last played
 * item: its kind comes from the integer preference last_watched_DB and its record from the LitePal
 * database of the same name, which lastPlayedStatus reads on each focus gain and onClick reads to
 * launch the matching player. The instance, cover view and rotation animator sit in static fields
 * cleared in onDestroy.
 */
package com.dalsaro.app.cn.activitys;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseFragmentActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.fragments.CAudioFragment;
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

public class CAudioListFregmentActivityC extends CBaseFragmentActivity implements View.OnClickListener {
    /**
     * Set in every onCreate and returned by getInstace(). It refers to the most recently created
     * instance and is null before the first one and after its onDestroy.
     */
    private static CAudioListFregmentActivityC mainActivity;
    private ViewPager mViewPager;
    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;
    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;
    RelativeLayout mTab03;
    /**
     * Public and static, so it can be reached without an instance; assigned in initViews and set
     * back to null when the current instance is destroyed.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;
    /**
     * Rotation animator of the cover image, built in initAnimator and driven by lastPlayedStatus;
     * it is null after the current instance's onDestroy.
     */
    public static ObjectAnimator mAnimator;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    /**
     * Each tab fragment stays null until selectTab first creates it or onCreate finds it after a
     * restore.
     */
    private Fragment mFragAudio;
    private Fragment mFragHistory;
    private Fragment mFragVip;
    private Fragment mFragMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // 设置沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout must be set before initViews, since every lookup there reads from it, and
        // initViews must run before initEvents, which sets listeners on the views it found.
        setContentView(R.layout.activity_main);
        initViews();
        initEvents();
        // After a restore the fragment manager already holds the earlier fragments; picking them
        // up here by type keeps selectTab from adding a second copy of each over them.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof CAudioFragment) {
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
        // mFragAudio is null here, or restored without a view yet, so the Home fragment is added
        // or shown rather than triggering the finish branch.
        selectTab(0);
    }


    private void initEvents() {
        mTabHome.setOnClickListener(this);
        mTabVip.setOnClickListener(this);
        mTabHistory.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
        mTab03.setOnClickListener(this);
        // The search button is not kept in a field; it is found and wired in one step.
        findViewById(R.id.id_search_button).setOnClickListener(this);
    }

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

        // The animator is built only after mTab03CoverImageview is found, because ObjectAnimator
        // binds to that view instance as its target.
        initAnimator();
    }


    @Override
    public void onClick(View v) {
        // resetImgs runs before each selectTab here, so the previous tab's icon returns to its
        // unselected image and only the new tab shows as selected.
        if (v.getId() == R.id.id_tab_home) {
            resetImgs();
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            // Status -1, the default when nothing is stored, returns at once. Statuses 4, 1 and 5
            // each read the first record of a different entity class; any other value, or a
            // missing record, starts nothing.
            int _lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (_lastStatus == -1) return;
            if (_lastStatus == 4) {
                // LitePal.use switches LitePal's active database to last_watched_DB, and that
                // choice stays in force for later LitePal calls in the process.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity mVideoDb = LitePal.findFirst(VideoDirEntity.class);
                if (mVideoDb != null) {
                    Intent intent = new Intent();
                    // Both extras carry the same record id.
                    intent.putExtra("_id", mVideoDb.getmId());
                    intent.putExtra("quick", mVideoDb.getmId());
                    intent.setClass(this, CVideoPlayerActivityC.class);
                    startActivity(intent);
                }
            } else if (_lastStatus == 1) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity mAudioDb = LitePal.findFirst(AudioEntity.class);
                if (mAudioDb != null) {
                    Bundle _bundle = new Bundle();
                    // The player receives both the directory id and the audio id of the stored
                    // record in one bundle.
                    _bundle.putInt("currentAudioDirId", mAudioDb.getDirId());
                    _bundle.putInt("currentAudioId", mAudioDb.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this, CNotifityActivityC.class);
                    intent.putExtras(_bundle);
                    startActivity(intent);
                }

            } else if (_lastStatus == 5) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity mAudioDirDb = LitePal.findFirst(AudioDirEntity.class);
                if (mAudioDirDb != null) {
                    Intent _intent = new Intent();
                    // The whole stored entity travels as an extra, which Intent allows only for
                    // Parcelable or Serializable values.
                    _intent.putExtra("radiobean", mAudioDirDb);
                    _intent.setClass(this, CPlayerActivityC.class);
                    startActivity(_intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            // Without a login the visible tab and its icons stay as they were and only startLogin
            // runs.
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
     * For i from 0 to 3 only the chosen fragment is visible once the transaction commits; any
     * other value leaves all of them hidden. This method sets the chosen icon but does not reset
     * the others.
     */
    public void selectTab(int i) {
        FragmentTransaction _transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(_transaction);
        switch (i) {
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                if (mFragAudio != null) {
                    // Selecting Home while the Home fragment is already visible, for example
                    // tapping the Home tab twice, finishes the activity; the transaction below is
                    // still built and committed.
                    if (mFragAudio.isVisible()) {
                        this.finish();
                    }
                }
                if (mFragAudio == null) {
                    mFragAudio = new CAudioFragment();
                    _transaction.add(R.id.id_content, mFragAudio);
                } else
                    _transaction.show(mFragAudio);
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    mFragVip = new CVipFragment();
                    _transaction.add(R.id.id_content, mFragVip);
                } else
                    _transaction.show(mFragVip);
                break;
            case 2:
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    mFragHistory = new CHistoryFragment();
                    _transaction.add(R.id.id_content, mFragHistory);
                } else
                    _transaction.show(mFragHistory);
                break;
            case 3:
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    mFragMine = new CMineFragment();
                    _transaction.add(R.id.id_content, mFragMine);
                } else
                    _transaction.show(mFragMine);
                break;
        }
        // commit schedules the transaction instead of running it at once, so visibility read right
        // after selectTab still reflects the previous tab.
        _transaction.commit();
    }

    /**
     * Only fragments already created are hidden; a null slot has nothing to hide.
     */
    private void hideFragments(FragmentTransaction _transaction) {
        if (mFragAudio != null)
            _transaction.hide(mFragAudio);
        if (mFragVip != null)
            _transaction.hide(mFragVip);
        if (mFragHistory != null)
            _transaction.hide(mFragHistory);
        if (mFragMine != null)
            _transaction.hide(mFragMine);

    }

    /**
     * Refreshes the centre button from the stored status, loading the record's cover as a circle
     * from the resource URL plus the stored path.
     */
    public void lastPlayedStatus() {
        int _lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
        Log.e("_lastStatus", _lastStatus + "");
        // With no stored status the default icon is restored, while the cover and the animator
        // keep their current state.
        if (_lastStatus == -1) {
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else if (_lastStatus == 4) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            VideoDirEntity mVideoDb = LitePal.findFirst(VideoDirEntity.class);
            if (mVideoDb != null) {
                Log.e("tag", mVideoDb.getVideoCover());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + mVideoDb.getVideoCover());
            }
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            // Resetting the values to 0 and 360 degrees and pausing keeps the cover still for
            // status 4.
            mAnimator.setFloatValues(0.0f, 360.0f);
            mAnimator.pause();
        } else if (_lastStatus == 1) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity mAudioDb = LitePal.findFirst(AudioEntity.class);
            if (mAudioDb != null) {
                Log.e("tag", mAudioDb.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + mAudioDb.getImage());
            }
            Log.e("xxxx", "" + MediaPlayerUtil.getInstance().isplay());
            // For status 1 the icon and rotation follow MediaPlayerUtil: the cover spins while it
            // reports playing and pauses otherwise.
            if (MediaPlayerUtil.getInstance().isplay()) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        } else if (_lastStatus == 5) {
            // Status 5 only updates the cover; the status icon and the animator keep their
            // previous state.
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity mAudioDirDb = LitePal.findFirst(AudioDirEntity.class);
            if (mAudioDirDb != null) {
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + mAudioDirDb.getImagePath());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Running on every focus gain, not only at creation, refreshes the centre button whenever
        // a window that covered this one goes away.
        if (hasFocus) {
            lastPlayedStatus();
        }
    }

    private void initAnimator() {
        // One full turn every 3000 ms, repeated without end at constant speed from 0 degrees each
        // time.
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0, 360);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Starting and then pausing leaves the animator paused at 0 degrees, so the resume calls
        // in lastPlayedStatus can set it spinning; resume has no effect on an animator that is not
        // paused.
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * Returns all four tab icons to their unselected images; callers run it before selectTab so
     * that only the new tab appears selected.
     */
    public void resetImgs() {
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    /**
     * Returns the most recently created instance, or null before the first onCreate or after that
     * instance is destroyed.
     */
    public static CAudioListFregmentActivityC getInstace() {
        return mainActivity;
    }

    @Override
    protected void onDestroy() {
        // Only the instance that still owns the static fields clears them, so destroying an older
        // instance after a newer one was created leaves the newer one's animator and cover view in
        // place.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns false instead of passing the
        // event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
