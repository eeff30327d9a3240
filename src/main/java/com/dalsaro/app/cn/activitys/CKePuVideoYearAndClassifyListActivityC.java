/*
 * Shows a video list filtered by a row of years and a grid of classifications, with an endlessly
 * loading video grid below. onCreate reads both lists and their selected positions from the
 * launching Intent. It prepends an entry to each list: for the year, the request code turns that
 * entry into "all"; for the classification, it is an entity with id 1000. The positions are
 * shifted to match, the views are built, and the first load is queued. Tapping a year or
 * classification updates the shared position field and reloads page 1 into a fresh adapter.
 * Reaching the bottom appends the next page, counted by pageNo. Tapping a video opens the player
 * with its id, or starts login when the user is not logged in.
 */
package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CKePuClassifyListAdapter;
import com.dalsaro.app.cn.adapter.CKePuVideoItemListAdapter;
import com.dalsaro.app.cn.adapter.CKePuYearClassifyListAdapter;
import com.dalsaro.app.cn.layoutmanager.KePuVideoItemListGridLayoutManager;
import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class CKePuVideoYearAndClassifyListActivityC extends CBaseActivity {
    private List<String> yearList;
    /**
     * Index into yearList. After onCreate it is the Intent value plus one, so a missing extra (-1)
     * becomes 0, which is the prepended entry.
     */
    private int yearPosition;
    private List<ClassifyEntity> classifyList;
    /**
     * Index into classifyList, shifted by one in onCreate in the same way as yearPosition.
     */
    private int classifyPosition;
    private CKePuClassifyListAdapter classifyListAdapter;
    private CKePuVideoItemListAdapter allVideoListViewAdapter;
    private CKePuYearClassifyListAdapter yearListAdapter;
    private ImageButton noticeImageButton;
    private TextView titleTextview;
    private ByRecyclerView classifyListView;
    private ByRecyclerView allVideoListView;
    private ByRecyclerView yearClassifyListView;
    private NestedScrollView nestedScrollView;
    private KePuVideoItemListGridLayoutManager allVideoListViewLayoutManager;
    /**
     * Next page that getAllVideoMoreList will request. It is reset to 2 whenever page 1 is
     * reloaded, because page 1 already holds the first 20 items.
     */
    private int pageNo=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_video_year_classify_list);

        Toolbar mToolbar = findViewById(R.id.id_nav_bar);
        if (mToolbar!=null) {
            // The cast requires the toolbar's parent to be a LinearLayout. The top margin of
            // status-bar height keeps the toolbar below the status bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            mToolbar.setLayoutParams(layoutParams);
        }


        yearList=(List) getIntent().getParcelableArrayListExtra("_yearList");
        yearPosition=getIntent().getIntExtra("_yearPosition",-1);
        if (yearList!=null) {
            if (yearList.size()>0) {
                //前面加个全部
                yearList.add(0,"全部");
                // Prepending moves every original entry up one index, so the passed position is
                // incremented to keep the same selection. For example, position 1 of ["A","B"]
                // points at "B"; after the prepend the list is [new,"A","B"], and position 2 still
                // points at "B".
                yearPosition++;

                classifyList = getIntent().getParcelableArrayListExtra("_classifyList");
                classifyPosition = getIntent().getIntExtra("_classifyPosition", -1);
                if (classifyList != null) {
                    if (classifyList.size() > 0) {
                        ClassifyEntity classifyEntity=new ClassifyEntity();
                        // This id is what the request path carries when the prepended
                        // classification is selected.
                        classifyEntity.setId(1000);
                        classifyEntity.setClassNameCn("全部");
                        classifyEntity.setClassName("全部");
                        //前面加个全部
                        classifyList.add(0,classifyEntity);
                        classifyPosition++;

                        // Views, listeners and loading are set up only when both lists arrived
                        // non-null and non-empty. Otherwise the screen keeps just the inflated
                        // layout and toolbar.
                        initView();
                        initEvent();

                        // The handler binds to the main looper here, so sendEmptyMessage runs
                        // getAllVideoList on the main thread after onCreate has returned, not
                        // inside it.
                        LocalHandler handler=new LocalHandler();
                        handler.sendEmptyMessage(0);
                    }
                }

            }
        }
    }


    private void initView(){
        nestedScrollView=findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The condition is true when the scroll offset reaches content height minus
                // viewport height, meaning the exact bottom. This path and the list's load-more
                // listener can both call getAllVideoMoreList.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    getAllVideoMoreList();
                }
            }
        });

        noticeImageButton=findViewById(R.id.id_notice_button);

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        TextView yearTextView=findViewById(R.id.id_year_classify);
        yearTextView.setText(getResources().getString(R.string.str_classify_year));
        yearTextView.setTypeface(null, Typeface.BOLD);

        TextView classifyTextView=findViewById(R.id.id_video_classify);
        classifyTextView.setText(getResources().getString(R.string.str_classify_sub));
        classifyTextView.setTypeface(null, Typeface.BOLD);

        TextView allVideoTextView=findViewById(R.id.id_all_video_title);
        allVideoTextView.setTypeface(null, Typeface.BOLD);

        yearClassifyListView=findViewById(R.id.id_year_classify_data_list);
        // With nested scrolling off, the lists move with the outer NestedScrollView instead of
        // scrolling on their own.
        yearClassifyListView.setNestedScrollingEnabled(false);
        yearClassifyListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Log.e("bbbb","bbb");
                yearListAdapter.setCurrentPosition(position);
                // The position must be stored before getAllVideoList, which reads yearPosition to
                // build the request path.
                yearPosition=position;
                getAllVideoList();
            }
        });

        yearListAdapter=new CKePuYearClassifyListAdapter(this,yearList);
        yearClassifyListView.setAdapter(yearListAdapter);
        yearListAdapter.setClickable(true);
        LinearLayoutManager layoutManager= new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
        yearClassifyListView.setLayoutManager(layoutManager);
        yearClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(CKePuVideoYearAndClassifyListActivityC.this,1),DensityUtil.dip2px(CKePuVideoYearAndClassifyListActivityC.this,1)));
        // The initial highlight uses the shifted position, so an incoming -1 highlights the
        // prepended entry.
        yearListAdapter.setCurrentPosition(yearPosition);

        classifyListView=findViewById(R.id.id_video_classify_data_list);
        classifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(CKePuVideoYearAndClassifyListActivityC.this,1),DensityUtil.dip2px(CKePuVideoYearAndClassifyListActivityC.this,1)));
        classifyListView.setNestedScrollingEnabled(false);

        classifyListAdapter=new CKePuClassifyListAdapter(this,classifyList);
        classifyListView.setAdapter(classifyListAdapter);
        // Lays the classifications out in 4 columns.
        MItemGridLayoutManager videoCurrentItemListViewLayoutManager=new MItemGridLayoutManager(this, 4,classifyListAdapter,classifyListView);
        classifyListView.setLayoutManager(videoCurrentItemListViewLayoutManager);
        classifyListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Log.e("aaa","aaa");
                classifyListAdapter.setCurrentPosition(position);
                // Same order as the year row: store the position, then reload page 1 with it.
                classifyPosition=position;
                getAllVideoList();
            }
        });
        classifyListAdapter.setCurrentPosition(classifyPosition);

        allVideoListView=findViewById(R.id.id_all_video_grid);
        allVideoListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(CKePuVideoYearAndClassifyListActivityC.this,5),1));
        allVideoListView.setNestedScrollingEnabled(false);
        allVideoListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Without a login, the user is sent to the login flow and the player is not
                // opened.
                if (!checkLogin()){
                    startLogin();
                    return;
                }
                Intent intent=new Intent();
                // The tapped position indexes the adapter's current data, which includes every
                // appended page.
                intent.putExtra("_id",allVideoListViewAdapter.getDate().get(position).getmId());
                intent.setClass(CKePuVideoYearAndClassifyListActivityC.this, CKePuVideoPlayerActivityC.class);
                startActivity(intent);
            }
        });
    }

    private void initEvent(){
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);

        allVideoListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Defers the next-page request by 100 ms after the list signals load-more.
                allVideoListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                },100);
            }
        });
    }


    /**
     * Requests page 1 (limit 20, field=1, sort=0) for the selected classification id and year. On
     * success, it replaces the adapter and layout manager instead of updating them. A null result
     * leaves the previous list on screen. Errors are only printed.
     */
    private void getAllVideoList() {
        String year=yearList.get(yearPosition);
        if (year.equals("全部")) {
            year = "all";
        }
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
        // For example, the prepended classification and prepended year give
        // "/api/app/videoIndex/kpClass/1000/all".
        String path = "/api/app/videoIndex/kpClass/"+classifyList.get(classifyPosition).getId()+"/"+year;//提交路径
        String param = "page=1&limit=20&field=1&sort=0";//提交数据
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest(path, param, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> dirEntities) {
                if (dirEntities==null){
                    return;
                }
                // A new adapter instance on every reload is what lets getAllVideoMoreList tell
                // whether a response belongs to the list now shown.
                allVideoListViewAdapter = new CKePuVideoItemListAdapter(CKePuVideoYearAndClassifyListActivityC.this, dirEntities,true);
                allVideoListView.setAdapter(allVideoListViewAdapter);
                allVideoListViewLayoutManager=new KePuVideoItemListGridLayoutManager(CKePuVideoYearAndClassifyListActivityC.this,2,allVideoListViewAdapter,allVideoListView);
                allVideoListView.setLayoutManager(allVideoListViewLayoutManager);
                // Once page 1 is shown, the next load-more asks for page 2.
                pageNo=2;
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllVideoMoreList() {
        // Nothing is appended until a first page has arrived and created the adapter.
        if (allVideoListViewAdapter==null) {
            return;
        }
        // Captures the adapter this request belongs to, for comparison when the response arrives.
        final CKePuVideoItemListAdapter requestAdapter=allVideoListViewAdapter;
        String year=yearList.get(yearPosition);

        if (year.equals("全部")){
            year="all";
        }
        // The post-increment sends the current pageNo and then advances it. The first call sends
        // "&page=2&limit=20", the page after the first page of 20.
        String param = "&page="+pageNo++ +"&limit=20";//提交数据
        // The path is built the same way as in getAllVideoList, so the appended page matches the
        // current year and classification filter.
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
        String path = "/api/app/videoIndex/kpClass/"+classifyList.get(classifyPosition).getId()+"/"+year;//提交路径
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest(path, param, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoDirEntities) {
                // A response for a list that has since been replaced is dropped.
                if (requestAdapter!=allVideoListViewAdapter) {
                    allVideoListView.loadMoreComplete();
                    return;
                }
                // Appends the new items after the existing ones in the current adapter.
                allVideoListViewAdapter.addDate(videoDirEntities,false);
                allVideoListView.loadMoreComplete();
                // Called after the data grows, so the layout manager can recompute the grid's
                // height inside the scroll view.
                allVideoListViewLayoutManager.updateHeight(allVideoListView);

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // pageNo is rolled back only for the current list, so the next attempt asks for
                // the same page again. If the list was replaced meanwhile, pageNo was already
                // reset to 2 and must stay there.
                if (requestAdapter==allVideoListViewAdapter) {
                    pageNo--;
                }
                // Ends the load-more state in every error case, so the list can trigger loading
                // again.
                allVideoListView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int resId=view.getId();
        // The back button gets this activity as its listener in initEvent. Other ids are left to
        // the superclass call above.
        if (resId==R.id.id_nav_backbutton){
            finish();
        }
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its content, starts the first-page load.
            getAllVideoList();
        }
    }
}
