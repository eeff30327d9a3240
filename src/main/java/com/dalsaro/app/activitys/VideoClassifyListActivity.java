/*
 * Shows one video category. Its id and names come from the intent, and a posted message then
 * fetches the unread-notice count, the sub-category strip and the first page of videos, each
 * through HttpJsonParser callbacks. The grid is paged by getAllVideoMoreList, which is reached
 * both from the outer scroll view hitting bottom and from the grid's load-more listener. The
 * loading and noMore flags stop the two from asking twice or asking past the end. pageNo moves
 * forward before each request and back on failure, and opening a video needs a login.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.VideoClassifyListAdapter;
import com.dalsaro.app.adapter.VideoItemListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

/**
 * Lists one video category: a horizontal strip of its sub-categories above a two-column grid of
 * its videos, paged as the outer scroll view reaches the bottom. The video analogue of
 * ClassifyListActivity; the category comes from the extras "parentId", "parentName" and
 * "parentNameCn".
 */
public class VideoClassifyListActivity extends BaseActivity {

    /**
     * Sent as the request limit and also used as the last-page test: a page with fewer items ends
     * paging.
     */
    private static final int PAGE_SIZE = 20;

    private NestedScrollView nestedScrollView;
    private ByRecyclerView videoClassifyListView;
    private VideoClassifyListAdapter videoClassifyListAdapter;
    private ByRecyclerView allVideoListView;
    private VideoItemListAdapter allVideoListViewAdapter;
    private VideoItemListGridLayoutManager allVideoListViewLayoutManager;
    private ImageButton noticeImageButton;
    /**
     * The category id as text for the request URLs and queries.
     */
    private String parentClassifyId;
    private String parentClassifyName;
    private String parentClassifyNameCn;
    /**
     * Last page asked for; loading stops once a page comes back short.
     */
    private int pageNo = 1;
    /**
     * True while a page request is out; it is set before requestPage and cleared in both
     * callbacks.
     */
    private boolean loading;
    /**
     * Set when a page comes back shorter than PAGE_SIZE, and never cleared here, so paging stays
     * stopped for the life of the screen.
     */
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_classify_list);
        // A missing parentId becomes "-1", which is still sent with the requests.
        parentClassifyId = String.valueOf(getIntent().getIntExtra("parentId", -1));
        parentClassifyName = getIntent().getStringExtra("parentName");
        parentClassifyNameCn = getIntent().getStringExtra("parentNameCn");
        initView();
        // initEvent uses allVideoListView, which initView assigns, so the order matters.
        initEvent();
        // Requests start after onCreate has returned and the views are set up.
        new LocalHandler().sendEmptyMessage(0);
    }

    private void initView() {
        nestedScrollView = findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY is exactly at the bottom, and repeat calls during a load
                // are absorbed by the guard in getAllVideoMoreList.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    getAllVideoMoreList();
                }
            }
        });

        noticeImageButton = findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        MongolTextView classifyTitle = findViewById(R.id.id_video_classify);
        MongolTextView allVideoTitle = findViewById(R.id.id_all_video_title);
        String name;
        // The heading string and the category name both follow getMongolLanguage: parentName when
        // it is true, parentNameCn otherwise, and a missing name shows as empty text.
        if (AppApplication.getMongolLanguage()) {
            classifyTitle.setText(getResources().getString(R.string.str_classify_sub_mn));
            name = parentClassifyName;
        } else {
            classifyTitle.setText(getResources().getString(R.string.str_classify_sub));
            name = parentClassifyNameCn;
        }
        allVideoTitle.setText(name != null ? name.trim() : "");

        videoClassifyListView = findViewById(R.id.id_video_classify_data_list);
        videoClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 1)));
        // Nested scrolling is off, so the outer NestedScrollView handles the scrolling.
        videoClassifyListView.setNestedScrollingEnabled(false);

        allVideoListView = findViewById(R.id.id_all_video_grid);
        // The grid starts empty, and requestPage fills it page by page.
        allVideoListViewAdapter = new VideoItemListAdapter(this, new ArrayList<VideoDirEntity>(), true);
        allVideoListView.setAdapter(allVideoListViewAdapter);
        allVideoListViewLayoutManager = new VideoItemListGridLayoutManager(this, 2, allVideoListViewAdapter, allVideoListView);
        allVideoListView.setLayoutManager(allVideoListViewLayoutManager);
        allVideoListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 1));
        allVideoListView.setNestedScrollingEnabled(false);
        allVideoListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads the adapter's current list, so positions match what is shown, including
                // pages added later.
                List<VideoDirEntity> data = allVideoListViewAdapter.getDate();
                if (position < 0 || position >= data.size()) {
                    return;
                }
                // Playing a video needs a login, as on the video tab.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", data.get(position).getmId());
                // The player activity is chosen by getMongolLanguage.
                intent.setClass(VideoClassifyListActivity.this,
                        AppApplication.getMongolLanguage() ? VideoPlayerActivity.class : CVideoPlayerActivityC.class);
                startActivity(intent);
            }
        });
    }

    private void initEvent() {
        // BaseActivity.onClick finishes the screen for the back button.
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        allVideoListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The paging call is posted to run after 100 ms instead of running inside the
                // listener.
                allVideoListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                }, 100);
            }
        });
    }

    /**
     * Handles the one message sent from onCreate: the notice badge, the sub-categories and the
     * first page.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 means the count has not been fetched yet; otherwise the stored count is shown
            // without a request.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            // The three requests run independently, so their callbacks may come back in any order.
            getClassifyList();
            getAllVideoList();
        }
    }

    /**
     * Attaches the unread-count badge to the notice button once it has been laid out.
     */
    private void setBannerNumber() {
        if (noticeImageButton == null) {
            return;
        }
        // Waits for a layout pass so the badge is attached to a button that has been laid out.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a count of 0 or less, the listener stays registered and checks again on
                // every layout.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badge = BadgeDrawable.create(VideoClassifyListActivity.this);
                    badge.setNumber(AppApplication.unReadNoticeCount);
                    badge.setMaxCharacterCount(3);
                    badge.setBadgeGravity(BadgeDrawable.TOP_END);
                    badge.setBackgroundColor(ContextCompat.getColor(VideoClassifyListActivity.this, R.color.banner_bg_color));
                    // The listener is removed before attaching, so later layouts cannot add a
                    // second badge.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badge, noticeImageButton);
                }
            }
        });
    }

    private void getNoticeDataList() {
        new HttpJsonParser<NoticeEntity>().sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity data) {
                if (data != null) {
                    // The count is stored in AppApplication.unReadNoticeCount, so a later
                    // LocalHandler run takes the setBannerNumber branch without a request.
                    AppApplication.unReadNoticeCount = data.getCount();
                    setBannerNumber();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the count stays -1, and no badge is added.
                e.printStackTrace();
            }
        });
    }

    private void getClassifyList() {
        new HttpJsonParser<List<ClassifyEntity>>().sendGetRequest(Constants.SERVER_VIDEO_SUB_CLASSIFY_LIST, "&id=" + parentClassifyId,
                new TypeToken<List<ClassifyEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {
                    @Override
                    public void onSuccess(List<ClassifyEntity> data) {
                        // No sub-categories hides the whole strip.
                        if (data != null && data.size() > 0) {
                            // The adapter and the horizontal layout are set only on this branch,
                            // so with no sub-categories the list never gets an adapter.
                            findViewById(R.id.id_sub_classify_list).setVisibility(View.VISIBLE);
                            videoClassifyListAdapter = new VideoClassifyListAdapter(VideoClassifyListActivity.this, data, true);
                            videoClassifyListView.setAdapter(videoClassifyListAdapter);
                            videoClassifyListView.setLayoutManager(new LinearLayoutManager(VideoClassifyListActivity.this, RecyclerView.HORIZONTAL, false));
                        } else {
                            findViewById(R.id.id_sub_classify_list).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getAllVideoList() {
        // Resets to page 1 and sets loading, so bottom-scroll events before the first page returns
        // are ignored.
        pageNo = 1;
        loading = true;
        requestPage(pageNo, true);
    }

    private void getAllVideoMoreList() {
        if (loading || noMore) {
            // loadMoreComplete is still called, so the list's load-more request ends even when no
            // page is asked for.
            allVideoListView.loadMoreComplete();
            return;
        }
        loading = true;
        // pageNo goes up before the request and onError lowers it again, e.g. after page 3 the
        // next call asks for page 4, and a failure sets pageNo back to 3.
        pageNo++;
        requestPage(pageNo, false);
    }

    private void requestPage(final int page, final boolean first) {
        // The category id is appended to the path, and the page and limit go in the query, e.g.
        // "&page=2&limit=20".
        new HttpJsonParser<List<VideoDirEntity>>().sendGetRequest(Constants.SERVER_ALL_VIDEO_LIST_BY_CLASSIFY + parentClassifyId,
                "&page=" + page + "&limit=" + PAGE_SIZE,
                new TypeToken<List<VideoDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
                    @Override
                    public void onSuccess(List<VideoDirEntity> data) {
                        loading = false;
                        // A null body counts as an empty page, which also sets noMore.
                        List<VideoDirEntity> items = data != null ? data : new ArrayList<VideoDirEntity>();
                        // For example, a page of 20 items keeps paging open, while 13 or 0 items
                        // end it.
                        noMore = items.size() < PAGE_SIZE;
                        // The first page is always passed to addDate with first as its flag, even
                        // when empty, while a later empty page changes nothing.
                        if (first || items.size() > 0) {
                            allVideoListViewAdapter.addDate(items, first);
                            // The grid's height is recomputed after each change to its data.
                            allVideoListViewLayoutManager.updateHeight(allVideoListView);
                        }
                        allVideoListView.loadMoreComplete();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Clearing loading lets the next call retry the failed page.
                        loading = false;
                        // The failed page is asked for again on the next scroll to the bottom.
                        pageNo = page - 1;
                        allVideoListView.loadMoreComplete();
                        e.printStackTrace();
                    }
                });
    }
}
