/*
 * Builds the home screen: a banner carousel, recommendation grids for audio, e-book and video,
 * category shortcut buttons, a search button and a notice button with an unread-count badge. Each
 * section is first filled from rows cached in the LitePal database when the view state is
 * restored. A GET request through HttpJsonParser then replaces that content, and its success
 * handler also rewrites the cache. The in-memory lists are the state shared by loaders, adapters
 * and click handlers, and item clicks index into them by position to open detail screens with an
 * "_id" extra. onCreateView must run before any loader because the loaders and callbacks touch the
 * views it binds.
 */
package com.dalsaro.app.cn.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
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
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.activitys.CAudioListFregmentActivityC;
import com.dalsaro.app.cn.activitys.CAudioRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.CBookListFregmentActivityC;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.CEBookRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.cn.activitys.CVideoRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.ImageBookActivityC;
import com.dalsaro.app.cn.activitys.NoticeActivityC;
import com.dalsaro.app.cn.activitys.RadioListFregmentActivityC;
import com.dalsaro.app.cn.activitys.VideoListFregmentActivityC;
import com.dalsaro.app.cn.adapter.CAudioListAdapter;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.cn.adapter.CVideoListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.layoutmanager.VideoItemGridLayoutManager;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.EBookDirEntity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * The fragment itself is the click listener for the category, search and notice buttons, and
 * onClick tells them apart by view id.
 */
