/*
 * Hosts the app's main tabs: four fragments share one container and a bottom bar switches between
 * them. Each switch hides every fragment already created, then adds or shows the chosen one in a
 * single transaction. The middle button reopens the last played item. Its kind comes from the int
 * preference "last_watched_DB", and the item itself is the first row of the LitePal database of
 * the same name. onResume redraws that button's cover and play state and drives a rotation
 * animator. The animator and the cover view are static, so other classes can reach them, and each
 * new instance rebinds them.
 */
package com.dalsaro.app.cn.activitys;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

import com.google.android.material.appbar.AppBarLayout;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseFragmentActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.fragments.CHistoryFragment;
import com.dalsaro.app.cn.fragments.CMineFragment;
import com.dalsaro.app.cn.fragments.CVipFragment;
import com.dalsaro.app.cn.fragments.RadioFragment;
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

public class RadioListFregmentActivityC extends CBaseFragmentActivity implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private ViewPager mViewPager;     //ViewPager
    private FragmentPagerAdapter mAdapter;  // 数据适配器
    private List<Fragment> mFragments;  // 存放Fragment的集合

    private Fragment mFragRadio, mFragHistory, mFragVip, mFragMine;

    private LinearLayout mTabHome, // 底部Tab按钮：首页
            mTabVip, // 底部Tab按钮：会员专区
            mTabHistory, // 底部Tab按钮：收听历史
            mTabMine; // 底部Tab按钮：个人中心
    private ImageButton mImgHome, // 底部Tab按钮图片：首页
            mImgVip, // 底部Tab按钮图片：会员专区
            mImgHistory, // 底部Tab按钮图片：收听历史
            mImgMine; // 底部Tab按钮图片：个人中心
    RelativeLayout mTab03;
    /**
     * Static so other classes can reach the cover view; initViews rebinds it to the newest
     * instance's view.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;
    /**
     * Spins the cover once every 3 seconds, without end. It is kept paused unless MediaPlayerUtil
     * reports playback.
     */
    public static ObjectAnimator mAnimator;

    /**
     * Set in onCreate; onDestroy compares against it so only the current instance cancels the
     * shared animator.
     */
    private static RadioListFregmentActivityC mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);

        initViews();
        initEvents();
        // After recreation, the fragment manager restores the fragments on its own. Picking them
        // up by type lets selectTab show the existing ones instead of adding duplicates to the
        // container.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof RadioFragment) {
                    mFragRadio = f;
                } else if (f instanceof CVipFragment) {
                    mFragVip = f;
                } else if (f instanceof CHistoryFragment) {
                    mFragHistory = f;
                } else if (f instanceof CMineFragment) {
                    mFragMine = f;
                }
            }
        }
        // Opens the home tab on every creation. The other tab icons keep whatever image the layout
        // gives them.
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
        if (v.getId() == R.id.id_tab_home) {
            resetImgs();
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            // The stored int names the kind of the last played item: 4 is a video, 1 an audio
            // track and 5 a radio. -1 means nothing has been played, so the tap does nothing.
            int index = (Integer) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (index == -1) {
                return;
            }
            if (index == 4)
            {
                // check video
                LitePalDB db = LitePalDB.fromDefault("last_watched_DB");
                // LitePal.use switches the library's active database. Later LitePal calls go to
                // "last_watched_DB" until another use call changes it.
                LitePal.use(db);
                // Only the first row is read; an empty table leaves the tap without effect.
                VideoDirEntity videoDirEntity = LitePal.findFirst(VideoDirEntity.class);
                if (videoDirEntity == null) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("_id", videoDirEntity.getmId());
                    intent.setClass(this, CVideoPlayerActivityC.class);
                    startActivity(intent);
                }
            }
            else if (index == 1)
            {
                // check audio
                LitePalDB db = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(db);
                AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
                if (audioEntity == null) {
                    return;
                } else {
                        // The audio screen gets only the two ids, packed into a Bundle.
                        Bundle bundle = new Bundle();
                        bundle.putInt("currentAudioDirId", audioEntity.getDirId());
                        bundle.putInt("currentAudioId", audioEntity.getmId());
                        Intent intent = new Intent();
                        intent.setClass(this, CNotifityActivityC.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                }
            }
            else if (index == 5)
            {
                // check radio
                LitePalDB db = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(db);
                AudioDirEntity radioEntity = LitePal.findFirst(AudioDirEntity.class);
                if (radioEntity == null) {
                    return;
                } else {
                    // Unlike the radio grid, this passes only the radio itself, with no list or
                    // position extras.
                    Intent intent = new Intent();
                    intent.putExtra("radiobean", radioEntity);
                    intent.setClass(this, CPlayerActivityC.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            resetImgs();
            selectTab(2);
        } else if (v.getId() == R.id.id_tab_mine) {
            // The personal tab requires login. Without it, the current tab and its icon stay as
            // they were.
            if (checkLogin()) {
                resetImgs();
                selectTab(3);
            } else {
                startLogin();
            }
        } else if (v.getId() == R.id.id_search_button) {
            // open search page
            startActivity(SearchActivity.class);
        }
    }

    /**
     * 选择底部Tab按钮时，改变图标并切换Fragment
     */
    public void selectTab(int i) {
        // Every tab switch goes through one transaction: hide all created fragments, then add or
        // show the chosen one, then commit.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The hiding happens first in the same transaction, so after commit only the chosen
        // fragment is visible.
        hideFragments(transaction);
        switch (i) {
            // 点击首页
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                // The first visit creates the fragment and adds it to the container; later visits
                // only show it again.
                if (mFragRadio == null) {
                    mFragRadio = new RadioFragment();
                    // 向Activity中添加一个Fragment
                    transaction.add(R.id.id_content, mFragRadio);
                } else {
                    transaction.show(mFragRadio);
                }
                break;

            // 点击会员专区
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    mFragVip = new CVipFragment();
                    transaction.add(R.id.id_content, mFragVip);
                } else {
                    transaction.show(mFragVip);
                }
                break;

            // 点击收听历史
            case 2:
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    mFragHistory = new CHistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory);
                } else {
                    transaction.show(mFragHistory);
                }
                break;

            // 点击我的

            case 3:
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    mFragMine = new CMineFragment();
                    transaction.add(R.id.id_content, mFragMine);
                } else {
                    transaction.show(mFragMine);
                }
                break;
        }
        // Tab numbers outside 0 to 3 still commit the hides, which leaves every fragment hidden.
        transaction.commit();
    }

    /**
     * 隐藏全部Fragment
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // 如果此Fragment不为空，就将它隐藏起来
        if (mFragRadio != null) {
            // Only fragments that were already created or restored are hidden; fragments never
            // opened stay null and are skipped.
            transaction.hide(mFragRadio);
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
     * Redraws the middle button from the stored kind and the first matching row. The cover image
     * URL is the resource base URL followed by the entity's image path. The play icon and the spin
     * follow MediaPlayerUtil's current state.
     */
    public void lastPlayedStatus() {
        int index = (Integer) SharedPreferencesUtil.getData("last_watched_DB", -1);
        // With nothing stored, only the default icon is set; the animator and the cover are left
        // untouched.
        if (index == -1) {
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else {
            if (index == 4) {
                // check video
                LitePalDB db = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(db);
                VideoDirEntity videoDirEntity = LitePal.findFirst(VideoDirEntity.class);
                // An empty table keeps the previous cover, but the play state below is still
                // updated.
                if (videoDirEntity == null) {

                } else {
                    GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getVideoCover());
                }
            } else if (index == 1) {
                // check audio
                LitePalDB db = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(db);
                AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
                if (audioEntity == null) {

                } else {
                    GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audioEntity.getImage());
                }
            } else if (index == 5) {
                // check radio
                LitePalDB db = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(db);
                AudioDirEntity radioEntity = LitePal.findFirst(AudioDirEntity.class);
                if (radioEntity == null) {

                } else {
                    GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + radioEntity.getImagePath());
                }
            }
            // The check runs for any stored value other than -1, even one that matches none of the
            // three kinds.
            boolean isPlay = MediaPlayerUtil.getInstance().isplay();
            if (isPlay) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                // resume only continues a started animator, which is why initAnimator starts it
                // and then pauses it.
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to this screen, so the button reflects playback changed on other
        // screens.
        lastPlayedStatus();
    }

    @Override
    protected void onDestroy() {
        // A newer instance has already replaced the static animator, so an older instance being
        // destroyed must not cancel it.
        if (mainActivity == this && mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDestroy();
    }

    private void initAnimator()
    {
        // Rotates from 0 to 360 degrees in 3000 ms with linear timing, which is 120 degrees per
        // second, restarting from 0 each turn.
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0f, 360f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Starting and then pausing puts the animator in the paused state, so lastPlayedStatus can
        // resume it later.
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * 将所有的图片都设置为暗色的
     */
    public void resetImgs() {
        // Sets every tab icon to its unselected image; selectTab then sets the selected image for
        // one tab only.
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity directly and returns false, without calling the superclass for
        // that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns the last created instance, or null before any onCreate.
     */
    public static RadioListFregmentActivityC getInstace() {
        return mainActivity;
    }
}
