/*
 * Builds an e-book home screen as a fragment: a banner carousel, a category grid, a
 * recommended-books grid, a horizontal series row and a paged grid of all books, each filled by
 * its own GET request through HttpJsonParser. onCreateView inflates and wires the views first,
 * then posts a message to LocalHandler, whose handler starts every load, so no response callback
 * runs before the views exist. The category adapter and its layout manager are created only inside
 * the category callback, and changeShowAllButtonClick depends on both. The scroll listener and the
 * load-more listener share pageNo, isLoadingMore and noMoreData, so together they send at most one
 * next-page request at a time. The unread-notice count lives in the static
 * AppApplication.unReadNoticeCount and drives the badge on the notice button.
 */
package com.dalsaro.app.cn.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.CEBookRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.CSeriesEBookListActivityC;
import com.dalsaro.app.adapter.AudioSeriesListAdapter;
import com.dalsaro.app.cn.adapter.CClassifyListAdapter;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.entity.BookSeries;
import com.dalsaro.app.entity.CarouselImage;
import com.dalsaro.app.entity.ClassifyEntity;
import com.dalsaro.app.entity.EBookDirEntity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * Tapping a book in the recommended grid, the all-books grid or the banner requires a login, and
 * the detail screen gets the book id in the "_id" extra.
 */
