package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.RadioListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class RadioListActivity extends BaseActivity {
    private ByRecyclerView allRadioListView;
    private RadioListAdapter allRadioListViewAdapter;
    private static RadioListActivity radioListActivity;
    private ArrayList<AudioDirEntity> radioDataList = new ArrayList<>();

    private int pageNo = 1;
    private ImageButton noticeImageButton;

    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        String url = "/api/app/message/ifUnRead";
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();

        httpJsonParser.sendGetRequest(url, type, new HttpJsonParser.Callback<NoticeEntity>() {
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

    private void setBannerNumber() {
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if (AppApplication.unReadNoticeCount > 0) {
                            BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());

                            badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                            badgeDrawable.setMaxCharacterCount(3);
                            badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                            badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                            noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                        }
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radioListActivity = this;
        setContentView(R.layout.activity_radio_list);
        initView();
        initEvent();
        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getAllRadioList();
        }
    }

    private void initView() {
        noticeImageButton = (ImageButton) findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        allRadioListView = findViewById(R.id.id_all_radio_grid);
        allRadioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,10),1));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        allRadioListView.setLayoutManager(gridLayoutManager);
        allRadioListViewAdapter = new RadioListAdapter(this);
        allRadioListView.setAdapter(allRadioListViewAdapter);
        allRadioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                playChangeState(position);
                Intent intent = new Intent();
                intent.putExtra("radiobean", radioDataList.get(position));
                intent.putExtra("radiobeanlist", radioDataList);
                intent.putExtra("_position", position);
                intent.setClass(RadioListActivity.this, PlayerActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @desc 广播点击切换选中状态
     * @param _position 被点击的位置
     */
    public void playChangeState(int _position) {
        for (int i = 0; i<radioDataList.size(); i++) {
            if (i==_position) {
                radioDataList.get(i).setSelected(_position);
            } else {
                radioDataList.get(i).setSelected(-1);
            }
        }
        allRadioListViewAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        allRadioListView.setOnRefreshListener(new ByRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllRadioList();
            }
        },500);

        allRadioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                allRadioListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllRadioMoreList();
                    }
                }, 100);
            }
        });
    }

    private void getAllRadioList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        String url = "/api/app/audio/radio/class/2";
        String query = "&page=1&limit=100";
        Type type = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest(url, query, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> list) {
                radioDataList.addAll(list);
                allRadioListViewAdapter.addDate(list, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllRadioMoreList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        String url = "/api/app/audio/radio/class/2";
        pageNo++;
        String query = "&page=" + pageNo + "&limit=100";
        Type type = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest(url, query, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> list) {
                radioDataList.addAll(list);
                allRadioListViewAdapter.addDate(list, false);
                allRadioListView.loadMoreComplete();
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

    public static RadioListActivity getInstace() {
        return radioListActivity;
    }
}