public class CHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cast from getActivity() in onAttach, which runs before onCreateView, so it is already set
     * when the banner lifecycle observer and the grid layout managers use it; hosting this
     * fragment in any other activity type makes the cast throw ClassCastException.
     */
    private CMainActivityC activity;

    private NestedScrollView nestedScrollView;

    private List<NoticeEntity> noticeDataList = new ArrayList<>();

    /**
     * The banner adapter is built on this list, and the page listener and the first-slide
     * background read it by position.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    private Banner banner;
    /**
     * Receives the image of the slide currently shown or scrolled to, loaded through
     * GlideUtil.showImgBg.
     */
    private ImageView banaerBackground;
    TextView recommendedAudioTitle, recommendedEBookTitle, recommendedVideoTitle;

    private List<AudioDirEntity> audioDataList = new ArrayList<>();
    /**
     * The three recommendation grids bound in onCreateView, each filled from the list of the same
     * kind.
     */
    private ByRecyclerView audioRecommendedListView, videoRecommendedListView, ebookRecommendedListView, gridLayout4;

    private CAudioListAdapter audioRecommendedListAdapter;
    private CEBookListAdapter ebookRecommendedListAdapter;
    private CVideoListAdapter videoRecommendedListAdapter;

    /**
     * Passed to the video adapter's constructor; the loaders change it in place and then call
     * notifyDataSetChanged instead of addDate.
     */
    private List<VideoDirEntity> videoDataList = new ArrayList<>();

    private List<EBookDirEntity> ebookDataList = new ArrayList<>();

    private ImageButton noticeImageButton;

    /**
     * Badge currently attached to the notice button, or null, kept so the next badge update can
     * detach it before attaching a new one.
     */
    private BadgeDrawable noticeBadgeDrawable;

    /**
     * Its refresh listener reloads every section; the audio and e-book success handlers and all
     * three grid error handlers call setRefreshing(false).
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Passed to setDistanceToTriggerSync, so it is the pull distance in pixels needed to start a
     * refresh.
     */
    private static final int SWIPE_REFRESH_OFFSETS = 100;

    //标题布局的滚动管理
    private AppBarLayout appBarLayout;

    /**
     * activity is assigned here and again in onCreateView, both from getActivity().
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (CMainActivityC) getActivity();
    }

    /**
     * Sets the three section titles from resources each time the fragment resumes, so they follow
     * the current resource configuration.
     */
    @Override
    public void onResume() {
        super.onResume();
        recommendedAudioTitle.setText(getResources().getString(R.string.str_recomended_audio));
        recommendedEBookTitle.setText(getResources().getString(R.string.str_recomended_ebook));
        recommendedVideoTitle.setText(getResources().getString(R.string.str_recomended_video));
    }

    public static CHomeFragment newInstance() {
        return new CHomeFragment();
    }

    /**
     * Installs the refresh listener, empties the lists, then sends the notice, banner and grid
     * requests; results arrive later through the callbacks.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPullRefresh();
        clearAllDatas();
        // An AppApplication.unReadNoticeCount of -1 is treated as not yet known, so it is fetched;
        // any other value is drawn as the badge without a request.
        if (AppApplication.unReadNoticeCount == -1) {
            getNoticeDataList();
        } else {
            setBannerNumber();
        }
        // Unlike the notice count, the banner and grid data are requested every time this sequence
        // runs.
        getBannerDataList();

        getAudioDataList();
        getEbookDataList();
        getVideoDataList();
    }

    /**
     * Runs the same load sequence as onViewCreated; for a newly created view both callbacks run,
     * in that order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPullRefresh();
        clearAllDatas();
        if (AppApplication.unReadNoticeCount == -1) {
            getNoticeDataList();
        } else {
            setBannerNumber();
        }
        getBannerDataList();
        getAudioDataList();
        getEbookDataList();
        getVideoDataList();
    }

    /**
     * Request code for the notice screen; onActivityResult matches it to refetch the unread count.
     */
    private static final int REQUEST_NOTICE_ACTIVITY = 100;

    /**
     * Needs swipeRefreshLayout from onCreateView. Unlike the first load, a refresh calls
     * getNoticeDataList directly instead of reusing the stored count.
     */
    private void onPullRefresh() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#03A9F4"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                clearAllDatas();
                getNoticeDataList();
                getBannerDataList();

                getAudioDataList();
                getEbookDataList();
                getVideoDataList();
            }
        });
    }

    /**
     * Sizes the banner to the full display width and a height derived from that width.
     */
    private void setBannerHeight() {
        int mWidth = DensityUtil.getDisplayWidth();
        // Example: a 1080 px wide display gives 1080 * 0.49309665 = 532.54, truncated to 532, and
        // the next lines set the height to 532 - 68 = 464 px.
        int mHeight = (int) (((float) mWidth) * 0.49309665f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The cast above requires the banner's parent in the layout to be a RelativeLayout.
        params.height = mHeight - 68;
        params.width = mWidth;
        banner.setLayoutParams(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /** Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.cfragment_home, container, false);
        //横向流动图
        banner = view.findViewById(R.id.id_banner);
        banner.setBannerGalleryEffect(20, 20, 0, 1);
        banner.addPageTransformer(new TranslationYInTransformer());
        // Added once per banner view; refreshBanner only sets the adapter again.
        banner.addBannerLifecycleObserver(activity);
        // Runs only after banner is bound, because it rewrites the banner's layout params.
        setBannerHeight();

        appBarLayout = view.findViewById(R.id.app_bar);
        activity = (CMainActivityC) getActivity();

        banaerBackground = view.findViewById(R.id.id_banner_bg);
        noticeImageButton = view.findViewById(R.id.id_notice_button);
        swipeRefreshLayout = view.findViewById(R.id.id_swipe_refreshlayout);
        // The layout starts disabled, so the pull gesture cannot fire the refresh listener while
        // it stays disabled.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setDistanceToTriggerSync(SWIPE_REFRESH_OFFSETS);

        nestedScrollView = view.findViewById(R.id.id_nestedscrollview);

        audioRecommendedListView = view.findViewById(R.id.id_recomend_audio_grid);
        
        // The audio and e-book adapters get their data later through addDate, unlike the video
        // adapter which takes its list at construction.
        audioRecommendedListAdapter = new CAudioListAdapter(getContext());
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        // Three-column grid; the adapter and the view are also handed to MItemGridLayoutManager.
        MItemGridLayoutManager layoutManager = new MItemGridLayoutManager(activity, 3, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(layoutManager);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 5), 3));
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Every grid item click requires login; otherwise the login flow starts and
                // nothing else happens.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // Ignores positions at or past the end of the list, which can occur if the list
                // was emptied or shortened after the grid last drew.
                if (audioDataList == null || audioDataList.size() <= position) return;
                AudioDirEntity _data = audioDataList.get(position);
                // Selects LitePal's default database before the detail screen opens; the other
                // database steps in this fragment make the same call first.
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.setClass(activity, CMusicDetailActivityC.class);
                intent.putExtra("_id", _data.getmId());
                startActivity(intent);
            }
        });

        ebookRecommendedListView = view.findViewById(R.id.id_recomend_ebook_grid);
        ebookRecommendedListAdapter = new CEBookListAdapter(getContext());
        ebookRecommendedListView.setAdapter(ebookRecommendedListAdapter);
        MItemGridLayoutManager ebookLayoutManager = new MItemGridLayoutManager(activity, 3, ebookRecommendedListAdapter, ebookRecommendedListView);
        ebookRecommendedListView.setLayoutManager(ebookLayoutManager);
        ebookRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 5), 3));
        ebookRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                if (ebookDataList == null || ebookDataList.size() <= position) return;
                EBookDirEntity _data = ebookDataList.get(position);
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.setClass(activity, CEBookDetailActivityC.class);
                intent.putExtra("_id", _data.getmId());
                startActivity(intent);
            }
        });

        videoRecommendedListView = view.findViewById(R.id.id_recomend_video_grid);
        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 5), 1));
        // Video grid: four columns, with the layout manager set before the adapter.
        videoRecommendedListAdapter = new CVideoListAdapter(videoDataList);
        VideoItemGridLayoutManager videoItemGridLayoutManager = new VideoItemGridLayoutManager(activity, 4, videoRecommendedListAdapter, videoRecommendedListView);
        videoRecommendedListView.setLayoutManager(videoItemGridLayoutManager);
        videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
        // Kept in obs; the listener added below sizes the video grid to show all rows inside the
        // nested scroll view.
        obs = videoRecommendedListView.getViewTreeObserver();
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                //动态的调整嵌套滚动组件的高度
                calculeRecyclerViewFullHeight(videoRecommendedListView);
                // Removed after the first pre-draw so the height is computed once; if the grid had
                // no children at that moment, the calculation returns early and this listener does
                // not run again.
                if (videoRecommendedListView.getViewTreeObserver().isAlive()) {
                    videoRecommendedListView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        // Video clicks open the player directly with the entry's id, with the same login and
        // bounds checks as the other grids.
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                if (videoDataList == null || videoDataList.size() <= position) return;
                Intent intent = new Intent();
                intent.setClass(activity, CVideoPlayerActivityC.class);
                intent.putExtra("_id", videoDataList.get(position).getmId());
                startActivity(intent);
            }
        });

        // These six views all route to this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.id_btn_books).setOnClickListener(this);
        view.findViewById(R.id.id_btn_audios).setOnClickListener(this);
        view.findViewById(R.id.id_btn_videos).setOnClickListener(this);
        view.findViewById(R.id.id_btn_radios).setOnClickListener(this);
        view.findViewById(R.id.id_search_button).setOnClickListener(this);
        view.findViewById(R.id.id_notice_button).setOnClickListener(this);


        recommendedAudioTitle = view.findViewById(R.id.id_recomend_audio_title);
        recommendedAudioTitle.setTypeface(null, Typeface.BOLD);


        recommendedEBookTitle = view.findViewById(R.id.id_recomend_ebook_title);

        recommendedEBookTitle.setTypeface(null, Typeface.BOLD);

        recommendedVideoTitle = view.findViewById(R.id.id_recomend_video_title);
        recommendedVideoTitle.setTypeface(null, Typeface.BOLD);

        // The three "more" buttons open the full recommendation list of their kind without a login
        // check.
        view.findViewById(R.id.id_recomend_audio_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CAudioRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });
        view.findViewById(R.id.id_recomend_ebook_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CEBookRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });
        view.findViewById(R.id.id_recomend_video_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CVideoRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * View tree observer of the video grid, taken in onCreateView to add the one-shot pre-draw
     * listener.
     */
    ViewTreeObserver obs;

    /**
     * Runs after onViewCreated and onActivityCreated have emptied the lists, so cached rows fill
     * each section until the network responses replace them; each cached list is appended only
     * when it is non-empty.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        List<CarouselImage> carouselImageList = null;
        LitePal.useDefault();
        // Banner rows saved by the last successful banner response; refreshBanner is called only
        // when there are some.
        carouselImageList = LitePal.findAll(CarouselImage.class);
        if (carouselImageList != null && carouselImageList.size() > 0) {
            this.bannerDataList.addAll(carouselImageList);
            refreshBanner();
        }
        List<AudioDirEntity> list = null;
        // The true argument asks LitePal to load associated rows eagerly, such as each entry's
        // artist list saved by getAudioDataList.
        list = LitePal.findAll(AudioDirEntity.class, true);
        if (list != null && list.size() > 0) {
            this.audioDataList.addAll(list);
            audioRecommendedListAdapter.addDate(audioDataList, true);
        }

        List<EBookDirEntity> ebookDetailList = null;
        // Only the e-book read is wrapped, so a failed read leaves that grid empty while the other
        // sections still load.
        try {
            ebookDetailList = LitePal.findAll(EBookDirEntity.class, true);
        }catch(Exception e){
            e.printStackTrace();
        }
        if (ebookDetailList != null && ebookDetailList.size() > 0) {
            this.ebookDataList.addAll(ebookDetailList);
            ebookRecommendedListAdapter.addDate(ebookDataList, true);
        }

        List<VideoDirEntity> videoDetailList = null;
        videoDetailList = LitePal.findAll(VideoDirEntity.class, true);
        if (videoDetailList != null && videoDetailList.size() > 0) {
            this.videoDataList.addAll(videoDetailList);
            // The video adapter is notified of the changed list instead of receiving it through
            // addDate.
            videoRecommendedListAdapter.notifyDataSetChanged();
        }
        // The titles are set here as well as in onResume.
        recommendedAudioTitle.setText(getResources().getString(R.string.str_recomended_audio));
        recommendedEBookTitle.setText(getResources().getString(R.string.str_recomended_ebook));
        recommendedVideoTitle.setText(getResources().getString(R.string.str_recomended_video));
    }

    /**
     * Fetches the unread notice count; when not logged in it returns without a request and the
     * stored count stays as it is.
     */
    private void getNoticeDataList() {
        if (!checkLogin()) {
            return;
        }
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        HttpJsonParser<NoticeEntity> jsonParser = new HttpJsonParser<>();
        jsonParser.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity data) {
                // The count is stored in the application-wide field so later views can reuse it,
                // then the badge is redrawn; on error the stored count is left unchanged.
                AppApplication.unReadNoticeCount = data.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Draws the unread count as a badge on the notice button; when not logged in it returns early,
     * leaving any existing badge in place.
     */
    private void setBannerNumber() {
        if (!checkLogin()) {
            return;
        }
        // Waits for the next global layout so the button has its final size and position before
        // the badge is attached to it.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so each call rebuilds the badge a single time.
                noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Detaches the previous badge first, so repeated calls never leave two badges on
                // the button.
                if (noticeBadgeDrawable != null) {
                    BadgeUtils.detachBadgeDrawable(noticeBadgeDrawable, noticeImageButton);
                    noticeBadgeDrawable = null;
                }
                // A count of zero or below leaves the button with no badge.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(activity);
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // With three characters allowed, Material's BadgeDrawable shows counts above
                    // 99 as "99+".
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(activity, R.color.banner_bg_color));
                    noticeBadgeDrawable = badgeDrawable;
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    /**
     * Loads the banner entries, caches them and rebuilds the banner.
     */
    private void getBannerDataList() {
        Type type = new TypeToken<List<CarouselImage>>() {
        }.getType();
        HttpJsonParser<List<CarouselImage>> jsonParser = new HttpJsonParser<>();
        jsonParser.sendGetRequest("/api/app/index/bannerNew", type, new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> data) {
                // A null or empty response keeps the current banner and the cached rows.
                if (data != null && data.size() > 0) {
                    bannerDataList.clear();
                    bannerDataList.addAll(data);
                    LitePal.useDefault();
                    // Cached rows are deleted before the new ones are saved, so the table holds
                    // only the latest non-empty response.
                    LitePal.deleteAll(CarouselImage.class);
                    LitePal.saveAll(bannerDataList);
                    refreshBanner();
                }
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Sets a new adapter on bannerDataList and attaches the indicator, page listener and click
     * listener; called after the cache is restored and after each banner response.
     */
    private void refreshBanner() {
        // Each slide loads the resource base URL plus the entry's image path, drawn with 20 px
        // rounded corners.
        banner.setAdapter(new BannerImageAdapter<CarouselImage>(bannerDataList) {
            @Override
            public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                //圆角图片
                Glide.with(holder.itemView)
                        .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(holder.imageView);

            }
        }).setIndicator(new CircleIndicator(activity))
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // While a slide scrolls, the background shows the image of the entry at
                        // the scrolled position.
                        if (bannerDataList.size() > 0) {
                            GlideUtil.showImgBg(banaerBackground,
                                    HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(position).getImgUrl());

                        }
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // Shows the first entry's image in the background at once, before any scroll event.
        if (bannerDataList.size() > 0) {
            GlideUtil.showImgBg(banaerBackground,
                    HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(0).getImgUrl());
        }
        // Routes a slide click by the entry's flag: values 0 to 4 open a screen, and any other
        // flag does nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Banner clicks, like grid clicks, require login.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                CarouselImage _data = (CarouselImage) data;
                Log.e("_data2", "_data2");
                // Flag 0 opens CNotifityActivityC with imgAddressNew parsed as currentAudioId, and
                // an empty value opens nothing. In this branch and the other parsing branches, a
                // non-numeric value makes Integer.parseInt throw NumberFormatException.
                if (_data.getFlag() == 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(_data.getImgAddressNew())) {
                        bundle.putInt("currentAudioId", Integer.parseInt(_data.getImgAddressNew()));
                        intent.putExtras(bundle);
                        intent.setClass(getContext(), CNotifityActivityC.class);
                        startActivity(intent);
                    }
                } else if (_data.getFlag() == 1) {
                    // Flag 1 opens the audio detail screen with imgAddressNew parsed as the "_id".
                    if (TextUtils.isEmpty(_data.getImgAddressNew())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, CMusicDetailActivityC.class);
                    intent.putExtra("_id", Integer.parseInt(_data.getImgAddressNew()));
                    startActivity(intent);
                } else if (_data.getFlag() == 2) {
                    // Flag 2 passes imgAddressNew unparsed under both "content" and "contentCn",
                    // along with the full image URL.
                    Intent intent = new Intent();
                    intent.setClass(activity, ImageBookActivityC.class);
                    intent.putExtra("content", _data.getImgAddressNew());
                    intent.putExtra("contentCn", _data.getImgAddressNew());
                    intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl() + _data.getImgUrl());
                    startActivity(intent);
                }  else if (_data.getFlag() == 3) {
                    // Flag 3 opens the video player with the id taken from dirId.
                    if (TextUtils.isEmpty(_data.getDirId())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, CVideoPlayerActivityC.class);
                    intent.putExtra("_id", Integer.parseInt(_data.getDirId()));
                    startActivity(intent);
                } else if (_data.getFlag() == 4) {
                    // Flag 4 also opens the video player, but with the id taken from
                    // imgAddressNew.
                    if(TextUtils.isEmpty(_data.getImgAddressNew())){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, CVideoPlayerActivityC.class);
                    intent.putExtra("_id", Integer.parseInt(_data.getImgAddressNew()));
                    startActivity(intent);
                } else if (_data.getFlag() == 5) {

                }
            }
        });
    }

    /**
     * Empties the in-memory lists without notifying any adapter; the grids change only when a
     * loader or the cache restore pushes new data to them.
     */
    private void clearAllDatas() {
        noticeDataList.clear();
        bannerDataList.clear();
        audioDataList.clear();
        ebookDataList.clear();
        videoDataList.clear();
    }

    /**
     * 获取audio
     */
    private void getAudioDataList() {
        //Paramseters
        String params = "&page=1&limit=6";

        // The request asks for page 1 with six items, which fill two rows of the three-column
        // grid.
        Type type = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        HttpJsonParser<List<AudioDirEntity>> jsonParser = new HttpJsonParser<>();
        jsonParser.sendGetRequest("/api/app/audio/audioDirIfRec", params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> data) {
                // The grid is updated before the database is rewritten, so the new items show even
                // if the cache write is slow.
                audioDataList.clear();
                audioDataList.addAll(data);
                audioRecommendedListAdapter.addDate(audioDataList, true);
                LitePal.useDefault();
                // Rebuilds the cache: audio rows are deleted, then each entry's artists are saved
                // or updated by artistId so an artist shared by several entries keeps one row, and
                // the entry is saved with that artist list.
                LitePal.deleteAll(AudioDirEntity.class);
                for (AudioDirEntity entity : audioDataList) {
                    if (entity.getArtistList() != null) {
                        List<ArtistEntity> saveAuthorList = new ArrayList<ArtistEntity>();
                        for (ArtistEntity artist : entity.getArtistList()) {
                            artist.saveOrUpdate("artistId = ?", artist.getArtistId());
                            saveAuthorList.add(artist);
                        }
                        entity.setArtistList(saveAuthorList);
                    }
                    entity.save();
                }
                // Stops the refresh spinner only after the cache rewrite has finished.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception error) {
                swipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取ebook
     */
    private void getEbookDataList() {
        //Paramseters
        String params = "&page=1&limit=6";

        Type type = new TypeToken<List<EBookDirEntity>>() {
        }.getType();
        HttpJsonParser<List<EBookDirEntity>> jsonParser = new HttpJsonParser<>();
        // Same pattern as the audio loader, but the cache is written with a single saveAll.
        jsonParser.sendGetRequest("/api/app/ebookIndex/ebookDirIfRecLscy", params, type, new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> data) {
                ebookDataList.clear();
                ebookDataList.addAll(data);
                ebookRecommendedListAdapter.addDate(ebookDataList, true);
                // A failed cache write is only printed, so the spinner is still stopped
                // afterwards.
                try{
                    LitePal.useDefault();
                    LitePal.deleteAll(EBookDirEntity.class);
                    LitePal.saveAll(ebookDataList);
                }catch(Exception e){
                    e.printStackTrace();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception error) {
                swipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取video
     */
    private void getVideoDataList() {
        //Paramseters
        String params = "&page=1&limit=5&field=1";

        // The request asks for five items with field=1. In the four-column grid, five items make
        // two rows, and the second row holds one item.
        Type type = new TypeToken<List<VideoDirEntity>>() {
        }.getType();
        HttpJsonParser<List<VideoDirEntity>> jsonParser = new HttpJsonParser<>();
        jsonParser.sendGetRequest("/api/app/videoIndex/videoDirIfRec", params, type, new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> data) {
                videoDataList.clear();
                // Both the list and the adapter are cleared before the new items are added and the
                // adapter is notified.
                videoRecommendedListAdapter.clear();
                videoDataList.addAll(data);
                videoRecommendedListAdapter.notifyDataSetChanged();
                LitePal.useDefault();
                LitePal.deleteAll(VideoDirEntity.class);
                // Same cache rebuild as for audio: artists are saved or updated by artistId, then
                // each entry is saved.
                for (VideoDirEntity entity : videoDataList) {
                    if (entity.getArtistList() != null) {
                        List<ArtistEntity> saveAuthorList = new ArrayList<ArtistEntity>();
                        for (ArtistEntity artist : entity.getArtistList()) {
                            artist.saveOrUpdate("artistId = ?", artist.getArtistId());
                            saveAuthorList.add(artist);
                        }
                        entity.setArtistList(saveAuthorList);
                    }
                    entity.save();
                }
            }

            @Override
            public void onError(Exception error) {
                swipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        });
    }

    /**
     * Both are reassigned on every height calculation; mDivider's intrinsic height is used as the
     * gap between rows.
     */
    TypedArray styledAttributes;
    Drawable mDivider;

    /**
     * 计算RecyclerView完全展示出来的高度
     *
     * @param recyclerView
     */
    private void calculeRecyclerViewFullHeight(ByRecyclerView recyclerView) {
        // Reads the theme's android:listDivider drawable, then recycles the TypedArray as its API
        // requires.
        styledAttributes = getContext().obtainStyledAttributes(new int[]{
                android.R.attr.listDivider
        });
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // Without a laid-out first child there is no row height to measure, so the grid's height
        // is left unchanged.
        if (recyclerView == null || recyclerView.getChildAt(0) == null)
            return;
        // Assumes every row is as tall as the first item.
        int itemHeight = recyclerView.getChildAt(0).getHeight();
        // Rows round up the item count over four columns: 5 items give 5 / 4 = 1, plus 1 because 5
        // % 4 = 1, so 2 rows.
        int rows = videoRecommendedListAdapter.getItemCount() / 4;
        if (videoRecommendedListAdapter.getItemCount() % 4 > 0) {
            rows += 1;
        }
        // Height is rows times item height, plus one divider between each pair of rows, plus 3 dp.
        // Example: 2 rows of 300 px, a 2 px divider and 1 dp = 3 px give 600 + 2 + 9 = 611 px.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        //计算的总的高度加上子view间的距离
        layoutParams.height = itemHeight * rows + mDivider.getIntrinsicHeight() * (rows - 1) + DensityUtil.dip2px(getContext(), 1) * 3;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * None of these buttons checks login; each opens its screen directly.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_books) {
            // The category buttons pass the target class to CMainActivityC's startActivity(Class)
            // overload.
            activity.startActivity(CBookListFregmentActivityC.class);
        } else if (v.getId() == R.id.id_btn_audios) {
            activity.startActivity(CAudioListFregmentActivityC.class);
        } else if (v.getId() == R.id.id_btn_videos) {
            activity.startActivity(VideoListFregmentActivityC.class);
        } else if (v.getId() == R.id.id_btn_radios) {
            activity.startActivity(RadioListFregmentActivityC.class);
        } else if (v.getId() == R.id.id_search_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_notice_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NoticeActivityC.class);
            // Started for a result so that onActivityResult can refetch the unread count once the
            // notice screen closes.
            startActivityForResult(intent, REQUEST_NOTICE_ACTIVITY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches the count for any resultCode when returning from the notice screen, but only
        // while logged in.
        if (requestCode == REQUEST_NOTICE_ACTIVITY) {
            //重新获取
            if (checkLogin()) {
                getNoticeDataList();
            }
        }
    }
}
