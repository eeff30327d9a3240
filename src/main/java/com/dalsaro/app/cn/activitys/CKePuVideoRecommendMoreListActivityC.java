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
import com.dalsaro.app.cn.adapter.CKePuVideoItemListAdapter;
import com.dalsaro.app.cn.layoutmanager.KePuVideoItemListGridLayoutManager;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * Screen listing recommended videos in a two-column grid inside a NestedScrollView. The first page
 * loads once at start, and later pages are appended on reaching the bottom or on load-more.
 */
public class CKePuVideoRecommendMoreListActivityC extends CBaseActivity {
    private CKePuVideoItemListAdapter videoRecommendedListAdapter;
    private ByRecyclerView videoRecommendedListView;
    private KePuVideoItemListGridLayoutManager videoRecommendedListViewLayoutManager;
    private ImageButton noticeImageButton;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int pageNo=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_video_recommend_more_list);
        initView();
        initEvent();

        // The handler is bound to the main looper, so the initial loads run only after onCreate
        // has returned and initView has set up every view.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);

    }


    private void initView(){
        nestedScrollView=findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-to-refresh is enabled only while the scroll view sits at its top, so a
                // downward drag in mid-list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() <= 0);

                // The largest possible scrollY is content height minus viewport height. For
                // example, a 3000px child in a 1800px viewport triggers at scrollY 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    getAllVideoMoreList();
                }
            }
        });

        TextView titleTextview = findViewById(R.id.id_recomend_video_title);
        titleTextview.setText(getResources().getString(R.string.str_recomended_video));
        titleTextview.setGravity(Gravity.CENTER_HORIZONTAL);

        swipeRefreshLayout = findViewById(R.id.id_swipe_refreshlayout);
        noticeImageButton=findViewById(R.id.id_notice_button);

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);


        videoRecommendedListView=findViewById(R.id.id_recomend_video_grid);
        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(CKePuVideoRecommendMoreListActivityC.this,5),1));
        // The grid does not scroll itself, so the NestedScrollView handles all scrolling and the
        // bottom check above is what detects the end of the list.
        videoRecommendedListView.setNestedScrollingEnabled(false);
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Playback needs a login. A user who is not logged in is sent to login and the
                // item is not opened.
                if (!checkLogin()){
                    startLogin();
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("_id",videoRecommendedListAdapter.getDate().get(position).getmId());
                intent.setClass(CKePuVideoRecommendMoreListActivityC.this, CVideoPlayerActivityC.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The badge is attached on the first layout pass where the cached count is above zero. The
     * listener is removed only then, so while the count is zero it stays registered and checks
     * again on every layout.
     */
    private void setBannerNumber() {
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount>0){
                    BadgeDrawable badgeDrawable=BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // With a maximum of 3 characters, counts above 99 are shown as "99+".
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(),R.color.banner_bg_color));
                    // Removing the listener before attaching ensures this button gets exactly one
                    // badge.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable,noticeImageButton);
                }

            }
        });
    }

    private void initEvent(){
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Both branches dismiss the spinner at once, and no data is reloaded here.
                if (!videoRecommendedListView.isLoadingMore()){
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        });

        videoRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next-page request is deferred by 100 ms after the load-more callback.
                videoRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                },100);
            }
        });
    }

    private void getNoticeDataList(){
        HttpJsonParser<NoticeEntity> noticeHttpJsonParser=new HttpJsonParser<>();
        String path = "/api/app/message/ifUnRead";//提交路径
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        noticeHttpJsonParser.sendGetRequest(path, type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity noticeEntity) {
                // The count is stored app-wide. LocalHandler requests it only while it is still
                // -1, so later screens reuse this value.
                AppApplication.unReadNoticeCount=noticeEntity.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Loads page 1 (20 items) and builds the adapter and layout manager. getAllVideoMoreList's
     * success path uses both, so this must succeed before any later page is appended.
     */
    private void getRecommendedVideoList(){
        HttpJsonParser<List<VideoDirEntity>> videoListViewHttpJsonParser=new HttpJsonParser<>();
        String path = "/api/app/videoIndex/videoDirKpIfRec";//提交路径
        String param = "page=1&limit=20&field=1";//提交数据
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        videoListViewHttpJsonParser.sendGetRequest(path, param,type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoDirEntities) {
                videoRecommendedListAdapter=new CKePuVideoItemListAdapter(CKePuVideoRecommendMoreListActivityC.this, videoDirEntities,true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                videoRecommendedListViewLayoutManager=new KePuVideoItemListGridLayoutManager(CKePuVideoRecommendMoreListActivityC.this,2,videoRecommendedListAdapter,videoRecommendedListView);
                videoRecommendedListView.setLayoutManager(videoRecommendedListViewLayoutManager);

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllVideoMoreList(){
        // The pre-increment advances pageNo and then sends it. The first call sends
        // "&page=2&limit=20", the page after the one getRecommendedVideoList loaded.
        String param = "&page="+ ++pageNo +"&limit=20";//提交数据
        HttpJsonParser<List<VideoDirEntity>> videoListViewHttpJsonParser=new HttpJsonParser<>();
        String path = "/api/app/videoIndex/videoDirKpIfRec";//提交路径
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        videoListViewHttpJsonParser.sendGetRequest(path, param, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoDirEntities) {
                // The order is to append the data, end the load-more state, and then have the
                // layout manager recompute the grid height.
                videoRecommendedListAdapter.addDate(videoDirEntities,false);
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
    public void onClick(View view) {
        // The base class handles the click first, so its handling runs for every view.
        super.onClick(view);
        int resId=view.getId();
        if (resId==R.id.id_nav_backbutton){
            finish();
        }
    }

    /**
     * Starts the initial loads. The unread count is fetched only while unknown; otherwise the
     * cached count drives the badge. The first page of videos is then requested.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 means the count has not been fetched yet.
            if (AppApplication.unReadNoticeCount==-1) {
                getNoticeDataList();
            }else{
                setBannerNumber();
            }
            getRecommendedVideoList();
        }
    }
}
