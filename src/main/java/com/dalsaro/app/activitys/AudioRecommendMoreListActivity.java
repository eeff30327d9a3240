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
import com.dalsaro.app.adapter.AudioListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * Lists recommended audio directories in two columns. It loads the first page once, then loads
 * later pages on bottom scroll or load more.
 */
public class AudioRecommendMoreListActivity extends BaseActivity {
    private ByRecyclerView audioRecommendedListView;
    private AudioListAdapter audioRecommendedListAdapter;
    private MItemGridLayoutManager audioRecommendedListViewLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton noticeImageButton;
    private NestedScrollView nestedScrollView;
    /**
     * This is the last page requested. It is incremented before each load-more request is sent.
     */
    private int pageNo=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recommend_more_list);
        initView();
        initEvent();
        // The handler is created on the main thread's looper. Posting a message runs the first
        // loads after onCreate returns.
        LocalHandler localHandler =new LocalHandler();
        localHandler.sendEmptyMessage(0);
    }
    private void initView(){
        nestedScrollView=(NestedScrollView)findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull to refresh is allowed only at the top, so it does not capture upward
                // scrolls inside the nested list.
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() <= 0);
                // Bottom is reached when scrollY equals content height minus viewport height. For
                // example, 2000 - 800 = 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                    //已经滚动到底部。

                    getAllAudioMoreList();
                }

            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_refreshlayout);
        noticeImageButton=findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        audioRecommendedListView=(ByRecyclerView)findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter=new AudioListAdapter(this);
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,5),2));
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Opening a detail screen requires a login. Otherwise login is started.
                if(!checkLogin()){
                    startLogin();
                }else{
                    AudioDirEntity entity=audioRecommendedListAdapter.getDate().get(position);
                    // The main activity may have left LitePal on last_watched_DB, so switch back
                    // before the detail screen reads data.
                    LitePal.useDefault();//选择的数据库是默认数据库。
                    Intent intent =new Intent();
                    intent.putExtra("_id",entity.getmId());
                    intent.setClass(AudioRecommendMoreListActivity.this,MusicDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    private void setBannerNumber(){
        // Waits for layout so the badge anchors to a measured button. The listener removes itself
        // only once a positive count is shown.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                if(AppApplication.unReadNoticeCount>0){
                    //Create a badge drawable
                    final BadgeDrawable badge = BadgeDrawable.create(AppApplication.getActiveActivity());
                    //Set drawable number
                    badge.setNumber(AppApplication.unReadNoticeCount);
                    // With a limit of three characters, counts above 99 show as 99+.
                    badge.setMaxCharacterCount(3);
                    //Badge drawable position
                    badge.setBadgeGravity(BadgeDrawable.TOP_END);
                    //Badge background color
                    badge.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    //Layout is done, stop listening
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    //Attach drawable to a anchor view
                    BadgeUtils.attachBadgeDrawable(badge, noticeImageButton);
                }
            }
        });
    }
    private void initEvent(){
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Both branches only stop the spinner, so a pull does not reload the list.
                if (!audioRecommendedListView.isLoadingMore()){
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        audioRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This delays the next page request by 100 ms after the load-more callback.
                audioRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                }, 100);
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.id_nav_backbutton){
            this.finish();
        }
    }
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A count of -1 means it has not been fetched yet. In that case, fetch the count and
            // show the badge when it arrives.
            if(AppApplication.unReadNoticeCount==-1){
                getNoticeDataList();
            }else{
                setBannerNumber();
            }
            getRecommendedAudioList();
        }
    }
    private void getNoticeDataList(){
        HttpJsonParser<NoticeEntity> httpJsonParser=new HttpJsonParser<NoticeEntity>();
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead",type, new HttpJsonParser.Callback<NoticeEntity>() {

            @Override
            public void onSuccess(NoticeEntity noticeEntity) {
                AppApplication.unReadNoticeCount=noticeEntity.getCount();
                setBannerNumber();
            }
            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });

    }
    private void getRecommendedAudioList(){
        String page="page=1&limit=20&field=1";
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser= new HttpJsonParser<List<AudioDirEntity>>();
        Type type=new TypeToken<List<AudioDirEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioDirIfRec",page,type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {

            @Override
            public void onSuccess(List<AudioDirEntity> audioDirList) {
                // The layout manager is built only after the first page arrives. Later pages call
                // updateHeight on it.
                audioRecommendedListAdapter.addDate(audioDirList,true);
                audioRecommendedListViewLayoutManager =new MItemGridLayoutManager(AudioRecommendMoreListActivity.this, 2,audioRecommendedListAdapter,audioRecommendedListView);
                audioRecommendedListView.setLayoutManager(audioRecommendedListViewLayoutManager);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }
    private void getAllAudioMoreList(){
        // The counter increments here and is never reset, so each call requests the next page of
        // 20.
        pageNo+=1;
        String pageParams="&page=" + pageNo + "&limit=" + 20 ;
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser= new HttpJsonParser<List<AudioDirEntity>>();
        Type type=new TypeToken<List<AudioDirEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioDirIfRec",pageParams,type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {

            @Override
            public void onSuccess(List<AudioDirEntity> audioDirList) {
                audioRecommendedListAdapter.addDate(audioDirList,false);
                audioRecommendedListView.loadMoreComplete();
                audioRecommendedListViewLayoutManager.updateHeight(audioRecommendedListView);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }
}
