/*
 * Builds an audio home screen of stacked sections inside one nested scroll view: an expandable
 * category grid, an image carousel, a recommended grid, a horizontal series row and a paged grid
 * of all audio titles. onCreateView inflates the layout, wires views in initView and listeners in
 * initEvent, then posts a message to LocalHandler, whose handleMessage starts one GET request per
 * section plus the unread-notice request. Each success callback fills its own section; the
 * category grid and series row only get their adapters there, so changeShowAllButtonClick depends
 * on the category request having succeeded. The all-audio grid pages forward through pageNo and
 * isLoadingMore, driven by reaching the scroll bottom or by the list's load-more listener. Clicks
 * in the recommended grid, the all-audio grid and the carousel first require a login.
 */
package com.dalsaro.app.cn.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.activitys.CAudioRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.activitys.CSeriesBookListActivityC;
import com.dalsaro.app.cn.activitys.ImageBookActivityC;
import com.dalsaro.app.cn.adapter.CAudioListAdapter;
import com.dalsaro.app.adapter.AudioSeriesListAdapter;
import com.dalsaro.app.cn.adapter.CClassifyListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.BookSeries;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.NoticeEntity;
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

import org.litepal.LitePal;

/**
 * The fragment is itself the click listener for the back button and the hide-categories button,
 * both routed through onClick.
 */
