package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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
import com.dalsaro.app.adapter.VideoItemListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

public class VideoRecommendMoreListActivity extends BaseActivity {

    private ImageButton noticeImageButton;
    private ByRecyclerView videoRecommendedListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    private VideoItemListAdapter videoRecommendedListAdapter;
    private VideoItemListGridLayoutManager videoRecommendedListViewLayoutManager;
    private int pageNo = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_recommend_more_list);

        initView();
        initEvent();

        // The handler is bound to the main looper, so notice and list loading run after onCreate
        // returns.
        new LocalHandler().sendEmptyMessage(0);

    }

    private void initView() {

        nestedScrollView = findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                //配合 NestedScrollView 让swipeRefresh 和 scrollView 冲突解决
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() <= 0);
                //滑动到底部加载更多
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // The list's load-more listener also calls this method, so pages can be
                    // requested from either trigger.
                    getAllVideoMoreList();
                }
            }
        });

        MongolTextView titleTextView = findViewById(R.id.id_recomend_video_title);
        if (AppApplication.getMongolLanguage()) {
            titleTextView.setText(getResources().getString(R.string.str_recomended_video_mn));
        } else {
            titleTextView.setText(getResources().getString(R.string.str_recomended_video));
        }
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        swipeRefreshLayout = findViewById(R.id.id_swipe_refreshlayout);
        noticeImageButton = findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        videoRecommendedListView = findViewById(R.id.id_recomend_video_grid);
        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 1));
        // Scrolling is left to the NestedScrollView, which is why reaching the bottom is detected
        // in its scroll listener.
        videoRecommendedListView.setNestedScrollingEnabled(false);
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (checkLogin()){
                    Intent intent = new Intent();
                    intent.putExtra("_id", videoRecommendedListAdapter.getDate().get(position).getmId());
                    intent.setClass(VideoRecommendMoreListActivity.this, VideoPlayerActivity.class);
                    startActivity(intent);
                }else{
                    startLogin();
                }
            }
        });
    }

    private void setBannerNumber() {
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener is removed only after a badge is attached. While the count is 0 or
                // less it stays registered and runs on every layout pass.
                if (AppApplication.unReadNoticeCount > 0) {
                    // The badge is built from the application's active activity rather than this
                    // one.
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // With three characters the badge caps at 99. Example: a count of 150 shows
                    // "99+".
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));

                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    private void initEvent() {

        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both branches only stop the spinner; refreshing does not reload data.
                if (!videoRecommendedListView.isLoadingMore()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        videoRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetching is delayed by 100 ms after the load-more callback.
                videoRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                }, 100);
            }
        });

    }

    private void getNoticeDataList() {

        HttpJsonParser<NoticeEntity> httpJsonParse = new HttpJsonParser<>();
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        httpJsonParse.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity result) {
                // The count is stored application-wide so later screens can skip the request.
                AppApplication.unReadNoticeCount = result.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getRecommendedVideoList() {
        HttpJsonParser<List<VideoDirEntity>> httpJsonParse = new HttpJsonParser<>();
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        // The first page is fixed at page 1 with 20 items. Each success creates a new adapter and
        // a two-column layout manager.
        String queryParam="page=1"+"&limit=20&field=1";
        httpJsonParse.sendGetRequest("/api/app/videoIndex/videoDirIfRec", queryParam, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> result) {
                videoRecommendedListAdapter = new VideoItemListAdapter(VideoRecommendMoreListActivity.this, result, true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                videoRecommendedListViewLayoutManager = new VideoItemListGridLayoutManager(
                        VideoRecommendMoreListActivity.this,
                        2,
                        videoRecommendedListAdapter,
                        videoRecommendedListView
                );
                videoRecommendedListView.setLayoutManager(videoRecommendedListViewLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    //获取更多视频列表
    private void getAllVideoMoreList() {
        // pageNo is incremented as the query is built, before the response arrives. The first call
        // sends "&page=2&limit=20", the page after the one getRecommendedVideoList loaded.
        String queryParam = "&page="+(++pageNo)+"&limit=20";
        HttpJsonParser<List<VideoDirEntity>> httpJsonParse = new HttpJsonParser<>();
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        httpJsonParse.sendGetRequest("/api/app/videoIndex/videoDirIfRec",queryParam, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> result) {
                // Relies on the adapter and layout manager created by the first-page response in
                // getRecommendedVideoList.
                videoRecommendedListAdapter.addDate(result,false);
                videoRecommendedListView.loadMoreComplete();
                videoRecommendedListViewLayoutManager.updateHeight(videoRecommendedListView);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_nav_backbutton) {
            finish();
        }

    }

    /**
     * 处理与UI主线程相关的东西，如刷新UI等
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 means the unread count has not been fetched yet. Otherwise the stored count is
            // shown without a request. The first page is loaded in both cases.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getRecommendedVideoList();

        }
    }
}
