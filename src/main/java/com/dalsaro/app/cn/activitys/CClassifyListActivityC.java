package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CAudioListAdapter;
import com.dalsaro.app.cn.adapter.CClassifyListAdapter;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * Shows the sub-classifications of one parent classification and a paged three-column grid of its
 * audio albums. The parent comes from the intent extras "parentId", "parentName" and
 * "parentNameCn".
 */
public class CClassifyListActivityC extends CBaseActivity {

    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ByRecyclerView audioClassifyListView;
    private ByRecyclerView allAudioListView;
    private CAudioListAdapter allAudioListViewAdapter;
    private ImageButton noticeImageButton;
    private CClassifyListAdapter classifyListAdapter;
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    private String parentClassifyId;
    private String parentClassifyName;
    private String parentClassifyNameCn;
    private int pageNo = 1;
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_audio_classify_list);
        // A missing "parentId" becomes the string "-1", which is sent to the server as is.
        parentClassifyId = String.valueOf(getIntent().getIntExtra("parentId",-1));
        parentClassifyName = getIntent().getStringExtra("parentName");
        parentClassifyNameCn = getIntent().getStringExtra("parentNameCn");
        initView();
        initEvent();
        // The handler is built on the main thread, so handleMessage runs there after onCreate
        // returns, once every view exists.
        new LocalHandler().sendEmptyMessage(0);
    }

    private void initView(){
        nestedScrollView = findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //监听滑动到底部
                if(scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())){
                    getAllAudioMoreList();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is disabled. Its listener in initEvent only clears the spinner.
        swipeRefreshLayout.setEnabled(false);

        noticeImageButton = (ImageButton)findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        TextView audioClassifyTextView = (TextView)findViewById(R.id.id_audio_classify);
        TextView audioAllTextView = (TextView)findViewById(R.id.id_all_audio_title);
        audioClassifyTextView.setText(getResources().getString(R.string.str_classify_sub));
        audioAllTextView.setText(parentClassifyNameCn);

        audioClassifyListView = (ByRecyclerView) findViewById(R.id.id_audio_classify_data_list);

        audioClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this,3.0f),DensityUtil.dip2px(this,1.0f)));
        // Nested scrolling is off on both lists so the outer NestedScrollView scrolls them as one
        // page. updateHeight is called on the grid's layout manager after each extra page.
        audioClassifyListView.setNestedScrollingEnabled(false);

        allAudioListView = (ByRecyclerView) findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new CAudioListAdapter(this);
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListViewLayoutManager =  new MItemGridLayoutManager(this,3,allAudioListViewAdapter,allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,5.0f),3));
        allAudioListView.setNestedScrollingEnabled(false);
        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(checkLogin()){

                    // Position indexes the adapter data directly. useDefault switches LitePal back
                    // from "last_watched_DB", which the main activity may have selected.
                    AudioDirEntity bean = allAudioListViewAdapter.getDate().get(position);
                    LitePal.useDefault();

                    Intent intent = new Intent();
                    intent.putExtra("_id",bean.getmId());
                    intent.setClass(CClassifyListActivityC.this, CMusicDetailActivityC.class);
                    CClassifyListActivityC.this.startActivity(intent);
                }else{
                    startLogin();
                }

            }
        });
    }

    private void setBannerNumber(){
        // The badge is attached only after the button has been laid out. The listener removes
        // itself only when the count is above zero, so with no unread notices it re-checks on
        // every layout pass.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                if(AppApplication.unReadNoticeCount > 0){
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // Three characters means counts above 99 show as "99+".
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(),R.color.banner_bg_color));
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable,noticeImageButton);
                }
            }
        });
    }

    private void initEvent(){
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);

        // Both branches only stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(allAudioListView.isLoadingMore()){
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 100 ms before asking for the next page.
                allAudioListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                },100);
            }
        });
    }

    private void getClassifyList(){
        new HttpJsonParser<List<ClassifyEntity>>().sendGetRequest("/api/app/audioIndex/class/seclist","&id=" + parentClassifyId,
                new TypeToken<List<ClassifyEntity>>() {
                }.getType(),
                new HttpJsonParser.Callback<List<ClassifyEntity>>() {
                    @Override
                    public void onSuccess(List<ClassifyEntity> classifyList) {
                        if(null != classifyList && classifyList.size() > 0){
                            findViewById(R.id.id_sub_classify_list).setVisibility(View.VISIBLE);
                            classifyListAdapter = new CClassifyListAdapter(CClassifyListActivityC.this,classifyList,true,2);
                            audioClassifyListView.setAdapter(classifyListAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(CClassifyListActivityC.this,LinearLayoutManager.HORIZONTAL,false);
                            audioClassifyListView.setLayoutManager(layoutManager);
                        }else{
                            findViewById(R.id.id_sub_classify_list).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getNoticeDataList(){
        new HttpJsonParser<NoticeEntity>().sendGetRequest("/api/app/message/ifUnRead",
                new TypeToken<NoticeEntity>() {
                }.getType(),
                new HttpJsonParser.Callback<NoticeEntity>() {
                    @Override
                    public void onSuccess(NoticeEntity response) {
                        // Stored on AppApplication so other screens reuse the count instead of
                        // asking again.
                        AppApplication.unReadNoticeCount = response.getCount();
                        setBannerNumber();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getAllAudioList(){
        // The first load is fixed at page 1 with 20 items, field=1 and sort=0. Later pages use
        // limit 20 too, starting from page 2.
        new HttpJsonParser<List<AudioDirEntity>>().sendGetRequest("/api/app/audioIndex/class/" + parentClassifyId,"page=" + 1 + "&limit=" + 20 + "&field=1&sort=0",
                new TypeToken<List<AudioDirEntity>>() {
                }.getType(),
                new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                    @Override
                    public void onSuccess(List<AudioDirEntity> response) {
                        if(null != response && response.size() > 0){
                            findViewById(R.id.id_list_empty).setVisibility(View.GONE);
                            // Here true is used for the first page and false for appended pages.
                            allAudioListViewAdapter.addDate(response,true);
                        }else{
                            findViewById(R.id.id_list_empty).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getAllAudioMoreList(){
        // Incremented before the request and rolled back if it fails, so the first extra request
        // asks for page 2.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        pageNo++;
        String getParamString = "&page=" + pageNo + "&limit=" + 20 ;
        new HttpJsonParser<List<AudioDirEntity>>().sendGetRequest("/api/app/audioIndex/class/" + parentClassifyId,getParamString,
                new TypeToken<List<AudioDirEntity>>() {
                }.getType(),
                new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                    @Override
                    public void onSuccess(List<AudioDirEntity> response) {
                        loadingMore = false;
                        allAudioListViewAdapter.addDate(response,false);
                        // Resets the load-more state so the next onLoadMore can fire.
                        allAudioListView.loadMoreComplete();
                        allAudioListViewLayoutManager.updateHeight(allAudioListView);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        loadingMore = false;
                        pageNo--;
                        allAudioListView.loadMoreComplete();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.id_nav_backbutton){
            finish();
        }
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A value of -1 means the unread count has not been fetched yet. Otherwise the cached
            // count is drawn straight away.
            if(AppApplication.unReadNoticeCount == -1){
                getNoticeDataList();
            }else{
                setBannerNumber();
            }
            getClassifyList();
            getAllAudioList();
        }
    }
}