public class CBookFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private ByRecyclerView classifyListView, audioRecommendedListView, audioSeriesListView, allAudioListView;
    private Banner banner;
    private CEBookListAdapter audioRecommendedListAdapter;
    private AudioSeriesListAdapter audioSeriesListAdapter;
    private CClassifyListAdapter classifyListAdapter;
    private CEBookListAdapter allAudioListViewAdapter;
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    /**
     * Keeps its own copy of the banner items so the page-change listener can look up a page's
     * image URL by position.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    /**
     * Holds only series with a non-empty book list; the series click handler indexes it directly
     * with the clicked position.
     */
    private List<BookSeries> seriesDataList = new ArrayList<>();
    private boolean isShowAll = false;
    /**
     * Category cells shown while collapsed: at most seven real categories, plus one id -1 entry
     * when the server returns more than seven.
     */
    private List<ClassifyEntity> sevenClassifyList = new ArrayList<>();
    /**
     * Every category from the server, shown when the grid is expanded.
     */
    private List<ClassifyEntity> allClassifyList = new ArrayList<>();
    private ImageButton noticeImageButton;
    /**
     * Stays null until the category request succeeds, because it is built together with
     * classifyListAdapter in that callback.
     */
    MItemGridLayoutManager mLayoutManager;
    private NestedScrollView nestedScrollView;
    /**
     * Last page of the all-books grid that has been requested; getAllAudioList loads page 1, so
     * paging starts from here.
     */
    private int pageNo = 1;
    /**
     * Set while a next-page request is in flight, so repeated bottom-of-scroll and load-more
     * events within that time are dropped.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a next page comes back null or empty, and never cleared afterwards, so paging stops
     * for this fragment instance.
     */
    private boolean noMoreData = false;
    private ImageView banaerBackground;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on the host activity's window, not just on this view, so the whole
        // window draws under the status bar from here on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = inflater.inflate(R.layout.cactivity_audio_list, container, false);
        // initView must run before initEvent, because initEvent registers a listener on
        // allAudioListView, which initView assigns.
        initView();
        initEvent();
        // The handler is built on the calling thread's looper, so the message is handled only
        // after onCreateView has returned and the view hierarchy is in place.
        new LocalHandler().sendEmptyMessage(0);
        return contentView;
    }

    private void initView() {
        nestedScrollView = contentView.findViewById(R.id.id_nestedscrollview);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断滚动视图是否滑动到最底部
                int contentHeight = v.getChildAt(0).getMeasuredHeight();
                int scvHeight = v.getMeasuredHeight();
                // The content is at the very bottom when the offset equals content height minus
                // viewport height. For example, 3000 px of content in a 1800 px viewport triggers
                // at scrollY 1200, and then asks for the next page.
                if (scrollY == (contentHeight - scvHeight)) {
                    getAllAudioMoreList();
                }
            }
        });
        swipeRefreshLayout = contentView.findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is switched off, so the layout only wraps the content and no refresh
        // gesture reloads the sections.
        swipeRefreshLayout.setEnabled(false);
        noticeImageButton = contentView.findViewById(R.id.id_notice_button);
        contentView.findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        // The series column in this layout is hidden, but the series row itself
        // (id_audio_series_grid) is still filled by getAudioSeriesList.
        contentView.findViewById(R.id.id_ebook_series_column).setVisibility(View.GONE);
        TextView tvClassify = contentView.findViewById(R.id.id_audio_classify);
        tvClassify.setTypeface(null, Typeface.BOLD);
        tvClassify.setText(getResources().getString(R.string.str_classify_parent));
        TextView audioRecomendTitle = contentView.findViewById(R.id.id_recomend_audio_title);
        audioRecomendTitle.setTypeface(null, Typeface.BOLD);
        audioRecomendTitle.setText(getResources().getString(R.string.str_recomended_ebook));
        TextView audioSerieslistTitle = contentView.findViewById(R.id.id_audio_series_title);
        audioSerieslistTitle.setTypeface(null, Typeface.BOLD);
        audioSerieslistTitle.setText(getResources().getString(R.string.str_all_audio_list));
        TextView allAudioTilte = contentView.findViewById(R.id.id_all_audio_title);
        allAudioTilte.setTypeface(null, Typeface.BOLD);
        allAudioTilte.setText(getResources().getString(R.string.str_all_ebook));
        contentView.findViewById(R.id.id_recommend_audio_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CEBookRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });
        classifyListView = contentView.findViewById(R.id.id_audio_classify_data_list);
        // Nested scrolling is turned off for each inner list so the outer NestedScrollView does
        // all the scrolling, which the bottom-detection listener above depends on.
        classifyListView.setNestedScrollingEnabled(false);
        audioRecommendedListView = contentView.findViewById(R.id.id_recomend_audio_grid);
        audioRecommendedListAdapter = new CEBookListAdapter(getActivity());
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        // Three-column grid whose layout manager also receives the adapter and the view it serves.
        MItemGridLayoutManager layoutManager = new MItemGridLayoutManager(getActivity(), 3, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(layoutManager);
        // Each tile gets 5 dp of spacing, converted to pixels for the current screen density,
        // across a span of 3.
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 3));
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Logged-out users are sent to login and the tap is dropped; it is not replayed
                // after login.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // The position indexes the adapter's own data list, so it always matches what is
                // on screen.
                EBookDirEntity eBookDirEntity = audioRecommendedListAdapter.getDate().get(position);
                // LitePal is switched back to its default database before the detail screen opens.
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", eBookDirEntity.getmId());
                intent.setClass(getActivity(), CEBookDetailActivityC.class);
                startActivity(intent);
            }
        });
        audioSeriesListView = contentView.findViewById(R.id.id_audio_series_grid);
        audioSeriesListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 1)));
        audioSeriesListView.setNestedScrollingEnabled(false);
        audioSeriesListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The position indexes seriesDataList, the same list given to
                // AudioSeriesListAdapter, so the two must stay in step.
                BookSeries audioSeries = seriesDataList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(getActivity(), CSeriesEBookListActivityC.class);
                // The series' book list goes inside a Bundle stored under "datalist", with the
                // English and Chinese series names as separate extras; the list must be
                // Serializable for putSerializable.
                bundle.putSerializable("bookDirList", audioSeries.getEbookDirList());
                intent.putExtra("datalist", bundle);
                intent.putExtra("parentName", audioSeries.getSbookName());
                intent.putExtra("parentNameCn", audioSeries.getSbookNameCn());
                startActivity(intent);
            }
        });
        banner = contentView.findViewById(R.id.id_banner);
        // Gallery-style banner with 20 on each side, 0 page spacing and scale 1f, plus a vertical
        // translation transformer for page changes.
        banner.setBannerGalleryEffect(20, 20, 0, 1f);
        banner.addPageTransformer(new TranslationYInTransformer());
        setBannerHeight();//动态设置banner的高度
        banaerBackground = contentView.findViewById(R.id.id_banner_bg);
        allAudioListView = contentView.findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new CEBookListAdapter(getActivity());
        allAudioListView.setAdapter(allAudioListViewAdapter);
        allAudioListViewLayoutManager = new MItemGridLayoutManager(getActivity(), 3, allAudioListViewAdapter, allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 3));
        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // The same flow as the recommended grid: check login, take the item by position,
                // switch LitePal to its default database and open the detail screen with its id.
                EBookDirEntity eBookDirEntity = allAudioListViewAdapter.getDate().get(position);
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", eBookDirEntity.getmId());
                intent.setClass(getActivity(), CEBookDetailActivityC.class);
                startActivity(intent);
            }
        });
    }


    private void setBannerHeight() {
        int width = DensityUtil.getDisplayWidth();
        // The height comes from the display width times a fixed ratio, truncated to int. For
        // example, a width of 1080 gives 532 here, and 464 once 68 is subtracted below.
        int height = (int) (width * 0.49309665f);
        // The cast assumes the banner's parent is a RelativeLayout in this layout; any other
        // parent type would throw ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.height = height - 68;
        params.width = width;
        banner.setLayoutParams(params);
    }

    private void setBannerNumber() {
        // The badge is attached from a global-layout callback so the button has been laid out
        // before BadgeUtils anchors to it.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the count is zero or less, nothing is attached and the listener stays
                // registered, so it checks again on every later layout pass.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable bd = BadgeDrawable.create(AppApplication.getActiveActivity());
                    bd.setNumber(AppApplication.unReadNoticeCount);
                    // With a limit of three characters, Material's badge shows counts above 99 in
                    // shortened form instead of the full number.
                    bd.setMaxCharacterCount(3);
                    bd.setBadgeGravity(Gravity.TOP | Gravity.END);
                    bd.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // The listener removes itself before attaching, so each call to
                    // setBannerNumber adds at most one badge. Calling it again registers a new
                    // listener, which can add a second badge.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(bd, noticeImageButton);
                }
            }
        });
    }

    private void initEvent() {
        contentView.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        contentView.findViewById(R.id.id_classify_hide_more).setOnClickListener(this);
        // Load-more from the list and the scroll listener both end in getAllAudioMoreList, whose
        // flags keep them from requesting the same page twice.
        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The 100 ms delay pushes the request out of the load-more callback into a later
                // message on the list's handler.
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
     * May only be called after the category request has succeeded, because classifyListAdapter and
     * mLayoutManager are null until then. It swaps the adapter between the full and the collapsed
     * list and shows the collapse control only while expanded.
     */
    public void changeShowAllButtonClick(boolean showAll) {
        isShowAll = showAll;
        if (showAll) {
            classifyListAdapter.setDate(allClassifyList, true);
            // The layout manager recomputes the grid height for the new item count before the
            // adapter is notified, because the grid sits inside a NestedScrollView with its own
            // scrolling turned off.
            mLayoutManager.updateHeight(classifyListView);
            classifyListAdapter.notifyDataSetChanged();
            contentView.findViewById(R.id.id_classify_hide_more).setVisibility(View.VISIBLE);
        } else {
            classifyListAdapter.setDate(sevenClassifyList, true);
            mLayoutManager.updateHeight(classifyListView);
            classifyListAdapter.notifyDataSetChanged();
            contentView.findViewById(R.id.id_classify_hide_more).setVisibility(View.GONE);
        }
    }

    /**
     * The results are added to the existing lists, which are never cleared, so a second successful
     * call would add the categories again.
     */
    private void getClassifyList() {
        HttpJsonParser<List<ClassifyEntity>> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<ClassifyEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/class/list", type, new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> obj) {
                if (obj != null) {
                    allClassifyList.addAll(obj);
                    // If the server returns more than seven categories, the first seven are shown
                    // plus one synthetic entry with id -1. For example, 10 categories give 8
                    // cells, and 5 categories give 5 cells with no extra entry.
                    if (allClassifyList.size() > 7) {
                        sevenClassifyList.addAll(allClassifyList.subList(0, 7));
                        ClassifyEntity sevenEntity = new ClassifyEntity();
                        sevenEntity.setId(-1);
                        sevenEntity.setClassNameCn("更多");
                        sevenClassifyList.add(sevenEntity);
                    } else {
                        sevenClassifyList.addAll(allClassifyList);
                    }
                }
                // The adapter and the four-column layout manager are built even when obj is null,
                // which leaves an empty grid. The decoration is added on each success, so spacing
                // would stack if this ran twice.
                classifyListAdapter = new CClassifyListAdapter(getActivity(), sevenClassifyList, true, 7);
                classifyListView.setAdapter(classifyListAdapter);
                // The adapter gets a reference to this fragment, which gives it access to the
                // public changeShowAllButtonClick.
                classifyListAdapter.setFragment(CBookFragment.this);
                mLayoutManager = new MItemGridLayoutManager(getActivity(), 4, classifyListAdapter, classifyListView);
                classifyListView.setLayoutManager(mLayoutManager);
                classifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 1)));
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        httpJsonParser.sendGetRequest("/api/app/message/ifUnRead", type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity obj) {
                // The count goes into the application-wide static, so later fragments read it
                // instead of fetching again, because LocalHandler only fetches while it is -1.
                AppApplication.unReadNoticeCount = obj.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    private void getBannerDataList() {
        HttpJsonParser<List<CarouselImage>> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<CarouselImage>>() {
        }.getType();
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/bannerEbook", type, new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> obj) {
                // A null or empty response leaves the banner without an adapter and the background
                // unset.
                if (obj != null && obj.size() > 0) {
                    bannerDataList.addAll(obj);
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(obj) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                            // Each page image is the server's resource base URL joined with the
                            // item's relative path, drawn with corners rounded by 20.
                            Glide.with(holder.itemView).
                                    load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl()).
                                    apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(holder.imageView);
                        }
                    })
                            .setIndicator(new CircleIndicator(getActivity()))
                            .addOnPageChangeListener(new OnPageChangeListener() {
                                // While a page scrolls, the blurred-background view is reloaded
                                // with the image of the page at the given position, so the
                                // backdrop follows the carousel.
                                @Override
                                public void onPageScrolled(int position, float v, int i1) {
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
                    if (bannerDataList.size() > 0) {
                        // Shows the first page's image as the background right away, before any
                        // scroll event fires.
                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(0).getImgUrl());
                    }
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // Banner taps need a login, just like grid taps.
                            if (!checkLogin()) {
                                startLogin();
                                return;
                            }
                            CarouselImage carouselImage = ((CarouselImage) data);
                            // Only banners with flag 5 open a book. getImgAddressNew must then
                            // hold a decimal book id, and an empty or non-integer value makes the
                            // click do nothing.
                            if (carouselImage.getFlag() == 5) {
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return;
                                }
                                int targetId;
                                try {
                                    targetId = Integer.parseInt(carouselImage.getImgAddressNew());
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CEBookDetailActivityC.class);
                                intent.putExtra("_id", targetId);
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

    private void getRecommendedAudioList() {
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<EBookDirEntity>>() {
        }.getType();
        // The first page is requested with six items; the leading '&' means HttpJsonParser appends
        // this string to a query it has already started.
        String urlParam = "&page=1&limit=6";
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/ebookDirIfRecLscy", urlParam, type, new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> obj) {
                // Passes true, as the first all-books load does, while getAllAudioMoreList passes
                // false for later pages.
                audioRecommendedListAdapter.addDate(obj, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAudioSeriesList() {
        HttpJsonParser<List<BookSeries>> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<BookSeries>>() {
        }.getType();
        String urlParam = "&page=1&limit=6";
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/ebookSeriesBooks", urlParam, type, new HttpJsonParser.Callback<List<BookSeries>>() {
            @Override
            public void onSuccess(List<BookSeries> obj) {
                // Series with a null or empty book list are skipped, so every tile opens a
                // non-empty list. A null response would throw here, because obj is iterated
                // without a check.
                for (BookSeries bookSeries : obj) {
                    if (bookSeries.getEbookDirList() != null && bookSeries.getEbookDirList().size() > 0) {
                        seriesDataList.add(bookSeries);
                    }
                }
                // Adapter and horizontal layout manager are built only after the data arrives, so
                // the row stays empty until this callback runs.
                audioSeriesListAdapter = new AudioSeriesListAdapter(getActivity(), seriesDataList, true);
                audioSeriesListView.setAdapter(audioSeriesListAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                audioSeriesListView.setLayoutManager(linearLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllAudioList() {
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<EBookDirEntity>>() {
        }.getType();
        String urlParam = "&page=1&limit=6";
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/allDirList", urlParam, type, new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> obj) {
                // Page 1 of the all-books grid; pageNo already holds 1, so the next page that
                // getAllAudioMoreList requests is page 2.
                allAudioListViewAdapter.addDate(obj, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllAudioMoreList() {
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<EBookDirEntity>>() {
        }.getType();
        // pageNo advances before the request is sent and is rolled back if the request fails.
        // getAllAudioList loads page 1, so the first call here asks for page 2, then 3,
        // and so on.
        if (isLoadingMore || noMoreData) {
            return;
        }
        isLoadingMore = true;
        pageNo += 1;
        String urlParam = "&page=" + pageNo + "&limit=6";
        httpJsonParser.sendGetRequest("/api/app/ebookIndex/allDirList", urlParam, type, new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> obj) {
                isLoadingMore = false;
                // An empty or null page ends paging for good. For example, if pages 2, 3 and 4
                // return 6, 6 and 0 items, the request for page 4 sets noMoreData and no page 5 is
                // ever requested.
                if (obj == null || obj.isEmpty()) {
                    noMoreData = true;
                }
                allAudioListViewAdapter.addDate(obj, false);
            }

            @Override
            public void onError(Exception e) {
                // Clearing the flag and rolling pageNo back means the next trigger asks for the
                // same page again.
                isLoadingMore = false;
                pageNo -= 1;
                e.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button closes the whole host activity, not only this fragment.
        if (v.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
        if (v.getId() == R.id.id_classify_hide_more) {
            // The collapse control only ever collapses; expanding happens through
            // changeShowAllButtonClick(true), which nothing in this class calls.
            changeShowAllButtonClick(false);
        }
    }

    private class LocalHandler extends Handler {
        /**
         * Runs once, from the message posted in onCreateView. It starts all five section requests
         * without waiting, so their callbacks may run in any order.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 means the unread count has not been fetched yet. Any other value is reused from
            // the static and only the badge is drawn.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getClassifyList();
            getBannerDataList();
            getRecommendedAudioList();
            getAudioSeriesList();
            getAllAudioList();
        }
    }
}
