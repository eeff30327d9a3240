/*
 * Displays the collection passed in the "item" extra: a header card filled from the subject detail
 * request, and below it a two-column grid of its videos fetched six at a time from the video list
 * endpoint keyed by the collection id. onCreate reads the extra before anything else, because both
 * requests and the load-more handler build their URLs from its id. The first-page callback creates
 * the adapter and grid layout manager that later load-more callbacks append to. pageNo and
 * videoDataList carry the paging state between these callbacks. Tapping a video requires login and
 * then opens the player with that video's id.
 */
package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CVideoItemListAdapter;
import com.dalsaro.app.cn.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class CVideoSpecialList extends CBaseActivity {
    private ByRecyclerView videoBookListRecyclerView;
    private VideoItemListGridLayoutManager allVideoListViewLayoutManager;
    private CVideoItemListAdapter videoBookListAdapter;
    private SpecialEntity specialEntity;
    /**
     * Last page requested. It starts at 1 because the initial request asks for page 1, so the
     * first load-more asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Videos shown so far, indexed by adapter position for click handling. The first page replaces
     * this list and each later page is appended to it.
     */
    private List<VideoDirEntity> videoDataList = new ArrayList<VideoDirEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_special_video_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if(toolbar!=null){
            // Pushes the toolbar down by the status bar height. The cast assumes the toolbar's
            // parent is a LinearLayout; any other parent makes it throw ClassCastException.
            LinearLayout.LayoutParams  layoutParams=(LinearLayout.LayoutParams)toolbar.getLayoutParams();
            layoutParams.setMargins(0,DensityUtil.getStatusHeight(this),0,0);
            toolbar.setLayoutParams(layoutParams);
        }

        // Must be read before initView and the two requests, because they dereference it for the
        // collection id.
        specialEntity =(SpecialEntity)getIntent().getSerializableExtra("item");

        initView();
        getSpecialDetail();
        getSpecialBookDirList();
    }

    private void initView(){
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        RelativeLayout specialItemRelativeLayout= (RelativeLayout)findViewById(R.id.id_vip_item_container);
        ViewGroup.LayoutParams bookItemRelativeLayoutLayoutParams = specialItemRelativeLayout.getLayoutParams();
        // The header card is sized from the screen width. On a 1080 px display this gives 957.98,
        // so after truncation the width is 957 px and the height is 957.98 / 1.845 ≈ 519 px.
        float itemWidth = DensityUtil.getDisplayWidth() * 0.8870192f;
        bookItemRelativeLayoutLayoutParams.width = (int) itemWidth;
        bookItemRelativeLayoutLayoutParams.height = (int)(itemWidth/1.845f);

        specialItemRelativeLayout.setLayoutParams(bookItemRelativeLayoutLayoutParams);


        RelativeLayout bookTitleContainerRelativeLayout = (RelativeLayout)findViewById(R.id.id_vip_item_title_container);
        ViewGroup.LayoutParams vipItemTitleContainerLayoutParams  = bookTitleContainerRelativeLayout.getLayoutParams();
        // The title panel takes a fixed fraction of the card width (about 290 px in the 1080 px
        // example) and the card's full height.
        vipItemTitleContainerLayoutParams.width = (int)(itemWidth*0.30352303f);
        vipItemTitleContainerLayoutParams.height = bookItemRelativeLayoutLayoutParams.height;
        bookTitleContainerRelativeLayout.setLayoutParams(vipItemTitleContainerLayoutParams);

        videoBookListRecyclerView = findViewById(R.id.id_vip_recyclerview);
        videoBookListRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this,5),1));
        videoBookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Login is checked before the index, so an unauthenticated tap always goes to
                // login, whatever the position.
                if(!checkLogin()){
                    startLogin();
                    return;
                }

                // Ignores positions beyond the loaded list so that get() cannot throw.
                if(videoDataList!=null && videoDataList.size()>position) {
                    Intent intent = new Intent();
                    intent.setClass(CVideoSpecialList.this, CVideoPlayerActivityC.class);
                    intent.putExtra("_id", videoDataList.get(position).getmId());
                    startActivity(intent);
                }
            }
        });

        videoBookListRecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The paging work runs 100 ms later on the view's message queue, not directly
                // inside the listener.
                videoBookListRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request so the URL names the next page. The error
                        // branch undoes this, so a retry asks for the same page.
                        pageNo++;
                        String paramStr = "&page="+pageNo+"&limit=6";
                        HttpJsonParser<List<VideoDirEntity>> videoDirEntityHttpJsonParser = new HttpJsonParser();
                        String url = "/api/app/vipsubject/videoList/"+specialEntity.getmId();
                        Type listType = new TypeToken<List<VideoDirEntity>>() {}.getType();
                        videoDirEntityHttpJsonParser.sendGetRequest(url,paramStr,listType,new HttpJsonParser.Callback() {
                            @Override
                            public void onSuccess(Object obj) {
                                // New rows go into both the click list and the adapter. The footer
                                // is then closed and the grid height recomputed for the added
                                // rows, using the adapter and layout manager created when the
                                // first page arrived.
                                List<VideoDirEntity> videoDirEntityList = (List<VideoDirEntity>) obj;
                                videoDataList.addAll(videoDirEntityList);
                                videoBookListAdapter.addDate(videoDirEntityList,false);
                                videoBookListRecyclerView.loadMoreComplete();

                                allVideoListViewLayoutManager.updateHeight(videoBookListRecyclerView);
                            }
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                pageNo--;
                                videoBookListRecyclerView.loadMoreComplete();
                            }
                        });

                    }
                }, 100);
            }
        });
    }

    private void getSpecialDetail(){
        HttpJsonParser<SpecialEntity> specialEntityHttpJsonParser = new HttpJsonParser();
        String url = "/api/app/vipsubject/vipSubjectDetail";
        Type dataType = new TypeToken<SpecialEntity>() {}.getType();
        String params="&id="+specialEntity.getmId();
        specialEntityHttpJsonParser.sendGetRequest(url,params,dataType,new HttpJsonParser.Callback() {
            @Override
            public void onSuccess(Object obj) {
                // This local shadows the field, so the field keeps the object from the intent. The
                // response only fills the title, description and cover views.
                SpecialEntity specialEntity = (SpecialEntity) obj;
                ((TextView)findViewById(R.id.id_vip_title_textview)).setText(specialEntity.getNameCn());
                ((TextView)findViewById(R.id.id_vip_desc_textview)).setText(specialEntity.getIntroductionZh());

                // The cover is loaded from the resource base URL followed by the poster path in
                // the response.
                GlideUtil.showImg((ImageView)findViewById(R.id.id_vip_cover_imageview),
                        HttpApiClient.getInstance().getResourceUrl()+specialEntity.getPoster(),
                        DensityUtil.dip2px(CVideoSpecialList.this,10),
                        R.mipmap.ic_cover_holder,
                        R.mipmap.ic_load_error);

            }

            @Override
            public void onError(Exception e) {
                // A failure only logs the error and leaves the header views as laid out.
                e.printStackTrace();
            }
        });
    }

    private void getSpecialBookDirList(){
        HttpJsonParser<List<VideoDirEntity>> videoDirEntityHttpJsonParser = new HttpJsonParser();
        String url = "/api/app/vipsubject/videoList/"+specialEntity.getmId();

        Type listType = new TypeToken<List<VideoDirEntity>>() {}.getType();
        videoDirEntityHttpJsonParser.sendGetRequest(url,"&page=1&limit=6",listType,new HttpJsonParser.Callback() {
            @Override
            public void onSuccess(Object obj) {
                List<VideoDirEntity> videoDirEntityList = (List<VideoDirEntity>) obj;

                // videoDataList now refers to the list returned for page 1.
                videoDataList= videoDirEntityList;

                // The adapter and the two-column layout manager are created only once the first
                // page arrives, so these fields stay null until then.
                videoBookListAdapter = new CVideoItemListAdapter(CVideoSpecialList.this,videoDirEntityList,true);
                videoBookListRecyclerView.setAdapter(videoBookListAdapter);
                allVideoListViewLayoutManager = new VideoItemListGridLayoutManager(CVideoSpecialList.this, 2, videoBookListAdapter, videoBookListRecyclerView);
                videoBookListRecyclerView.setLayoutManager(allVideoListViewLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                // On failure no adapter is set and the grid stays empty.
                e.printStackTrace();
            }
        });

    }
}
