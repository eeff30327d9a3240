/*
 * Builds an audio home screen inside a fragment: a banner carousel, a horizontal category strip, a
 * recommended grid, a horizontal series strip and a paged grid of all audio, each filled by its
 * own GET request. onCreateView inflates the layout, wires views in initView and listeners in
 * initEvent, then posts one message to LocalHandler, whose handler sends all the requests after
 * the view has been returned. Each request callback writes into adapters and lists held as fields,
 * so the views must exist before any callback runs. The all-audio grid shares pageNo and
 * isLoadingMore between the scroll-to-bottom listener and the list's load-more listener, so only
 * one extra page is fetched at a time. Item and banner clicks open other activities, several of
 * them only after a login check passes.
 */
package com.dalsaro.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.dalsaro.app.activitys.AudioRecommendMoreListActivity;
import com.dalsaro.app.activitys.ImageBookActivity;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.activitys.SeriesBookListActivity;
import com.dalsaro.app.adapter.AudioClassifyListAdapter;
import com.dalsaro.app.adapter.AudioListAdapter;
import com.dalsaro.app.adapter.AudioSeriesListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseFragment;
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
 * Implements View.OnClickListener so the back button set up in initEvent is routed to this
 * fragment's onClick.
 */
public class AudioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated once in onCreateView; every findViewById in this class searches under it.
     */
    private View contentView;

    private AudioClassifyListAdapter audioClassifyListAdapter;
    private ByRecyclerView classifyListView;

    private AudioListAdapter audioRecommendedListAdapter;
    private ByRecyclerView audioRecommendedListView;

    private AudioSeriesListAdapter audioSeriesListAdapter;
    private ByRecyclerView audioSeriesListView;
    /**
     * Holds only series whose audio dir list is non-empty, and the series click handler indexes it
     * by adapter position, so it must list the same items in the same order as the adapter shows.
     */
    private List<BookSeries> seriesDataList = new ArrayList<>();

    private ImageButton noticeImageButton;
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    private Banner banner;
    private ImageView banaerBackground;
    /**
     * Copy of the banner items, kept so the page-scroll listener can look up the background image
     * by page position.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();

    private ByRecyclerView  allAudioListView;
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    private AudioListAdapter  allAudioListViewAdapter;

    /**
     * Page counter for the all-audio list. Page 1 is always loaded by getAllAudioList, and
     * getAllAudioMoreList increments before requesting, so the first "more" call asks for page 2.
     * It is moved back when a request fails, so that page is requested again on the next call.
     */
    private int pageNo = 1;

    /**
     * True while a "more" request is in flight; set before the request and cleared in both
     * callbacks, so repeated bottom-reached events do not send overlapping page requests.
     */
    private boolean isLoadingMore = false;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater linflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏(存在的系统)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = linflater.inflate(R.layout.activity_audio_list, container,
                false);

        initView();
        initEvent();
        // sendEmptyMessage queues the message on the looper of the thread running onCreateView, so
        // the network loads in handleMessage start only after this method has returned the
        // inflated view.
        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);
        return contentView;
    }

    private void initView() {
        nestedScrollView = (NestedScrollView) contentView.findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Fires only when scrollY equals the child height minus the viewport height, the exact
            // bottom: with a 3000 px child and an 1800 px viewport it triggers at scrollY 1200.
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滚动到底部时加载更多
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Every call advances pageNo unless a request is still pending. This path and
                    // the load-more listener in initEvent each move to the next page when they run.
                    getAllAudioMoreList();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is switched off, so the layout only wraps its content and a pull gesture
        // starts no reload.
        swipeRefreshLayout.setEnabled(false);

        noticeImageButton = (ImageButton) contentView.findViewById(R.id.id_notice_button);
        View backButton = contentView.findViewById(R.id.id_nav_backbutton);
        backButton.setVisibility(View.VISIBLE);

        MongolTextView classifyTitleView = (MongolTextView) contentView.findViewById(R.id.id_audio_classify);
        classifyTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each section title takes the Mongolian string when getMongolLanguage() is true and the
        // default string otherwise; the same pattern repeats for the three titles below.
        String tittle = (getResources().getString(R.string.str_classify_parent));
        if(AppApplication.getMongolLanguage()) {
            tittle =(getResources().getString(R.string.str_classify_parent_mn));
        }
        classifyTitleView.setText(tittle);

        MongolTextView recommendedTitleView = (MongolTextView) contentView.findViewById(R.id.id_recomend_audio_title);
        recommendedTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        tittle = (getResources().getString(R.string.str_recomended_audio));
        if(AppApplication.getMongolLanguage()) {
            tittle =(getResources().getString(R.string.str_recomended_audio_mn));
        }
        recommendedTitleView.setText(tittle);

        MongolTextView seriesTitleView = (MongolTextView) contentView.findViewById(R.id.id_audio_series_title);
        seriesTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        tittle = (getResources().getString(R.string.str_all_audio_list));
        if(AppApplication.getMongolLanguage()) {
            tittle =(getResources().getString(R.string.str_all_audio_list_mn));
        }
        seriesTitleView.setText(tittle);

        MongolTextView allAudioTitleView = (MongolTextView) contentView.findViewById(R.id.id_all_audio_title);
        allAudioTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        tittle = (getResources().getString(R.string.str_all_audio));
        if(AppApplication.getMongolLanguage()) {
            tittle =(getResources().getString(R.string.str_all_audio_mn));
        }
        allAudioTitleView.setText(tittle);
        // Opens the full recommended list with no login check, unlike the grid items below.
        View recommendedAudioMore = contentView.findViewById(R.id.id_recommend_audio_more);
        recommendedAudioMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AudioRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        classifyListView = (ByRecyclerView)contentView.findViewById(R.id.id_audio_classify_data_list);
        // Spacing is given in dp and converted to pixels; the adapter and layout manager for this
        // strip are attached only when getClassifyList's response arrives.
        classifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 3), // 分隔线
                DensityUtil.dip2px(getActivity(), 1)));
        // With nested scrolling off, the enclosing NestedScrollView handles the scrolling and its
        // scroll listener sees the whole page.
        classifyListView.setNestedScrollingEnabled(false);

        audioRecommendedListView = (ByRecyclerView)contentView.findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter = new AudioListAdapter(getActivity());
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        // Two-column grid; the same setup is reused for the all-audio grid further down.
        MItemGridLayoutManager gridLayoutManager = new MItemGridLayoutManager(getActivity(), 2, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(gridLayoutManager);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 1));
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A click does nothing but start login until checkLogin() passes; the detail
                // screen is opened only when logged in.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // The position indexes the adapter's own data list, so it stays valid as long as
                // that list matches what is displayed.
                AudioDirEntity _audioDir = audioRecommendedListAdapter.getDate().get(position);
                // Switches LitePal back to its default database before the detail screen opens.
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id",_audioDir.getmId());
                intent.setClass(getActivity(), MusicDetailActivity.class);
                startActivity(intent);
            }
        });

        // Only spacing and click handling are set here; the adapter and horizontal layout manager
        // come from getAudioSeriesList once data arrives.
        audioSeriesListView = (ByRecyclerView)contentView.findViewById(R.id.id_audio_series_grid);
        audioSeriesListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), // 分隔线
                DensityUtil.dip2px(getActivity(), 1)));
        audioSeriesListView.setNestedScrollingEnabled(false);
        audioSeriesListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Indexes the filtered seriesDataList, which the adapter was built from, so
                // position and item line up.
                BookSeries sbook = seriesDataList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), SeriesBookListActivity.class);
                // The dir list is stored as a Serializable inside a Bundle, and that Bundle is put
                // under the "datalist" extra, so the receiver must read the Bundle first.
                bundle.putSerializable("bookDirList", sbook.getAudioDirList());
                intent.putExtra("datalist", bundle);
                intent.putExtra("parentName", sbook.getSbookName());
                intent.putExtra("parentNameCn",sbook.getSbookNameCn());
                startActivity(intent);

            }
        });

        banner = (Banner)contentView.findViewById(R.id.id_banner);
        banner.setBannerGalleryEffect(20, 20, 0, 1f);
        banner.addPageTransformer(new TranslationYInTransformer());
        // Must run after the banner view is found, because it rewrites the banner's existing
        // RelativeLayout params.
        setBannerHeight();
        banaerBackground = (ImageView)contentView.findViewById(R.id.id_banner_bg);

        allAudioListView = (ByRecyclerView)contentView.findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new AudioListAdapter(getActivity());
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListViewLayoutManager = new MItemGridLayoutManager(getActivity(), 2,allAudioListViewAdapter, allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 1));
        // Same login gate and detail navigation as the recommended grid, reading from the
        // all-audio adapter's list.
        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                AudioDirEntity _audioDir = allAudioListViewAdapter.getDate().get(position);

                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id",_audioDir.getmId());
                intent.setClass(getActivity(), MusicDetailActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sizes the banner from the display width: height is width times the fixed ratio, truncated to
     * int, minus 68 pixels; a 1080 px wide screen gives 532.54, truncated to 532, then 464.
     */
    private void setBannerHeight(){
        int width = DensityUtil.getDisplayWidth();

        float bannerHeight = width * 0.49309665f;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)banner.getLayoutParams();
        // The cast applies before the subtraction, so the fraction is dropped first and then 68 is
        // taken off.
        layoutParams.height = (int)bannerHeight-68;
        layoutParams.width = width;
        banner.setLayoutParams(layoutParams);
    }

    /**
     * Defers badge creation until the notice button has been laid out, so the badge can be
     * anchored to its measured bounds.
     */
    private void setBannerNumber(){
        ViewTreeObserver viewTreeObserver = noticeImageButton.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only when there are unread notices, so with a count
                // of zero it stays registered and is checked again on every layout pass.
                if(AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // With at most three characters, counts above 99 are shown in the badge's
                    // truncated form rather than in full.
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    ViewTreeObserver obs = noticeImageButton.getViewTreeObserver();
                    // Removed before attaching so the badge is attached once, not on every later
                    // layout pass.
                    obs.removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);

                }
            }
        });
    }

    private void initEvent(){
        View backButton = contentView.findViewById(R.id.id_nav_backbutton);
        backButton.setOnClickListener(this);
        // Second trigger for loading the next page besides the scroll listener; both go through
        // the isLoadingMore guard in getAllAudioMoreList.
        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The request is posted 100 ms later instead of running inside the load-more
                // callback.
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
     * Loads the category strip; the adapter and a horizontal LinearLayoutManager are created
     * inside the success callback, so the strip stays empty if the request fails, since onError
     * only prints the stack trace.
     */
    private void getClassifyList(){
        HttpJsonParser<List<ClassifyEntity>> httpGetClassifyListDataRequest = new HttpJsonParser<List<ClassifyEntity>>();
        Type listType = new TypeToken<List<ClassifyEntity>>() {
        }.getType();
        httpGetClassifyListDataRequest.sendGetRequest("/api/app/audioIndex/class/list", listType, new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> dataList) {
                audioClassifyListAdapter = new AudioClassifyListAdapter(getActivity(), dataList, true);
                classifyListView.setAdapter(audioClassifyListAdapter);
                LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                classifyListView.setLayoutManager(lm);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getNoticeDataList(){
        HttpJsonParser<NoticeEntity> noticeEntityHttpJsonParser = new HttpJsonParser<NoticeEntity>();
        Type countType = new TypeToken<NoticeEntity>(){}.getType();
        noticeEntityHttpJsonParser.sendGetRequest("/api/app/message/ifUnRead",  countType, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity noticeEntity) {
                // Caches the count in a static field; LocalHandler checks it against -1, so once
                // it is set later fragment instances skip this request and reuse the stored value.
                AppApplication.unReadNoticeCount = noticeEntity.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills the banner carousel from the response and wires page scrolling to the blurred
     * background image and clicks to the screen chosen by each item's flag.
     */
    private void getBannerDataList() {
        HttpJsonParser<List<CarouselImage>> httpGetCarouselImageDataRequest = new HttpJsonParser<List<CarouselImage>>();
        Type listType = new TypeToken<List<CarouselImage>>() {
        }.getType();
        httpGetCarouselImageDataRequest.sendGetRequest("/api/app/audioIndex/bannerAudio", listType, new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> dataList) {
                // A null or empty response leaves the banner with no adapter and the background
                // unset.
                if (dataList != null && dataList.size() > 0) {
                    // Appended rather than replaced, so bannerDataList and the adapter's list hold
                    // the same items in the same order only on the first load.
                    bannerDataList.addAll(dataList);
                    // Each image URL is the resource base URL plus the item's relative path, drawn
                    // with 20 px rounded corners.
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(dataList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                            //图片加载自己实现
                            Glide.with(holder.itemView)
                                    .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(holder.imageView);
                        }
                    }).setIndicator(new CircleIndicator(getActivity())).addOnPageChangeListener(new OnPageChangeListener() {
                        // The background follows the page being scrolled: the position passed in
                        // indexes bannerDataList to pick the image.
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (bannerDataList.size() > 0) {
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
                    // Shows the first item's image as background before any swipe has happened.
                    if (bannerDataList.size() > 0) {
                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(0).getImgUrl());
                    }
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object dataObj, int position) {
                            // Banner clicks need a logged-in user; otherwise login starts and the
                            // click goes no further.
                            if(!checkLogin()){
                                startLogin();
                                return;
                            }
                            CarouselImage _data = (CarouselImage)dataObj;
                            Log.e("_data2", "_data2");
                            // 0听力文件列表 1听力文件详情 2文本详情 3视频展示页面
                            if(_data.getFlag() == 0){
                                // Flag 0 needs a non-empty imgAddressNew; it is parsed to an int
                                // and passed as "currentAudioId" in a Bundle.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                if(TextUtils.isEmpty(_data.getImgAddressNew())){
                                    return;
                                }
                                // Integer.parseInt requires imgAddressNew to be a decimal integer
                                // string.
                                bundle.putInt("currentAudioId", Integer.parseInt(_data.getImgAddressNew()));
                                intent.putExtras(bundle);
                                intent.setClass(getContext(), CNotifityActivityC.class);
                                startActivity(intent);
                            }else if(_data.getFlag() == 1){
                                if(TextUtils.isEmpty(_data.getImgAddressNew())){
                                    return;
                                }
                                // Flag 1 opens the detail screen with imgAddressNew parsed to an
                                // int as "_id", the same extra the grid clicks use.
                                Intent intent = new Intent();
                                intent.setClass(getContext(), MusicDetailActivity.class);
                                intent.putExtra("_id", Integer.parseInt(_data.getImgAddressNew()));
                                startActivity(intent);
                            }else if(_data.getFlag() == 2){
                                // Flag 2 sends the same imgAddressNew text as both "content" and
                                // "contentCn", plus the full image URL.
                                Intent intent = new Intent();
                                intent.setClass(getContext(), ImageBookActivity.class);
                                intent.putExtra("content", _data.getImgAddressNew());
                                intent.putExtra("contentCn", _data.getImgAddressNew());
                                intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl() + _data.getImgUrl());
                                startActivity(intent);
                            }else if(_data.getFlag() == 3){
                                if(TextUtils.isEmpty(_data.getDirId())){
                                    return;
                                }
                                // Flag 3 takes the video id from dirId, while flag 4 below takes
                                // it from imgAddressNew; both skip navigation when their field is
                                // empty.
                                Intent intent = new Intent();
                                intent.setClass(getContext(), VideoPlayerActivity.class);
                                intent.putExtra("_id", Integer.parseInt(_data.getDirId()));
                                startActivity(intent);
                            }else if(_data.getFlag() == 4){
                                if(TextUtils.isEmpty(_data.getImgAddressNew())){
                                    return;
                                }
                                // Flag 5, and any flag value not tested above, starts no activity.
                                Intent intent = new Intent();
                                intent.setClass(getContext(), VideoPlayerActivity.class);
                                intent.putExtra("_id", Integer.parseInt(_data.getImgAddressNew()));
                                startActivity(intent);
                            }else if(_data.getFlag() == 5){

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
     * Loads one fixed page of six recommended items; this grid has no paging.
     */
    private void getRecommendedAudioList(){
        HttpJsonParser<List<AudioDirEntity>> httpGetRecommendedAudioDataRequest = new HttpJsonParser<List<AudioDirEntity>>();
        Type listType = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        String httpParmas = "&page=1&limit=6";
        httpGetRecommendedAudioDataRequest.sendGetRequest("/api/app/audioIndex/audioDirIfRec",httpParmas, listType,
                new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                    @Override
                    public void onSuccess(List<AudioDirEntity> dataList) {
                        audioRecommendedListAdapter.addDate(dataList, true);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Loads up to six series, keeping only those with a non-empty dir list; if two of six returned
     * series have empty lists, four are shown.
     */
    private void getAudioSeriesList(){
        HttpJsonParser<List<BookSeries>> httpGetBookSeriesListDataRequest = new HttpJsonParser<List<BookSeries>>();
        Type listType = new TypeToken<List<BookSeries>>() {
        }.getType();
        String httpParmas = "&page=1&limit=6";
        httpGetBookSeriesListDataRequest.sendGetRequest("/api/app/audioIndex/audioSeriesBooks",httpParmas, listType,
                new HttpJsonParser.Callback<List<BookSeries>>() {
            @Override
            public void onSuccess(List<BookSeries> dataList) {
                for(BookSeries sbook : dataList){
                    if(sbook.getAudioDirList() != null && sbook.getAudioDirList().size() > 0){
                        seriesDataList.add(sbook);
                    }
                }
                // A new adapter and layout manager are built over the shared seriesDataList on
                // each success.
                audioSeriesListAdapter = new AudioSeriesListAdapter(getActivity(), seriesDataList, true);
                audioSeriesListView.setAdapter(audioSeriesListAdapter);
                LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                audioSeriesListView.setLayoutManager(lm);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads page 1 of the all-audio grid; pageNo is left at 1, so the first "more" request asks
     * for page 2.
     */
    private void getAllAudioList(){
        HttpJsonParser<List<AudioDirEntity>> httpGetAllAudioDataRequest = new HttpJsonParser<List<AudioDirEntity>>();
        Type listType = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        String httpParmas = "&page=1&limit=6";
        httpGetAllAudioDataRequest.sendGetRequest("/api/app/audioIndex/allDirList",httpParmas, listType,
                new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                    @Override
                    public void onSuccess(List<AudioDirEntity> dataList) {
                        // Page 1 is added with true, while getAllAudioMoreList adds its pages with
                        // false.
                        allAudioListViewAdapter.addDate(dataList, true);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Returns at once while a previous page request is pending, so bursts of bottom events add one
     * page.
     */
    private void getAllAudioMoreList(){
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // From pageNo 1 this builds "&page=2&limit=6".
        pageNo++;
        String httpParmas = "&page="+pageNo+"&limit=6";
        HttpJsonParser<List<AudioDirEntity>> httpGetAllAudioMoreDataRequest = new HttpJsonParser<List<AudioDirEntity>>();
        Type listType = new TypeToken<List<AudioDirEntity>>() {
        }.getType();

        httpGetAllAudioMoreDataRequest.sendGetRequest("/api/app/audioIndex/allDirList",httpParmas, listType,
                new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                    @Override
                    public void onSuccess(List<AudioDirEntity> dataList) {
                        // The flag is cleared only after the page has been added, so the next
                        // request cannot start before this one's data is in.
                        allAudioListViewAdapter.addDate(dataList, false);
                        isLoadingMore = false;
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // If page 3 fails, pageNo goes back to 2 and the next call asks for page 3
                        // again.
                        pageNo--;
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Lets the base class handle the click first, then finishes the host activity for the back
     * button.
     */
    @Override
    public void onClick(View view){
        super.onClick(view);
        if (view.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
    }

    /**
     * Runs the initial loading once onCreateView has posted its single message; the message's
     * contents are not inspected.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 means the unread count has not been fetched yet; any other value is reused to
            // draw the badge without a request.
            if(AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            }else{
                setBannerNumber();
            }
            // The five requests are sent one after another and may complete in any order; each
            // callback touches only its own section.
            getClassifyList();
            getBannerDataList();
            getRecommendedAudioList();
            getAudioSeriesList();
            getAllAudioList();
        }
    }
}
