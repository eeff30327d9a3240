/*
 * Shows one parent e-book category: a horizontal strip of sub-categories above a two-column grid
 * of e-books loaded twenty at a time, using the same layout as the audio category screen. onCreate
 * reads the parent id and names from the Intent, then sets up the views and listeners. It then
 * posts a message to LocalHandler, which triggers the unread-notice badge, the sub-category
 * request and the first grid page. Later pages come from getAllAudioMoreList through the
 * scroll-to-bottom check or the grid's load-more callback, and loadingMore and pageNo keep those
 * two paths in step. A logged-in user who taps an item is taken to the e-book detail screen.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.AudioClassifyListAdapter;
import com.dalsaro.app.adapter.EBookListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class EBookClassifyListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ByRecyclerView audioClassifyListView;
    private AudioClassifyListAdapter audioClassifyListAdapter;
    private ByRecyclerView allAudioListView;
    private EBookListAdapter allAudioListViewAdapter;
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    private NestedScrollView nestedScrollView;
    /**
     * Last grid page asked for; page 1 comes from getAllAudioList, so the first load-more sends
     * page 2.
     */
    private int pageNo = 1;
    /**
     * Set while a page request is in flight; it stops the scroll listener and the load-more
     * callback from sending a second request for the same page.
     */
    private boolean loadingMore = false;
    private String parentClassifyId;
    private String parentClassifyName;
    private String parentClassifyNameCn;
    private ImageButton noticeImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_classify_list);
        // Without a "parentId" extra the id becomes the string "-1", which is still sent in every
        // request below.
        parentClassifyId = String.valueOf(getIntent().getIntExtra("parentId", -1));
        parentClassifyName = getIntent().getStringExtra("parentName");
        parentClassifyNameCn = getIntent().getStringExtra("parentNameCn");
        initView();
        initEvent();
        // Built on the main thread, the handler runs handleMessage only after onCreate has
        // returned and the views are ready.
        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);

    }

    private void initView() {
        nestedScrollView = findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only at the exact bottom: content 3000 px tall in a 1800 px viewport needs
                // scrollY of exactly 1200. The inner lists do not scroll themselves, so this outer
                // view drives paging.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    getAllAudioMoreList();
                }
            }
        });

        swipeRefreshLayout = findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is off; the listener in initEvent only resets the indicator.
        swipeRefreshLayout.setEnabled(false);
        noticeImageButton = findViewById(R.id.id_notice_button);          //公告通知
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        MongolTextView audioClassifyTitile = findViewById(R.id.id_audio_classify);
        MongolTextView allAudioTitile = findViewById(R.id.id_all_audio_title);
        // Mongolian mode uses the Mongolian label with parentName; any other language uses the
        // Chinese label with parentNameCn.
        if (AppApplication.getMongolLanguage()) {
            audioClassifyTitile.setText(this.getResources().getString(R.string.str_classify_sub_mn));
            allAudioTitile.setText(parentClassifyName);
        } else {
            audioClassifyTitile.setText(this.getResources().getString(R.string.str_classify_sub));
            allAudioTitile.setText(parentClassifyNameCn);
        }

        audioClassifyListView = findViewById(R.id.id_audio_classify_data_list);
        audioClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this, 3), DensityUtil.dip2px(this, 1)));
        audioClassifyListView.setNestedScrollingEnabled(false);


        allAudioListView = findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new EBookListAdapter(this);
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 1));
        // The grid is laid out inside the NestedScrollView and scrolls with it, not on its own.
        allAudioListView.setNestedScrollingEnabled(false);
        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position is used directly as an index into the adapter's e-book list; without a
                // login the user is sent to log in instead.
                if(checkLogin()){
                    EBookDirEntity data = allAudioListViewAdapter.getDate().get(position);

                    // LitePal is put back on its default database before the detail screen opens.
                    LitePal.useDefault();//使用默认数据库

                    Intent intent = new Intent();
                    // EBookDetailActivity looks up the e-book by the id passed as "_id".
                    intent.putExtra("_id", data.getmId());
                    intent.setClass(EBookClassifyListActivity.this, EBookDetailActivity.class);
                    startActivity(intent);
                }else {
                    startLogin();
                }

            }
        });

    }


    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 更新通知
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            // These requests are sent right away, in parallel with the notice request.
            getClassifyList();
            getAllAudioList();
        }
    }

    private void setBannerNumber() {
        // Waiting for a global layout pass ensures the notice button has its size and position
        // before the badge is anchored to it.
        ViewTreeObserver observer = noticeImageButton.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badge = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badge.setNumber(AppApplication.unReadNoticeCount);
                    // Three characters allow counts up to 99; 250 unread notices would show as
                    // "99+".
                    badge.setMaxCharacterCount(3);
                    badge.setBadgeGravity(BadgeDrawable.TOP_END);
                    badge.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // Removal happens only when a badge is attached, so with a zero count the
                    // listener stays and checks again on each layout pass.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badge, noticeImageButton);
                }
            }
        });
    }

    private void initEvent() {
        this.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Either way the indicator is simply turned off; no data is fetched.
                if (!allAudioListView.isLoadingMore()) {
                    swipeRefreshLayout.setRefreshing(false); // 没有加载更多数据
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page request is posted to run 100 ms later rather than from inside the
                // callback.
                allAudioListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                }, 100);
            }
        });
    }

    private void getClassifyList() {
        HttpJsonParser<List<ClassifyEntity>> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/class/seclist", "&id=" + parentClassifyId, new TypeToken<List<ClassifyEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> data) {
                // A null or empty list hides the sub-category section; otherwise a new adapter and
                // horizontal layout manager fill the strip.
                if (data != null && data.size() > 0) {
                    findViewById(R.id.id_sub_classify_list).setVisibility(View.VISIBLE);
                    audioClassifyListAdapter = new AudioClassifyListAdapter(EBookClassifyListActivity.this, data, true, 7);
                    audioClassifyListView.setAdapter(audioClassifyListAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EBookClassifyListActivity.this, RecyclerView.HORIZONTAL, false);
                    audioClassifyListView.setLayoutManager(linearLayoutManager);
                } else {
                    findViewById(R.id.id_sub_classify_list).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged and the section's visibility is left as it was.
                e.printStackTrace();
            }
        });
    }

    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity data) {
                // Saving into the app-wide count lets every screen's LocalHandler skip this
                // request afterwards.
                AppApplication.unReadNoticeCount = data.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllAudioList() {
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser<>();
        // The first request is fixed to page 1 with 20 items and never reads pageNo.
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/mnclass/" + parentClassifyId, "page=" + 1 + "&limit=20" + "&field=1" + "&sort=0", new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> data) {
                // true marks the first page; later pages are passed to addDate with false.
                allAudioListViewAdapter.addDate(data, true);
                // allAudioListViewLayoutManager exists only after this success, and the load-more
                // success path calls updateHeight on it, so page 1 must arrive before any later
                // page is shown.
                allAudioListViewLayoutManager = new MItemGridLayoutManager(EBookClassifyListActivity.this, 2, allAudioListViewAdapter, allAudioListView);
                allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                // On failure only the stack trace is printed; the grid stays unfilled and pageNo
                // remains 1.
                e.printStackTrace();
            }
        });
    }

    private void getAllAudioMoreList() {
        // pageNo advances before the request and is rolled back on error, so a failed page is
        // asked for again. The first call sends page=2&limit=20.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        pageNo += 1;
        // Load-more requests carry only page and limit, without the field and sort values of the
        // first request.
        String params = "&page=" + pageNo + "&limit=20";
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/mnclass/" + parentClassifyId, params, new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> data) {
                loadingMore = false;
                // After the page is added and load-more is marked complete, updateHeight is called
                // with the grid holding the new rows.
                allAudioListViewAdapter.addDate(data, false);
                allAudioListView.loadMoreComplete();
                allAudioListViewLayoutManager.updateHeight(allAudioListView);
            }

            @Override
            public void onError(Exception e) {
                // Resetting the flag before logging lets a later scroll or load-more callback send
                // the same page again.
                loadingMore = false;
                pageNo -= 1;
                allAudioListView.loadMoreComplete();
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; here only the back button is acted on, by
        // finishing the screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.id_nav_backbutton) {
            this.finish();
        }
    }
}
