/*
 * Shows one special topic passed in as the serialized "item" extra. The header shows the topic's
 * localized title, description and poster, and below it is a two-column grid of the topic's videos
 * loaded six at a time. onCreate reads the topic first, because both requests and the paging
 * listener build their URLs from its id. The first page creates the adapter and the grid layout
 * manager, and later pages append to that same list, adapter and manager, so load-more relies on
 * the first response having arrived. Tapping a video opens the player with the video's id after a
 * login check.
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
import com.dalsaro.app.adapter.VideoItemListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

public class VideoSpecialList extends BaseActivity {

    /**
     * Topic given by the caller. Its id is part of every request URL, so it must be set before
     * either request runs or load-more fires.
     */
    private SpecialEntity specialEntity;
    private VideoItemListAdapter videoBookListAdapter;
    private ByRecyclerView videoBookListRecyclerView;
    private VideoItemListGridLayoutManager allVideoListViewLayoutManager;
    /**
     * Last page fetched. It starts at 1 because getSpecialBookDirList always loads page 1, and
     * load-more advances it before each request.
     */
    private int pageNo = 1;
    /**
     * Backing list for click lookups. The first page's list replaces it, and each later page is
     * appended to it.
     */
    private List<VideoDirEntity> videoDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_video_list);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            // Pushes the toolbar down by the status bar height so it starts below the status bar.
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        // Read before the requests below, because they dereference it.
        specialEntity = (SpecialEntity) getIntent().getSerializableExtra("item");
        initView();
        getSpecialDetail();
        getSpecialBookDirList();
    }

    private void initView() {
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        RelativeLayout vipItemContainer = findViewById(R.id.id_vip_item_container);
        ViewGroup.LayoutParams layoutParams = vipItemContainer.getLayoutParams();
        // The header card's size comes from the screen width. On a 1080px display the width is
        // about 957.98, cast to 957, and the height is 957.98 / 1.845, cast to 519.
        float itemWidth = DensityUtil.getDisplayWidth() * 0.8870192F;
        layoutParams.width = (int) itemWidth;
        int itemHeight = (int) (itemWidth / 1.845F);
        layoutParams.height = itemHeight;
        vipItemContainer.setLayoutParams(layoutParams);

        RelativeLayout vipItemTitleContainer = findViewById(R.id.id_vip_item_title_container);
        ViewGroup.LayoutParams titleContainerLayoutParams = vipItemTitleContainer.getLayoutParams();
        // The title area takes a fixed share of the card's width (290px in the 1080px example) and
        // the card's full height.
        titleContainerLayoutParams.width = (int) (0.30352303F * itemWidth);
        titleContainerLayoutParams.height = itemHeight;
        vipItemTitleContainer.setLayoutParams(titleContainerLayoutParams);

        videoBookListRecyclerView = findViewById(R.id.id_vip_recyclerview);
        // 5dp converted to pixels for the spacing between grid items.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 1);
        videoBookListRecyclerView.addItemDecoration(spaceItemDecoration);
        videoBookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Users who are not logged in are sent to login instead of the player.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // Ignores a position beyond the loaded data, so a tap on a row without backing
                // data does nothing.
                if (videoDataList != null && videoDataList.size() > position) {
                    Intent intent = new Intent();
                    intent.setClass(VideoSpecialList.this, VideoPlayerActivity.class);
                    intent.putExtra("_id", videoDataList.get(position).getmId());
                    startActivity(intent);
                }
            }
        });

        videoBookListRecyclerView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request is posted to run after 100 ms rather than running directly inside
                // the listener callback.
                videoBookListRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances to the next page. After the first load, pageNo becomes 2 and
                        // the query is "&page=2&limit=6".
                        pageNo++;
                        String oper = "&page=" + pageNo + "&limit=" + 6;
                        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
                        Type type = new TypeToken<List<VideoDirEntity>>() {
                        }.getType();
                        httpJsonParser.sendGetRequest("/api/app/vipsubject/videoList/" + specialEntity.getmId(), oper, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
                            @Override
                            public void onSuccess(List<VideoDirEntity> entityList) {
                                videoDataList.addAll(entityList);
                                videoBookListAdapter.addDate(entityList, false);
                                videoBookListRecyclerView.loadMoreComplete();
                                // After new rows are added, the layout manager is asked to update
                                // the recycler view's height.
                                allVideoListViewLayoutManager.updateHeight(videoBookListRecyclerView);
                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                                // Rolls back the increment so the next load-more asks for the same
                                // page again. For example, a failed page 2 leaves pageNo at 1.
                                pageNo--;
                                // Ends the loading state on failure too, so load-more can be
                                // triggered again.
                                videoBookListRecyclerView.loadMoreComplete();
                            }
                        });
                    }
                }, 100);
            }
        });
    }

    private void getSpecialDetail() {
        HttpJsonParser<SpecialEntity> httpJsonParser = new HttpJsonParser<>();
        String oper = "&id=" + specialEntity.getmId();
        Type type = new TypeToken<SpecialEntity>() {
        }.getType();
        httpJsonParser.sendGetRequest("/api/app/vipsubject/vipSubjectDetail", oper, type, new HttpJsonParser.Callback<SpecialEntity>() {
            @Override
            public void onSuccess(SpecialEntity entity) {
                MongolTextView mongolTextView = findViewById(R.id.id_vip_title_textview);
                // The language flag selects the Mongolian fields; otherwise the Cn and Zh fields
                // are used, for both the title and the description.
                if (AppApplication.getMongolLanguage()) {
                    mongolTextView.setText(entity.getName());
                } else {
                    mongolTextView.setText(entity.getNameCn());
                }
                mongolTextView = findViewById(R.id.id_vip_desc_textview);
                if (AppApplication.getMongolLanguage()) {
                    mongolTextView.setText(entity.getIntroduction());
                } else {
                    mongolTextView.setText(entity.getIntroductionZh());
                }
                ImageView imageView = findViewById(R.id.id_vip_cover_imageview);
                // The poster path gets the resource base URL prepended. A 10dp value is converted
                // to pixels, a placeholder shows while loading, and an error image shows on
                // failure.
                GlideUtil.showImg(imageView,
                        HttpApiClient.getInstance().getResourceUrl() + entity.getPoster(),
                        DensityUtil.dip2px(VideoSpecialList.this, 10),
                        R.mipmap.ic_cover_holder,
                        R.mipmap.ic_load_error
                );
            }

            @Override
            public void onError(Exception exception) {
                // A failure is only logged, so the header keeps whatever the layout defines.
                exception.printStackTrace();
            }
        });
    }

    private void getSpecialBookDirList() {
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
        // Always asks for page 1, using the same page size of 6 as load-more.
        String oper = "&page=" + 1 + "&limit=" + 6;
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest("/api/app/vipsubject/videoList/" + specialEntity.getmId(), oper, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> entityList) {
                // The click list and the adapter both start from this response, so the grid
                // appears only after this request succeeds.
                videoDataList = entityList;
                videoBookListAdapter = new VideoItemListAdapter(VideoSpecialList.this, entityList, true);
                videoBookListRecyclerView.setAdapter(videoBookListAdapter);
                // Two columns. The manager also receives the adapter and the recycler view that
                // updateHeight is later called with.
                allVideoListViewLayoutManager = new VideoItemListGridLayoutManager(VideoSpecialList.this, 2,
                        videoBookListAdapter,
                        videoBookListRecyclerView);
                videoBookListRecyclerView.setLayoutManager(allVideoListViewLayoutManager);
            }

            @Override
            public void onError(Exception exception) {
                // On failure no adapter or layout manager is set, so the grid stays empty.
                exception.printStackTrace();
            }
        });
    }
}
