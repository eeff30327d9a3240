/*
 * Shows one special topic: a header with its title, description and cover, and below it a
 * three-column grid of e-books that pages in six at a time. The topic arrives as the "item" intent
 * extra, and its id drives both the detail request and every list request. onCreate must call
 * initView before the two loaders, because their callbacks write into the adapter and views that
 * initView sets up. audioDataList mirrors the adapter's rows, so that a clicked grid position can
 * be mapped back to its entry.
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
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

public class CEBookSpecialList extends CBaseActivity {

    /**
     * Read from the intent in onCreate; a missing extra leaves it null, and the id lookups in both
     * requests depend on it.
     */
    private SpecialEntity          specialEntity;
    private ByRecyclerView         audioBookListRecyclerView;
    private CEBookListAdapter audioBookListAdapter;
    /**
     * Number of the last page requested. Page 1 is fetched by getSpecialBookDirList, and each
     * load-more raises it before asking for the next page.
     */
    private int                    pageNo = 1;
    /**
     * Holds every loaded row in display order, so item-click positions index straight into it.
     */
    private List<EBookDirEntity> audioDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_special_audio_list);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null){
            // The cast assumes the toolbar's parent is a LinearLayout; the top margin pushes the
            // toolbar below the status bar.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams(); //取控件当前的布局参数
            linearParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);// 控件的4个周边距

            toolbar.setLayoutParams(linearParams); //使setMargins生效
        }

        specialEntity = (SpecialEntity) this.getIntent().getSerializableExtra("item");

        initView();

        getSpecialDetail();
        getSpecialBookDirList();

    }

    private void initView(){

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        RelativeLayout mainTopPagerRelativeLayout = findViewById(R.id.id_vip_item_container);

        ViewGroup.LayoutParams layoutParams =mainTopPagerRelativeLayout.getLayoutParams();
        float displayWidth = DensityUtil.getDisplayWidth();
        // For a 1080 px wide display: width = (int) 957.98 = 957, height = (int)(957.98 / 1.845) =
        // 519.
        int aWidth = (int) (0.8870192f * displayWidth);
        layoutParams.width = aWidth;
        int aHeight = (int) (displayWidth * 0.8870192f / 1.845f);
        layoutParams.height = aHeight;
        mainTopPagerRelativeLayout.setLayoutParams(layoutParams); //注意这句千万不能少，进行自己设定的参数的赋值

        RelativeLayout vipItemTitleContainer =findViewById(R.id.id_vip_item_title_container);
        ViewGroup.LayoutParams vipItemTitlelayoutParams = vipItemTitleContainer.getLayoutParams();

        // The title column is sized from the unrounded container width; at 1080 px that is (int)
        // 290.77 = 290, and its height matches the container's 519.
        int aitemTitleWidth = (int) (0.30352303f * (displayWidth * 0.8870192f));
        vipItemTitlelayoutParams.width  = aitemTitleWidth;
        vipItemTitlelayoutParams.height = aHeight;
        vipItemTitleContainer.setLayoutParams(vipItemTitlelayoutParams);

        audioBookListRecyclerView = findViewById(R.id.id_vip_recyclerview);
        audioBookListAdapter = new CEBookListAdapter(this);
        audioBookListRecyclerView.setAdapter(audioBookListAdapter);
        // Three columns, matching the span count given to SpaceItemDecoration below.
        MItemGridLayoutManager itemGridLayoutManager = new MItemGridLayoutManager(this, 3, audioBookListAdapter, audioBookListRecyclerView);
        //设置布局管理器
        audioBookListRecyclerView.setLayoutManager(itemGridLayoutManager);
        audioBookListRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(CEBookSpecialList.this, 5), 3));

        audioBookListRecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {//加载更多
                // The page request is deferred by 100 ms.
                audioBookListRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Incremented before the request so the URL asks for the next page;
                        // onError undoes it so a retry asks for the same page again.
                        pageNo ++;

                        String param  = "&page=" + pageNo + "&limit=6";
                        Type JsonType = new TypeToken<List<EBookDirEntity>>() {
                        }.getType();

                        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser<>();

                        httpJsonParser.sendGetRequest("/api/app/vipsubject/ebookList/" + specialEntity.getmId(), param, JsonType, new HttpJsonParser.Callback<List<EBookDirEntity>>() {

                            @Override
                            public void onSuccess(List<EBookDirEntity> result) {
                                // An empty or null page adds nothing, but pageNo stays advanced.
                                if (result != null && result.size() > 0) {
                                    audioDataList.addAll(result);
                                    // Only the new page is appended here (false), while the first
                                    // load passes the whole list with true.
                                    audioBookListAdapter.addDate(result, false);
                                }
                                // Called on both success and error to end the loading state, so
                                // the next scroll can trigger another load.
                                audioBookListRecyclerView.loadMoreComplete();
                            }

                            @Override
                            public void onError(Exception error) {
                                error.printStackTrace();
                                pageNo --;
                                audioBookListRecyclerView.loadMoreComplete();
                            }
                        });
                    }
                },100);
            }
        });


        audioBookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // Guards against a position beyond the loaded rows, for example a header or footer
                // row of the recycler view.
                if ( audioDataList == null || audioDataList.size() <= position) {
                    return;
                }

                // Logged-out users are sent to login instead of the detail screen.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }

                EBookDirEntity item = audioDataList.get(position);
                // Switches LitePal to its default database before the detail screen opens.
                LitePal.useDefault();

                Intent intent = new Intent();
                intent.setClass(CEBookSpecialList.this, CEBookDetailActivityC.class);
                intent.putExtra("_id", item.getmId());
                CEBookSpecialList.this.startActivity(intent);

            }
        });

    }

    /**
     * Fills the header from the topic detail. A failed request only logs, so the header keeps its
     * layout defaults.
     */
    private void getSpecialDetail(){

        Type JsonType = new TypeToken<SpecialEntity>() {
        }.getType();

        HttpJsonParser<SpecialEntity> httpJsonParser = new HttpJsonParser<>();
        String params = "&id=" + specialEntity.getmId();

        httpJsonParser.sendGetRequest("/api/app/vipsubject/vipSubjectDetail", params, JsonType, new HttpJsonParser.Callback<SpecialEntity>() {

            @Override
            public void onSuccess(SpecialEntity result) {
                TextView aTitleTextView = findViewById(R.id.id_vip_title_textview);
                aTitleTextView.setText(result.getNameCn());
                TextView aDescTextView = findViewById(R.id.id_vip_desc_textview);
                aDescTextView.setText(result.getIntroductionZh());
                ImageView  aCoverImageView     = findViewById(R.id.id_vip_cover_imageview);
                // The poster value is appended to the resource base URL; the image request also
                // gets 10 dp in pixels plus placeholder and error images.
                String coverImgUrl     =  HttpApiClient.getInstance().getResourceUrl() + result.getPoster();
                GlideUtil.showImg(aCoverImageView, coverImgUrl, DensityUtil.dip2px(CEBookSpecialList.this, 10), R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });

    }

    /**
     * Loads page 1. A null result still calls addDate with true, passing whatever audioDataList
     * already holds.
     */
    private void getSpecialBookDirList(){

        Type JsonType = new TypeToken<List<EBookDirEntity>>() {
        }.getType();

        String params = "&page=1&limit=6";
        HttpJsonParser httpJsonParser = new HttpJsonParser();
        httpJsonParser.sendGetRequest("/api/app/vipsubject/ebookList/" + specialEntity.getmId(), params, JsonType, new HttpJsonParser.Callback<List<EBookDirEntity>>() {

            @Override
            public void onSuccess(List<EBookDirEntity> result) {
                if (result != null) {
                    audioDataList.addAll(result);
                }
                audioBookListAdapter.addDate(audioDataList, true);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });

    }

}
