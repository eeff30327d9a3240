package com.dalsaro.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalsaro.app.activitys.PlayerActivity;
import com.dalsaro.app.activitys.RadioListActivity;
import com.dalsaro.app.adapter.RadioListAdapter;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/*
 **************************************************************************************
 * Title: RadioFragment
 * Description: 信播界面
 **************************************************************************************
 */

public class RadioFragment extends BaseFragment implements View.OnClickListener {

    private View contentView;
    private static RadioListActivity radioListActivity;
    private ByRecyclerView allRadioListView;
    private RadioListAdapter allRadioListViewAdapter;
    private ImageButton noticeImageButton;

    private ArrayList<AudioDirEntity> radioDataList = new ArrayList<>();
    /**
     * Page 1 always comes from getAllRadioList. Load-more increments this before requesting, so
     * the first load-more asks for page 2.
     */
    private int pageNo = 1;

    /*
     **********************************************************************************
     * 获取公告提醒列表
     **********************************************************************************
     */
    private void getNoticeDataList() {
        // The unread count is kept in an application-wide field, so later views can reuse it
        // without another request.
        new HttpJsonParser<NoticeEntity>().sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity data) {
                AppApplication.unReadNoticeCount = data.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * The badge is attached only after a global layout pass, once the button has been measured.
     * The listener is removed only when a badge is attached. With a count of 0 it stays registered
     * and checks again on every layout.
     */
    private void setBannerNumber() {
        ViewTreeObserver vto = noticeImageButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable drawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    drawable.setNumber(AppApplication.unReadNoticeCount);
                    // A maximum of 3 characters caps the shown number at 99. For example, 150
                    // unread notices display as "99+".
                    drawable.setMaxCharacterCount(3);
                    drawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    drawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // The listener is removed before attaching, so a layout pass caused by the
                    // attachment cannot add a second badge.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(drawable, noticeImageButton);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.activity_radio_list, container, false);
        initView();
        initEvent();
        // The message is handled on the next looper turn, after the view is returned. Notice and
        // list loading therefore start once the fragment view exists.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
        return contentView;
    }

    /*
     **********************************************************************************
     * 初始化界面控件
     **********************************************************************************
     */
    private void initView() {
        // app提示公告
        noticeImageButton = contentView.findViewById(R.id.id_notice_button);

        contentView.findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        allRadioListView = contentView.findViewById(R.id.id_all_radio_grid);
        // Item spacing is 10dp, converted to pixels for the current density.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 10.0F), 1);
        allRadioListView.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        allRadioListView.setLayoutManager(gridLayoutManager);
        allRadioListViewAdapter = new RadioListAdapter(getActivity());
        allRadioListView.setAdapter(allRadioListViewAdapter);
        allRadioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View mView, int position) {
                // Playback requires a login. Without one, the login flow starts and the player
                // does not open.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // Marks the tapped item before the full list and index are passed, so the player
                // receives the selection state.
                playChangeState(position);
                Intent intent = new Intent();
                // PlayerActivity reads these extras under these exact keys.
                intent.putExtra("radiobean", radioDataList.get(position));
                intent.putExtra("radiobeanlist", radioDataList);
                intent.putExtra("_position", position);
                intent.setClass(getActivity(), PlayerActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * An item's selected value holds its own position when tapped and -1 otherwise. For example,
     * tapping item 2 gives 2 to that item and -1 to all others.
     */
    public void playChangeState(int position) {
        for (int i = 0; i < radioDataList.size(); i++) {
            if (i == position) {
                radioDataList.get(i).setSelected(position);
            } else {
                radioDataList.get(i).setSelected(-1);
            }
        }
        allRadioListViewAdapter.notifyDataSetChanged();
    }

    /*
     **********************************************************************************
     * 初始化界面事件
     **********************************************************************************
     */
    private void initEvent() {
        contentView.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        allRadioListView.setOnRefreshListener(new ByRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllRadioList();
            }
        }, 500);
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

    /*
     **********************************************************************************
     * 获取全部信播列表
     **********************************************************************************
     */
    private void getAllRadioList() {
        // The query string starts with "&", so HttpJsonParser appends it after its own parameters.
        // Limit is 100 items per page.
        new HttpJsonParser<List<AudioDirEntity>>().sendGetRequest("/api/app/audio/radio/class/2", "&page=1&limit=100", new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                radioDataList.addAll(data);
                allRadioListViewAdapter.addDate(data, true);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    private void getAllRadioMoreList() {
        // pageNo advances before the request, so a failed request still moves the next load-more
        // to the page after it.
        pageNo++;
        String pageStr = "&page=" + pageNo + "&limit=100";
        new HttpJsonParser<List<AudioDirEntity>>().sendGetRequest("/api/app/audio/radio/class/2", pageStr, new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                radioDataList.addAll(data);
                allRadioListViewAdapter.addDate(data, false);
                // loadMoreComplete is called only on success. On error the footer is not reset
                // here.
                allRadioListView.loadMoreComplete();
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
        if (v.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
    }

    /**
     * @return RadioListActivity 返回类型
     */
    public static RadioListActivity getInstace() {
        return radioListActivity;
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 means the unread count has not been fetched yet. Any other value is reused as is,
            // and only the badge is redrawn.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getAllRadioList();
        }
    }
}
