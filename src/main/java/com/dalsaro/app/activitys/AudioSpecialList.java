/*
 * Shows the detail header and a paged two-column grid of audio items for the SpecialEntity passed
 * in the launching intent under "item". onCreate reads that entity, builds the views, then fires
 * two independent GET requests: one fills the title, description and poster, the other loads page
 * 1 of the audio list. Later pages of six are requested by the grid's load-more callback. Every
 * page is appended to audioDataList, which item clicks index into to open MusicDetailActivity
 * after a login check. Both requests and the load-more listener build their URLs from
 * specialEntity's id, so the "item" extra must be present.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.AudioListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class AudioSpecialList extends BaseActivity {

    private SpecialEntity specialEntity;
    private ByRecyclerView audioBookListRecyclerView;
    private AudioListAdapter audioBookListAdapter;
    /**
     * Last page number requested from the audio list endpoint; page 1 comes from
     * getSpecialBookDirList, so the first load-more asks for page 2. It is raised before each
     * load-more request and lowered again on error.
     */
    private int pageNo = 1;
    /**
     * Accumulates every item received, in page order; item click positions index into this list,
     * so it has to stay in step with what the adapter shows.
     */
    private List<AudioDirEntity> audioDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_audio_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // The cast assumes the toolbar's parent is a LinearLayout; a top margin equal to the
            // status bar height keeps the toolbar below the status bar area.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        specialEntity = (SpecialEntity) getIntent().getSerializableExtra("item");
        initView();
        getSpecialDetail();
        getSpecialBookDirList();
    }

    private void initView() {
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        RelativeLayout audioItemContainer = (RelativeLayout) findViewById(R.id.id_vip_item_container);
        ViewGroup.LayoutParams layoutParams = audioItemContainer.getLayoutParams();
        // Card sized from screen width: on a 1080 px wide display width is about 957.98, giving a
        // container 957 px wide and 519 px tall (957.98 / 1.845, truncated).
        float width = DensityUtil.getDisplayWidth() * 0.8870192f;
        layoutParams.width = (int) width;
        layoutParams.height = (int) (width / 1.845f);
        audioItemContainer.setLayoutParams(layoutParams);

        RelativeLayout audioItemTitleContainer = (RelativeLayout) findViewById(R.id.id_vip_item_title_container);
        ViewGroup.LayoutParams params = audioItemTitleContainer.getLayoutParams();
        // The title strip takes a fixed fraction of the card width (about 290 px in the 1080 px
        // example) and the card's full height.
        params.width = (int) (width * 0.30352303f);
        params.height = layoutParams.height;
        audioItemTitleContainer.setLayoutParams(params);

        audioBookListRecyclerView = (ByRecyclerView) findViewById(R.id.id_vip_recyclerview);
        audioBookListAdapter = new AudioListAdapter(this);
        audioBookListRecyclerView.setAdapter(audioBookListAdapter);
        MItemGridLayoutManager itemGridLayoutManager = new MItemGridLayoutManager(this, 2, audioBookListAdapter, audioBookListRecyclerView);
        audioBookListRecyclerView.setLayoutManager(itemGridLayoutManager);
        int space = DensityUtil.dip2px(this, 5f);
        audioBookListRecyclerView.addItemDecoration(new SpaceItemDecoration(space, 1));
        audioBookListRecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page request is posted to run 100 ms later on the view's handler instead of
                // being sent directly inside the callback.
                audioBookListRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = pageNo + 1;
                        // Same page size of 6 as the first request, so page numbers line up with
                        // what was already loaded.
                        String content = "&page=" + pageNo + "&limit=" + 6;
                        HttpJsonParser<List<AudioDirEntity>> audioDirListHttpJsonParser = new HttpJsonParser<>();
                        Type type = new TypeToken<List<AudioDirEntity>>() {
                        }.getType();
                        audioDirListHttpJsonParser.sendGetRequest("/api/app/vipsubject/audioList/" + specialEntity.getmId(), content, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                            @Override
                            public void onSuccess(List<AudioDirEntity> data) {
                                // A null or empty page adds nothing but still ends the loading
                                // state below; pageNo stays advanced, so the next load-more asks
                                // for the page after it.
                                if (data != null && data.size() > 0) {
                                    audioDataList.addAll(data);
                                    audioBookListAdapter.addDate(data, false);
                                }
                                audioBookListRecyclerView.loadMoreComplete();
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                // Undo the increment so the same page is requested on the next
                                // load-more.
                                pageNo = pageNo - 1;
                                audioBookListRecyclerView.loadMoreComplete();
                            }
                        });
                    }
                }, 100);
            }
        });

        audioBookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Ignores clicks on positions that audioDataList does not cover.
                if (audioDataList == null || audioDataList.size() <= position) {
                    return;
                }

                // Without login, the login screen opens instead of the detail screen.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                AudioDirEntity entity = audioDataList.get(position);
                // Switches LitePal back to its default database; the main tab screen switches it
                // to the last_watched_DB store, and that selection is global.
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.setClass(AudioSpecialList.this,MusicDetailActivity.class);
                intent.putExtra("_id", entity.getmId());

                startActivity(intent);
            }
        });
    }

    /**
     * 获取专题详情
     */
    private void getSpecialDetail() {
        // Detail is looked up by the same id the list request puts in its path, passed here as a
        // query parameter.
        String content = "&id=" + specialEntity.getmId();
        HttpJsonParser<SpecialEntity> specialDetailHttpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<SpecialEntity>() {
        }.getType();
        specialDetailHttpJsonParser.sendGetRequest("/api/app/vipsubject/vipSubjectDetail", content, type, new HttpJsonParser.Callback<SpecialEntity>() {
            @Override
            public void onSuccess(SpecialEntity data) {
                MongolTextView mongolTextView = findViewById(R.id.id_vip_title_textview);
                // The app-wide language flag chooses between the getName/getIntroduction fields
                // and the getNameCn/getIntroductionZh fields for both text views.
                if (AppApplication.getMongolLanguage()) {
                    mongolTextView.setText(data.getName());
                } else {
                    mongolTextView.setText(data.getNameCn());
                }
                mongolTextView = findViewById(R.id.id_vip_desc_textview);
                if (AppApplication.getMongolLanguage()) {
                    mongolTextView.setText(data.getIntroduction());
                } else {
                    mongolTextView.setText(data.getIntroductionZh());
                }
                ImageView imageView = findViewById(R.id.id_vip_cover_imageview);
                // getPoster is appended to the resource base URL, and the image loads with a
                // placeholder and an error image.
                String url = HttpApiClient.getInstance().getResourceUrl() + data.getPoster();
                GlideUtil.showImg(imageView, url, DensityUtil.dip2px(AudioSpecialList.this, 10), R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getSpecialBookDirList() {
        // First page of six; later pages come from the load-more listener set in initView.
        String content = "&page=1&limit=6";
        HttpJsonParser<List<AudioDirEntity>> audioDirListHttpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        audioDirListHttpJsonParser.sendGetRequest("/api/app/vipsubject/audioList/" + specialEntity.getmId(), content, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                if (data != null) {
                    audioDataList.addAll(data);
                }
                // Passes the whole accumulated list with true, unlike load-more, which passes only
                // the new page with false.
                audioBookListAdapter.addDate(audioDataList, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
