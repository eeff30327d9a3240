/*
 * Hosts the app's main screen: a bottom bar of four tabs, each showing one fragment inside a
 * shared container, plus a round "last played" button with a rotating cover image. onCreate builds
 * the views and the animator, recovers any fragments the system restored, then opens tab 0. Each
 * click ends in selectTab, which hides every fragment and shows or adds the chosen one in a single
 * transaction. On each window focus gain, lastPlayedStatus reads the saved status code and the
 * first row of the "last_watched_DB" LitePal database to refresh the cover, status icon and spin;
 * the same code and database decide what the round button opens.
 */
package com.dalsaro.app.cn.activitys;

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
import com.dalsaro.app.cn.fragments.CMineFragment;
import com.dalsaro.app.cn.fragments.CVideoFragment;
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

public class VideoListFregmentActivityC extends CBaseFragmentActivity implements View.OnClickListener {

    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    // 四个Tab
    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;
    /**
     * Round "last played" button; its cover and status icon are the two image views below.
     */
    RelativeLayout mTab03;
    /**
     * Static so it can be reached without an instance; onDestroy clears it only when this instance
     * is the one stored in mainActivity.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;

    // 四个Tab的图片
    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;

    // 四个Fragment
    private Fragment mFragVideo;
    private Fragment mFragVip;
    private Fragment mFragHistory;
    private Fragment mFragMine;

    /**
     * Most recently created instance, returned by getInstace(); it is null before the first
     * onCreate and after that instance is destroyed.
     */
    private static VideoListFregmentActivityC mainActivity;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // Lets the layout draw under the status bar.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_main);
        // initViews must run before initEvents, because initEvents sets listeners on the views
        // that initViews finds.
        initViews();
        initEvents();
        // After a configuration change or process restore, the FragmentManager has already
        // re-added the old fragments. Matching them back to the fields by type lets selectTab show
        // them instead of adding a second copy of each.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof CVideoFragment) {
                    mFragVideo = f;
                } else if (f instanceof CVipFragment) {
                    mFragVip = f;
                } else if (f instanceof CHistoryFragment) {
                    mFragHistory = f;
                } else if (f instanceof CMineFragment) {
                    mFragMine = f;
                }
            }
        }

        // Tab 0 is opened without resetImgs, so the other tabs keep the icons set in the layout.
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
        // 四个Tab对应布局
        mTabHome = findViewById(R.id.id_tab_home);
        mTabVip = findViewById(R.id.id_tab_vip);
        mTabHistory = findViewById(R.id.id_tab_history);
        mTabMine = findViewById(R.id.id_tab_mine);
        mTab03 = findViewById( R.id.id_tab_add_imgx);

        // 四个Tab对应的ImageButton
        mImgHome = findViewById( R.id.id_tab_home_img);
        mImgVip = findViewById( R.id.id_tab_vip_img);
        mImgHistory = findViewById( R.id.id_tab_history_img);
        mImgMine = findViewById( R.id.id_tab_mine_img);

        mTab03CoverImageview = findViewById(R.id.id_playing_cover_imageview);
        mTab03StatusImageview = findViewById(R.id.id_play_status_imageview);

        initAnimator();
    }

    // 每次选中之前变成暗色
    public void resetImgs() {
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);

        mImgHistory.setImageResource(R.mipmap.ic_tab_04);

        mImgMine.setImageResource(R.mipmap.ic_tab_05);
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
            // The stored code picks the source: -1 means nothing saved and the click is ignored, 4
            // reopens a VideoDirEntity, 1 an AudioEntity and 5 an AudioDirEntity. Any other code
            // does nothing.
            int _lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (_lastStatus == -1) {
                return;
            }
            if(_lastStatus == 4) {
                LitePalDB litePalDB = LitePalDB.fromDefault("last_watched_DB");
                // LitePal.use switches LitePal's active database, so later LitePal calls in the
                // process also read "last_watched_DB" until another database is selected.
                // findFirst then takes the first stored row of that type.
                LitePal.use(litePalDB);
                VideoDirEntity dirEntity = LitePal.findFirst(VideoDirEntity.class);
                if (dirEntity != null) {
                    Intent _intent = new Intent();
                    _intent.putExtra("_id", dirEntity.getmId());
                    // Both extras carry the same directory id.
                    _intent.putExtra("quick", dirEntity.getmId());
                    _intent.setClass(this, CVideoPlayerActivityC.class);
                    startActivity(_intent);
                }
            } else if (_lastStatus == 1) {
                LitePalDB litePalDB = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(litePalDB);
                AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
                if (audioEntity != null) {
                    Bundle bundle = new Bundle();
                    // The player receives both the directory id and the track id, so it can place
                    // the track within its directory.
                    bundle.putInt("currentAudioDirId", audioEntity.getDirId());
                    bundle.putInt("currentAudioId", audioEntity.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this, CNotifityActivityC.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else if (_lastStatus == 5) {
                LitePalDB litePalDB = LitePalDB.fromDefault("last_watched_DB");
                LitePal.use(litePalDB);
                AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
                if (audioDirEntity != null) {
                    Intent _intent = new Intent();
                    _intent.putExtra("radiobean", audioDirEntity);
                    _intent.setClass(this, CPlayerActivityC.class);
                    startActivity(_intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            // History and mine need a login; when checkLogin() is false, startLogin() runs and the
            // current tab and icons stay as they were.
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
     * Hides every created fragment, then shows the chosen one or creates and adds it on first use.
     * Each fragment is therefore built at most once and then only toggled. An index outside 0 to 3
     * hides everything and highlights nothing.
     */
    public void selectTab(int i) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 先隐藏所有的Fragment
        hideFragments(transaction);
        switch (i) {
            case 0:
                mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                // Selecting home while the home fragment is already visible finishes the activity.
                // The transaction below is still committed.
                if (mFragVideo != null) {
                        if (mFragVideo.isVisible()) {
                            this.finish();
                        }
                }
                if (mFragVideo == null) {
                    mFragVideo = new CVideoFragment();
                    transaction.add(R.id.id_content, mFragVideo);
                } else {
                    transaction.show(mFragVideo);
                }
                break;
            case 1:
                mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (mFragVip == null) {
                    mFragVip = new CVipFragment();
                    transaction.add(R.id.id_content, mFragVip);
                } else {
                    transaction.show(mFragVip);
                }
                break;
            case 2:
                // 选中历史tab时，改变控件的图片
                mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);

                if (mFragHistory == null) {

                    mFragHistory = new CHistoryFragment();
                    transaction.add(R.id.id_content, mFragHistory);
                } else {
                    transaction.show(mFragHistory);
                }
                break;
            case 3:
                // 选中我的tab时，改变控件的图片
                mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);

                if (mFragMine == null) {
                    mFragMine = new CMineFragment();
                    transaction.add(R.id.id_content, mFragMine);
                } else {
                    transaction.show(mFragMine);
                }
                break;

        }
        // commit() is asynchronous, so the hide and show take effect when the FragmentManager next
        // runs its pending transactions.
        transaction.commit();
    }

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
     * Refreshes the round button from the saved status code. Code -1 resets the status icon. Code
     * 4 loads the video cover and always shows the stopped icon. Code 1 loads the track image and
     * spins only while MediaPlayerUtil reports playback. Code 5 changes only the cover image. The
     * cover URL is the resource base URL from HttpApiClient with the entity's relative path
     * appended.
     */
    public void lastPlayedStatus() {
        int _lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
        Log.e("_lastStatus", "" + _lastStatus);
        if (_lastStatus == -1) {
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        }else if(_lastStatus == 4) {
            LitePalDB litePalDB = LitePalDB.fromDefault("last_watched_DB");
            LitePal.use(litePalDB);
            VideoDirEntity dirEntity = LitePal.findFirst(VideoDirEntity.class);
            if (dirEntity != null) {
                Log.e("tag", dirEntity.getVideoCover());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + dirEntity.getVideoCover());
            }
            // Video always shows the stopped icon. The rotation values are kept at one full turn
            // and the spin is paused.
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            mAnimator.setFloatValues(0f, 360f);
            mAnimator.pause();
        } else if (_lastStatus == 1) {
            LitePalDB litePalDB = LitePalDB.fromDefault("last_watched_DB");
            LitePal.use(litePalDB);
            AudioEntity audioEntity = LitePal.findFirst(AudioEntity.class);
            if (audioEntity != null) {
                Log.e("tag", audioEntity.getImage());
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audioEntity.getImage());
            }
            Log.e("xxxx", ""+MediaPlayerUtil.getInstance().isplay());
            // resume() only continues an animator that was started and paused, which initAnimator
            // guarantees; pause() keeps the current angle instead of snapping back to 0.
            if (MediaPlayerUtil.getInstance().isplay()) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }

        } else if (_lastStatus == 5) {
            LitePalDB litePalDB = LitePalDB.fromDefault("last_watched_DB");
            LitePal.use(litePalDB);
            AudioDirEntity audioDirEntity = LitePal.findFirst(AudioDirEntity.class);
            if (audioDirEntity != null) {
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath());
            }
        }
    }

    /**
     * Runs on every focus gain, including a return from a player screen or a dismissed dialog, so
     * the round button reflects playback changes made elsewhere.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
        // Static state is cleared only by the instance that owns it. A newer instance created
        // before this one is destroyed keeps its animator and cover view.
        if (mainActivity == this) {
            mainActivity = null;
            if (mAnimator != null) {
                // cancel() stops the infinite repeat, so the animator stops updating the view
                // after the activity is gone.
                mAnimator.cancel();
                mAnimator = null;
            }
            mTab03CoverImageview = null;
        }
        super.onDestroy();
    }

    public static ObjectAnimator mAnimator;
    /**
     * Makes one full turn every 3000 ms at constant speed, repeating from 0° without end. It is
     * started and then paused at once, because resume() has no effect on an animator that never
     * started.
     */
    private void initAnimator() {
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0f, 360f);
        mAnimator.setDuration(3 * 1000);

        mAnimator.setRepeatCount(ValueAnimator.INFINITE);//永远旋转

        mAnimator.setRepeatMode(ValueAnimator.RESTART);//重新从头执行动画

        mAnimator.setInterpolator(new LinearInterpolator());

        mAnimator.start();
        mAnimator.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity directly and returns false, so the superclass key handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * May return null before the first onCreate or after the registered instance is destroyed.
     */
    public static VideoListFregmentActivityC getInstace() {
        return mainActivity;
    }
}
