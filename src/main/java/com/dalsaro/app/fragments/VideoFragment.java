/*
 * Builds a video home screen with a banner carousel, a horizontal category row, a grid of
 * recommended videos and a paged grid of all videos. onCreateView inflates the layout, runs
 * initView and then initEvent to wire views and listeners, and posts a message to LocalHandler,
 * which starts the network requests and the unread-notice badge logic. Each request callback
 * builds or extends its own adapter and layout manager only once data arrives. The all-videos
 * paging state (pageNo, isLoadingMore, noMoreVideo) is shared by the outer scroll listener, the
 * ByRecyclerView load-more listener and the load-more callback. Banner taps open different screens
 * depending on each item's flag.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.ImageBookActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.activitys.VideoRecommendMoreListActivity;
import com.dalsaro.app.adapter.VideoClassifyListAdapter;
import com.dalsaro.app.adapter.VideoItemListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.NoticeEntity;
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
 * Fragment for the video home screen; it also serves as the click listener for the back button,
 * which is the only view registered with it here.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private VideoClassifyListAdapter videoClassifyListAdapter;
    private VideoItemListAdapter videoRecommendedListAdapter;
    private VideoItemListAdapter allVideoListViewAdapter;
    private VideoItemListGridLayoutManager allVideoListViewLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton noticeImageButton;
    private Banner banner;
    private NestedScrollView nestedScrollView;
    private ByRecyclerView classifyListView;
    private ByRecyclerView videoRecommendedListView;
    private ByRecyclerView allVideoListView;
    /**
     * The same list object handed to the recommended adapter; recommended item clicks read the
     * "_id" from it by position, and it stays null until the recommended request succeeds.
     */
    private List<VideoDirEntity> videoRecommendedList;
    /**
     * Set to the first page returned by getAllVideoList and then extended by each later page, so
     * the click listener's bounds check also covers appended items.
     */
    private List<VideoDirEntity> allVideoList;
    private ImageView banaerBackground;
    /**
     * Accumulates banner items so onPageScrolled can pick the background image by page position;
     * it is appended to, never cleared.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    /**
     * Last page of the all-videos list that was requested. Page 1 comes from getAllVideoList, and
     * getAllVideoMoreList increments before building its query, so the first load-more asks for
     * page 2. It is decremented when a request fails, so that page is asked for again.
     */
    private int pageNo = 1;
    /**
     * True while a load-more request is in flight, so a second trigger from the scroll listener or
     * the load-more listener returns at once instead of requesting the same page twice.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a page comes back null or empty; nothing here clears it, so paging stops for the
     * rest of this fragment instance's life.
     */
    private boolean noMoreVideo = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getActivity().getWindow();
        //透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = inflater.inflate(R.layout.activity_video_list, container,false);
        // initView must run before initEvent, because initEvent uses swipeRefreshLayout and
        // allVideoListView, which are only assigned in initView; reversing the calls would throw a
        // NullPointerException.
        initView();
        initEvent();
        // The Handler is created on the thread running onCreateView and bound to its looper, so
        // the requests in handleMessage start on a later pass of that looper, after this method
        // has returned the view.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
        return contentView;
    }


    /**
     * Finds the views and sets up title text, spacing, nested scrolling and item click handlers;
     * no adapter or layout manager is attached here, since the request callbacks create them once
     * data arrives.
     */
    private void initView() {
        nestedScrollView = contentView.findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                 // This equality holds only at the maximum scroll offset, which is the child's
                 // height minus the viewport height. Each time the view lands exactly on the
                 // bottom, another page is requested unless one is pending or the list has ended.
                 if(scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()){
                     getAllVideoMoreList();
                }
            }
        });
        swipeRefreshLayout = contentView.findViewById(R.id.id_swipe_refreshlayout);
        // With the refresh layout disabled, a swipe gesture does not trigger the refresh listener
        // registered in initEvent.
        swipeRefreshLayout.setEnabled(false);
        noticeImageButton = contentView.findViewById(R.id.id_notice_button);
        View backImg = contentView.findViewById(R.id.id_nav_backbutton);
        backImg.setVisibility(View.VISIBLE);

        MongolTextView classifyTitleView = contentView.findViewById(R.id.id_video_classify);
        classifyTitleView.setPadding(3,3,3,3);
        // The same language branch is repeated for all three section titles: when
        // getMongolLanguage returns true the "_mn" string resource is used, otherwise the default
        // one.
        if(AppApplication.getMongolLanguage()){
            classifyTitleView.setText(getResources().getString(R.string.str_classify_parent_mn));
        }else{
            classifyTitleView.setText(getResources().getString(R.string.str_classify_parent));
        }
        classifyTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        MongolTextView recommedTitleView = contentView.findViewById(R.id.id_recomend_video_title);
        recommedTitleView.setPadding(3,3,3,3);
        if(AppApplication.getMongolLanguage()){
            recommedTitleView.setText(getResources().getString(R.string.str_recomended_video_mn));
        }else{
            recommedTitleView.setText(getResources().getString(R.string.str_recomended_video));
        }

        recommedTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The recommended title and the "more" button both open the same screen with an empty
        // intent.
        recommedTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        contentView.findViewById(R.id.id_recommend_video_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        MongolTextView allVideoTitleView = contentView.findViewById(R.id.id_all_video_title);
        allVideoTitleView.setPadding(3,3,3,3);
        if(AppApplication.getMongolLanguage()){
            allVideoTitleView.setText(getResources().getString(R.string.str_all_video_list_mn));
        }else{
            allVideoTitleView.setText(getResources().getString(R.string.str_all_video_list));
        }
        allVideoTitleView.setGravity(Gravity.CENTER_HORIZONTAL);




        classifyListView=contentView.findViewById(R.id.id_video_classify_data_list);
       // 设置分类分隔距离
        classifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 15), DensityUtil.dip2px(getActivity(), 1)));
        // Turning off nested scrolling on the inner lists leaves scrolling to the outer
        // NestedScrollView, whose listener is the one that detects the bottom and requests more
        // videos.
        classifyListView.setNestedScrollingEnabled(false);




        videoRecommendedListView = contentView.findViewById(R.id.id_recomend_video_grid);
        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),5),1));
        videoRecommendedListView.setNestedScrollingEnabled(false);
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Users who are not logged in are sent to login and the tap is dropped; the same
                // gate guards all-video taps and banner taps.
                if(checkLogin() == false){
                    startLogin();
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoPlayerActivity.class);
                // Indexes videoRecommendedList directly, with no bounds check, unlike the
                // all-videos listener below.
                intent.putExtra("_id",videoRecommendedList.get(position).getmId());
                startActivity(intent);
            }
        });



        banner =  contentView.findViewById(R.id.id_banner);
        banner.setBannerGalleryEffect(20, 20,0,1.0f);
        banner.addPageTransformer(new TranslationYInTransformer());
        // Needs banner to be assigned already, because it reads and replaces the banner's layout
        // params.
        setBannerHeight();

        banaerBackground = contentView.findViewById(R.id.id_banner_bg);

        allVideoListView = contentView.findViewById(R.id.id_all_video_grid);
        allVideoListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),5),1));
        allVideoListView.setNestedScrollingEnabled(false);
        allVideoListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(checkLogin() == false){
                    startLogin();
                    return;
                }
                // Positions at or beyond the list's size are ignored, so a tap on a row with no
                // backing item cannot throw IndexOutOfBoundsException.
                if(position >=allVideoList.size() ) return;
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("_id",allVideoList.get(position).getmId());
                startActivity(intent);
            }
        });
    }
    /**
     * Sizes the banner from the display width: height is width times the ratio, truncated to an
     * int, minus 68. For example, a width of 1080 gives 532.54, truncated to 532, minus 68 for a
     * height of 464.
     */
    private void setBannerHeight(){
        int width = DensityUtil.getDisplayWidth();
        float radio = 0.49309665f;
        // The cast requires the banner's parent to be a RelativeLayout; any other parent would
        // throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParmas = (RelativeLayout.LayoutParams)banner.getLayoutParams();
        layoutParmas.height = (int)(width * radio) - 68;
        layoutParmas.width = width;
        banner.setLayoutParams(layoutParmas);
    }

    /**
     * Waits for a global layout pass before attaching a badge to the notice button, so the button
     * has its size and position first. Each call adds another listener.
     */
    private void setBannerNumber(){
        final ViewTreeObserver viewTreeObserver = noticeImageButton.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Returns without removing the listener, so it runs again on every later layout
                // pass until the count becomes positive, and only then attaches a badge.
                if(AppApplication.unReadNoticeCount <= 0 ){
                    return;
                }
                BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                //set number of the badge
                badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                //set maximum characters to show inside the badge
                badgeDrawable.setMaxCharacterCount(3);
                //set position of the badge
                badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);

                badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(),R.color.banner_bg_color));
                // The listener removes itself before attaching, so each listener adds the badge at
                // most once. With a maximum of 3 characters, Material's badge shows counts above
                // 99 as "99+".
                noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //attach the badge on top of the notice button
                BadgeUtils.attachBadgeDrawable(badgeDrawable,noticeImageButton);
            }
        });

    }

    private void initEvent() {
        View backButton = contentView.findViewById(R.id.id_nav_backbutton);
        backButton.setOnClickListener(this);
        // Both branches only stop the refresh spinner, and no data is reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (allVideoListView.isLoadingMore()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // The 100 ms delay defers the call to a later message. If both this listener and the outer
        // scroll listener fire, the isLoadingMore guard turns the second call into a no-op.
        allVideoListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                allVideoListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideoMoreList();
                    }
                }, 100);
            }
        });

    }


    /**
     * 分类列表
     */
    private void getClassifyList(){
        // Loads the category row once; on error it only logs, and the row is left without an
        // adapter.
        HttpJsonParser<List<ClassifyEntity>> httpJsonParser = new HttpJsonParser<>();
        Type listType = new TypeToken<List<ClassifyEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/class/list", listType, new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> classifyList) {
                // The adapter and horizontal layout manager are built only once data arrives.
                videoClassifyListAdapter = new VideoClassifyListAdapter(getActivity(),classifyList,true);
                classifyListView.setAdapter(videoClassifyListAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                classifyListView.setLayoutManager(layoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * 未读通知卡片
     */
    private void getNoticeDataList(){
        // Stores the unread count in AppApplication, so LocalHandler can skip this request when
        // the count is no longer -1, and then schedules the badge.
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        Type noticeType = new TypeToken<NoticeEntity>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead",noticeType, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity noticeEntity) {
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
     * Banner轮播图
     */
    private void getBannerDataList(){
        HttpJsonParser<List<CarouselImage>> httpJsonParser = new HttpJsonParser<>();
        Type listType = new TypeToken<List<CarouselImage>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/bannerVideo",listType, new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> imageUrlList) {

                // A null or empty reply leaves the banner without an adapter and the background
                // image unset.
                if(imageUrlList == null || imageUrlList.size() <= 0 ) return;
                // Appended rather than replaced; onPageScrolled and the initial background below
                // both index this list.
                bannerDataList.addAll(imageUrlList);
                 // Each slide loads the resource base URL plus the item's relative imgUrl, with
                 // corners rounded by a radius of 20 pixels.
                 banner.setAdapter(new BannerImageAdapter<CarouselImage>(imageUrlList) {
                     @Override
                     public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                         Glide.with(holder.itemView)
                                 .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                                 .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                 .into(holder.imageView);
                     }
                 }).setIndicator(new CircleIndicator(MainActivity.getInstace()))
                 .addOnPageChangeListener(new OnPageChangeListener() {
                     @Override
                     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Swaps the blurred-style background to the image of the page being
                        // scrolled, using the callback's position as the index into
                        // bannerDataList.
                        if(bannerDataList.size()>0) {
                            GlideUtil.showImgBg(banaerBackground,HttpApiClient.getInstance().getResourceUrl() +bannerDataList.get(position).getImgUrl());
                        }
                     }
                     @Override
                     public void onPageSelected(int position) {
                     }
                     @Override
                     public void onPageScrollStateChanged(int state) {
                     }
                 });

                if(bannerDataList.size()>0) {
                    // Sets the first item's image as the background before any page scroll has
                    // happened.
                    GlideUtil.showImgBg(banaerBackground,HttpApiClient.getInstance().getResourceUrl() +bannerDataList.get(0).getImgUrl());
                }
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object _data, int position) {
                        if(checkLogin() == false){
                            startLogin();
                            return;
                        }
                        // _data is the CarouselImage bound at this position, so the cast matches
                        // the adapter's item type.
                        CarouselImage itemData = (CarouselImage)_data;

                        Log.e("_data2","_data2");




                        // Dispatches on flag: 0 opens the notice screen, 1 opens music detail, 2
                        // opens the picture book, 3 opens the player with dirId, and 4 opens the
                        // player with imgAddressNew; any other flag does nothing. The numeric
                        // branches check for an empty string before parsing, so an empty value
                        // returns before Integer.parseInt. A non-numeric value would still throw
                        // NumberFormatException.
                        if (itemData.getFlag() == 0) { //# 0-通知/公告
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            if(TextUtils.isEmpty(itemData.getImgAddressNew())) return;
                            // The notice screen receives the parsed id under the key
                            // "currentAudioId".
                            bundle.putInt("currentAudioId", Integer.parseInt(itemData.getImgAddressNew()));
                            intent.putExtras(bundle);
                            intent.setClass(getContext(), CNotifityActivityC.class);
                            startActivity(intent);
                        } else if (itemData.getFlag() == 1) { //# 1-音频
                            // 转到音频详情
                            if(TextUtils.isEmpty(itemData.getImgAddressNew())) return;
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MusicDetailActivity.class);
                            intent.putExtra("_id", Integer.parseInt(itemData.getImgAddressNew()));
                            startActivity(intent);
                        } else if (itemData.getFlag() == 2) { //# 2-绘本
                            // 转到绘本详情
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ImageBookActivity.class);
                            // The picture-book branch has no empty check; the raw imgAddressNew is
                            // passed as both "content" and "contentCn", together with the full
                            // image URL.
                            intent.putExtra("content",itemData.getImgAddressNew());
                            intent.putExtra("contentCn",itemData.getImgAddressNew());
                            intent.putExtra("url",HttpApiClient.getInstance().getResourceUrl() + itemData.getImgUrl());
                            startActivity(intent);
                        } else if (itemData.getFlag() == 3) {  //# 3-大类
                            if(TextUtils.isEmpty(itemData.getDirId())) return;
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VideoPlayerActivity.class);
                            intent.putExtra("_id", Integer.parseInt(itemData.getDirId()));
                            startActivity(intent);
                        } else if (itemData.getFlag() == 4) {
                            //# 4-视频     // 转到视频播放详情
                            if(TextUtils.isEmpty(itemData.getImgAddressNew())) return;
                            Intent intent = new Intent();
                            intent.setClass(getContext(), VideoPlayerActivity.class);
                            intent.putExtra("_id", Integer.parseInt(itemData.getImgAddressNew()));
                            startActivity(intent);
                        }



                    }
                });

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 推荐视频
     */
    private void getRecommendedVideoList(){
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
        Type listType = new TypeToken<List<VideoDirEntity>>(){}.getType();
        // Fetches one fixed page of six recommended items; this list is never paged further.
        httpJsonParser.sendGetRequest("/api/app/videoIndex/videoDirIfRec", "&page=1&limit=6",listType, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> recommendedVideoList) {
                videoRecommendedList = recommendedVideoList;
                videoRecommendedListAdapter = new VideoItemListAdapter(getActivity(),recommendedVideoList,true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                // Two-column grid; the layout manager is given both the adapter and the view, and
                // it is attached after the adapter.
                VideoItemListGridLayoutManager gridLayoutManager = new VideoItemListGridLayoutManager(getActivity(), 2, videoRecommendedListAdapter, videoRecommendedListView);
                videoRecommendedListView.setLayoutManager(gridLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * 全部视频
     */
    private void getAllVideoList(){
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
        Type listType = new TypeToken<List<VideoDirEntity>>(){}.getType();
        // Asks for page 1 with a limit of 6, matching pageNo's initial value, so the first
        // load-more continues with page 2 of the same endpoint.
        httpJsonParser.sendGetRequest("/api/app/videoIndex/allDirList", "&page=1&limit=6",listType, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoList) {
                allVideoList = videoList;
                allVideoListViewAdapter = new VideoItemListAdapter(getActivity(),videoList,true);
                allVideoListView.setAdapter(allVideoListViewAdapter);
                // Kept in a field because each later page calls updateHeight on it.
                allVideoListViewLayoutManager = new VideoItemListGridLayoutManager(getActivity(), 2, allVideoListViewAdapter, allVideoListView);
                allVideoListView.setLayoutManager(allVideoListViewLayoutManager);

            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns without a request while a page is pending, after the list has ended, or before the
     * first page has built allVideoList and the adapter. The trigger can come from either listener
     * before that first page arrives.
     */
    private void getAllVideoMoreList(){
        if (isLoadingMore || noMoreVideo || allVideoList == null || allVideoListViewAdapter == null){
            return;
        }
        // Set before the request is sent, so any trigger that arrives while it is pending is
        // rejected by the guard above.
        isLoadingMore = true;
        pageNo++;
        String pageQuery = "&page=" + pageNo+"&limit=6";
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new HttpJsonParser<>();
        Type listType = new TypeToken<List<VideoDirEntity>>(){}.getType();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/allDirList", pageQuery,listType, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> pageVideoList) {
                isLoadingMore = false;
                if (pageVideoList == null || pageVideoList.isEmpty()){
                    noMoreVideo = true;
                    // loadMoreComplete is called even on an empty page, so ByRecyclerView leaves
                    // its loading state.
                    allVideoListView.loadMoreComplete();
                    return;
                }
                // The new items are added both to allVideoList, which the click handler reads, and
                // to the adapter. After that the view is refreshed, and only then is the grid's
                // height updated on its layout manager.
                allVideoList.addAll(pageVideoList);
                allVideoListViewAdapter.addDate(pageVideoList,false);
                allVideoListView.loadMoreComplete();
                allVideoListViewAdapter.notifyDataSetChanged();
                allVideoListViewLayoutManager.updateHeight(allVideoListView);

            }
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                pageNo--;
                isLoadingMore = false;
                // Clears the list's loading state on failure too; together with resetting
                // isLoadingMore, this lets the next scroll to the bottom retry the same page.
                allVideoListView.loadMoreComplete();
            }
        });

    }

    /**
     * Inner handler holding the enclosing fragment; handleMessage ignores the message's content
     * and starts all the screen's data loading.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 未读消息数未知时先请求，否则直接显示角标
            if(AppApplication.unReadNoticeCount ==-1){
                getNoticeDataList();
            }else{
                setBannerNumber();
            }


            // The four requests are started one after another without waiting, and nothing here
            // orders their callbacks; each fills only its own section.
            getBannerDataList();
            getClassifyList();
            getRecommendedVideoList();
            getAllVideoList();


        }
    }




    @Override
    public void onClick(View v) {
        // BaseFragment's onClick runs first; after that, only the back button id is handled, by
        // finishing the host activity.
        super.onClick(v);
        if (v.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
    }



}
