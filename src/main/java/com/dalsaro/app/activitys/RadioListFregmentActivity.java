/*
 * Runs the app's main screen: a bottom bar of four tabs (home, vip, history, mine) that swap
 * fragments in one container, plus a center button for the last played item. Tab fragments are
 * created lazily with fixed tags, then hidden and shown in one transaction per switch, so each
 * keeps its state. The last played kind comes from the preference "last_watched_DB", and its
 * record from the LitePal database of the same name. onResume uses both to load the item's cover
 * into the center button and to spin it while the media player is playing. The activity and its
 * animator sit in static fields so other classes can reach them through getInstace.
 */
package com.dalsaro.app.activitys;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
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
import com.dalsaro.app.fragments.RadioFragment;
import com.dalsaro.app.fragments.VipFragment;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class RadioListFregmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate and returned by getInstace. onDestroy compares it with this, so an older
     * instance being destroyed does not cancel the animator of a newer one.
     */
    private static RadioListFregmentActivity mainActivity;

    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;

    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;
    RelativeLayout mTab03;

    /**
     * Static, like mAnimator, so code outside this activity can reach the spinning cover. Each
     * initViews call replaces both.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;
    public static ObjectAnimator mAnimator;
    private Fragment mFragRadio;
    private Fragment mFragVip;
    private Fragment mFragHistory;
    private Fragment mFragMine;

    private AppBarLayout appBarLayout;

    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the views are built, so getInstace returns this instance from the start of
        // onCreate.
        mainActivity = this;
        setContentView(R.layout.activity_main);
        initViews();
        initEvents();
        // After recreation the FragmentManager restores the tab fragments itself. Finding them by
        // tag lets selectTab show them instead of adding duplicates under the same tags.
        if (savedInstanceState != null) {
            mFragRadio = getSupportFragmentManager().findFragmentByTag("tab_radio");
            mFragVip = getSupportFragmentManager().findFragmentByTag("tab_vip");
            mFragHistory = getSupportFragmentManager().findFragmentByTag("tab_history");
            mFragMine = getSupportFragmentManager().findFragmentByTag("tab_mine");
        }
        // The home tab is shown first. Unless it was restored, selectTab also creates and adds
        // RadioFragment.
        selectTab(0);
    }

    /**
     * Must run after initViews, because the tab fields are null until then.
     */
    private void initEvents() {

        mTabHome.setOnClickListener(this);
        mTabVip.setOnClickListener(this);
        mTabHistory.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
        // The center button is handled by onClick's last-played branch and does not switch tabs.
        mTab03.setOnClickListener(this);

        findViewById(R.id.id_search_button).setOnClickListener(this);
    }

    /**
     * initAnimator comes last because it animates mTab03CoverImageview, which is only found just
     * before.
     */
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

        initAnimator();
    }

    /**
     * Each tab branch resets all four icons before selectTab lights the chosen one, because
     * selectTab sets only the selected icon and never clears the others.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.id_tab_home) {
            resetImgs();
            // 设置图片为亮
            selectTab(0);
        } else if (v.getId() == R.id.id_tab_vip) {
            resetImgs();
            selectTab(1);
        } else if (v.getId() == R.id.id_tab_add_imgx) {
            // The preference holds the kind of the last played item: 4 opens VideoPlayerActivity,
            // 1 opens CNotifityActivityC, and 5 opens PlayerActivity. With -1 nothing is recorded
            // and the click does nothing.
            int currentType = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (currentType == -1) {
                return;
            }
            if (currentType == 4) {
                // LitePal.use switches the active LitePal database to last_watched_DB, and the
                // findFirst below reads from it.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                // findFirst returns the first stored row, or null if the table is empty. In that
                // case the click does nothing.
                VideoDirEntity videodirbean = LitePal.findFirst(VideoDirEntity.class);
                if (videodirbean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("_id", videodirbean.getmId());
                    intent.setClass(this, VideoPlayerActivity.class);
                    startActivity(intent);
                }
            } else if (currentType == 1) {

                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity bean = LitePal.findFirst(AudioEntity.class);
                if (bean != null) {
                    Bundle extras = new Bundle();
                    extras.putInt("currentAudioDirId", bean.getDirId());
                    extras.putInt("currentAudioId", bean.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this, CNotifityActivityC.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            } else if (currentType == 5) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audiodirbean = LitePal.findFirst(AudioDirEntity.class);
                if (audiodirbean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("radiobean", audiodirbean);
                    intent.setClass(this, PlayerActivity.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            resetImgs();
            selectTab(2);
        } else if (v.getId() == R.id.id_tab_mine) {
            // The mine tab needs a login. Without one the icons stay as they are and the login
            // screen opens instead.
            if (checkLogin()) {
                resetImgs();
                selectTab(3);
            } else {
                startLogin();
            }
        } else if (v.getId() == R.id.id_search_button) {
            // 搜索
            startActivity(SearchActivity.class);
        }
    }


    /**
     * Builds one transaction: hide every tab fragment created so far, then add the chosen one on
     * first use or show it, then commit. Only 0 to 3 are handled; any other index hides everything
     * and lights no icon. Example: selectTab(2) after home was shown hides RadioFragment and adds
     * a new HistoryFragment tagged "tab_history".
     */
    public void selectTab(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                if (mFragRadio == null) {
                    mFragRadio = new RadioFragment();
                    // The tag must match the one onCreate looks up after recreation.
                    transaction.add(R.id.id_content, mFragRadio, "tab_radio");
                } else {
                    transaction.show(mFragRadio);
                }
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    mFragVip = new VipFragment();
                    transaction.add(R.id.id_content, mFragVip, "tab_vip");
                } else {
                    transaction.show(mFragVip);
                }
                break;

            case 2:
                // History uses the 04 icons, while the 03 icons belong to the center play-status
                // button.
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (mFragHistory == null) {
                    mFragHistory = new HistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory, "tab_history");
                } else {
                    transaction.show(mFragHistory);
                }
                break;
            case 3:
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (mFragMine == null) {
                    mFragMine = new MineFragment();
                    transaction.add(R.id.id_content, mFragMine, "tab_mine");
                } else {
                    transaction.show(mFragMine);
                }
                break;
        }
        // commit schedules the transaction, so the fragment change is applied after this method
        // returns.
        transaction.commit();
    }


    /**
     * Fragments that have not been created yet are still null and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragRadio != null) {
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
     * With kind -1 only the default center icon is set and the animator is left alone. Otherwise
     * the cover URL is the resource base URL joined with the stored relative path; kind 1, for
     * example, appends AudioEntity.getImage(). The status icon and the rotation then follow
     * whether the player is playing.
     */
    public void lastPlayedStatus() {
        int currentType = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
        if (currentType == -1) {
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else {
            if (currentType == 4) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity videodirbean = LitePal.findFirst(VideoDirEntity.class);
                if (videodirbean != null) {
                    GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + videodirbean.getVideoCover());
                }
            } else if (currentType == 1) {

                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity bean = LitePal.findFirst(AudioEntity.class);
                if (bean != null) {
                    GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + bean.getImage());
                }
            } else if (currentType == 5) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity audiodirbean = LitePal.findFirst(AudioDirEntity.class);
                if (audiodirbean != null) {
                    GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audiodirbean.getImagePath());
                }
            }

            if (MediaPlayerUtil.getInstance().isplay()) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                // Resumes from the angle where it paused. This works only because initAnimator has
                // already started the animator.
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastPlayedStatus();
    }

    @Override
    protected void onDestroy() {
        // mAnimator is static and shared, so only the instance that mainActivity still points to
        // cancels it.
        if (mainActivity == this && mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 伴随动画
     */
    private void initAnimator() {
        // One turn from 0 to 360 degrees every 3000 ms, linear and repeated without end, gives a
        // steady 120 degrees per second.
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0f, 360f);

        //设置动画时长
        mAnimator.setDuration(3000);
        //设置动画重复次数为无限次
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //动画模式为重新开始
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Started and at once paused. ValueAnimator's resume acts only on a paused animation, so
        // this lets lastPlayedStatus later resume or pause it.
        mAnimator.start();
        mAnimator.pause();
    }


    /**
     * 重置所有图标的选中状态
     */
    public void resetImgs() {
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly instead of running the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取Activity对象；
    public static RadioListFregmentActivity getInstace() {
        return mainActivity;
    }
}
