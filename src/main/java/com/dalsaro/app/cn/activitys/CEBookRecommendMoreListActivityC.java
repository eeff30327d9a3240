package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

public class CEBookRecommendMoreListActivityC extends CBaseActivity {

    private int        pageNo                    = 1;
    private ImageButton noticeImageButton;
    private ByRecyclerView     audioRecommendedListView;
    private CEBookListAdapter audioRecommendedListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_audio_recommend_more_list);

        Toolbar toolbar = findViewById(R.id.id_nav_bar);
        if (toolbar != null){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams(); //取控件当前的布局参数
            linearParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);// 控件的4个周边距

            toolbar.setLayoutParams(linearParams); //使setMargins生效
        }

        initView();
        initEvent();

        new LocalHandler().sendEmptyMessage(0);

    }

    private void initView() {

        noticeImageButton        = findViewById(R.id.id_notice_button);

        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        audioRecommendedListView = findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter =  new CEBookListAdapter(CEBookRecommendMoreListActivityC.this);
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL); //设置为垂直布局，这也是默认的
        //设置布局管理器
        audioRecommendedListView.setLayoutManager(layoutManager);
        //添加自定义分割线
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(CEBookRecommendMoreListActivityC.this, 5), 3));
        audioRecommendedListView.setNestedScrollingEnabled(false);

        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                EBookDirEntity item = audioRecommendedListAdapter.getDate().get(position);
                LitePal.useDefault();

                Intent intent = new Intent();
                intent.putExtra("_id", item.getmId());
                intent.setClass(CEBookRecommendMoreListActivityC.this, CEBookDetailActivityC.class);
                CEBookRecommendMoreListActivityC.this.startActivity(intent);
            }
        });

        TextView recomTextView   = findViewById(R.id.id_recomend_audio_title);
        recomTextView.setText(getResources().getString(R.string.str_recomended_ebook));

    }

    private void setBannerNumber(){
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    noticeImageButton.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    private void initEvent(){
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        audioRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//加载更多
                audioRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                },100);
            }
        });
    }

    private void  getNoticeDataList(){
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        HttpJsonParser httpJsonParser = new HttpJsonParser();

        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity result) {
                AppApplication.unReadNoticeCount =  result.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    private void getRecommendedAudioList(){

        Type JsonType = new TypeToken<List<EBookDirEntity>>() {
        }.getType();
        String params = "page=1&limit=20&field=1";
        HttpJsonParser httpJsonParser = new HttpJsonParser();
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/ebookDirIfRecLscy", params, JsonType, new HttpJsonParser.Callback<List<EBookDirEntity>>() {

            @Override
            public void onSuccess(List<EBookDirEntity> result) {
                audioRecommendedListAdapter.addDate(result, true);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });

    }

    private void getAllAudioMoreList(){

        pageNo += 1;

        String param = "&page=" + pageNo + "&limit=20";
        Type JsonType = new TypeToken<List<EBookDirEntity>>() {
        }.getType();

        HttpJsonParser httpJsonParser = new HttpJsonParser();
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/ebookDirIfRecLscy", param, JsonType, new HttpJsonParser.Callback<List<EBookDirEntity>>() {

            @Override
            public void onSuccess(List<EBookDirEntity> result) {
                audioRecommendedListAdapter.addDate(result, false);
                audioRecommendedListView.loadMoreComplete();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if ( v.getId() == R.id.id_nav_backbutton ) {
            finish();
        }

    }

    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if ( AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }

            getRecommendedAudioList();

        }
    }
}
