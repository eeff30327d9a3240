package com.dalsaro.app.cn.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.activitys.CPlayerActivityC;
import com.dalsaro.app.cn.activitys.RadioListActivityC;
import com.dalsaro.app.cn.adapter.CRadioListAdapter;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * Two-column grid of radio stations, with a badge on the notice button that shows the unread
 * message count.
 */
public class RadioFragment extends BaseFragment implements View.OnClickListener {

    private static RadioListActivityC radioListActivity;

    private View contentView;

    private ByRecyclerView allRadioListView;

    private CRadioListAdapter allRadioListViewAdapter;

    private ImageButton noticeImageButton;

    // 电台列表
    private ArrayList<AudioDirEntity> radioDataList = new ArrayList<AudioDirEntity>();

    private int pageNo = 1;
    /**
     * 得到未读消息的条数
     */
    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<NoticeEntity>(){}.getType();

        String requestUrl = "/api/app/message/ifUnRead";

        httpJsonParser.sendGetRequest(requestUrl, type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity noticeEntity) {
                // The count is stored in a global. -1 there means it has not been fetched yet,
                // which LocalHandler checks.
                AppApplication.unReadNoticeCount = noticeEntity.getCount();
                setBannerNumber();
            }
            @Override
            public void onError(Exception e) {
                // 处理错误情况
                e.printStackTrace();
            }
        });
    }



    /**
     * The badge is added from a layout callback so it is placed against the button's laid-out
     * bounds. While the count is 0 the listener stays registered and checks again on every layout.
     */
    private void setBannerNumber(){
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if( AppApplication.unReadNoticeCount > 0 ) {
                    final BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // With a limit of 3 characters, counts above 99 are shown as 99+.
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(Gravity.TOP | Gravity.END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // The listener is removed before attaching, so a layout caused by the attach
                    // cannot add a second badge.
                    noticeImageButton.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);

                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.cactivity_radio_list, container, false);
        initView();
        initEvent();

        // Posting to a Handler on the main looper delays the network calls until after
        // onCreateView has returned the view.
        new LocalHandler().sendEmptyMessage(0);

        return contentView;
    }




    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The unread count is fetched only while it is still -1. After that the stored value
            // is reused.
            if( AppApplication.unReadNoticeCount == -1 ){
                getNoticeDataList();
            }else{
                setBannerNumber();
            }
            getAllRadioList(); // 获取电台列表
        }
    }

    private void initView() {
        noticeImageButton = contentView.findViewById(R.id.id_notice_button);

        View navBack = contentView.findViewById(R.id.id_nav_backbutton);
        navBack.setVisibility(View.VISIBLE);

        allRadioListView = (ByRecyclerView) contentView.findViewById(R.id.id_all_radio_grid);
        // 设置网格视图的Item 内容间距
        allRadioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 10), 1));

        // Two columns of stations.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        allRadioListView.setLayoutManager(gridLayoutManager);

        allRadioListViewAdapter = new CRadioListAdapter(getActivity());
        allRadioListView.setAdapter(allRadioListViewAdapter);

        allRadioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Playback needs a login. Without one the login screen opens and nothing else
                // happens.
                if( !checkLogin() ){
                    startLogin();
                    return;
                }
                // The tapped row is marked as selected before the player opens.
                playChangeState(position);
                Intent intent = new Intent();
                intent.putExtra("radiobean", radioDataList.get(position));
                // The whole list and the index are passed so the player has every station, not
                // just the tapped one.
                intent.putExtra("radiobeanlist", radioDataList);
                intent.putExtra("_position", position);
                intent.setClass(getActivity(), CPlayerActivityC.class);
                startActivity(intent);
            }
        });

    }
    /**
     * The chosen item stores its own position as the selected value, and every other item stores
     * -1.
     */
    public void playChangeState(int position){
        for( int i=0; i<radioDataList.size(); i++ ){
            if( i == position ){
                radioDataList.get(i).setSelected(position);
            }else{
                radioDataList.get(i).setSelected(-1);
            }
        }
        allRadioListViewAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        View navBack = contentView.findViewById(R.id.id_nav_backbutton);
        navBack.setOnClickListener(this);


        // 刷新
        allRadioListView.setOnRefreshListener(new ByRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllRadioList();
            }
        }, 500);


        // 加载更多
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

    private void getAllRadioList(){
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<List<AudioDirEntity>>() {}.getType();

        String requestUrl = "/api/app/audio/radio/class/2";

        String params = "&page=1&limit=100";
        httpJsonParser.sendGetRequest(requestUrl, params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> list) {
                // radioDataList and the adapter are appended together. Clicks index radioDataList
                // by position, so the two must stay in step.
                radioDataList.addAll(list);
                // The flag is true for the first-page load and false for appended pages.
                allRadioListViewAdapter.addDate(list, true);
            }
            @Override
            public void onError(Exception e) {
                // 处理错误情况
                e.printStackTrace();
            }
        });
    }


    private void getAllRadioMoreList(){
        // The page is advanced before the request, so the first load-more asks for page 2.
        pageNo++;
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<List<AudioDirEntity>>() {}.getType();
        String requestUrl = "/api/app/audio/radio/class/2";
        String params = "&page="+pageNo+"&limit=100";
        httpJsonParser.sendGetRequest(requestUrl,params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> list) {
                radioDataList.addAll(list);
                allRadioListViewAdapter.addDate(list, false);
                // The load-more state is cleared only on success.
                allRadioListView.loadMoreComplete();
            }

            @Override
            public void onError(Exception e) {
                // 处理错误情况
                e.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
    }

    public static RadioListActivityC getInstace(){
        return radioListActivity;
    }
}
