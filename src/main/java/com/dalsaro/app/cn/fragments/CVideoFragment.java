/*
 * Builds a video home screen from five independent HTTP requests and pages more videos in as the
 * user scrolls. onCreateView inflates the layout and wires views and clicks, then posts one
 * message to LocalHandler, which sends requests for the unread-notice count, the banner carousel,
 * the categories, the recommended videos and the first page of all videos. Each success callback
 * installs its own adapter and layout manager, so a section stays empty until its response
 * arrives, and the responses can come back in any order. Scrolling to the bottom, or the list's
 * load-more event, calls getAllVideoMoreList. That method appends each new page to both
 * allVideoList and its adapter, with flags so only one page request is in flight at a time. The
 * category grid switches between a short list and the full list through changeShowAllButtonClick.
 */
package com.dalsaro.app.cn.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.activitys.CVideoRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.ImageBookActivityC;
import com.dalsaro.app.cn.adapter.CClassifyListAdapter;
import com.dalsaro.app.cn.adapter.CVideoItemListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.layoutmanager.VideoItemListGridLayoutManager;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.TranslationYInTransformer;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/****
 * 影片首页
 */
public class CVideoFragment extends BaseFragment implements View.OnClickListener {
    private ByRecyclerView classifyListView; //一级分类
    private CClassifyListAdapter classifyListAdapter;
    /**
     * Created only in the category request's success callback, so changeShowAllButtonClick must
     * not run before that response arrives.
     */
    MItemGridLayoutManager mLayoutManager;
    private ImageButton noticeImageButton;

    private ByRecyclerView videoRecommendedListView; //推荐影片
    private CVideoItemListAdapter videoRecommendedListAdapter;
    /**
     * Replaced by the recommended-videos response. The recommended item click handler reads "_id"
     * from this list by position.
     */
    private List<VideoDirEntity> videoRecommendedList;

    private Banner banner;
    private ImageView banaerBackground;
    /**
     * Filled once from the banner response and read by position in onPageScrolled to choose the
     * blurred background image behind the carousel.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();

    private ByRecyclerView allVideoListView; // 所有影片
    private CVideoItemListAdapter allVideoListViewAdapter;
    private VideoItemListGridLayoutManager allVideoListViewLayoutManager;
    /**
     * Stays null until getAllVideoList succeeds; getAllVideoMoreList refuses to run while it is
     * null. Later pages are appended here so that item clicks at any position resolve to the right
     * video.
     */
    private List<VideoDirEntity> allVideoList;

    private View contentView;
    /**
     * True while the category grid shows every category and the hide-more button is visible.
     */
    private boolean isShowAll = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    /**
     * The collapsed grid: either all categories, or the first seven plus a "更多" entry whose id is
     * -1 when there are more than seven.
     */
    private List<ClassifyEntity> sevenClassifyList = new ArrayList<>();
    private List<ClassifyEntity> allClassifyList = new ArrayList<>();

    /**
     * Number of the last page requested from allDirList. It starts at 1 because getAllVideoList
     * always loads page 1.
     */
    private int pageNo = 1;
    /**
     * Set while a page request is in flight, so the scroll listener and the load-more listener
     * cannot both send one for the same page.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a page comes back empty or null. No further page requests are sent for the rest of
     * this fragment instance.
     */
    private boolean noMoreVideo = false;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The flag is added to the host activity's window, so the translucent status bar applies
        // to the whole activity, not just this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = inflater.inflate(R.layout.cactivity_video_list, container, false);
        initView();
        initEvent();

