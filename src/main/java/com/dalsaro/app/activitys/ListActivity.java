/*
 * Builds an audio home screen from six server requests and sends taps on its items to detail
 * screens. onCreate lays out the views and wires listeners, then posts one message to
 * LocalHandler. Its handleMessage fires the notice, category, banner, recommended, series and
 * first all-audio requests, and each callback fills its own list or adapter. The all-audio grid
 * pages onward through getAllAudioMoreList, which scrolling to the bottom of the NestedScrollView
 * or the grid's own load-more listener can trigger, and both share the pageNo counter. Taps on the
 * grid, series and banner items first require a login.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.AudioClassifyListAdapter;
import com.dalsaro.app.adapter.AudioListAdapter;
import com.dalsaro.app.adapter.AudioSeriesListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.BookSeries;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.NoticeEntity;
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

import org.litepal.LitePal;

/**
 * Extends MainActivity, which supplies checkLogin, startLogin, the startActivity(Class) overload
 * and the onClick chained to at the bottom.
 */
public class ListActivity extends MainActivity {
    private Banner banner;
    /**
     * Banner entries appended by getBannerDataList; onPageScrolled indexes it by page position to
     * choose the background picture.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    /**
     * Only series with at least one audio directory are kept here, and the series adapter is built
     * on this same list, so a tap position indexes it directly.
     */
    private List<BookSeries> seriesDataList = new ArrayList<>();
    private ImageButton noticeImageButton;
    private com.dalsaro.app.adapter.AudioClassifyListAdapter audioClassifyListAdapter;
    private ByRecyclerView audioClassifyListView;
    private AudioListAdapter audioRecommendedListAdapter;
    private ByRecyclerView audioRecommendedListView;
    private AudioSeriesListAdapter audioSeriesListAdapter;
    private ByRecyclerView audioSeriesListView;
    /**
     * Image behind the banner, repainted from the current page's picture as pages scroll.
     */
    private ImageView banaerBackground;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AudioListAdapter allAudioListViewAdapter;
    private ByRecyclerView allAudioListView;
    /**
     * Kept as a field so the paging callback can call updateHeight on it after new rows arrive.
     */
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    // 定义一个nestedscrollview
    private NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        initView();
        // initEvent must follow initView, because it uses swipeRefreshLayout and allAudioListView,
        // which only initView assigns; the other order would throw NullPointerException.
        initEvent();
        // A Handler built with no arguments binds to the current thread's looper, which here is
        // the main thread, so the loads in handleMessage start on a later turn of the message
        // loop, after onCreate returns.
        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);
    }

    /**
     * Finds every view, sets titles and decorations, and installs the item-click listeners; it
     * must run before initEvent and before any request callback touches these fields.
     */
    private void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // verticalOffset is 0 with the app bar fully expanded and negative as it collapses, so
        // pull-to-refresh is allowed only while the bar is fully open.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>) (appBarLayout, verticalOffset) -> {
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    // Disable the SwipeRefreshLayout.
                    swipeRefreshLayout.setEnabled(false);
                }
        });
        nestedScrollView = (NestedScrollView) findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This listener and the app-bar listener write the same enabled flag, so whichever
                // fired last decides whether a pull can refresh.
                if (nestedScrollView.getScrollY() ==0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    // Disable the SwipeRefreshLayout.
                    swipeRefreshLayout.setEnabled(false);
                }
                // Detects the bottom of the scroll range by exact equality: with a 3000 px child
                // and an 1800 px viewport it fires only when scrollY is exactly 1200, and each
                // such hit requests one more page.
                if (scrollY==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()) {
                    getAllAudioMoreList();
                }
            }
        });
        // The two listeners above read this field only when they fire, not when they are added, so
        // it has to be set before the first scroll or offset change.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refreshlayout);
        noticeImageButton = (ImageButton) findViewById(R.id.id_notice_button);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

        // Each vertical title picks its Mongolian or non-Mongolian string resource from
        // AppApplication.getMongolLanguage() and is centred horizontally.
        MongolTextView  audioClassifyParent = (MongolTextView) findViewById(R.id.id_audio_classify);
        audioClassifyParent.setGravity(Gravity.CENTER_HORIZONTAL);
        audioClassifyParent.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_classify_parent_mn) : getResources().getString(R.string.str_classify_parent));

        MongolTextView recommendAudioTitleTextView = (MongolTextView) findViewById(R.id.id_recomend_audio_title);
        recommendAudioTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        recommendAudioTitleTextView.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_recomended_audio_mn) : getResources().getString(R.string.str_recomended_audio));

        MongolTextView recommendAseriesTitleTextView = (MongolTextView) findViewById(R.id.id_audio_series_title);
        recommendAseriesTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        recommendAseriesTitleTextView.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_all_audio_list_mn) : getResources().getString(R.string.str_all_audio_list));
        findViewById(R.id.id_recommend_audio_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the MainActivity overload that takes a Class rather than an Intent.
                startActivity(AudioRecommendMoreListActivity.class);
            }
        });
        audioClassifyListView = (ByRecyclerView) findViewById(R.id.id_audio_classify_data_list);
        // Spacing values are given in dp and converted to pixels by DensityUtil.dip2px for the
        // current screen density.
        audioClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this, 15f), DensityUtil.dip2px(this, 1f)));
        // Nested scrolling is switched off on each inner list so the outer NestedScrollView
        // carries the scrolling.
        audioClassifyListView.setNestedScrollingEnabled(false);
        audioRecommendedListView = (ByRecyclerView) findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter = new AudioListAdapter(this);
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        // Two columns; the all-audio grid below is set up the same way with its own adapter.
        MItemGridLayoutManager layoutManager = new MItemGridLayoutManager(this, 2, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(layoutManager);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 1));
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Without a login the tap opens the login flow instead and the item is not opened.
                if (!checkLogin()) {
                    startLogin();
                    return ;
                }
                // The position indexes the adapter's own list from getDate, so it matches what the
                // grid shows.
                AudioDirEntity audioDirEntity = audioRecommendedListAdapter.getDate().get(position);
                // Switches LitePal back to its default database before the detail screen opens.
                LitePal.useDefault();
                Intent intent = new Intent();
                // The entity id from getmId travels as an int extra under "_id".
                intent.putExtra("_id",  audioDirEntity.getmId());
                intent.setClass(ListActivity.this, MusicDetailActivity.class);
                startActivity(intent);
            }
        });
        audioSeriesListView = (ByRecyclerView) findViewById(R.id.id_audio_series_grid);
        audioSeriesListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(this, 1f), DensityUtil.dip2px(this, 1f)));
        audioSeriesListView.setNestedScrollingEnabled(false);
        audioSeriesListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return ;
                }
                // Valid because the series adapter was built on seriesDataList itself, so adapter
                // positions and list indexes match.
                BookSeries bookSeries = seriesDataList.get(position);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(ListActivity.this, SeriesBookListActivity.class);
                // The directory list goes into a Bundle under "bookDirList", and that Bundle is
                // the "datalist" extra, so the receiver has to unwrap both keys.
                bundle.putSerializable("bookDirList", bookSeries.getAudioDirList());
                intent.putExtra("datalist", bundle);
                startActivity(intent);
            }
        });
        this.banner = ((Banner) this.findViewById(R.id.id_banner));
        this.banner.setBannerGalleryEffect(20, 20, 0, 1.0f);
        this.banner.addPageTransformer(new TranslationYInTransformer());
        // Needs the banner field assigned on the line above, since it reads and replaces its
        // layout params.
        setBannerHeight();
        banaerBackground = ((ImageView) this.findViewById(R.id.id_banner_bg));

        allAudioListView = (ByRecyclerView) findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new AudioListAdapter(this);
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListViewLayoutManager = new MItemGridLayoutManager(this, 2, allAudioListViewAdapter, allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 1));
        allAudioListView.setNestedScrollingEnabled(false);
        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return ;
                }
                // Same flow as the recommended grid: the login gate, an id from the adapter's
                // list, then MusicDetailActivity.
                AudioDirEntity audioDirEntity = allAudioListViewAdapter.getDate().get(position);
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id",  audioDirEntity.getmId());
                intent.setClass(ListActivity.this, MusicDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sizes the banner to the full display width with a height derived from it; the cast means the
     * banner's parent must be a RelativeLayout, or a ClassCastException follows.
     */
    private void setBannerHeight() {
        int width = DensityUtil.getDisplayWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.banner.getLayoutParams();
        // The int cast applies to the product before 68 is subtracted: a 1080 px width gives
        // 532.54, cast to 532, then 464 px.
        layoutParams.height = (int) (width * 0.49309665f)-68;
        layoutParams.width = width;
        this.banner.setLayoutParams(layoutParams);
    }

    /**
     * Waits for a layout pass so the notice button has bounds before a badge is anchored to it.
     * The listener removes itself only once the count is positive, so with a count of 0 it stays
     * and checks again on every later layout.
     */
    private void setBannerNumber() {
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new  ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    // Takes its context from AppApplication.getActiveActivity() rather than from
                    // this activity.
                    BadgeDrawable badge = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badge.setNumber(AppApplication.unReadNoticeCount);
                    // With a limit of 3 characters a count such as 150 shows as "99+".
                    badge.setMaxCharacterCount(3);
                    badge.setBadgeGravity(BadgeDrawable.TOP_END);
                    badge.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // Unregistering before attaching means this listener attaches its badge only
                    // once.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badge, noticeImageButton);
                }
            }
        });
   }

    private void initEvent() {
        // The back button is routed to this activity's onClick at the bottom.
        findViewById(R.id.id_nav_backbutton).setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {
                    // Both branches stop the spinner at once, so a pull issues no request.
                    if (!allAudioListView.isLoadingMore()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
            }
        });
        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 100 ms before requesting the next page.
                allAudioListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudioMoreList();
                    }
                }, 100);
            }
        });
    }

    /**
     * Loads the category strip; on each success it builds a new adapter and a horizontal layout
     * manager, so a repeat call replaces the strip instead of adding to it.
     */
    private void getClassifyList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<List<ClassifyEntity>>();
        Type type = new TypeToken<List<ClassifyEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/class/list", type, new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> data) {
                audioClassifyListAdapter = new AudioClassifyListAdapter(ListActivity.this, data, true);
                audioClassifyListView.setAdapter(audioClassifyListAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ListActivity.this, RecyclerView.HORIZONTAL, false);
                audioClassifyListView.setLayoutManager(linearLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                // Failures are only printed, and the strip stays empty.
                e.printStackTrace();

            }
        });
    }

    /**
     * Fetches the unread notice count and then shows it on the notice button.
     */
    private void getNoticeDataList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<NoticeEntity>();
        Type type = new TypeToken<NoticeEntity>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity data) {
                // The count is kept in a static field on AppApplication, so a later ListActivity
                // that finds a value other than -1 reuses it without asking the server again.
                AppApplication.unReadNoticeCount = data.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });
    }
    private void getBannerDataList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<List<CarouselImage> >();
        Type type = new TypeToken<List<CarouselImage>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/bannerAudio", type, new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> data) {
                // A null or empty reply leaves the banner with no adapter and no click listener.
                if (data != null && data.size()> 0) {
                    // Entries are appended, and onPageScrolled later reads them by page index.
                    bannerDataList.addAll(data);
                    // Each page loads the resource base URL joined to the entry's relative image
                    // path, with corners rounded by 20 px.
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(data) {
                                @Override
                                public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                                    //图片加载自己实现
                                    Glide.with(holder.itemView)
                                            .load(HttpApiClient.getInstance().getResourceUrl()+data.getImgUrl())
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                            .into(holder.imageView);
                                }
                            })
                            .setIndicator(new CircleIndicator(ListActivity.this))
                            .addOnPageChangeListener(new OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // Called repeatedly while a page is dragged; each call reloads
                                    // the background view from the entry at the given position.
                                    if (bannerDataList.size()> 0) {
                                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(position).getImgUrl());
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                }
                            });
                    // Taps on a banner page are gated on login first, then dispatched on the
                    // entry's flag.
                    banner.setOnBannerListener(new OnBannerListener<CarouselImage>() {
                        @Override
                        public void OnBannerClick(CarouselImage carouselImage, int position) {
                            //点击事件
                            if (!checkLogin()) {
                                startLogin();
                                return ;
                            }
                            Log.e("_data2" , "_data2");
                            // The flag picks the target screen. 0 opens CNotifityActivityC with
                            // "currentAudioId", 1 opens MusicDetailActivity, 2 opens
                            // ImageBookActivity, and 3 and 4 both open VideoPlayerActivity. Any
                            // other flag does nothing. For 0, 1, 3 and 4 the address must parse as
                            // an int, or Integer.parseInt throws NumberFormatException.
                            if (carouselImage.getFlag() == 0) {
                                // The id goes into a Bundle added with putExtras, which ends up as
                                // the same top-level "currentAudioId" extra that putExtra would
                                // give.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // An empty address stops here, and the Intent already built is
                                // never started.
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return ;
                                }
                                bundle.putInt("currentAudioId", Integer.parseInt(carouselImage.getImgAddressNew()));

                                intent.putExtras(bundle);
                                intent.setClass(ListActivity.this, CNotifityActivityC.class);
                                startActivity(intent);
                            } else if (carouselImage.getFlag() == 1) {
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return ;
                                }
                            Intent intent = new Intent();
                                intent.setClass(ListActivity.this, MusicDetailActivity.class);
                                intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
                                startActivity(intent);
                            }else if (carouselImage.getFlag() == 2) {
                                // This branch has no empty check; the same address string is sent
                                // as both "content" and "contentCn", with the full image URL as
                                // "url".
                                Intent intent = new Intent();
                                intent.setClass(ListActivity.this, ImageBookActivity.class);
                                intent.putExtra("content", carouselImage.getImgAddressNew());
                                intent.putExtra("contentCn", carouselImage.getImgAddressNew());
                                intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl()+carouselImage.getImgUrl());
                                startActivity(intent);
                            }else if (carouselImage.getFlag() == 3) {
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return ;
                                }
                                // Flags 3 and 4 build identical Intents.
                                Intent intent = new Intent();
                                intent.setClass(ListActivity.this, VideoPlayerActivity.class);
                                intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
                                startActivity(intent);
                            }else if (carouselImage.getFlag() == 4) {
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return ;
                                }
                                Intent intent = new Intent();
                                intent.setClass(ListActivity.this, VideoPlayerActivity.class);
                                intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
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
    /**
     * Fills the recommended grid from the first page of six; first-page loads pass true to
     * addDate, while the paging call passes false.
     */
    private void getRecommendedAudioList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<List<AudioDirEntity>>();
        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
        String pramsString = "&page=1&limit=6";
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioDirIfRec", pramsString, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                audioRecommendedListAdapter.addDate(data, true);
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });
    }
    /**
     * Fetches the first six series and keeps only those with a non-empty audio directory list.
     */
    private void getAudioSeriesList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<List<BookSeries>>();
        Type type = new TypeToken<List<BookSeries>>(){}.getType();
        String pramsString = "&page=1&limit=6";
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioSeriesBooks", pramsString, type, new HttpJsonParser.Callback<List<BookSeries>>() {
            @Override
            public void onSuccess(List<BookSeries> data) {
                for (BookSeries bookSeries: data) {
                    // For example, six series of which two have null or empty lists leave four
                    // entries, and the adapter shows those four.
                    if (bookSeries.getAudioDirList()!= null && bookSeries.getAudioDirList().size()> 0) {
                        seriesDataList.add(bookSeries);
                    }
                }
                // Adapter and layout manager are rebuilt on each success, around the shared
                // seriesDataList.
                audioSeriesListAdapter = new AudioSeriesListAdapter(ListActivity.this, seriesDataList, true);
                audioSeriesListView.setAdapter(audioSeriesListAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ListActivity.this, RecyclerView.HORIZONTAL, false);
                audioSeriesListView.setLayoutManager(linearLayoutManager);
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });
    }
    /**
     * Loads page 1 of the all-audio grid, which is why pageNo starts at 2 for the paging call.
     */
    private void getAllAudioList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<List<AudioDirEntity>>();
        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
        String pramsString = "&page=1&limit=6";
        httpJsonParser.sendGetRequest("/api/app/audioIndex/allDirList", pramsString, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                allAudioListViewAdapter.addDate(data, true);
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });
    }

    /**
     * Next page of the all-audio list to request; it is shared by the scroll-to-bottom and
     * load-more triggers.
     */
    private  int pageNo = 2;
    private void getAllAudioMoreList() {
        HttpJsonParser httpJsonParser = new HttpJsonParser<List<AudioDirEntity>>();
        Type type = new TypeToken<List<AudioDirEntity>>(){}.getType();
        // The post-increment sends the current page, then advances it. The first call sends page=2
        // and leaves pageNo at 3. The counter moves before the request is sent, and a failed
        // request steps it back so the same page is asked for again.
        String pramsString = "&page=" + (pageNo ++) + "&limit=6";
        httpJsonParser.sendGetRequest("/api/app/audioIndex/allDirList", pramsString, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                // New rows are appended, the grid leaves its loading state, and then the grid
                // manager updates the view height so the outer scroll view can reach the added
                // rows.
                allAudioListViewAdapter.addDate(data, false);
                allAudioListView.loadMoreComplete();
                allAudioListViewLayoutManager.updateHeight(allAudioListView);
            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                pageNo--;
                // The loading state also ends on failure, so a later scroll or load-more can
                // trigger another request.
                allAudioListView.loadMoreComplete();

            }
        });
    }

    /**
     * Runs the initial loads on the main thread once the message posted in onCreate is handled.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(@NonNull  Message msg) {
            super.handleMessage(msg);
            // A count of -1 makes it ask the server; any other stored value is shown straight away
            // through setBannerNumber.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            }
            else {
                setBannerNumber();
            }
            // The five requests go out one after another without waiting for each other; every
            // callback fills only its own section, so replies can arrive in any order.
            getClassifyList();
            getBannerDataList();
            getRecommendedAudioList();
            getAudioSeriesList();
            getAllAudioList();
        }
    }
    /**
     * Lets MainActivity handle the click first, then closes the screen when the back button was
     * pressed.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.id_nav_backbutton) {
            finish();
        }
    }
}
