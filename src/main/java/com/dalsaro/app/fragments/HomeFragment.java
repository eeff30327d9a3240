/*
 * Builds the home screen: an image carousel whose backdrop follows the current page, three
 * recommendation grids for audio, e-books and video, a notice button with an unread-count badge,
 * and buttons that open other screens. onCreateView binds the views, adapters and click handlers.
 * onViewCreated and onActivityCreated clear the shared lists and request fresh data, and
 * onViewStateRestored fills the lists from the LitePal cache. Each successful response replaces a
 * list's contents in place, refreshes its adapter or the banner, and rewrites the matching LitePal
 * table for the next start. Click handlers read the same lists by position, and the unread count
 * lives in AppApplication.unReadNoticeCount, drawn as a badge by setBannerNumber.
 */
package com.dalsaro.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.dalsaro.app.activitys.AudioListFregmentActivity;
import com.dalsaro.app.activitys.AudioRecommendMoreListActivity;
import com.dalsaro.app.activitys.BookListFregmentActivity;
import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.EBookRecommendMoreListActivity;
import com.dalsaro.app.activitys.ImageBookActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.activitys.NoticeActivity;
import com.dalsaro.app.activitys.RadioListFregmentActivity;
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.activitys.VideoListFregmentActivity;
import com.dalsaro.app.activitys.VideoRecommendMoreListActivity;
import com.dalsaro.app.adapter.AudioListAdapter;
import com.dalsaro.app.adapter.EBookListAdapter;
import com.dalsaro.app.adapter.VideoListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.layoutmanager.VideoItemGridLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when NoticeActivity opens; onActivityResult
     * matches it to fetch the unread count again.
     */
    private static final int REQUEST_NOTICE_ACTIVITY = 100;
    /**
     * Pull distance passed to setDistanceToTriggerSync, which SwipeRefreshLayout reads in pixels.
     */
    private static final int SWIPE_REFRESH_OFFSETS = 100;
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    private ByRecyclerView audioRecommendedListView;
    private ByRecyclerView videoRecommendedListView;
    private ByRecyclerView ebookRecommendedListView;
    private ByRecyclerView gridLayout4;
    private ImageView banaerBackground;
    private AudioListAdapter audioRecommendedListAdapter;
    private VideoListAdapter videoRecommendedListAdapter;
    private EBookListAdapter ebookRecommendedListAdapter;
    private LinearLayout ebookColumn;
    private Banner banner;
    /**
     * Items behind the banner adapter that refreshBanner creates; the page-scroll and click
     * listeners also read it, so it is cleared and refilled in place rather than replaced.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    /**
     * Backs the audio grid; the audio item click handler looks items up in it by the clicked
     * position, so its order must match what the adapter was given.
     */
    private List<AudioDirEntity> audioDataList = new ArrayList<>();
    /**
     * The video adapter is built from this list and is afterwards only notified, so every change
     * to the video grid is made by mutating this list in place.
     */
    private List<VideoDirEntity> videoDataList = new ArrayList<>();
    /**
     * Backs the e-book grid; like the audio list it is handed to the adapter again after each
     * change and read by position on click.
     */
    private List<EBookDirEntity> ebookDataList = new ArrayList<>();
    /**
     * Host activity, cast in onAttach and again in onCreateView; used as the context for layout
     * managers, badges and intents, and for its startActivity(Class) overload.
     */
    private MainActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the theme's listDivider attribute only while calculeRecyclerViewFullHeight reads the
     * divider drawable from it; it is recycled right after.
     */
    TypedArray styledAttributes;
    Drawable mDivider;
    private ImageButton noticeImageButton;
    /**
     * The badge now on the notice button, kept so that setBannerNumber can detach it before it
     * attaches a new one.
     */
    private BadgeDrawable noticeBadgeDrawable;
    /**
     * Observer of the video grid, used to run the one-time height calculation before the first
     * draw.
     */
    ViewTreeObserver treeObserver;
    MongolTextView mongolRecomendAudioTextView, mongolRecomendEBookTextView, mongolRecomendVideoTextView;

    /**
     * The cast throws ClassCastException if this fragment is attached to any activity other than
     * MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
    }

    /**
     * Titles are set again on every resume, so they follow the current value of getMongolLanguage;
     * each title has a string with the _mn suffix for the Mongolian setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppApplication.getMongolLanguage()) {
            mongolRecomendAudioTextView.setText(getResources().getString(R.string.str_recomended_audio_mn));
            mongolRecomendEBookTextView.setText(getResources().getString(R.string.str_recomended_ebook_mn));
            mongolRecomendVideoTextView.setText(getResources().getString(R.string.str_recomended_video_mn));
        } else {
            mongolRecomendAudioTextView.setText(getResources().getString(R.string.str_recomended_audio));
            mongolRecomendEBookTextView.setText(getResources().getString(R.string.str_recomended_ebook));
            mongolRecomendVideoTextView.setText(getResources().getString(R.string.str_recomended_video));
        }
    }

    public HomeFragment() {
    }

    /**
     * Factory with no arguments; nothing is placed in a Bundle.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Runs right after onCreateView returns, so swipeRefreshLayout and the other views used here
     * are already bound. The lists are emptied before any request is sent so that responses start
     * from a clean state.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onPullRefresh();
        clearAllDatas();
        // A count of -1 sends a request to the server; any other value is taken as already known
        // and is only drawn as a badge again.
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
     * Runs after onViewCreated and sends the same sequence again: refresh listener set, lists
     * cleared, notice count handled, and the four content requests sent.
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
     * Registers the pull-to-refresh handler. Unlike start-up, a refresh always asks the server for
     * the notice count, whatever value is cached in AppApplication.
     */
    private void onPullRefresh() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#03A9F4"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
     * Height is a fixed fraction of the display width minus 68; for example, a width of 1080 gives
     * (int) 532.54 = 532, minus 68, so 464.
     */
    private void setBannerHeight() {
        int screenWidth = DensityUtil.getDisplayWidth();
        // The cast needs the banner's parent in fragment_home to be a RelativeLayout; any other
        // parent throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.height = (int) (screenWidth * 0.49309665F) - 68;
        params.width = screenWidth;
        banner.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        banner = (Banner) view.findViewById(R.id.id_banner);
        // Clipping is turned off on the banner and on its parent so content drawn beyond the
        // banner's own bounds is not cut off.
        banner.setClipChildren(false);
        banner.setClipToPadding(false);
        ViewGroup viewGroup = (ViewGroup) banner.getParent();
        if (viewGroup != null) {
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
        }
        banner.setBannerGalleryEffect(20, 20, 0, 1f);
        banner.addPageTransformer(new TranslationYInTransformer());
        // Added once per banner view; refreshBanner only sets the adapter again.
        banner.addBannerLifecycleObserver(activity);

        // Needs the banner bound above, since it reads and replaces the banner's layout params.
        setBannerHeight();
        appBarLayout = view.findViewById(R.id.app_bar);
        activity = (MainActivity) getActivity();
        banaerBackground = view.findViewById(R.id.id_banner_bg);
        noticeImageButton = view.findViewById(R.id.id_notice_button);
        swipeRefreshLayout = view.findViewById(R.id.id_swipe_refreshlayout);
        // The layout starts disabled, so the pull gesture does not trigger the listener from
        // onPullRefresh while it stays disabled.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setDistanceToTriggerSync(SWIPE_REFRESH_OFFSETS);
        nestedScrollView = view.findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        audioRecommendedListView = view.findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter = new AudioListAdapter(getContext());
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        MItemGridLayoutManager audioLayoutManager = new MItemGridLayoutManager(activity, 2, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(audioLayoutManager);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 5), 1));
        // Content opens only for a logged-in user; otherwise the login flow starts. The size check
        // skips positions the list no longer holds, for example after clearAllDatas empties it
        // without notifying the adapter.
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (checkLogin() == false) {
                    startLogin();
                    return;
                }
                if (audioDataList != null && audioDataList.size() > position) {
                    AudioDirEntity audioDirEntity = audioDataList.get(position);
                    // Selects LitePal's default database before the detail screen opens, so later
                    // LitePal work goes there whatever database was selected before.
                    LitePal.useDefault();
                    Intent intent = new Intent();
                    intent.setClass(activity, MusicDetailActivity.class);
                    intent.putExtra("_id", audioDirEntity.getmId());
                    startActivity(intent);
                }
            }
        });

        // Set up like the audio grid, with its own adapter, a two-argument layout manager and a
        // click handler that opens EBookDetailActivity by id.
        ebookRecommendedListView = view.findViewById(R.id.id_recomend_ebook_grid);
        ebookRecommendedListAdapter = new EBookListAdapter(getContext());
        ebookRecommendedListView.setAdapter(ebookRecommendedListAdapter);
        MItemGridLayoutManager ebookLayoutManager = new MItemGridLayoutManager(activity, 2, ebookRecommendedListAdapter, ebookRecommendedListView);
        ebookRecommendedListView.setLayoutManager(ebookLayoutManager);
        ebookRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 5), 1));
        ebookRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (checkLogin() == false) {
                    startLogin();
                    return;
                }
                if (ebookDataList != null && ebookDataList.size() > position) {
                    EBookDirEntity curEBookDirEntity = ebookDataList.get(position);
                    LitePal.useDefault();
                    Intent intent = new Intent();
                    intent.setClass(activity, EBookDetailActivity.class);
                    intent.putExtra("_id", curEBookDirEntity.getmId());
                    startActivity(intent);
                }
            }
        });
        videoRecommendedListView = view.findViewById(R.id.id_recomend_video_grid);

        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 5), 1));
        videoRecommendedListAdapter = new VideoListAdapter(videoDataList);
        // The 4 passed here matches the divisor used in calculeRecyclerViewFullHeight to count
        // rows.
        VideoItemGridLayoutManager videoLayoutManager = new VideoItemGridLayoutManager(activity, 4, videoRecommendedListAdapter, videoRecommendedListView);
        videoRecommendedListView.setLayoutManager(videoLayoutManager);
        videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
        treeObserver = videoRecommendedListView.getViewTreeObserver();
        // A pre-draw pass comes after layout, so the first child already has a height to measure.
        // The listener removes itself so the height is set at the first pass only, and returning
        // true lets that frame be drawn.
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                calculeRecyclerViewFullHeight(videoRecommendedListView);
                if (videoRecommendedListView.getViewTreeObserver().isAlive()) {
                    videoRecommendedListView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        // Video items go to VideoPlayerActivity by id, under the same login and bounds checks as
        // the other grids.
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (checkLogin() == false) {
                    startLogin();
                    return;
                }
                if (videoDataList != null && videoDataList.size() > position) {
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoPlayerActivity.class);
                    intent.putExtra("_id", videoDataList.get(position).getmId());
                    startActivity(intent);
                }
            }
        });
        // These six buttons all go to this fragment's onClick(View), which picks the destination
        // by view id.
        view.findViewById(R.id.id_btn_books).setOnClickListener(this);
        view.findViewById(R.id.id_btn_audios).setOnClickListener(this);
        view.findViewById(R.id.id_btn_videos).setOnClickListener(this);
        view.findViewById(R.id.id_btn_radios).setOnClickListener(this);
        view.findViewById(R.id.id_search_button).setOnClickListener(this);
        view.findViewById(R.id.id_notice_button).setOnClickListener(this);

        ebookColumn = view.findViewById(R.id.id_ebook_column);
        mongolRecomendAudioTextView = view.findViewById(R.id.id_recomend_audio_title);
        mongolRecomendAudioTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mongolRecomendEBookTextView = view.findViewById(R.id.id_recomend_ebook_title);
        mongolRecomendEBookTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mongolRecomendVideoTextView = view.findViewById(R.id.id_recomend_video_title);
        mongolRecomendVideoTextView.setGravity(Gravity.CENTER_HORIZONTAL);


        // The three "more" buttons open their recommendation list screens with no extras and no
        // login check.
        view.findViewById(R.id.id_recomend_audio_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AudioRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        view.findViewById(R.id.id_recomend_ebook_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), EBookRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.id_recomend_video_more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), VideoRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Runs after onActivityCreated. Cached rows are appended to the cleared lists so the screen
     * shows stored content at once; a later successful response clears each list before filling
     * it.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LitePal.useDefault();
        List<CarouselImage> cachedBanners = LitePal.findAll(CarouselImage.class);
        if (cachedBanners != null && cachedBanners.size() > 0) {
            bannerDataList.addAll(cachedBanners);
            refreshBanner();
        }
        // The true argument makes LitePal load eagerly, so associated rows such as each item's
        // artist list come back with the items.
        List<AudioDirEntity> audioDirEntityList = LitePal.findAll(AudioDirEntity.class, true);
        if (audioDirEntityList != null && audioDirEntityList.size() > 0) {
            audioDataList.addAll(audioDirEntityList);
            audioRecommendedListAdapter.addDate(audioDataList, true);
        }
        List<EBookDirEntity> ebookDirEntityList = null;
        // A failed e-book read is only logged; the list stays null and the e-book grid keeps
        // whatever it had.
        try {
            ebookDirEntityList = LitePal.findAll(EBookDirEntity.class, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ebookDirEntityList != null && ebookDirEntityList.size() > 0) {
            ebookDataList.addAll(ebookDirEntityList);
            ebookRecommendedListAdapter.addDate(ebookDataList, true);
        }
        List<VideoDirEntity> videoDirEntityList = LitePal.findAll(VideoDirEntity.class, true);
        if (videoDirEntityList != null && videoDirEntityList.size() > 0) {
            videoDataList.addAll(videoDirEntityList);
            // The video adapter already refers to videoDataList, so a notify is enough here where
            // the other grids are handed their list again.
            videoRecommendedListAdapter.notifyDataSetChanged();
        }
        Log.e("TAG getMongolLanguage", AppApplication.getMongolLanguage() + "");
        if (AppApplication.getMongolLanguage()) {
            Log.e("TAG getMongolLanguage", AppApplication.getMongolLanguage() + "");
            mongolRecomendAudioTextView.setText(getResources().getString(R.string.str_recomended_audio_mn));
            mongolRecomendEBookTextView.setText(getResources().getString(R.string.str_recomended_ebook_mn));
            mongolRecomendVideoTextView.setText(getResources().getString(R.string.str_recomended_video_mn));
        } else {
            Log.e("TAG getMongolLanguage", AppApplication.getMongolLanguage() + "");
            mongolRecomendAudioTextView.setText(getResources().getString(R.string.str_recomended_audio));
            mongolRecomendEBookTextView.setText(getResources().getString(R.string.str_recomended_ebook));
            mongolRecomendVideoTextView.setText(getResources().getString(R.string.str_recomended_video));
        }
    }

    /**
     * With no login nothing is requested and the stored count is left as it is. On success the
     * count is stored globally first, because setBannerNumber reads it from there and not from the
     * response.
     */
    private void getNoticeDataList() {
        if (checkLogin() == false)
            return;
        new HttpJsonParser<NoticeEntity>().sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {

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

    private void setBannerNumber() {
        if (checkLogin() == false)
            return;
        // attachBadgeDrawable needs the button's laid-out bounds, so the badge is attached from a
        // layout callback. The listener removes itself on its first run and replaces any badge
        // attached before; a count of zero or less leaves no badge.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (noticeBadgeDrawable != null) {
                    BadgeUtils.detachBadgeDrawable(noticeBadgeDrawable, noticeImageButton);
                    noticeBadgeDrawable = null;
                }
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(activity);
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // With three characters allowed the badge shows at most 99; a count of 150 is
                    // drawn as "99+".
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
     * A null or empty response leaves the current banner and the cached table untouched; a
     * non-empty one replaces both the list and every stored CarouselImage row.
     */
    private void getBannerDataList() {
        new HttpJsonParser<List<CarouselImage>>().sendGetRequest("/api/app/index/bannerNew", new TypeToken<List<CarouselImage>>() {
        }.getType(), new HttpJsonParser.Callback<List<CarouselImage>>() {

            @Override
            public void onSuccess(List<CarouselImage> carouselImageList) {
                if (carouselImageList != null && carouselImageList.size() > 0) {
                    bannerDataList.clear();
                    bannerDataList.addAll(carouselImageList);
                    LitePal.useDefault();
                    LitePal.deleteAll(CarouselImage.class);
                    LitePal.saveAll(bannerDataList);
                    refreshBanner();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each call builds a new adapter over bannerDataList and sets the indicator, page listener and
     * click listener again, so it can run both after the cache load and after a fresh response.
     */
    private void refreshBanner() {
        //设置图片集合
        banner.setAdapter(new BannerImageAdapter<CarouselImage>(bannerDataList) {
            // Image address is the resource base URL plus the item's relative imgUrl;
            // RoundedCorners takes its radius of 20 in pixels.
            @Override
            public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                //图片加载自己实现
                Glide.with(holder.itemView).load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.imageView);
            }
        }).setIndicator(new CircleIndicator(activity)).addOnPageChangeListener(new OnPageChangeListener() {
            // The backdrop image changes to the item at the scrolled position, so it follows the
            // page while the user swipes.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (bannerDataList.size() > 0) {
                    GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(position).getImgUrl());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // No scroll event has happened yet for a new adapter, so the backdrop is set from the
        // first item directly.
        if (bannerDataList.size() > 0) {
            GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(0).getImgUrl());
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Banner clicks need a login, like the grid clicks; without one the login flow
                // starts and nothing opens.
                if (checkLogin() == false) {
                    startLogin();
                    return;
                }
                // The banner passes the bound item as an Object; the cast relies on the adapter
                // above being built over CarouselImage items.
                CarouselImage carouselImage = (CarouselImage) data;
                Log.e("_data2", "_data2");
                // The flag chooses the destination. 0 opens CNotifityActivityC with an audio id, 1
                // the music detail, 2 the image book, 3 the video player by dir id, and 4 the
                // video player by the address field. 5 and any other flag do nothing.
                if (carouselImage.getFlag() == 0) {
                    //语音
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // An empty address means no audio id to open, so the click does nothing. A
                    // non-numeric value makes parseInt below throw NumberFormatException, which is
                    // not caught here.
                    if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                        return;
                    }
                    bundle.putInt("currentAudioId", Integer.parseInt(carouselImage.getImgAddressNew()));
                    intent.putExtras(bundle);
                    intent.setClass(getContext(), CNotifityActivityC.class);
                    startActivity(intent);
                } else if (carouselImage.getFlag() == 1) {
                    if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, MusicDetailActivity.class);
                    intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
                    startActivity(intent);

                } else if (carouselImage.getFlag() == 2) {
                    //图书
                    Intent intent = new Intent();
                    intent.setClass(activity, ImageBookActivity.class);
                    // The same address value goes under both the content and contentCn keys, and
                    // the full image URL is built the same way the banner builds it.
                    intent.putExtra("content", carouselImage.getImgAddressNew());
                    intent.putExtra("contentCn", carouselImage.getImgAddressNew());
                    intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl() + carouselImage.getImgUrl());
                    startActivity(intent);
                } else if (carouselImage.getFlag() == 3) {
                    // Flag 3 reads its id from dirId rather than the address field used by flags
                    // 0, 1 and 4; an empty dirId ends the click.
                    if (TextUtils.isEmpty(carouselImage.getDirId())) {
                        return;
                    }
                    //视频
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoPlayerActivity.class);
                    intent.putExtra("_id", Integer.parseInt(carouselImage.getDirId()));
                    startActivity(intent);
                } else if (carouselImage.getFlag() == 4) {
                    if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, VideoPlayerActivity.class);
                    intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
                    startActivity(intent);
                } else if (carouselImage.getFlag() == 5) {
                }
            }
        });
    }

    /**
     * Only the four in-memory lists are emptied; the adapters are not notified and the LitePal
     * cache is untouched.
     */
    private void clearAllDatas() {
        bannerDataList.clear();
        audioDataList.clear();
        ebookDataList.clear();
        videoDataList.clear();
    }

    /**
     * Asks for page 1 with a limit of 6. On success the list and grid are replaced first, then the
     * cached audio table is rebuilt from the new items and the refresh indicator stops.
     */
    private void getAudioDataList() {
        new HttpJsonParser<List<AudioDirEntity>>().sendGetRequest("/api/app/audio/audioDirIfRec", "&page=1&limit=6", new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {

            @Override
            public void onSuccess(List<AudioDirEntity> audioDirEntityList) {
                audioDataList.clear();
                audioDataList.addAll(audioDirEntityList);
                audioRecommendedListAdapter.addDate(audioDataList, true);

                LitePal.useDefault();
                LitePal.deleteAll(AudioDirEntity.class);
                // Each artist is saved or updated by its artistId, so an artist shared by several
                // items keeps one row; the item is saved after its artists so the association can
                // point at stored rows.
                for (AudioDirEntity audioDirEntity : audioDataList) {
                    if (audioDirEntity.getArtistList() != null) {
                        List<ArtistEntity> artistEntitieList = new ArrayList<>();
                        for (ArtistEntity artistEntity : audioDirEntity.getArtistList()) {
                            artistEntity.saveOrUpdate("artistId = ?", artistEntity.getArtistId());
                            artistEntitieList.add(artistEntity);
                        }
                        audioDirEntity.setArtistList(artistEntitieList);
                    }
                    audioDirEntity.save();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        });
    }

    private void getEbookDataList() {
        // A non-empty response shows the e-book column and replaces list, grid and cached table; a
        // null or empty one hides the whole column.
        new HttpJsonParser<List<EBookDirEntity>>().sendGetRequest("/api/app/ebookIndex/ebookDirMnIfRecLscy", "&page=1&limit=6", new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {

            @Override
            public void onSuccess(List<EBookDirEntity> ebookDirEntityList) {
                if (ebookDirEntityList != null && ebookDirEntityList.size() > 0) {
                    ebookColumn.setVisibility(View.VISIBLE);
                    ebookDataList.clear();
                    ebookDataList.addAll(ebookDirEntityList);
                    ebookRecommendedListAdapter.addDate(ebookDataList, true);
                    // The cache rewrite is in its own try block, so a database failure is only
                    // logged and the grid already filled above stays as it is.
                    try {
                        LitePal.useDefault();
                        LitePal.deleteAll(EBookDirEntity.class);
                        LitePal.saveAll(ebookDataList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    ebookColumn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        });
    }


    private void getVideoDataList() {
        // Asks for page 1 with a limit of 5; the response replaces the list the video adapter
        // reads, then the cached video table is rebuilt the same way as for audio.
        new HttpJsonParser<List<VideoDirEntity>>().sendGetRequest("/api/app/videoIndex/videoDirIfRec", "&page=1&limit=5&field=1", new TypeToken<List<VideoDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {

            @Override
            public void onSuccess(List<VideoDirEntity> videoEntityList) {
                videoDataList.clear();
                // The adapter is cleared as well as the list before the new items go in, then
                // notified once.
                videoRecommendedListAdapter.clear();
                videoDataList.addAll(videoEntityList);
                videoRecommendedListAdapter.notifyDataSetChanged();
                LitePal.useDefault();
                LitePal.deleteAll(VideoDirEntity.class);
                for (VideoDirEntity videoDirEntity : videoDataList) {
                    if (videoDirEntity.getArtistList() != null) {
                        List<ArtistEntity> artistEntitieList = new ArrayList<>();
                        for (ArtistEntity artistEntity : videoDirEntity.getArtistList()) {
                            artistEntity.saveOrUpdate("artistId = ?", artistEntity.getArtistId());
                            artistEntitieList.add(artistEntity);
                        }
                        videoDirEntity.setArtistList(artistEntitieList);
                    }
                    videoDirEntity.save();
                }
            }

            @Override
            public void onError(Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }
        });
    }

    private void setMenuItemHeight() {

    }

    /**
     * Each button is identified by its view id; the four list screens open through MainActivity's
     * startActivity(Class), search opens with no result expected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_books) {
            activity.startActivity(BookListFregmentActivity.class);
        } else if (v.getId() == R.id.id_btn_audios) {
            activity.startActivity(AudioListFregmentActivity.class);
        } else if (v.getId() == R.id.id_btn_videos) {
            activity.startActivity(VideoListFregmentActivity.class);
        } else if (v.getId() == R.id.id_btn_radios) {
            activity.startActivity(RadioListFregmentActivity.class);
        } else if (v.getId() == R.id.id_search_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_notice_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NoticeActivity.class);
            // Opened for a result so that onActivityResult can fetch the unread count again when
            // the notice screen closes.
            startActivityForResult(intent, REQUEST_NOTICE_ACTIVITY);
        }
    }

    /**
     * Sets the video grid's height so all rows show at once inside the scroll view; the divider
     * drawable from the theme supplies the space counted between rows.
     */
    private void calculeRecyclerViewFullHeight(ByRecyclerView recyclerView) {
        styledAttributes = getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // With no child laid out, for example when the list is empty, there is no row height to
        // measure and the height is left unchanged.
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            int childHeight = recyclerView.getChildAt(0).getHeight();
            int rowCount = videoRecommendedListAdapter.getItemCount() / 4;
            if (videoRecommendedListAdapter.getItemCount() % 4 > 0) {
                rowCount += 1;
            }
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            // Row height comes from the first child only, so all cells are assumed equally tall.
            // Rows are the item count divided by 4, rounded up. With 5 items that is 2 rows, so
            // the height is 2 × childHeight + 1 × the list divider's intrinsic height + 3dp.
            params.height = rowCount * childHeight + (rowCount - 1) * mDivider.getIntrinsicHeight() + DensityUtil.dip2px(getContext(), 1) * 3;
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * The count is fetched again for any result code, but only for a logged-in user;
     * getNoticeDataList checks the login again itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTICE_ACTIVITY) {
            if (checkLogin())
                getNoticeDataList();
        }
    }
}