        // The Handler is bound to the calling thread's looper. The requests therefore start on a
        // later pass of the message loop, after onCreateView has returned the inflated view.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
        return contentView;
    }

    private void initView(){
        nestedScrollView = contentView.findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once scrolled to the bottom
                if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()){
                    getAllVideoMoreList();
                }
            }
        });
        swipeRefreshLayout = contentView.findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is switched off, so the layout's refresh gesture never reloads this
        // screen.
        swipeRefreshLayout.setEnabled(false);

        noticeImageButton = contentView.findViewById(R.id.id_notice_button);

        View backButton = contentView.findViewById(R.id.id_nav_backbutton);
        backButton.setVisibility(View.VISIBLE);
        TextView videoClassifyTitle = contentView.findViewById(R.id.id_video_classify);
        videoClassifyTitle.setText(getResources().getString(R.string.str_classify_parent));
        videoClassifyTitle.setTypeface(null,Typeface.BOLD);

        TextView recomendedTitleTextView = (TextView)  contentView.findViewById(R.id.id_recomend_video_title);
        recomendedTitleTextView.setText(getResources().getString(R.string.str_recomended_video));
        recomendedTitleTextView.setTypeface(null,Typeface.BOLD);

        // The section title and the "more" button below both open the same full recommended-videos
        // screen.
        recomendedTitleTextView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CVideoRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });

        View moreButtonTextView = contentView.findViewById(R.id.id_recommend_video_more);
        moreButtonTextView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CVideoRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });

        TextView allVideoTitleTextView = (TextView) contentView.findViewById(R.id.id_all_video_title);
        allVideoTitleTextView.setText(getResources().getString(R.string.str_all_video_list));
        allVideoTitleTextView.setTypeface(null,Typeface.BOLD);

        classifyListView = (ByRecyclerView)contentView.findViewById(R.id.id_video_classify_data_list);
        // Nested scrolling is off on every list here because they all sit inside the outer
        // NestedScrollView, which does the scrolling.
        classifyListView.setNestedScrollingEnabled(false);

        videoRecommendedListView = (ByRecyclerView)contentView.findViewById(R.id.id_recomend_video_grid);
        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),5),1));
        videoRecommendedListView.setNestedScrollingEnabled(false);
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener(){

            @Override
            public void onClick(View view, int position) {
                // Playback is gated on login. A logged-in user gets the player with the clicked
                // recommendation's id as the "_id" extra.
                if (!checkLogin()){
                    startLogin();
                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CVideoPlayerActivityC.class);
                    intent.putExtra("_id",videoRecommendedList.get(position).getmId());
                    startActivity(intent);
                }
            }
        });

        banner = contentView.findViewById(R.id.id_banner);
        banner.setBannerGalleryEffect(20,  20,  0,  1.0f) ;
        banner.addPageTransformer(new TranslationYInTransformer());
        // Must run after banner is looked up, since it rewrites the banner's existing
        // RelativeLayout params.
        setBannerHeight();
        banaerBackground = contentView.findViewById(R.id.id_banner_bg);

        allVideoListView = (ByRecyclerView)contentView.findViewById(R.id.id_all_video_grid);
        allVideoListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),5),1));
        allVideoListView.setNestedScrollingEnabled(false);
        allVideoListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener(){
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()){
                    startLogin();
                }
                else {
                    // Positions past the end of allVideoList open nothing. For example, with 6
                    // loaded videos a click reported at position 6 simply returns.
                    if (position >= allVideoList.size()){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CVideoPlayerActivityC.class);
                    intent.putExtra("_id",allVideoList.get(position).getmId());
                    startActivity(intent);
                }
            }
        });
    }

    private void setBannerHeight(){
        int screenWidth = DensityUtil.getDisplayWidth();
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)banner.getLayoutParams();
        // The height scales with the screen width minus a fixed 68 px. For example, a width of
        // 1080 gives 1080 × 0.49309664694 ≈ 532.5, which truncates to 532, minus 68 = 464 px.
        rl.height = (int)((float)(screenWidth)*0.49309664694f) - 68;
        rl.width = screenWidth;
        banner.setLayoutParams(rl);
    }

    /**
     * Shows the shared unread count as a badge on the notice button. The badge is attached inside
     * a global-layout callback so the button has been laid out before the badge is anchored to it.
     */
    private void setBannerNumber(){
        ViewTreeObserver vto = noticeImageButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a count of zero or less, nothing is drawn and the listener stays
                // registered, so the check repeats on each layout pass.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // Limits the badge text to three characters, so large counts are shortened
                    // instead of widening the badge.
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(),R.color.banner_bg_color));
                    // Removing the listener before attaching ensures the badge is attached once,
                    // rather than a new one on every later layout pass.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    BadgeUtils.attachBadgeDrawable(badgeDrawable,noticeImageButton);
                }
            }
        });
    }

    private void initEvent(){
        contentView.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        contentView.findViewById(R.id.id_classify_hide_more).setOnClickListener(this);
        // A second route to the next page besides the scroll listener. Both routes end in
        // getAllVideoMoreList, whose flags drop overlapping calls.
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
     * Switches the category grid between expanded and collapsed. Requires classifyListAdapter and
     * mLayoutManager, so it is only valid after getClassifyList has succeeded.
     */
    public void changeShowAllButtonClick(boolean showAll){
        isShowAll = showAll;
        if (isShowAll){
            classifyListAdapter.setDate(allClassifyList,true);
            // After the data swap, the layout manager is asked to update the list's height for the
            // new item count, because the grid does not scroll on its own inside the outer scroll
            // view.
            mLayoutManager.updateHeight(classifyListView);
            classifyListAdapter.notifyDataSetChanged();
            // The hide-more button is shown only while expanded. Its click, handled in onClick,
            // collapses the grid again.
            contentView.findViewById(R.id.id_classify_hide_more).setVisibility(View.VISIBLE);
        }
        else{
            classifyListAdapter.setDate(sevenClassifyList,true);
            mLayoutManager.updateHeight(classifyListView);
            classifyListAdapter.notifyDataSetChanged();
            contentView.findViewById(R.id.id_classify_hide_more).setVisibility(View.GONE);
        }
    }


    /**
     * Loads the category list once and builds the collapsed grid from it. For example, 10
     * categories yield sevenClassifyList = 7 categories + the "更多" entry = 8 cells in two rows of
     * four. Exactly 7 categories yield those 7 and no extra entry.
     */
    private void getClassifyList(){

        HttpJsonParser<List<ClassifyEntity>> httpJsonParser = new  HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/class/list", new TypeToken<List<ClassifyEntity>>(){}.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> sourceData) {
                if (sourceData != null){
                    // The response is appended, not assigned. allClassifyList therefore keeps
                    // every category for the expanded view, and sevenClassifyList is derived from
                    // it.
                    allClassifyList.addAll(sourceData);
                    if (allClassifyList.size() > 7){
                        sevenClassifyList.addAll(allClassifyList.subList(0,7));
                        ClassifyEntity moreClass = new ClassifyEntity();
                        moreClass.setId(-1);
                        moreClass.setClassNameCn("更多");
                        sevenClassifyList.add(moreClass);
                    }
                    else {
                        sevenClassifyList.addAll(allClassifyList);
                    }
                }

                // The adapter and grid are built even when the response is null, which leaves an
                // empty grid. The grid starts in the collapsed state with four columns.
                classifyListAdapter = new CClassifyListAdapter(getActivity(), sevenClassifyList,true,4);
                classifyListView.setAdapter(classifyListAdapter);
                // The adapter receives this fragment, giving it access to the public
                // changeShowAllButtonClick method.
                classifyListAdapter.setFragment(CVideoFragment.this);
                mLayoutManager = new MItemGridLayoutManager(getActivity(),4,classifyListAdapter,classifyListView);
                classifyListView.setLayoutManager(mLayoutManager);
                classifyListView.addItemDecoration(new   HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(),1), DensityUtil.dip2px(getActivity(),1)));
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Fetches the unread-message count into the application-wide AppApplication.unReadNoticeCount.
     * LocalHandler calls this only while that value is still -1, so later screens reuse the stored
     * count.
     */
    private void getNoticeDataList(){
        HttpJsonParser<NoticeEntity> httpJsonParser = new  HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>(){}.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity itemInfo) {
                AppApplication.unReadNoticeCount = itemInfo.getCount();
                // The badge is refreshed only after the stored count is updated, since
                // setBannerNumber reads the shared value rather than the response.
                setBannerNumber();
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Fills the carousel from the banner response. An empty or null response leaves the banner
     * without an adapter, click handling or background. Image paths are relative, so each one is
     * prefixed with the resource base URL before loading.
     */
    private void getBannerDataList(){
        HttpJsonParser<List<CarouselImage>> httpJsonParser = new  HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/bannerVideo", new TypeToken<List<CarouselImage>>(){}.getType(), new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> list) {
                if (list != null && list.size() > 0){
                    bannerDataList.addAll(list);
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(list) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                            Glide.with(holder.itemView)
                                    .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(holder.imageView);
                        }
                    }).setIndicator(new CircleIndicator(CMainActivityC.getInstace()))
                            .addOnPageChangeListener(new OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // The background follows the page being scrolled, using the
                                    // same position index into bannerDataList as the carousel's
                                    // own data.
                                    if (bannerDataList.size() > 0){
                                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl()+ bannerDataList.get(position).getImgUrl());
                                    }
                                }

                                @Override
                                public void onPageSelected(int position) {
                                }
                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });

                    if (bannerDataList.size() > 0){
                        // Sets the first image's background right away, so it shows before any
                        // page scroll happens.
                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl()+ bannerDataList.get(0).getImgUrl());
                    }

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Banner taps go through the login check first. After that the item's
                            // flag chooses the destination, and flags other than 0 to 4 do
                            // nothing.
                            if (!checkLogin()){
                                startLogin();
                            }
                            else {
                                CarouselImage carouselImage = ((CarouselImage)data);
                                // Flags 0, 1 and 4 take their target id from imgAddressNew, while
                                // flag 3 uses dirId. In each case an empty string returns early,
                                // and any other value must be a decimal integer string for
                                // parseInt.
                                if (carouselImage.getFlag() == 0){
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    if (TextUtils.isEmpty(carouselImage.getImgAddressNew()))
                                        return;
                                    // Flag 0 opens the notification screen with the parsed id
                                    // under "currentAudioId", passed in a Bundle.
                                    bundle.putInt("currentAudioId", Integer.parseInt(carouselImage.getImgAddressNew()));
                                    intent.putExtras(bundle);
                                    intent.setClass(getContext(), CNotifityActivityC.class);
                                    startActivity(intent);
                                }
                                else if (carouselImage.getFlag() == 1 ){
                                    if (TextUtils.isEmpty(carouselImage.getImgAddressNew()))
                                        return;
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CMusicDetailActivityC.class);
                                    intent.putExtra("_id",Integer.parseInt(carouselImage.getImgAddressNew()));
                                    startActivity(intent);
                                }
                                else if (carouselImage.getFlag() == 2){
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), ImageBookActivityC.class);
                                    intent.putExtra("content",carouselImage.getImgAddressNew());
                                    intent.putExtra("contentCn",carouselImage.getImgAddressNew());
                                    intent.putExtra("url",HttpApiClient.getInstance().getResourceUrl() + carouselImage.getImgUrl());
                                    startActivity(intent);
                                }
                                else if (carouselImage.getFlag() == 3){
                                    if (TextUtils.isEmpty(carouselImage.getDirId()))
                                        return;
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CVideoPlayerActivityC.class);
                                    intent.putExtra("_id",Integer.parseInt(carouselImage.getDirId()));
                                    startActivity(intent);
                                }
                                else if (carouselImage.getFlag() == 4){
                                    if (TextUtils.isEmpty(carouselImage.getImgAddressNew()))
                                        return;
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CVideoPlayerActivityC.class);
                                    intent.putExtra("_id",Integer.parseInt(carouselImage.getImgAddressNew()));
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Loads the first six recommended videos into a two-column grid, which gives three rows. This
     * section is never paged; further items are only reachable through the more screen.
     */
    private  void getRecommendedVideoList(){
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new  HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/videoDirIfRec","&page=1&limit=6", new TypeToken<List<VideoDirEntity>>(){}.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoRecommendedList) {
                // Assigned to the field here because the recommended click handler in initView
                // reads ids from it.
                CVideoFragment.this.videoRecommendedList = videoRecommendedList;
                videoRecommendedListAdapter = new CVideoItemListAdapter(getActivity(), videoRecommendedList,true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                VideoItemListGridLayoutManager videoItemListGridLayoutManager = new VideoItemListGridLayoutManager(getActivity(),2,videoRecommendedListAdapter,videoRecommendedListView);
                videoRecommendedListView.setLayoutManager(videoItemListGridLayoutManager);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Loads page 1 of all videos with six per page. On success, both allVideoList and
     * allVideoListViewAdapter become non-null, which is the condition getAllVideoMoreList checks
     * before paging.
     */
    private  void getAllVideoList(){
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new  HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/allDirList","&page=1&limit=6", new TypeToken<List<VideoDirEntity>>(){}.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoDirEntityList) {
                allVideoList = videoDirEntityList;
                allVideoListViewAdapter = new CVideoItemListAdapter(getActivity(), videoDirEntityList,true);
                allVideoListView.setAdapter(allVideoListViewAdapter);
                // Kept in a field so getAllVideoMoreList can ask it to update the list height
                // after each appended page.
                allVideoListViewLayoutManager = new VideoItemListGridLayoutManager(getActivity(),2,allVideoListViewAdapter,allVideoListView);
                allVideoListView.setLayoutManager(allVideoListViewLayoutManager);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Requests the next page of all videos and appends it. For example, after page 1, the first
     * call sends "&page=2&limit=6". If that page comes back empty, noMoreVideo stops every later
     * call.
     */
    private  void getAllVideoMoreList(){
        // pageNo goes up before the request is sent, so the first call asks for page 2 after
        // getAllVideoList loaded page 1. A failed request rolls it back, so the next call asks
        // for the same page again.
        if (isLoadingMore || noMoreVideo || allVideoList == null || allVideoListViewAdapter == null){
            return;
        }
        isLoadingMore = true;
        pageNo ++ ;
        String query = "&page="+ pageNo +"&limit=6";
        HttpJsonParser<List<VideoDirEntity>> httpJsonParser = new  HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/videoIndex/allDirList",query, new TypeToken<List<VideoDirEntity>>(){}.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> videoDirEntityList) {
                // allVideoList is what the item click handler indexes into, so it has to grow
                // along with the adapter. No request is sent until getAllVideoList has succeeded,
                // because before that the list and the adapter are both null.
                isLoadingMore = false;
                if (videoDirEntityList == null || videoDirEntityList.isEmpty()){
                    noMoreVideo = true;
                    // loadMoreComplete is called on every outcome, so the list's load-more state
                    // is reset whether a page arrived, none remained, or the request failed.
                    allVideoListView.loadMoreComplete();
                    return;
                }
                allVideoList.addAll(videoDirEntityList);
                allVideoListViewAdapter.addDate(videoDirEntityList,false);
                allVideoListView.loadMoreComplete();
                allVideoListViewAdapter.notifyDataSetChanged();
                // Like the category grid, this list sits inside the outer scroll view, so its
                // height is updated after rows are added to make them visible.
                allVideoListViewLayoutManager.updateHeight(allVideoListView);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                pageNo --;
                isLoadingMore = false;
                allVideoListView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. The two ids below are then checked
        // independently.
        super.onClick(view);
        if (view.getId() == R.id.id_nav_backbutton){
            // The back button finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
        if (view.getId() == R.id.id_classify_hide_more){
            changeShowAllButtonClick(false);
        }
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 marks the unread count as not yet fetched. Any other value is already known, so
            // the badge is drawn from it without a request.
            if ( AppApplication.unReadNoticeCount == -1){
                getNoticeDataList();
            }
            else {
                setBannerNumber();
            }

            // All four content requests are sent on every message, in this order. Each one fills
            // its own section when its response arrives, and none of them depends on another's
            // result.
            getBannerDataList();
            getClassifyList();
            getRecommendedVideoList();
            getAllVideoList();
        }
    }
}
