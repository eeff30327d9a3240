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
import com.dalsaro.app.cn.adapter.CClassifyListAdapter;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

public class CEBookClassifyListActivityC extends CBaseActivity {
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageButton noticeImageButton;
    private ByRecyclerView audioClassifyListView;
    private ByRecyclerView allAudioListView;
    private int pageNo = 1;//分页加载页码
    private boolean loadingMore = false;
    private MItemGridLayoutManager allAudioListViewLayoutManager;

    private CEBookListAdapter allAudioListViewAdapter;
    private CClassifyListAdapter classifyListAdapter;
    private String parentClassifyId;
    private String parentClassifyName;
    private String parentClassifyNameCn;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.cactivity_audio_classify_list);
        parentClassifyId = String.valueOf(this.getIntent().getIntExtra("parentId", -1));
        parentClassifyName =  this.getIntent().getStringExtra("parentName");
        parentClassifyNameCn =  this.getIntent().getStringExtra("parentNameCn");

        initView();
        initEvent();
        // 通过Handler加载页面数据
        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);
    }

    private void initView() {
        nestedScrollView = findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滑动到底部时加载更多
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    getAllAudioMoreList();
                }
            }
        });
        swipeRefreshLayout = findViewById(R.id.id_swipe_refreshlayout);
        swipeRefreshLayout.setEnabled(false);//禁用刷新功能

        noticeImageButton = findViewById(R.id.id_notice_button);

        //自定义titlebar部分
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        //文本
        TextView classifyTextView = findViewById(R.id.id_audio_classify);
        TextView allAudioTitleTextView = findViewById(R.id.id_all_audio_title);
        classifyTextView.setText(getResources().getString(R.string.str_classify_sub));
        allAudioTitleTextView.setText(parentClassifyNameCn);

        //分类数据列表
        audioClassifyListView = findViewById(R.id.id_audio_classify_data_list);
        HorizentalSpaceItemDecoration itemDecoration = new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this, 3),
                DensityUtil.dip2px(this, 1));
        audioClassifyListView.addItemDecoration(itemDecoration);
        audioClassifyListView.setNestedScrollingEnabled(false);


        allAudioListView = findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new CEBookListAdapter(this);
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListViewLayoutManager = new MItemGridLayoutManager(this, 3,allAudioListViewAdapter, allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);

        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 3));
        allAudioListView.setNestedScrollingEnabled(false);

        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if(!checkLogin()){
                    startLogin();
                    return;
                }
                EBookDirEntity entity = allAudioListViewAdapter.getDate().get(position);
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", entity.getmId());
                intent.setClass(CEBookClassifyListActivityC.this, CEBookDetailActivityC.class);
                startActivity(intent);
            }
        });
    }

    private void setBannerNumber() {
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable drawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    drawable.setNumber(AppApplication.unReadNoticeCount);
                    drawable.setMaxCharacterCount(3);
                    drawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    drawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    //解除onGlobalLayout注册
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(drawable, noticeImageButton);
                }
            }
        });
    }

    private void initEvent() {
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        // 刷新监听。
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!allAudioListView.isLoadingMore()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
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
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/class/seclist"
                , "&id=" + parentClassifyId
                , new TypeToken<List<ClassifyEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {

                    @Override
                    public void onSuccess(List<ClassifyEntity> result) {
                        if (result != null && result.size() > 0) {
                            findViewById(R.id.id_sub_classify_list).setVisibility(View.VISIBLE);
                            classifyListAdapter = new CClassifyListAdapter(CEBookClassifyListActivityC.this, result
                                    , true, 7);
                            audioClassifyListView.setAdapter(classifyListAdapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(CEBookClassifyListActivityC.this,
                                    LinearLayoutManager.HORIZONTAL, false);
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

    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
                }.getType()
                , new HttpJsonParser.Callback<NoticeEntity>() {

                    @Override
                    public void onSuccess(NoticeEntity entity) {
                        AppApplication.unReadNoticeCount = entity.getCount();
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
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/class/" + parentClassifyId
                , "page=1&limit=20&field=1&sort=0"
                , new TypeToken<List<EBookDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {

                    @Override
                    public void onSuccess(List<EBookDirEntity> result) {
                        if (result != null && result.size() > 0) {
                            findViewById(R.id.id_list_empty).setVisibility(View.GONE);
                            allAudioListViewAdapter.addDate(result, true);
                        }
                        else{
                            findViewById(R.id.id_list_empty).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void getAllAudioMoreList() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        pageNo++;
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser<>();
        String partParms = "&page=" + pageNo + "&limit=20";
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/class/" + parentClassifyId,
                partParms, new TypeToken<List<EBookDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
                    @Override
                    public void onSuccess(List<EBookDirEntity> result) {
                        allAudioListViewAdapter.addDate(result, false);
                        allAudioListView.loadMoreComplete();
                        allAudioListViewLayoutManager.updateHeight(allAudioListView);
                        loadingMore = false;
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        pageNo--;
                        allAudioListView.loadMoreComplete();
                        loadingMore = false;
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


    //定义一个Handler,用于与UI线程通讯
    private class LocalHandler extends Handler {
        //在handleMessage中进行获取网络的操作
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //加载用户消息数量
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            //加载分类
            getClassifyList();
            //所有电子书目录
            getAllAudioList();
        }
    }
}
