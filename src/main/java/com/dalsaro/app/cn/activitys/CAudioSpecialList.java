/*
 * Shows one special subject as a sized banner (title, description, cover) above a paged
 * three-column grid of its audio items. onCreate reads the SpecialEntity passed under the "item"
 * extra, builds the views, then sends two GET requests: one for the subject detail that fills the
 * banner, and one for the first page of the audio list. Later pages come from the load-more
 * listener. Both paths append to audioDataList and the adapter, and item clicks index into
 * audioDataList, so the two must stay in step.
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
import com.dalsaro.app.cn.adapter.CAudioListAdapter;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

public class CAudioSpecialList extends CBaseActivity {
    private ByRecyclerView audioBookListRecyclerView;
    private CAudioListAdapter audioBookListAdapter;
    /**
     * Read from the "item" extra; every request builder calls getmId() on it, so onCreate needs
     * that extra present.
     */
    private SpecialEntity specialEntity;
    /**
     * Number of the last list page requested; it starts at 1 to match the fixed first request in
     * getSpecialBookDirList.
     */
    private int pageNo = 1;
    /**
     * Mirrors the adapter's items so a clicked position can be mapped back to its entity.
     */
    private List<AudioDirEntity> audioDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_special_audio_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // The cast requires the toolbar's parent to be a LinearLayout; the top margin pushes
            // it below the status bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        Intent recvIntent = getIntent();
        specialEntity = (SpecialEntity) recvIntent.getSerializableExtra("item");
        initView();
        // The two requests share no state, so either callback may run first.
        getSpecialDetail();
        getSpecialBookDirList();
    }

    private void initView() {
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        RelativeLayout vipItemContainer = findViewById(R.id.id_vip_item_container);
        ViewGroup.LayoutParams layoutParams = vipItemContainer.getLayoutParams();
        // The banner is sized relative to the screen width
        float vipItemWidth = DensityUtil.getDisplayWidth() * 0.8870192f;
        layoutParams.width = (int) vipItemWidth;
        // Heights and widths are truncated to int; with a 1080-pixel display the banner is 957
        // wide and 519 high (957.98 / 1.845).
        layoutParams.height = (int)(vipItemWidth / 1.845f);
        vipItemContainer.setLayoutParams(layoutParams);
        RelativeLayout vipItemTitleContainer = findViewById(R.id.id_vip_item_title_container);
        ViewGroup.LayoutParams vipItemTitleContainerLayoutParams = vipItemTitleContainer.getLayoutParams();
        // The title panel takes about 30% of the banner width, e.g. 290 pixels for that 1080-pixel
        // display, and the full banner height.
        vipItemTitleContainerLayoutParams.width = (int)(vipItemWidth * 0.30352303f);
        vipItemTitleContainerLayoutParams.height = layoutParams.height;
        vipItemTitleContainer.setLayoutParams(vipItemTitleContainerLayoutParams);
        audioBookListRecyclerView = findViewById(R.id.id_vip_recyclerview);
        audioBookListAdapter = new CAudioListAdapter(this);
        audioBookListRecyclerView.setAdapter(audioBookListAdapter);
        MItemGridLayoutManager itemGridLayoutManager = new MItemGridLayoutManager(this, 3, audioBookListAdapter,
                audioBookListRecyclerView);
        audioBookListRecyclerView.setLayoutManager(itemGridLayoutManager);
        // Spacing of 5dp for a span count of 3, matching the grid's three columns.
        audioBookListRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 3));
        audioBookListRecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page fetch runs 100 ms after the load-more trigger.
                audioBookListRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNo is incremented before the request and rolled back if it fails.
                        // The initial request is page 1, so the first load-more fetches page 2.
                        pageNo++;
                        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
                        // Keeps the limit of 6 used by the first request, so page numbers always
                        // refer to the same page size.
                        String params = "&page="+pageNo+"&limit=6";
                        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
                        httpJsonParser.sendGetRequest("/api/app/vipsubject/audioList/"+specialEntity.getmId(), params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                            @Override
                            public void onSuccess(List<AudioDirEntity> result) {
                                // An empty page appends nothing but keeps the incremented pageNo,
                                // so the next load-more asks for the page after it.
                                if(null != result && result.size() > 0) {
                                    audioDataList.addAll(result);
                                    audioBookListAdapter.addDate(result, false);
                                }
                                // loadMoreComplete runs on both success and error so the list
                                // always leaves its loading state.
                                audioBookListRecyclerView.loadMoreComplete();
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                // Undoing the increment makes the next load-more retry the same
                                // page instead of skipping it.
                                pageNo--;
                                audioBookListRecyclerView.loadMoreComplete();
                            }
                        });
                    }
                }, 100L);
            }
        });
        audioBookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Positions past the end of audioDataList are ignored.
                if(null != audioDataList && audioDataList.size() > position) {
                    // Without a login, the login screen opens and the item is not opened.
                    if(!checkLogin()) {
                        startLogin();
                        return;
                    }
                    AudioDirEntity audioDirEntity = audioDataList.get(position);
                    // Switches LitePal back to its default database before the detail screen
                    // opens.
                    LitePal.useDefault();
                    Intent intent = new Intent();
                    intent.setClass(CAudioSpecialList.this, CMusicDetailActivityC.class);
                    // The detail screen receives only the item id, under the "_id" key.
                    intent.putExtra("_id", audioDirEntity.getmId());
                    startActivity(intent);
                }
            }
        });
    }

    private void getSpecialDetail() {
        HttpJsonParser<SpecialEntity> httpJsonParser = new HttpJsonParser<>();
        // The subject id goes in the query string here, while the list requests put it in the
        // path.
        String params = "&id="+specialEntity.getmId();
        Type type = new TypeToken<SpecialEntity>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/vipsubject/vipSubjectDetail", params, type, new HttpJsonParser.Callback<SpecialEntity>() {
            @Override
            public void onSuccess(SpecialEntity result) {
                TextView textView = findViewById(R.id.id_vip_title_textview);
                textView.setText(result.getNameCn());
                textView = findViewById(R.id.id_vip_desc_textview);
                textView.setText(result.getIntroductionZh());
                // The cover URL is the client's resource base URL followed by the poster path,
                // with placeholder and error images for loading and failure.
                GlideUtil.showImg(
                        (ImageView)findViewById(R.id.id_vip_cover_imageview),
                        HttpApiClient.getInstance().getResourceUrl() + result.getPoster(),
                        DensityUtil.dip2px(CAudioSpecialList.this, 10f),
                        R.mipmap.ic_cover_holder,
                        R.mipmap.ic_load_error);

            }

            @Override
            public void onError(Exception e) {
                // On failure the error is only logged and the banner keeps its empty layout.
                e.printStackTrace();
            }
        });
    }

    private void getSpecialBookDirList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        // The first page is always page 1 with the same limit of 6 that load-more uses.
        String params = "&page=1&limit=6";
        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/vipsubject/audioList/"+specialEntity.getmId(), params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> result) {
                if(null != result) {
                    audioDataList.addAll(result);
                }
                // Called even for a null result, so the adapter then receives whatever
                // audioDataList holds; this initial fill passes true and the whole list, while
                // load-more passes only the new page with false.
                audioBookListAdapter.addDate(audioDataList, true);
            }

            @Override
            public void onError(Exception e) {
                // A failed first page is only logged; pageNo stays 1, so a later load-more would
                // ask for page 2.
                e.printStackTrace();
            }
        });
    }
}
