/*
 * Builds the video home screen: a carousel with a blurred background, a horizontal category row, a
 * two-column recommended grid, a paged all-video grid and an unread-notice badge. onCreate sets up
 * the views and listeners, then posts one message to LocalHandler, whose handleMessage starts
 * every data request. Each request callback creates its own adapter and layout manager, so a
 * section stays empty until its response arrives. The all-video grid grows through
 * getAllVideoMoreList, which both the scroll-bottom check and the list's load-more callback call;
 * pageNo and loadingMore are the state they share. Taps on videos and banners first require a
 * logged-in user; otherwise the login screen opens.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.VideoClassifyListAdapter;
import com.dalsaro.app.adapter.VideoItemListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoClassifyBean;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.video.VideoPlayerActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.TranslationYInTransformer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

/**
 * Relies on BaseActivity for checkLogin, startLogin, startActivity(Class) and the shared onClick
 * that this class overrides.
 */
public class VideoListActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    private Banner banner;
    private ImageView banaerBackground;
    private ImageButton noticeImageButton;
    /**
     * Accumulates the banner items received, and onPageScrolled indexes it by page position to
     * pick the background image.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    private VideoClassifyListAdapter videoClassifyListAdapter;
    private VideoItemListAdapter videoRecommendedListAdapter;
    private VideoItemListAdapter allVideoListViewAdapter;
    private ByRecyclerView videoClassifyListView, videoRecommendedListView;
    /**
     * The click handlers index these lists by adapter position. allVideoList stays null until the
     * first page arrives, and while it is null paging is blocked.
     */
    private List<VideoDirEntity> videoRecommendedList, allVideoList;

    // 全部视频
    private ByRecyclerView allVideoListView;
    /**
     * Kept in a field so that getAllVideoMoreList can make it recompute the grid height after each
     * appended page.
     */
    private VideoItemListGridLayoutManager allVideoListViewLayoutManager;
    /**
     * Last page number requested for the all-video list. Page 1 comes from getAllVideoList, so the
     * first extra request asks for page 2.
     */
    private int pageNo = 1;
    /**
     * True while a next-page request is in flight. It keeps the scroll listener and the load-more
     * callback from sending duplicate requests for the same page.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // initView must run before initEvent, because initEvent registers listeners on
        // swipeRefreshLayout and allVideoListView, which initView assigns.
        initView();
        initEvent();
        // The no-argument Handler binds to this thread's Looper, here the main thread. The data
        // requests therefore start in handleMessage after onCreate returns, not inside it.
        LocalHandler mHandler = new LocalHandler();
        mHandler.sendEmptyMessage(0);
    }

    // 初始化视图
    private void initView() {
        nestedScrollView = (NestedScrollView) findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-to-refresh is allowed only while the scroll view is at its top. Anywhere
                // else a downward drag scrolls the content instead of starting a refresh.
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() <= 0);
                // Fires only when the view is scrolled exactly to the bottom. With a content child
                // 3000 px tall in an 1800 px viewport, the next page is requested at scrollY 1200.
                // Repeated events at that spot are absorbed by the loadingMore guard.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    getAllVideoMoreList();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refreshlayout);
        noticeImageButton = (ImageButton) findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        MongolTextView videoClassify = (MongolTextView) findViewById(R.id.id_video_classify);
        // Each section title picks its Mongolian or other string from the global language flag.
        // The recommended and all-video titles below repeat this pattern.
        if (AppApplication.getMongolLanguage()) {
            videoClassify.setText(getResources().getString(R.string.str_classify_parent_mn));
        } else {
            videoClassify.setText(getResources().getString(R.string.str_classify_parent));
        }
        videoClassify.setGravity(Gravity.CENTER_HORIZONTAL);

        MongolTextView recomendMoreText = (MongolTextView) findViewById(R.id.id_recomend_video_title);
        if (AppApplication.getMongolLanguage()) {
            recomendMoreText.setText(getResources().getString(R.string.str_recomended_video_mn));
        } else {
            recomendMoreText.setText(getResources().getString(R.string.str_recomended_video));
        }
        recomendMoreText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The title and the separate "more" control both open VideoRecommendMoreListActivity.
        recomendMoreText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(VideoRecommendMoreListActivity.class);
            }
        });

        findViewById(R.id.id_recommend_video_more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(VideoRecommendMoreListActivity.class);
            }
        });

        MongolTextView allVideoText = (MongolTextView) findViewById(R.id.id_all_video_title);
        if (AppApplication.getMongolLanguage()) {
            allVideoText.setText(getResources().getString(R.string.str_all_video_list_mn));
        } else {
            allVideoText.setText(getResources().getString(R.string.str_all_video_list));
        }
        allVideoText.setGravity(Gravity.CENTER_HORIZONTAL);

        videoClassifyListView = ((ByRecyclerView) findViewById(R.id.id_video_classify_data_list));

        // Spacing values are given in dp and converted to pixels for this screen's density.
        videoClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 1)));
        // Nested scrolling is off for each inner list, so the outer NestedScrollView does all the
        // scrolling and its bottom check drives paging.
        videoClassifyListView.setNestedScrollingEnabled(false);
        videoRecommendedListView = ((ByRecyclerView) findViewById(R.id.id_recomend_video_grid));

        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 1));
        videoRecommendedListView.setNestedScrollingEnabled(false);
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Playing a video needs a logged-in user. Without one, the login screen opens and
                // the tap is dropped.
                if(!checkLogin()) {
                    startLogin();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(VideoListActivity.this, VideoPlayerActivity.class);
                // The tap position indexes videoRecommendedList directly, so that list must keep
                // the same order as the adapter's data.
                intent.putExtra("_id", videoRecommendedList.get(position).getmId());
                startActivity(intent);
            }
        });

        banner = findViewById(R.id.id_banner);
        banner.setBannerGalleryEffect(20, 20, 0, 1f);
        banner.addPageTransformer(new TranslationYInTransformer());
        // 根据屏幕宽度设置banner高度
        setBannerHeight();
        banaerBackground = findViewById(R.id.id_banner_bg);

        allVideoListView = (ByRecyclerView) findViewById(R.id.id_all_video_grid);
        allVideoListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 1));
        allVideoListView.setNestedScrollingEnabled(false);
        allVideoListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A position at or past the end of allVideoList is ignored, so get() below cannot
                // throw.
                if(position >= allVideoList.size()) return;
                if(!checkLogin()) {
                    startLogin();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(VideoListActivity.this, VideoPlayerActivity.class);
                intent.putExtra("_id", allVideoList.get(position).getmId());
                startActivity(intent);
            }
        });

    }

    /**
     * Sizes the banner from the display width: the height is width times 0.49309665, truncated to
     * int, minus 68 px. For a 1080 px display, 1080 × 0.49309665 ≈ 532.54, which truncates to 532,
     * and minus 68 gives 464 px. The cast requires the banner's parent to be a RelativeLayout.
     */
    private void setBannerHeight() {
        int width = DensityUtil.getDisplayWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)banner.getLayoutParams();
        layoutParams.height = (int)(width * 0.49309665f) - 68;
        layoutParams.width = width;
        banner.setLayoutParams(layoutParams);
    }

    // 设置通知数量
    private void setBannerNumber() {
        // The badge is attached during a global layout pass, when the button has already been
        // measured. The listener removes itself only after it attaches a badge. While the count is
        // 0 or less it stays registered and checks again on every layout pass, so a count that
        // later turns positive still gets a badge.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable mNoticeBadgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    mNoticeBadgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // Material badges with three characters show numbers up to 99, and larger
                    // counts appear as "99+".
                    mNoticeBadgeDrawable.setMaxCharacterCount(3);
                    mNoticeBadgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    mNoticeBadgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(mNoticeBadgeDrawable, noticeImageButton);
                }
            }
        });
    }

    // 初始化事件
    private void initEvent() {
        // This activity is the click listener here; its onClick finishes the screen when the back
        // button is tapped.
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(allVideoListView.isLoadingMore()) {

                } else {

                }
                // Clears the refreshing state as soon as the refresh callback runs, so the spinner
                // from the pull gesture does not keep turning.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        allVideoListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page request is posted to run 100 ms later on the list's message queue, not
                // inside the load-more callback itself.
                allVideoListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                }, 100);
            }
        });
    }

    // 获取分类数据
    private void getClassifyList() {
        HttpJsonParser<List<VideoClassifyBean>> parser = new HttpJsonParser<>();
        Type type = new TypeToken<List<VideoClassifyBean>>() {
        }.getType();
        parser.sendGetRequest("/api/app/videoIndex/class/list", type, new HttpJsonParser.Callback<List<VideoClassifyBean>>() {
            @Override
            public void onSuccess(List<VideoClassifyBean> entity) {
                // The adapter gets a new ArrayList holding the response items. The horizontal
                // layout manager is attached only once data exists.
                videoClassifyListAdapter = new VideoClassifyListAdapter(VideoListActivity.this, new ArrayList<>(entity), true);
                videoClassifyListView.setAdapter(videoClassifyListAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(VideoListActivity.this, LinearLayoutManager.HORIZONTAL, false);
                videoClassifyListView.setLayoutManager(layoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 获取通知信息
    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> parser = new HttpJsonParser<>();
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        parser.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity entity) {
                // Stores the server's unread count globally, so LocalHandler skips this request
                // while the count is not -1, then badges the button.
                AppApplication.unReadNoticeCount = entity.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 获取banner数据
    private void getBannerDataList() {
        HttpJsonParser<List<CarouselImage>> parser = new HttpJsonParser<>();
        Type type = new TypeToken<List<CarouselImage>>() {
        }.getType();
        parser.sendGetRequest("/api/app/videoIndex/bannerVideo", type, new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> entity) {
                // A null or empty response leaves the banner without an adapter or listeners.
                if(entity != null && entity.size() > 0) {
                    // Items are appended, not replaced. bannerDataList therefore holds the items
                    // of every response, and page positions index it from the start.
                    bannerDataList.addAll(entity);
                    BannerImageAdapter imageAdapter = new BannerImageAdapter<CarouselImage>(entity) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                            // Each slide loads its relative image path prefixed with the resource
                            // base URL, with corners rounded to 20 px.
                            Glide.with(holder.itemView)
                                    .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(holder.imageView);
                        }
                    };
                    banner.setAdapter(imageAdapter).setIndicator(new CircleIndicator(VideoListActivity.this)).addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                            // While a page scrolls, the background view gets that page's image
                            // through GlideUtil.showImgBg, so it stays in step with the carousel.
                            if(bannerDataList.size() > 0) {
                                GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(i).getImgUrl());
                            }
                        }

                        @Override
                        public void onPageSelected(int i) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Banner taps also require a login before any navigation.
                            if(!checkLogin()) {
                                startLogin();
                                return;
                            }
                            CarouselImage bean = (CarouselImage) data;
                            Log.e("_data2", "_data2");
                            // Flag decides the target. 0 opens CNotifityActivityC with an audio id.
                            // 1 opens MusicDetailActivity. 2 opens ImageBookActivity. 3 and 4 both
                            // open VideoPlayerActivity. Any other flag does nothing.
                            if(bean.getFlag() == 0) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // For flags 0, 1, 3 and 4, an empty imgAddressNew ends the click;
                                // otherwise the field is read as a decimal integer id.
                                if(TextUtils.isEmpty(bean.getImgAddressNew())) {
                                    return;
                                }
                                // Flag 0 passes the id inside a Bundle under currentAudioId rather
                                // than as a plain extra.
                                int audioId = Integer.parseInt(bean.getImgAddressNew());
                                bundle.putInt("currentAudioId", audioId);
                                intent.putExtras(bundle);
                                intent.setClass(VideoListActivity.this, CNotifityActivityC.class);
                                startActivity(intent);
                            } else if(bean.getFlag() == 1) {
                                if(TextUtils.isEmpty(bean.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(VideoListActivity.this, MusicDetailActivity.class);
                                intent.putExtra("_id", Integer.parseInt(bean.getImgAddressNew()));
                                startActivity(intent);
                            } else if(bean.getFlag() == 2) {
                                // Flag 2 has no emptiness check. The raw imgAddressNew string goes
                                // into both content and contentCn, and url carries the full image
                                // address.
                                Intent intent = new Intent();
                                intent.setClass(VideoListActivity.this, ImageBookActivity.class);
                                intent.putExtra("content", bean.getImgAddressNew());
                                intent.putExtra("contentCn", bean.getImgAddressNew());
                                intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl() + bean.getImgUrl());
                                startActivity(intent);
                            } else if(bean.getFlag() == 3) {
                                if(TextUtils.isEmpty(bean.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(VideoListActivity.this, VideoPlayerActivity.class);
                                intent.putExtra("_id", Integer.parseInt(bean.getImgAddressNew()));
                                startActivity(intent);
                            } else if(bean.getFlag() == 4) {
                                if(TextUtils.isEmpty(bean.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(VideoListActivity.this, VideoPlayerActivity.class);
                                intent.putExtra("_id", Integer.parseInt(bean.getImgAddressNew()));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 推荐视频数据
    private void getRecommendedVideoList() {
        HttpJsonParser<List<VideoDirEntity>> parser = new HttpJsonParser<>();
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        // Only the first page of six recommended items is fetched, and this grid has no paging.
        final String paramString = "&page=1&limit=6";
        parser.sendGetRequest("/api/app/videoIndex/videoDirIfRec", paramString, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> entity) {
                videoRecommendedList = entity;
                videoRecommendedListAdapter = new VideoItemListAdapter(VideoListActivity.this, entity, true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                // A two-column grid layout manager is built around the adapter and the view it
                // serves.
                VideoItemListGridLayoutManager layoutManager = new VideoItemListGridLayoutManager(VideoListActivity.this, 2, videoRecommendedListAdapter, videoRecommendedListView);
                videoRecommendedListView.setLayoutManager(layoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 所有视频
    private void getAllVideoList() {
        HttpJsonParser<List<VideoDirEntity>> parser = new HttpJsonParser<>();
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        // Requests page 1 with six items. Later pages come from getAllVideoMoreList, which counts
        // up from pageNo 1.
        final String paramString = "&page=1&limit=6";
        parser.sendGetRequest("/api/app/videoIndex/allDirList", paramString, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> entity) {
                // Assigning allVideoList turns paging on, because getAllVideoMoreList returns
                // early while it is null.
                allVideoList = entity;
                allVideoListViewAdapter = new VideoItemListAdapter(VideoListActivity.this, entity, true);
                allVideoListView.setAdapter(allVideoListViewAdapter);
                // Stored in a field so that appended pages can update the grid height later.
                allVideoListViewLayoutManager = new VideoItemListGridLayoutManager(VideoListActivity.this, 2, allVideoListViewAdapter, allVideoListView);
                allVideoListView.setLayoutManager(allVideoListViewLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the next page of "all videos" and appends it to the grid. Both reaching the bottom of
     * the scroll view and the list's load-more callback call it. Each request that is started
     * moves pageNo forward by one, and a failed request moves it back.
     */
    private void getAllVideoMoreList() {
        // Both triggers can fire together at the bottom. loadingMore lets only one request run,
        // and the null check waits until page 1 has arrived.
        if (allVideoList == null || loadingMore) return;
        loadingMore = true;
        HttpJsonParser<List<VideoDirEntity>> parser = new HttpJsonParser<>();
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        // 第一页已在 getAllVideoList 中加载,从下一页开始
        String paramString = "&page=" + ++pageNo + "&limit=6";
        parser.sendGetRequest("/api/app/videoIndex/allDirList", paramString, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> entity) {
                // The flag is cleared first so the next bottom hit can request a page. An empty
                // page is still accepted, so pageNo stays advanced and the next trigger asks for
                // the following page.
                loadingMore = false;
                // The items are added to allVideoList, which the click handler indexes, and also
                // to the adapter through addDate, keeping tap positions in line with what is
                // shown.
                allVideoList.addAll(entity);
                allVideoListViewAdapter.addDate(entity, false);
                allVideoListView.loadMoreComplete();
                allVideoListViewAdapter.notifyDataSetChanged();
                // After the data changes, the grid height is recomputed so the outer scroll view
                // can reach the new rows.
                allVideoListViewLayoutManager.updateHeight(allVideoListView);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                loadingMore = false;
                // Stepping pageNo back makes the next attempt ask for the same page. If the page 3
                // request fails, pageNo returns to 2 and the retry sends page=3 again.
                pageNo--;
                allVideoListView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, and then the back button closes this screen.
        super.onClick(v);
        if (v.getId() == R.id.id_nav_backbutton) {
            finish();
        }
    }

    /**
     * Starts all network loads when the posted message arrives. If the shared unread count is -1,
     * it is fetched from the server and badged on success; any other value is badged directly. The
     * banner, category, recommended and all-video requests are then started in turn, and each
     * callback fills only its own view.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getBannerDataList();
            getClassifyList();
            getRecommendedVideoList();
            getAllVideoList();
        }
    }
}
