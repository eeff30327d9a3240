/*
 * Hosts the app's bottom-tab screen: four tabs swap fragments inside R.id.id_content, and a centre
 * button shows and reopens the last played item. Tab clicks go through onClick to selectTab, which
 * hides every fragment it holds and then adds the chosen one on first use or shows it afterwards,
 * all in one transaction. The centre button and lastPlayedStatus both read an int under the
 * preference key last_watched_DB, then the first row of the matching entity from the LitePal
 * database of that same name. lastPlayedStatus runs whenever the window regains focus, so the
 * cover, play icon and spinning animator follow playback after returning from other screens.
 */
package com.dalsaro.app.activitys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.dalsaro.app.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseFragmentActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.fragments.CKePuVideoFragment;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.fragments.HistoryFragment;
import com.dalsaro.app.fragments.HomeFragment;
import com.dalsaro.app.fragments.MineFragment;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Set in each onCreate and returned by getInstace; holds the newest instance and is null until
     * the first onCreate runs.
     */
    private static MainActivity mainActivity;

    private LinearLayout mTabHome;
    private LinearLayout mTabVip;

    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;

    RelativeLayout mTab03;

     /**
      * Static, so the cover view and its rotation animator can be reached without an instance;
      * each onCreate replaces both through initViews and initAnimator.
      */
     public static ImageView mTab03CoverImageview;

     public static ObjectAnimator mAnimator;

     ImageView mTab03StatusImageview;

    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;

    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private Fragment mFragHome;
    private Fragment mFragVip;
    private Fragment mFragKePu;

    private Fragment mFragHistory;
    private Fragment mFragMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);

        // After recreation the FragmentManager has already restored the tab fragments, so they are
        // bound back to the fields by type; left null, selectTab would add a second copy on top of
        // the restored one.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) mFragHome = f;
                else if (f instanceof CKePuVideoFragment) mFragKePu = f;
                else if (f instanceof HistoryFragment) mFragHistory = f;
                else if (f instanceof MineFragment) mFragMine = f;
            }
        }

        initViews();
        initEvents();

        // Starts on the home tab, which adds a new HomeFragment unless one was restored above.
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

        mTab03 = (RelativeLayout) findViewById(R.id.id_tab_add_imgx);

        mImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        mImgVip = (ImageButton) findViewById(R.id.id_tab_vip_img);

        mImgHistory = (ImageButton) findViewById(R.id.id_tab_history_img);
        mImgMine = (ImageButton) findViewById(R.id.id_tab_mine_img);

        mTab03CoverImageview = (ImageView) findViewById(R.id.id_playing_cover_imageview);
        mTab03StatusImageview = (ImageView) findViewById(R.id.id_play_status_imageview);

        initAnimator();
    }

    @Override
    public void onClick(View v) {

        // Each tab click first clears all four icons with resetImgs, then selectTab marks the
        // chosen one, so only one tab looks selected.
        if (v.getId() == R.id.id_tab_home) {
            resetImgs();
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            // -1 is passed as the fallback for the stored type; only 4, 1 and 5 open a screen, so
            // any other value makes this click do nothing.
            int type = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (type == 4) {
                // LitePal.use points later LitePal calls at the database named last_watched_DB;
                // findFirst then takes its first row, and a null result (empty table) opens
                // nothing.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity video = LitePal.findFirst(VideoDirEntity.class);
                if (video != null) {
                    Intent intent = new Intent();
                    intent.putExtra("_id",video.getmId());
                    intent.putExtra("quick",video.getmId());
                    intent.setClass(this, VideoPlayerActivity.class);
                    startActivity(intent);
                }
            } else if(type == 1){
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity audio = LitePal.findFirst(AudioEntity.class);
                if (audio != null) {
                    // The player screen receives the audio's directory id and its own id as int
                    // extras.
                    Bundle extras = new Bundle();
                    extras.putInt("currentAudioDirId",audio.getDirId());
                    extras.putInt("currentAudioId",audio.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this, CNotifityActivityC.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }else if(type == 5){
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audio = LitePal.findFirst(AudioDirEntity.class);
                if (audio != null) {
                    Intent intent = new Intent();
                    // The whole AudioDirEntity goes into the intent as an extra, so it has to be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("radiobean",audio);
                    intent.setClass(this, PlayerActivity.class);
                    startActivity(intent);
                }
            }

        } else if (v.getId() == R.id.id_tab_history) {
            // History and Mine need a logged-in user; otherwise the current tab stays as it is and
            // startLogin runs instead.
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
     * Positions 0 to 3 map to Home, CKePuVideoFragment, History and Mine; any other value only
     * hides the existing fragments and commits, leaving the icons unchanged.
     */
    public void selectTab(int position) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first leaves just the chosen one visible once the
        // transaction commits.
        hideFragments(transaction);

        switch (position) {
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);

                // Fragments are created lazily on first selection and kept afterwards, so their
                // views and state survive switching tabs.
                if (mFragHome == null) {
                    mFragHome = new HomeFragment();
                    transaction.add(R.id.id_content, mFragHome);
                } else {
                    transaction.show(mFragHome);
                }
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragKePu == null) {
                    mFragKePu = new CKePuVideoFragment();
                    transaction.add(R.id.id_content, mFragKePu);
                } else {
                    transaction.show(mFragKePu);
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
        // commit is asynchronous, so the switch appears once the main thread runs the transaction;
        // committing after the activity has saved its state throws an IllegalStateException.
        transaction.commit();


    }

    /**
     * Each field is null-checked because a fragment exists only after its tab has been selected or
     * restored.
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
     * Updates the centre button from the same stored type the click handler uses.
     */
    public void lastPlayedStatus(){

        int type = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);

        Log.e("_lastStatus",""+type);

        // Nothing stored yet: the default centre icon is shown, and the cover and animator are
        // left alone.
        if (type == -1){
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);

        } else if (type == 4) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            VideoDirEntity video = LitePal.findFirst(VideoDirEntity.class);
            if (video != null) {
                Log.e("tag",video.getVideoCover());
                // The entity holds a relative path; the resource base URL is prefixed and
                // GlideUtil loads the result as a circular image into the cover view.
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + video.getVideoCover());
            }
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            // The 0 to 360 range set in initAnimator is set again before pausing, since the same
            // animator object is reused for audio entries.
            mAnimator.setFloatValues(0, 360);
            mAnimator.pause();
        } else if(type == 1){
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity audio = LitePal.findFirst(AudioEntity.class);
            if (audio != null) {
                Log.e("tag",audio.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audio.getImage());
            }

            Log.e("xxxx",""+MediaPlayerUtil.getInstance().isplay());
            // Audio state comes from the shared MediaPlayerUtil: while playing, the cover's
            // rotation resumes from where it paused; when stopped, it is paused.
            if (MediaPlayerUtil.getInstance().isplay()){
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.resume();

            }else{
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }

        }else if(type == 5){
            // For type 5 only the cover is refreshed; the status icon and the animator keep
            // whatever state the previous call left.
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity audio = LitePal.findFirst(AudioDirEntity.class);
            if (audio != null) {
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audio.getImagePath());
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);



        // Runs on every focus gain, for example after returning from a player screen or closing a
        // dialog, so the centre button reflects the latest stored item.
        if (hasFocus){
            lastPlayedStatus();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One full turn every 3000 ms, repeating without end and linear
     * so the speed stays even across each restart. start() comes before pause() because pause()
     * has no effect on an animator that was never started, and later resume() calls need a started
     * one.
     */
    private void initAnimator() {
        mAnimator= ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0, 360);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * Sets all four tab icons to their unselected images; onClick calls it before selectTab.
     */
    public void resetImgs() {
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    /**
     * Returns the instance stored by onCreate; it is null if no MainActivity has been created yet.
     */
    public static MainActivity getInstace() {
        return mainActivity;
    }
}
