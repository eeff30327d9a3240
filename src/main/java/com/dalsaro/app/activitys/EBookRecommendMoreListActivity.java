package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.EBookListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

/**
 * 推荐电子书
 */
public class EBookRecommendMoreListActivity extends BaseActivity {

    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ByRecyclerView audioRecommendedListView;
    private ImageButton noticeImageButton;
    /**
     * Page 1 comes from getRecommendedAudioList, which hard-codes page=1. getAllAudioMoreList
     * increments this before each request, so the first load-more asks for page 2.
     */
    private int pageNo = 1;
    private MItemGridLayoutManager audioRecommendedListViewLayoutManager;
    private EBookListAdapter audioRecommendedListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recommend_more_list);

        this.initView();
        this.initEvent();

        // The handler belongs to the main thread's looper, so the first fetches run in a later
        // message after onCreate returns, with the views already in place.
        Handler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
    }

    private void initView() {
        this.nestedScrollView = (NestedScrollView) this.findViewById(R.id.id_nestedscrollview);
        this.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override

            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Pull-to-refresh is enabled only while the scroll view is at the very top, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() <= 0);
                // This is true only at the exact bottom, where scrollY equals the content height
                // minus the viewport height. For example, 3000 px of content in an 1800 px
                // viewport fires at scrollY 1200. Every time the bottom is reached, another page
                // is requested.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    getAllAudioMoreList();
                }
            }
        });
        this.swipeRefreshLayout = this.findViewById(R.id.id_swipe_refreshlayout);
        this.noticeImageButton = (ImageButton) this.findViewById(R.id.id_notice_button);
        this.findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        this.audioRecommendedListView = this.findViewById(R.id.id_recomend_audio_grid);
        this.audioRecommendedListAdapter = new EBookListAdapter(this);
        this.audioRecommendedListView.setAdapter(this.audioRecommendedListAdapter);
        this.audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 2));
        // The NestedScrollView does the scrolling, so the end of the list is detected by its
        // scroll listener above.
        this.audioRecommendedListView.setNestedScrollingEnabled(false);
        this.audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Opening a detail requires a login. Without one, only the login screen is
                // started.
                if(!checkLogin()){
                    startLogin();
                    return;
                }

                // The position indexes the adapter's current data, which holds every page added so
                // far.
                EBookDirEntity audioDetailEntity = audioRecommendedListAdapter.getDate().get(position);
                // Switches LitePal back to its default database before the detail screen opens.
                LitePal.useDefault();
                Intent it = new Intent();
                // The detail screen receives the entry's id under the "_id" key.
                it.putExtra("_id", audioDetailEntity.getmId());
                it.setClass(EBookRecommendMoreListActivity.this, EBookDetailActivity.class);
                startActivity(it);
            }
        });

        MongolTextView audioRecommendTitleTextView = (MongolTextView) this.findViewById(R.id.id_recomend_audio_title);
        // The title string follows the app-wide language flag.
        if (AppApplication.getMongolLanguage()) {
            audioRecommendTitleTextView.setText(this.getResources().getString(R.string.str_recomended_ebook_mn));
        } else {
            audioRecommendTitleTextView.setText(this.getResources().getString(R.string.str_recomended_ebook));
        }
    }

    private void setBannerNumber() {
        // The badge is attached in a layout callback so the button has its size and position
        // first. Each call to this method registers another listener.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the count is zero or less, the listener stays registered and runs again on
                // every layout pass.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable drawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    drawable.setNumber(AppApplication.unReadNoticeCount);
                    // Three characters allow numbers up to 99. Larger counts, such as 150, show as
                    // "99+".
                    drawable.setMaxCharacterCount(3);
                    drawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    drawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // The listener is removed before the badge is attached so later layout passes
                    // do not add a second badge.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(drawable, noticeImageButton);
                }
            }
        });
    }

    private void initEvent() {
        this.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both branches only stop the spinner. Pulling down does not reload the list.
                if (!audioRecommendedListView.isLoadingMore()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        this.audioRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override

            public void onLoadMore() {
                // The next-page request runs 100 ms later on the list's own message queue.
                EBookRecommendMoreListActivity.this.audioRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                }, 100);
            }
        });
    }

    /**
     * 获取通知数
     */
    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> danBingJsonParser = new HttpJsonParser<>();
        danBingJsonParser.sendGetRequest("/api/app/message/ifUnRead",
                new TypeToken<NoticeEntity>() {
                }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
                    @Override
                    public void onSuccess(NoticeEntity result) {
                        // The count is stored application-wide. The handler below treats -1 as
                        // "not fetched yet" and reuses any other value.
                        AppApplication.unReadNoticeCount = result.getCount();
                        setBannerNumber();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }

                });
    }

    /**
     * 获取推荐电子书
     */
    private void getRecommendedAudioList() {
        HttpJsonParser<List<EBookDirEntity>> danBingJsonParser = new HttpJsonParser<>();
        // The first page asks for 20 items with field=1. Later pages send only page and limit.
        String params = "page=1&limit=20&field=1";
        danBingJsonParser.sendGetRequest("/api/app/ebookIndex/ebookDirMnIfRecLscy", params,
                new TypeToken<List<EBookDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
                    @Override
                    public void onSuccess(List<EBookDirEntity> result) {
                        // The first page passes true to addDate, and later pages pass false.
                        audioRecommendedListAdapter.addDate(result, true);
                        // The layout manager is created only once the first page arrives.
                        // getAllAudioMoreList uses it, so a later page must follow a successful
                        // first page.
                        audioRecommendedListViewLayoutManager = new MItemGridLayoutManager(EBookRecommendMoreListActivity.this, 2, audioRecommendedListAdapter, audioRecommendedListView);
                        audioRecommendedListView.setLayoutManager(audioRecommendedListViewLayoutManager);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }

                });
    }

    private void getAllAudioMoreList() {

        // The page number is advanced before the request and stays advanced if the request fails.
        // The next load asks for the page after it.
        this.pageNo++;
        String params = "&page=" + pageNo + "&limit=20";
        HttpJsonParser<List<EBookDirEntity>> danBingJsonParser = new HttpJsonParser<>();
        danBingJsonParser.sendGetRequest("/api/app/ebookIndex/ebookDirMnIfRecLscy", params,
                new TypeToken<List<EBookDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
                    @Override
                    public void onSuccess(List<EBookDirEntity> result) {
                        audioRecommendedListAdapter.addDate(result, false);
                        // Resets the list's load-more state so that the next bottom reach can
                        // trigger again.
                        audioRecommendedListView.loadMoreComplete();
                        // The grid's height is recalculated after new items arrive, because the
                        // scroll view does the scrolling.
                        audioRecommendedListViewLayoutManager.updateHeight(audioRecommendedListView);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }

                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.id_nav_backbutton) {
            this.finish();
        }
    }

    /**
     * Runs the startup fetches: the notice count is requested only when none is cached, and then
     * the first page of recommendations.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            super.handleMessage(msg);
            if (AppApplication.unReadNoticeCount == -1) {
                EBookRecommendMoreListActivity.this.getNoticeDataList();
            } else {
                EBookRecommendMoreListActivity.this.setBannerNumber();
            }
            EBookRecommendMoreListActivity.this.getRecommendedAudioList();
        }
    }
}
