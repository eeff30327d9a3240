/*
 * Lists the radios of one fixed category in a two-column pull-to-refresh grid and opens the player
 * for a tapped radio. A message posted from onCreate starts the first loads once creation has
 * finished: the unread-notice badge and page 1 of the radios. Every page that arrives is appended
 * both to radioDataList and to the adapter, so grid positions index straight into radioDataList.
 * Each tap marks one item as selected and passes the whole list to CPlayerActivityC. The unread
 * count is shared with the rest of the app through AppApplication.unReadNoticeCount.
 */
package com.dalsaro.app.cn.activitys;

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
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CRadioListAdapter;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class RadioListActivityC extends CBaseActivity {

    private ByRecyclerView allRadioListView;
    private CRadioListAdapter allRadioListViewAdapter;
    private ImageButton noticeImageButton;
    /**
     * Holds the most recently created instance for getInstace(); it stays null until the first
     * onCreate runs.
     */
    private static RadioListActivityC radioListActivity;
    /**
     * Mirrors what the adapter shows, because item clicks read the entry at the clicked position
     * from this list.
     */
    private ArrayList<AudioDirEntity> radioDataList = new ArrayList<>();
    /**
     * Last page requested; getAllRadioMoreList increments it before each request, so the first
     * load-more asks for page 2.
     */
    private int pageNo = 1;

    /**
     * Fetches the unread-message count, stores it app-wide and then draws the badge.
     */
    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> paser = new HttpJsonParser<>();
        paser.sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>(){}.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity noticeEntity) {
                // Caching the count here lets later screens reuse it, since LocalHandler only
                // sends the request while the count is still -1.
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
     * Waits for a layout pass before attaching the badge, so the button has its final size when
     * BadgeUtils positions the drawable.
     */
    private void setBannerNumber() {
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a count of 0 or less nothing is attached, and the listener stays registered
                // and runs again on each later layout.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    //设置数目
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    //设置最多显示的位数
                    badgeDrawable.setMaxCharacterCount(3);
                    //设置位置
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    // The listener is removed before attaching, so the badge is added only once
                    // even if more layout passes follow.
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    //BadgeUtils会自动获取到目标View的ViewOverLay，然后添加到该ViewOverLay中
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
        setContentView(R.layout.cactivity_radio_list);
        initView();
        initEvent();
        // A Handler created on the main thread queues this message, so handleMessage runs only
        // after onCreate has returned and the views are set up.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A count of -1 sends the request; any other value is drawn straight from the cached
            // count.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getAllRadioList();
        }
    }

    private void initView() {
        noticeImageButton = findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        allRadioListView = findViewById(R.id.id_all_radio_grid);
        // The spacing is given in dp; DensityUtil converts 10 dp to pixels for this screen's
        // density.
        allRadioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 10), 1));
        GridLayoutManager allRadioListLayoutManager = new GridLayoutManager(this, 2);
        allRadioListView.setLayoutManager(allRadioListLayoutManager);
        allRadioListViewAdapter = new CRadioListAdapter(this);
        allRadioListView.setAdapter(allRadioListViewAdapter);
        allRadioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opening the player requires a logged-in user; otherwise the login flow starts
                // instead.
                if (checkLogin()) {
                    playChangeState(position);
                    Intent intent = new Intent();
                    // Passes the tapped item, the full list and its index, so the player can step
                    // to other radios in the same list.
                    intent.putExtra("radiobean", radioDataList.get(position));
                    intent.putExtra("radiobeanlist", radioDataList);
                    intent.putExtra("_position", position);
                    intent.setClass(RadioListActivityC.this, CPlayerActivityC.class);

                    startActivity(intent);
                } else {
                    startLogin();
                }
            }
        });
    }

    /**
     * Marks one radio as selected and clears all the others. For example, with three items and
     * position 1, the items get the values -1, 1 and -1. Then the whole grid is redrawn.
     */
    public void playChangeState(int position) {
        int itemCount = radioDataList.size();
        for (int i = 0; i < itemCount; i++) {
            if (i == position) {
                radioDataList.get(i).setSelected(position);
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
        }, 500);
        allRadioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page fetch starts 100 ms after the load-more callback rather than inside it.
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
        HttpJsonParser<List<AudioDirEntity>> paser = new HttpJsonParser<List<AudioDirEntity>>();
        // Always page 1 with up to 100 entries. Pull-to-refresh also calls this method.
        String queryString = "&page=1&limit=100";
        paser.sendGetRequest("/api/app/audio/radio/class/2", queryString, new TypeToken<List<AudioDirEntity>>(){}.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> audioDirEntityList) {
                // Appending here and to the adapter in the same order keeps grid positions aligned
                // with radioDataList indexes.
                radioDataList.addAll(audioDirEntityList);
                allRadioListViewAdapter.addDate(audioDirEntityList, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllRadioMoreList() {
        // The counter moves forward even if the request fails, so the next load-more asks for the
        // page after it.
        pageNo++;

        HttpJsonParser<List<AudioDirEntity>> paser = new HttpJsonParser<List<AudioDirEntity>>();
        String queryString = "&page=" + pageNo + "&limit=100";
        paser.sendGetRequest("/api/app/audio/radio/class/2", queryString, new TypeToken<List<AudioDirEntity>>(){}.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> audioDirEntityList) {
                radioDataList.addAll(audioDirEntityList);
                allRadioListViewAdapter.addDate(audioDirEntityList, false);
                // Ends the load-more state only on success; the error path only prints the
                // exception.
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

    /**
     * Can return null before any instance has run onCreate, and returns the newest instance if
     * several have been created.
     */
    public static RadioListActivityC getInstace() {
        return radioListActivity;
    }
}
