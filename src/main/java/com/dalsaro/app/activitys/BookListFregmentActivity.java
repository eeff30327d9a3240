/*
 * Hosts the main screen: four tab fragments swapped in one container, plus a center button that
 * reopens whatever was last played. Tab clicks go through selectTab, which hides all known
 * fragments and then shows or lazily adds the chosen one in a single transaction; the history and
 * mine tabs first require login. The center button and lastPlayedStatus both read an integer
 * stored in shared preferences under "last_watched_DB" and switch LitePal to the database of that
 * name to fetch the saved video, audio or audio directory entity. lastPlayedStatus runs each time
 * the window gains focus and updates the cover image, status icon and the static rotation
 * animator.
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
import com.dalsaro.app.fragments.BookFragment;
import com.dalsaro.app.fragments.HistoryFragment;
import com.dalsaro.app.fragments.MineFragment;
import com.dalsaro.app.fragments.VipFragment;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class BookListFregmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance for getInstace(). Each onCreate replaces it, along
     * with the static cover view and animator, and onDestroy of that instance clears them.
     */
    private static BookListFregmentActivity mainActivity;

    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    /**
     * Tab fragments, either picked up from restored fragments in onCreate or created on first
     * selection in selectTab; null means not yet added.
     */
    private Fragment mFragBook;
    private Fragment mFragVip;
    private Fragment mFragHistory;
    private Fragment mFragMine;

    private LinearLayout mTabHome;
    private LinearLayout mTabVip;
    private LinearLayout mTabHistory;
    private LinearLayout mTabMine;
    /**
     * Center button; clicking it reopens the last played item.
     */
    RelativeLayout mTab03;

    private ImageButton mImgHome;
    private ImageButton mImgVip;
    private ImageButton mImgHistory;
    private ImageButton mImgMine;

    /**
     * Public static, so it is reachable without an instance; replaced by each onCreate and cleared
     * by onDestroy of the current instance.
     */
    public static ImageView mTab03CoverImageview;
    ImageView mTab03StatusImageview;

    /**
     * Rotation animator for the center cover; lastPlayedStatus pauses, resumes and changes its
     * values.
     */
    public static ObjectAnimator mAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the tab fragments; picking
        // them up here keeps selectTab from adding a second copy of each.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BookFragment) {
                mFragBook = f;
            } else if (f instanceof VipFragment) {
                mFragVip = f;
            } else if (f instanceof HistoryFragment) {
                mFragHistory = f;
            } else if (f instanceof MineFragment) {
                mFragMine = f;
            }
        }
        mainActivity = this;
        /**
         * 使状态栏透明
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        initViews();
        initEvents();
        // The home tab is shown first.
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
            // -1 means nothing was recorded; otherwise the value picks which entity type to load:
            // 4 a VideoDirEntity, 1 an AudioEntity, 5 an AudioDirEntity. Any other value does
            // nothing.
            int lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
            if (lastStatus == -1) {
                return;
            }
            if (lastStatus == 4) {
                // LitePal's database selection is global, so this switch stays in effect until
                // something calls LitePal.use or useDefault again.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                VideoDirEntity entity = LitePal.findFirst(VideoDirEntity.class);
                if (entity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("_id", entity.getmId());
                    // The same id is sent under both "_id" and "quick".
                    intent.putExtra("quick", entity.getmId());
                    intent.setClass(this, VideoPlayerActivity.class);
                    startActivity(intent);
                }
            } else if (lastStatus == 1) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioEntity entity = LitePal.findFirst(AudioEntity.class);
                if (entity != null) {
                    Bundle b = new Bundle();
                    // CNotifityActivityC receives the directory id and the audio id as bundle
                    // ints.
                    b.putInt("currentAudioDirId", entity.getDirId());
                    b.putInt("currentAudioId", entity.getmId());
                    Intent intent = new Intent();
                    intent.setClass(this, CNotifityActivityC.class);
                    intent.putExtras(b);
                    this.startActivity(intent);
                }
            } else if (lastStatus == 5) {
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                AudioDirEntity entity = LitePal.findFirst(AudioDirEntity.class);
                if (entity != null) {
                    Intent intent = new Intent();
                    // The entity itself travels as an extra, so AudioDirEntity has to be
                    // Serializable or Parcelable for this overload to compile.
                    intent.putExtra("radiobean", entity);
                    intent.setClass(this, PlayerActivity.class);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.id_tab_history) {
            // History and mine both need login; without it the current tab stays as it is and the
            // login screen opens.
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
     * Hides every existing tab fragment, then shows or adds the one for index i, all in one
     * commit; an index outside 0–3 just hides everything. Click callers reset the tab icons first,
     * while onCreate does not.
     */
    public void selectTab(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                this.mImgHome.setImageResource(R.mipmap.ic_tab_01_selected);
                // Choosing home while its fragment is already visible closes the activity.
                if (this.mFragBook != null && this.mFragBook.isVisible()) {
                    finish();
                }
                // Created and added to id_content the first time, only shown on later selections;
                // the same pattern holds for the other three tabs.
                if (this.mFragBook == null) {
                    this.mFragBook = new BookFragment();
                    transaction.add(R.id.id_content, this.mFragBook);
                } else {
                    transaction.show(this.mFragBook);
                }
                break;
            case 1:
                this.mImgVip.setImageResource(R.mipmap.ic_tab_02_selected);
                if (this.mFragVip == null) {
                    this.mFragVip = new VipFragment();
                    transaction.add(R.id.id_content, this.mFragVip);
                } else {
                    transaction.show(this.mFragVip);
                }
                break;
            case 2:
                this.mImgHistory.setImageResource(R.mipmap.ic_tab_04_selected);
                if (this.mFragHistory == null) {
                    this.mFragHistory = new HistoryFragment();
                    transaction.add(R.id.id_content, this.mFragHistory);
                } else {
                    transaction.show(this.mFragHistory);
                }
                break;
            case 3:
                this.mImgMine.setImageResource(R.mipmap.ic_tab_05_selected);
                if (this.mFragMine == null) {
                    this.mFragMine = new MineFragment();
                    transaction.add(R.id.id_content, this.mFragMine);
                } else {
                    transaction.show(this.mFragMine);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Null fragments were never added, so only existing ones are hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (this.mFragBook != null) {
            transaction.hide(this.mFragBook);
        }
        if (this.mFragVip != null) {
            transaction.hide(this.mFragVip);
        }
        if (this.mFragHistory != null) {
            transaction.hide(this.mFragHistory);
        }
        if (this.mFragMine != null) {
            transaction.hide(this.mFragMine);
        }
    }


    /**
     * Refreshes the center button from the same preference value and database the click handler
     * uses; for -1 only the default icon is set.
     */
    public void lastPlayedStatus() {
        int lastStatus = (int) SharedPreferencesUtil.getData("last_watched_DB", -1);
        Log.e("_lastStatus", lastStatus + "");
        if (lastStatus == -1) {
            mTab03StatusImageview.setImageResource(R.mipmap.ic_tab_03);
        } else if (lastStatus == 4) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            VideoDirEntity entity = LitePal.findFirst(VideoDirEntity.class);
            if (entity != null) {
                Log.e("tag", entity.getVideoCover());
                String url = HttpApiClient.getInstance().getResourceUrl() + entity.getVideoCover();
                GlideUtil.showCircleImg(mTab03CoverImageview, url);
            }
            mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
            // Video: stopped icon, and the animator is reduced to a single 0 value and paused, so
            // the cover does not spin.
            mAnimator.setFloatValues(0.f);
            mAnimator.pause();
        } else if (lastStatus == 1) {
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioEntity entity = LitePal.findFirst(AudioEntity.class);
            if (entity != null) {
                Log.e("tag", entity.getImage());
                String url = HttpApiClient.getInstance().getResourceUrl() + entity.getImage();
                GlideUtil.showCircleImg(mTab03CoverImageview, url);
            }
            Log.e("xxxx", "" + MediaPlayerUtil.getInstance().isplay());
            // Audio: the cover spins only while MediaPlayerUtil reports playback; setFloatValues
            // restores the 0–360 range that an earlier video state may have reduced.
            if (MediaPlayerUtil.getInstance().isplay()) {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_played);
                mAnimator.setFloatValues(0f, 360.0f);
                mAnimator.resume();
            } else {
                mTab03StatusImageview.setImageResource(R.mipmap.ic_main_play_stoped);
                mAnimator.pause();
            }
        } else if (lastStatus == 5) {

            // Audio directory: only the cover is refreshed; the status icon and animator keep
            // their previous state.
            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
            AudioDirEntity entity = LitePal.findFirst(AudioDirEntity.class);
            if (entity != null) {
                GlideUtil.showCircleImg(mTab03CoverImageview, HttpApiClient.getInstance().getResourceUrl() + entity.getImagePath());
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, such as returning from a player screen, so the button reflects
        // what was played there.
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
        // Only the instance that set the statics clears them; an older instance destroyed after a
        // newer onCreate leaves the newer one's views and animator alone.
        if (mainActivity == this) {
            mAnimator.cancel();
            mainActivity = null;
            mTab03CoverImageview = null;
            mAnimator = null;
        }
        super.onDestroy();
    }

    private void initAnimator() {
        // A linear 0–360° rotation of the cover lasting 3 s and repeating without end.
        mAnimator = ObjectAnimator.ofFloat(mTab03CoverImageview, "rotation", 0f, 360.0f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复模式：循环
        mAnimator.setRepeatMode(ValueAnimator.RESTART);//循环模式
        mAnimator.setInterpolator(new LinearInterpolator());//匀速
        // Started and immediately paused so later resume() calls in lastPlayedStatus continue it;
        // resume only acts on an animator that is paused.
        mAnimator.start();
        mAnimator.pause();
    }

    /**
     * Puts every tab icon back to its unselected image; selectTab then sets the chosen one.
     */
    public void resetImgs() {
        mImgHome.setImageResource(R.mipmap.ic_tab_01);
        mImgVip.setImageResource(R.mipmap.ic_tab_02);
        mImgHistory.setImageResource(R.mipmap.ic_tab_04);
        mImgMine.setImageResource(R.mipmap.ic_tab_05);
    }

    /**
     * Returns the newest live instance, or null before the first onCreate and after that instance
     * is destroyed.
     */
    public static BookListFregmentActivity getInstace() {
        return mainActivity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false, so the default back handling is
        // skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
