package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CVideoItemListAdapter;
import com.dalsaro.app.cn.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * Full list of recommended videos in a two-column grid. The first page of 20 comes from
 * getRecommendedVideoList, and each further page is appended when the user reaches the bottom or
 * the list asks to load more.
 */
public class CVideoRecommendMoreListActivityC extends CBaseActivity {
    private ByRecyclerView videoRecommendedListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton noticeImageButton;
    private CVideoItemListAdapter videoRecommendedListAdapter;
    private VideoItemListGridLayoutManager videoRecommendedListViewLayoutManager;
    private NestedScrollView nestedScrollView;
    /**
     * Page number for getAllVideoMoreList. It is incremented before being read, so the first
     * load-more asks for page 2, and it advances once per request whether or not that request
     * succeeds.
     */
    private int pageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_video_recommend_more_list);
        initView();
        initEvent();

        // The message is handled on the main looper after onCreate returns, so the notice check
        // and the first page load start once the views are set up.
        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);
    }

    private void initView() {
        nestedScrollView = findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-to-refresh is enabled only while the content is scrolled to the very top,
                // so a downward swipe in the middle of the list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY()<=0);
                // 滚动到底
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // This matches only when scrollY equals the maximum offset, child height minus
                    // viewport height (for example 2400 - 1800 = 600). Every arrival at the bottom
                    // requests one more page.
                    getAllVideoMoreList();
                }
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.id_recomend_video_title);
        titleTextView.setText(getResources().getString(R.string.str_recomended_video));
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_refreshlayout);
        noticeImageButton =  (ImageButton)findViewById(R.id.id_notice_button);

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        videoRecommendedListView = findViewById(R.id.id_recomend_video_grid);

        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,5),1));
        // The grid does not scroll on its own; the outer NestedScrollView does. That is why the
        // bottom is detected on the NestedScrollView.
        videoRecommendedListView.setNestedScrollingEnabled(false);


        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Playing a video requires a logged-in user.
                if(!checkLogin()){
                    startLogin();
                    return;
                }

                Intent intent = new Intent();
                // The position indexes the adapter's data, which exists only after the first page
                // has arrived.
                intent.putExtra("_id", videoRecommendedListAdapter.getDate().get(position).getmId());
                intent.setClass(CVideoRecommendMoreListActivityC.this, CVideoPlayerActivityC.class);
                startActivity(intent);
            }
        });

    }

    /**
     * This waits for a layout pass so the badge is attached to a measured button. While the unread
     * count is 0 the listener stays registered and checks again on each layout. With at most 3
     * characters, counts above 99 show as "99+".
     */
    private void setBannerNumber(){
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(AppApplication.unReadNoticeCount>0){
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(),R.color.banner_bg_color));
                    // The listener is removed before attaching, so a layout pass triggered by the
                    // attach cannot add a second badge.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    private void initEvent(){
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!videoRecommendedListView.isLoadingMore()){
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        videoRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                videoRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                }, 100);
            }
        });
    }

    /**
     * An unread count of -1 means it has not been fetched yet. Any other value is reused from the
     * app-wide field. The recommended list is requested in either case.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(AppApplication.unReadNoticeCount==-1) {
                getNoticeDataList();
            }else
                setBannerNumber();

            getRecommendedVideoList();
        }
    }

    /**
     * The count is stored app-wide so other screens can skip this request. On error it stays -1
     * and will be fetched again later.
     */
    private void getNoticeDataList(){
        HttpJsonParser<NoticeEntity> noticeEntityHttpJsonParser = new HttpJsonParser();
        String url = "/api/app/message/ifUnRead";
        Type dataType = new TypeToken<NoticeEntity>() {}.getType();
        noticeEntityHttpJsonParser.sendGetRequest(url,dataType,new HttpJsonParser.Callback() {
            @Override
            public void onSuccess(Object obj) {
                NoticeEntity noticeEntity =(NoticeEntity)obj;
                AppApplication.unReadNoticeCount = noticeEntity.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the first page of 20 and builds the adapter and the two-column layout manager.
     * getAllVideoMoreList uses both, so this must finish first. The adapter is set before the
     * layout manager because the manager's constructor takes it.
     */
    private void getRecommendedVideoList(){
        HttpJsonParser<List<VideoDirEntity>> videoDirEntityHttpJsonParser = new HttpJsonParser();
        String url = "/api/app/videoIndex/videoDirIfRec";
        String find = "page=1&limit=20&field=1";
        Type listType = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        videoDirEntityHttpJsonParser.sendGetRequest(url,find,listType,new HttpJsonParser.Callback() {
            @Override
            public void onSuccess(Object obj) {
                List<VideoDirEntity> videoDirEntityList = (List<VideoDirEntity>) obj;
                videoRecommendedListAdapter = new CVideoItemListAdapter(CVideoRecommendMoreListActivityC.this,videoDirEntityList,true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                videoRecommendedListViewLayoutManager =new VideoItemListGridLayoutManager(CVideoRecommendMoreListActivityC.this, 2, videoRecommendedListAdapter, videoRecommendedListView);
                videoRecommendedListView.setLayoutManager(videoRecommendedListViewLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void getAllVideoMoreList(){
        String paramStr = "&page="+(++pageNo)+"&limit=20";
        HttpJsonParser<List<VideoDirEntity>> videoDirEntityHttpJsonParser = new HttpJsonParser();
        String url = "/api/app/videoIndex/videoDirIfRec";

        Type listType = new TypeToken<List<VideoDirEntity>>() {}.getType();
        videoDirEntityHttpJsonParser.sendGetRequest(url,paramStr,listType,new HttpJsonParser.Callback() {
            @Override
            public void onSuccess(Object obj) {
                List<VideoDirEntity> videoDirEntityList = (List<VideoDirEntity>) obj;
                videoRecommendedListAdapter.addDate(videoDirEntityList,false);
                videoRecommendedListView.loadMoreComplete();
                // Called after the items are added, so the recalculated height includes the new
                // rows.
                videoRecommendedListViewLayoutManager.updateHeight(videoRecommendedListView);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The back button is wired to this activity in initEvent. Other clicks go only to the base
     * class.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.id_nav_backbutton) {
            finish();
        }
    }

}