public class CAudioFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private NestedScrollView nestedScrollView;
    private ByRecyclerView classifyListView;
    private CAudioListAdapter audioRecommendedListAdapter;
    private ByRecyclerView audioRecommendedListView;
    private AudioSeriesListAdapter audioSeriesListAdapter;
    private ByRecyclerView audioSeriesListView;
    private ByRecyclerView allAudioListView;
    private CAudioListAdapter allAudioListViewAdapter;
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    private Banner banner;
    private ImageView banaerBackground;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Holds the carousel items in the order the banner shows them, so a page position reported by
     * the banner can look up the image used for the background.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    /**
     * Only series with a non-empty audio list are kept; the series adapter is built on this same
     * list, so a click position indexes it directly.
     */
    private List<BookSeries> seriesDataList = new ArrayList<>();
    private boolean isShowAll = false;
    private CClassifyListAdapter classifyListAdapter;
    /**
     * The collapsed category view: the first seven categories plus a placeholder entry with id -1
     * when there are more than seven, otherwise all of them.
     */
    private List<ClassifyEntity> sevenClassifyList = new ArrayList<>();
    /**
     * Every category returned by the server; shown when the grid is expanded.
     */
    private List<ClassifyEntity> allClassifyList = new ArrayList<ClassifyEntity>();
    /**
     * Last page of the all-audio list that was requested; starts at 1 because getAllAudioList
     * loads page 1 itself.
     */
    private int pageNo = 1;
    /**
     * True while a load-more request is in flight; further calls to getAllAudioMoreList return at
     * once until its callback clears it.
     */
    private boolean isLoadingMore = false;
    private ImageButton noticeImageButton;
    /**
     * Layout manager of the category grid, created only when the category request succeeds and
     * used to resize the grid whenever its list is swapped.
     */
    MItemGridLayoutManager mLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getActivity().getWindow();
        // Sets the translucent status bar flag on the host activity's window, not on a window
        // owned by this fragment.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = inflater.inflate(R.layout.cactivity_audio_list, container, false);
        // initView must run before initEvent, because initEvent registers the load-more listener
        // on allAudioListView, which initView looks up.
        initView();
        initEvent();
        // The handler binds to the calling thread's looper, here the main thread, so handleMessage
        // and every request it starts run only after this method has returned the inflated view.
        CAudioFragment.LocalHandler localHandler = new CAudioFragment.LocalHandler();
        localHandler.sendEmptyMessage(0);
        return contentView;
    }

    private void initView() {

        nestedScrollView = (NestedScrollView) contentView.findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom check: scrollY equals content height minus viewport height only when the
                // last pixel is visible; e.g. content of 3000 px in an 1800 px viewport matches at
                // scrollY 1200. Each scroll event that lands exactly there asks for the next page,
                // and isLoadingMore drops repeats while one is pending.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    getAllAudioMoreList();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is switched off, so the swipe gesture never starts a refresh on this
        // screen.
        swipeRefreshLayout.setEnabled(false);
        this.noticeImageButton = (ImageButton) contentView.findViewById(R.id.id_notice_button);
        View navBackButton = contentView.findViewById(R.id.id_nav_backbutton);
        // Made visible here; its click is wired in initEvent and finishes the activity.
        navBackButton.setVisibility(View.VISIBLE);
        TextView classifyTitle = (TextView) contentView.findViewById(R.id.id_audio_classify);
        classifyTitle.setTypeface(null, Typeface.BOLD);
        classifyTitle.setText(getResources().getString(R.string.str_classify_parent));

        TextView recommendedTitle = (TextView) contentView.findViewById(R.id.id_recomend_audio_title);
        recommendedTitle.setTypeface(null, Typeface.BOLD);
        recommendedTitle.setText(getResources().getString(R.string.str_recomended_audio));
        TextView seriesTitle = (TextView) contentView.findViewById(R.id.id_audio_series_title);
        seriesTitle.setTypeface(null, Typeface.BOLD);
        seriesTitle.setText(getResources().getString(R.string.str_all_audio_list));
        TextView allAudioTitle = (TextView) contentView.findViewById(R.id.id_all_audio_title);
        allAudioTitle.setTypeface(null, Typeface.BOLD);
        allAudioTitle.setText(getResources().getString(R.string.str_all_audio));
        View more = contentView.findViewById(R.id.id_recommend_audio_more);
        // Opens the full recommended list; unlike item clicks, this path does not check login.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CAudioFragment.this.getContext(), CAudioRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });
        classifyListView = (ByRecyclerView) contentView.findViewById(R.id.id_audio_classify_data_list);
        classifyListView.setNestedScrollingEnabled(false);
        audioRecommendedListView = (ByRecyclerView) contentView.findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter = new CAudioListAdapter(getActivity());
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        // Three-column grid; the spacing decoration below is given the same column count of 3 so
        // its gaps line up with the columns.
        MItemGridLayoutManager LayoutManager = new MItemGridLayoutManager(getActivity(), 3, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(LayoutManager);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 3));
        // With nested scrolling off, drags go to the outer NestedScrollView rather than being
        // consumed by the grid.
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                // Without a login the user is sent to the login screen and the click does nothing
                // else.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // The id of the item at the clicked position goes to the detail screen as "_id".
                AudioDirEntity audioDirEntity = audioRecommendedListAdapter.getDate().get(i);
                // Switches LitePal back to its default database before the detail screen opens.
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", audioDirEntity.getmId());
                intent.setClass(getActivity(), CMusicDetailActivityC.class);
                startActivity(intent);
            }
        });


        audioSeriesListView = (ByRecyclerView) contentView.findViewById(R.id.id_audio_series_grid);
        // 添加自定义分割线
        audioSeriesListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 1)));
        audioSeriesListView.setNestedScrollingEnabled(false);
        audioSeriesListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                // The position indexes seriesDataList directly, which is the list the series
                // adapter was built on.
                BookSeries bookSeries = seriesDataList.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), CSeriesBookListActivityC.class);
                bundle.putSerializable("bookDirList", bookSeries.getAudioDirList());   //序列化,要注意转化(Serializable)
                // The bundle is nested under "datalist" rather than merged into the extras, so the
                // receiver has to read that bundle first and then "bookDirList" from it.
                intent.putExtra("datalist", bundle);
                intent.putExtra("parentName", bookSeries.getSbookName());
                intent.putExtra("parentNameCn", bookSeries.getSbookNameCn());
                startActivity(intent);
            }
        });

        //2.设置轮播图，数据
        banner = contentView.findViewById(R.id.id_banner);
        //画廊效果,leftMargin rightMargin pageMargin
        banner.setBannerGalleryEffect(20, 20, 0, 1f);
        banner.addPageTransformer(new TranslationYInTransformer());
        // The size is set from the screen width before any banner data arrives, so the carousel's
        // space is reserved while the images load.
        setBannerHeight();
        banaerBackground = (ImageView) contentView.findViewById(R.id.id_banner_bg);

        allAudioListView = (ByRecyclerView) contentView.findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new CAudioListAdapter(getActivity());
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListViewLayoutManager = new MItemGridLayoutManager(getActivity(), 3, allAudioListViewAdapter, allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 3));
        // Same flow as the recommended grid click, but the item comes from the all-audio adapter.
        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                AudioDirEntity audioDirEntity = allAudioListViewAdapter.getDate().get(i);
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", audioDirEntity.getmId());
                intent.setClass(getActivity(), CMusicDetailActivityC.class);
                startActivity(intent);
            }
        });
    }

    /**
     * banner高度设置
     */
    private void setBannerHeight() {
        int displayWidth = DensityUtil.getDisplayWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The product is truncated to int before 68 is subtracted: on a 1080 px wide screen,
        // 0.49309665 × 1080 ≈ 532.54 becomes 532, giving a height of 464 px. The width is forced
        // to the full display width.
        int height = (int) (0.49309665f * displayWidth) - 68;
        params.height = height;
        params.width = displayWidth;
        banner.setLayoutParams(params);
    }

    private void setBannerNumber() {
        // The badge work waits for a global layout pass on the notice button instead of attaching
        // straight away.
        ViewTreeObserver viewTreeObserver = this.noticeImageButton.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the count is zero the listener stays registered and checks again on every
                // layout pass; once the count is positive the badge is built, the listener removed
                // and the badge attached exactly once.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badge = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badge.setNumber(AppApplication.unReadNoticeCount);
                    // With a limit of three characters the badge shows counts up to 99 and
                    // anything larger as "99+".
                    badge.setMaxCharacterCount(3);
                    badge.setBadgeGravity(BadgeDrawable.TOP_END);
                    badge.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // 移除监听
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badge, noticeImageButton);
                }
            }
        });

    }

    private void initEvent() {

        View navBackButton = contentView.findViewById(R.id.id_nav_backbutton);
        navBackButton.setOnClickListener(this);
        View hideButton = contentView.findViewById(R.id.id_classify_hide_more);

        // Both this button and the back button go to this fragment's onClick, which tells them
        // apart by id.
        hideButton.setOnClickListener(this);

        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //自动加载更多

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
     * 切换显示全部分类或前七个分类
     */
    public void changeShowAllButtonClick(boolean isShowAll) {
        // Precondition: classifyListAdapter and mLayoutManager only exist after getClassifyList
        // has succeeded, so this must not run before that.
        this.isShowAll = isShowAll;
        if (isShowAll) {
            classifyListAdapter.setDate(allClassifyList, true);
            // updateHeight runs after the data swap and before notifyDataSetChanged; with the span
            // of 4 given at creation, the collapsed list of 8 entries fills two rows.
            mLayoutManager.updateHeight(classifyListView);
            classifyListAdapter.notifyDataSetChanged();
            View hideButton = contentView.findViewById(R.id.id_classify_hide_more);
            // The hide button is only visible while the full list is shown; collapsing hides it
            // again.
            hideButton.setVisibility(View.VISIBLE);
        } else {
            classifyListAdapter.setDate(sevenClassifyList, true);
            mLayoutManager.updateHeight(classifyListView);
            classifyListAdapter.notifyDataSetChanged();
            View hideButton = contentView.findViewById(R.id.id_classify_hide_more);
            hideButton.setVisibility(View.GONE);
        }
    }

    private void getClassifyList() {
        HttpJsonParser<List<ClassifyEntity>> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/class/list", new TypeToken<List<ClassifyEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> response) {
                // Both lists are only appended to, so each success adds to whatever an earlier
                // call left in them.
                if (response != null) {
                    allClassifyList.addAll(response);
                    // Worked cases: 10 categories give the first 7 plus the placeholder, 8 entries
                    // in the collapsed grid; exactly 7 give all 7 and no placeholder.
                    if (allClassifyList.size() > 7) {
                        sevenClassifyList.addAll(allClassifyList.subList(0, 7));
                        ClassifyEntity entity = new ClassifyEntity();
                        entity.setId(-1);
                        entity.setClassNameCn("更多");
                        sevenClassifyList.add(entity);
                    } else {
                        sevenClassifyList.addAll(allClassifyList);
                    }
                }
                // The adapter and layout manager are created even when the response is null, which
                // gives an empty grid; the adapter also receives a reference to this fragment.
                classifyListAdapter = new CClassifyListAdapter(getActivity(), sevenClassifyList, true, 2);
                classifyListView.setAdapter(classifyListAdapter);
                classifyListAdapter.setFragment(CAudioFragment.this);
                mLayoutManager = new MItemGridLayoutManager(getActivity(), 4, classifyListAdapter, classifyListView);
                classifyListView.setLayoutManager(mLayoutManager);
                classifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 1)));
            }

            @Override
            public void onError(Exception e) {
                // On failure the category grid gets no adapter, and classifyListAdapter and
                // mLayoutManager stay null.
                e.printStackTrace();


            }
        });
    }

    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {

            @Override
            public void onSuccess(NoticeEntity response) {
                // The count is stored app-wide, so any later handleMessage finds it no longer -1
                // and reuses it instead of asking again.
                AppApplication.unReadNoticeCount = response.getCount();
                setBannerNumber();

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取首页轮播封面图
     */
    private void getBannerDataList() {
        HttpJsonParser<List<CarouselImage>> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/bannerAudio", new TypeToken<List<CarouselImage>>() {
        }.getType(), new HttpJsonParser.Callback<List<CarouselImage>>() {

            @Override
            public void onSuccess(List<CarouselImage> response) {
                // A null or empty response leaves the banner with no adapter and no click
                // listener.
                if (response != null && response.size() > 0) {
                    // bannerDataList is only appended to, so its positions match the adapter's
                    // list as long as this success runs once.
                    bannerDataList.addAll(response);
                    //2.设置轮播图，数据
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(response) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage pictureData, int position, int size) {

                            // The image URL is the client's resource base URL plus the item's
                            // relative path; corners are rounded with a 20 px radius.
                            Glide.with(holder.itemView)
                                    .load(HttpApiClient.getInstance().getResourceUrl() + pictureData.getImgUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(holder.imageView);
                        }
                    })
                            .setIndicator(new CircleIndicator(getActivity()))
                            .addOnPageChangeListener(new OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    if (bannerDataList.size() > 0) {
                                        // The background follows the page position the banner
                                        // reports while scrolling, looked up in bannerDataList.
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
                    if (bannerDataList.size() > 0) {
                        // The first image is used as background at once, before any page scroll
                        // reports a position.
                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(0).getImgUrl());
                    }

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object o, int position) {

                            if (!checkLogin()) {
                                startLogin();
                                return;
                            }
                            // The object passed in is the CarouselImage bound to the clicked page.
                            CarouselImage bannerEntity = (CarouselImage) o;
                            Log.e("_data2", "_data2");
                            // flag  0通知页面,1有声书,2一般图片地址,3和4视频播放页面

                            if (bannerEntity.getFlag() == 0) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Flags 0, 1 and 4 read a numeric id from imgAddressNew and return
                                // without navigating when it is empty; a non-empty value has to be
                                // decimal digits for Integer.parseInt.
                                if (TextUtils.isEmpty(bannerEntity.getImgAddressNew())) {
                                    return;
                                }
                                // The notice screen receives the id as "currentAudioId" inside the
                                // extras bundle, not as "_id".
                                bundle.putInt("currentAudioId", Integer.parseInt(bannerEntity.getImgAddressNew()));
                                intent.putExtras(bundle);
                                intent.setClass(getContext(), CNotifityActivityC.class);
                                startActivity(intent);
                            } else if (bannerEntity.getFlag() == 1) {
                                if (TextUtils.isEmpty(bannerEntity.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CMusicDetailActivityC.class);
                                intent.putExtra("_id", Integer.parseInt(bannerEntity.getImgAddressNew()));
                                startActivity(intent);
                            } else if (bannerEntity.getFlag() == 2) {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), ImageBookActivityC.class);
                                // Flag 2 passes imgAddressNew unparsed under both "content" and
                                // "contentCn", plus the full image URL, and has no empty check.
                                intent.putExtra("content", bannerEntity.getImgAddressNew());
                                intent.putExtra("contentCn", bannerEntity.getImgAddressNew());
                                intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl() + bannerEntity.getImgUrl());
                                startActivity(intent);
                            } else if (bannerEntity.getFlag() == 3) {
                                // Flag 3 takes its video id from dirId instead of imgAddressNew.
                                if (TextUtils.isEmpty(bannerEntity.getDirId())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CVideoPlayerActivityC.class);
                                intent.putExtra("_id", Integer.parseInt(bannerEntity.getDirId()));
                                startActivity(intent);
                            } else if (bannerEntity.getFlag() == 4) {
                                if (TextUtils.isEmpty(bannerEntity.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CVideoPlayerActivityC.class);
                                intent.putExtra("_id", Integer.parseInt(bannerEntity.getImgAddressNew()));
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
     * 获取推荐有声书籍列表
     */
    private void getRecommendedAudioList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        // First page of six recommended titles, sent as a query string that starts with '&'.
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioDirIfRec", "&page=1&limit=6", new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {

            @Override
            public void onSuccess(List<AudioDirEntity> response) {

                // Initial loads pass true to addDate, while load-more pages pass false.
                audioRecommendedListAdapter.addDate(response, true);

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 获取系列有声书籍列表
     */
    private void getAudioSeriesList() {
        HttpJsonParser<List<BookSeries>> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/audioSeriesBooks", "&page=1&limit=6", new TypeToken<List<BookSeries>>() {
        }.getType(), new HttpJsonParser.Callback<List<BookSeries>>() {

            @Override
            public void onSuccess(List<BookSeries> response) {

                // Series without audio are dropped so every entry in the row has a list to hand to
                // the series screen.
                for (BookSeries s : response) {
                    if (s.getAudioDirList() != null && s.getAudioDirList().size() > 0) {
                        seriesDataList.add(s);
                    }
                }
                audioSeriesListAdapter = new AudioSeriesListAdapter(getActivity(), seriesDataList, true);
                audioSeriesListView.setAdapter(audioSeriesListAdapter);
                // The series row scrolls horizontally, unlike the vertical grids around it.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                audioSeriesListView.setLayoutManager(layoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 获取所有有声书籍列表
     */
    private void getAllAudioList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        // Page 1 of six, matching pageNo's start value of 1; load-more requests continue from page
        // 2.
        httpJsonParser.sendGetRequest("/api/app/audioIndex/allDirList", "&page=1&limit=6", new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {

            @Override
            public void onSuccess(List<AudioDirEntity> response) {
                allAudioListViewAdapter.addDate(response, true);

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * 加载更多
     */
    private void getAllAudioMoreList() {
        // Every call moves pageNo forward before sending, so the first call after getAllAudioList
        // asks for page 2. Both the scroll-to-bottom check and the load-more listener call this,
        // and each call advances the page unless a request is still pending or it fails.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        pageNo++;
        String query = "&page=" + pageNo + "&limit=" + 6;
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/audioIndex/allDirList", query, new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {

            @Override
            public void onSuccess(List<AudioDirEntity> response) {
                isLoadingMore = false;

                // Each later page is added through addDate with false, after the entries already
                // shown.
                allAudioListViewAdapter.addDate(response, false);

            }

            @Override
            public void onError(Exception e) {
                isLoadingMore = false;
                // Stepping back undoes the increment made before sending: a failed request for
                // page 4 leaves pageNo at 3, so the next call asks for page 4 again.
                pageNo--;
                e.printStackTrace();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then the two ids registered in initEvent are
        // handled here.
        super.onClick(v);
        if (v.getId() == R.id.id_nav_backbutton) {
            // finish() closes the whole host activity, not just this fragment.
            getActivity().finish();
        } else if (v.getId() == R.id.id_classify_hide_more) {
            // Collapses the grid to the seven-plus-placeholder list and hides this button.
            changeShowAllButtonClick(false);
        }
    }

    /**
     * Runs the screen's initial loading once the posted message is handled.
     */
    private class LocalHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // -1 means no unread count has been fetched yet in this process; any other value is
            // reused to draw the badge without a request.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            // The section requests are started back to back without waiting on one another, and
            // each callback fills only its own section.
            getClassifyList();
            getBannerDataList();
            getRecommendedAudioList();
            getAudioSeriesList();
            getAllAudioList();

        }
    }
}
