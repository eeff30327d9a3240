package com.dalsaro.app.cn.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CAudioListAdapter;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * Three-column grid of recommended audio directories. The first page loads on creation, and later
 * pages load through load-more.
 */
public class CAudioRecommendMoreListActivityC extends CBaseActivity {
    private ImageButton noticeImageButton;
    private ByRecyclerView audioRecommendedListView;
    private CAudioListAdapter audioRecommendedListAdapter;
    private int pageNo = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_audio_recommend_more_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_nav_bar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        initView();
        initEvent();
        // Posting a message defers both requests until after onCreate returns, when the views from
        // initView are in place.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A count of -1 means the unread count has not been fetched yet. Any other value is
            // reused, so the request runs only once per process unless something resets the field.
            if(AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getRecommendedAudioList();
        }
    }

    private void initView() {
        noticeImageButton = findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        audioRecommendedListView = findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter = new CAudioListAdapter(this);
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        audioRecommendedListView.setLayoutManager(gridLayoutManager);

        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 3));
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if(!checkLogin()) {
                    startLogin();
                    return;
                }
                // position indexes the adapter's own data list.
                AudioDirEntity audioDirEntity = audioRecommendedListAdapter.getDate().get(position);
                // The default LitePal database is selected before the detail screen opens.
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", audioDirEntity.getmId());
                intent.setClass(CAudioRecommendMoreListActivityC.this, CMusicDetailActivityC.class);
                startActivity(intent);
            }
        });
    }

    private void setBannerNumber() {
        ViewTreeObserver viewTreeObserver = noticeImageButton.getViewTreeObserver();
        // The badge is attached only after layout. The listener removes itself only when the count
        // is above zero, so with a count of 0 it stays registered and re-checks on every layout
        // pass.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // Three characters means counts above 99 show as "99+".
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // The listener is removed before attaching, so this listener adds the badge
                    // once.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    private void initEvent() {
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        audioRecommendedListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                audioRecommendedListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                }, 100L);
            }
        });
    }

    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<NoticeEntity>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity result) {
                // Storing the count app-wide makes the -1 check skip this request next time.
                AppApplication.unReadNoticeCount = result.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getRecommendedAudioList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
        // The first page uses the same page size (20) as the load-more requests.
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioDirIfRec", "page=1&limit=20&field=1", type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> result) {
                audioRecommendedListAdapter.addDate(result, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllAudioMoreList() {
        // pageNo advances before the request is sent and is not rolled back on error, so each
        // load-more asks for the next page whatever happened to the last one. The first load-more
        // asks for page 2, because the initial request is fixed at page 1.
        pageNo++;
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        String params = "&page="+pageNo+"&limit=20";
        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioDirIfRec", params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> result) {
                audioRecommendedListAdapter.addDate(result, false);
                audioRecommendedListView.loadMoreComplete();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The base class handles the click first. Only the back button is handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.id_nav_backbutton) {
            finish();
        }
    }
}
