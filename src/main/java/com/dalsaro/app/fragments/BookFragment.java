/*
 * Builds a scrolling e-book home screen: a category strip, an image carousel with an unread-notice
 * badge, a recommended grid, a series strip and a paged grid of all books. onCreateView inflates
 * the layout, initView wires each list and its click handlers, and initEvent adds the back button
 * and load-more hooks. It then posts a message to LocalHandler, which starts every network
 * request. Each HttpJsonParser callback fills its own list or adapter when data arrives. The paged
 * grid shares pageNo, isLoadingMore and noMoreData between the scroll listener and the load-more
 * listener, so only one page request is in flight at a time.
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
import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.EBookRecommendMoreListActivity;
import com.dalsaro.app.activitys.SeriesEBookListActivity;
import com.dalsaro.app.adapter.AudioClassifyListAdapter;
import com.dalsaro.app.adapter.AudioSeriesListAdapter;
import com.dalsaro.app.adapter.EBookListAdapter;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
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

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class BookFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private ImageButton noticeImageButton;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;

    private ByRecyclerView classifyListView;
    private AudioClassifyListAdapter audioClassifyListAdapter;

    private ByRecyclerView audioRecommendedListView;
    private EBookListAdapter audioRecommendedListAdapter;

    private ByRecyclerView audioSeriesListView;
    private AudioSeriesListAdapter audioSeriesListAdapter;

    private ImageView banaerBackground;
    private Banner banner;
    /**
     * Carousel items as received. The page-scroll listener indexes this list by page position to
     * pick the background image.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<>();
    /**
     * Series kept after filtering. The same list instance goes to AudioSeriesListAdapter, so a
     * clicked position indexes the same entry here.
     */
    private List<BookSeries> seriesDataList = new ArrayList<>();

    private ByRecyclerView allAudioListView;
    private EBookListAdapter allAudioListViewAdapter;
    private MItemGridLayoutManager allAudioListViewLayoutManager;
    /**
     * Last page requested for the all-books grid. Page 1 comes from getAllAudioList, so the first
     * load-more call asks for page 2.
     */
    private int pageNo = 1;
    /**
     * True while a load-more request is pending. It blocks the scroll listener and the load-more
     * listener from sending the same page twice.
     */
    private boolean isLoadingMore = false;
    /**
     * Set once a load-more page comes back empty or null. It is never cleared, so paging stops for
     * the rest of this fragment's life.
     */
    private boolean noMoreData = false;

    /**
     * Inflates the layout and wires the views before any data request is sent. The handler message
     * is queued on the calling thread's looper, so the requests start only after this method has
     * returned the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = inflater.inflate(R.layout.activity_audio_list, container, false);
        initView();
        initEvent();

        LocalHandler localHandler = new LocalHandler();
        localHandler.sendEmptyMessage(0);
        return contentView;
    }

    private void initView() {
        nestedScrollView = contentView.findViewById(R.id.id_nestedscrollview);
        // Detects the exact bottom of the scroll content. For example, a child 3000 px tall in an
        // 1800 px view reaches the bottom at scrollY 1200. Repeated hits at the bottom are dropped
        // by the guards in getAllAudioMoreList.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrolled to the bottom of the content
                if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
                    getAllAudioMoreList();
                }
            }
        });
        swipeRefreshLayout = contentView.findViewById(R.id.id_swipe_refreshlayout);
        swipeRefreshLayout.setEnabled(false);

        noticeImageButton = contentView.findViewById(R.id.id_notice_button);

        contentView.findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.id_ebook_series_column).setVisibility(View.GONE);

        // Each section title uses the Mongolian string when AppApplication.getMongolLanguage() is
        // true, and the other string otherwise.
        MongolTextView mongolTextView = contentView.findViewById(R.id.id_audio_classify);
        mongolTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mongolTextView.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_classify_parent_mn) : getResources().getString(R.string.str_classify_parent));
        mongolTextView = contentView.findViewById(R.id.id_recomend_audio_title);
        mongolTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mongolTextView.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_recomended_ebook_mn) : getResources().getString(R.string.str_recomended_ebook));

        mongolTextView = contentView.findViewById(R.id.id_audio_series_title);
        mongolTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mongolTextView.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_all_audio_list_mn) : getResources().getString(R.string.str_all_audio_list));

        mongolTextView = contentView.findViewById(R.id.id_all_audio_title);
        mongolTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mongolTextView.setText(AppApplication.getMongolLanguage() ? getResources().getString(R.string.str_all_ebook_mn) : getResources().getString(R.string.str_all_ebook));

        // Opens the full recommended list in its own activity, with no extras.
        contentView.findViewById(R.id.id_recommend_audio_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), EBookRecommendMoreListActivity.class);
                getActivity().startActivity(intent);
            }
        });

        classifyListView = contentView.findViewById(R.id.id_audio_classify_data_list);
        classifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 3), DensityUtil.dip2px(getActivity(), 1)));
        // Turning off nested scrolling leaves all scrolling to the outer NestedScrollView, which
        // is also where bottom detection happens.
        classifyListView.setNestedScrollingEnabled(false);

        audioRecommendedListView = contentView.findViewById(R.id.id_recomend_audio_grid);

        audioRecommendedListAdapter = new EBookListAdapter(getActivity());
        audioRecommendedListView.setAdapter(audioRecommendedListAdapter);
        // A two-column grid. The manager also gets the adapter and the view it serves.
        MItemGridLayoutManager recommentLayoutManager = new MItemGridLayoutManager(getActivity(), 2, audioRecommendedListAdapter, audioRecommendedListView);
        audioRecommendedListView.setLayoutManager(recommentLayoutManager);
        audioRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 1));
        audioRecommendedListView.setNestedScrollingEnabled(false);
        audioRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Signed-out users go to login instead. Signed-in users get the detail screen for
                // the tapped book, keyed by its id under "_id".
                if (!checkLogin()) {
                    startLogin();
                } else {
                    EBookDirEntity entity = audioRecommendedListAdapter.getDate().get(position);
                    // Switches LitePal back to its default database before the detail screen
                    // opens.
                    LitePal.useDefault();
                    Intent intent = new Intent();
                    intent.putExtra("_id", entity.getmId());
                    intent.setClass(getActivity(), EBookDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        audioSeriesListView = contentView.findViewById(R.id.id_audio_series_grid);

        audioSeriesListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 1)));
        audioSeriesListView.setNestedScrollingEnabled(false);
        audioSeriesListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Passes the series' book list as a Serializable in a bundle under "datalist",
                // along with both series names, so the next screen needs no extra request.
                BookSeries bookSeries = seriesDataList.get(position);
                Intent _intent = new Intent();
                Bundle bundle = new Bundle();
                _intent.setClass(getActivity(), SeriesEBookListActivity.class);
                bundle.putSerializable("bookDirList", bookSeries.getEbookDirList());
                _intent.putExtra("datalist", bundle);
                _intent.putExtra("parentName", bookSeries.getSbookName());
                _intent.putExtra("parentNameCn", bookSeries.getSbookNameCn());
                startActivity(_intent);
            }
        });


        banner = contentView.findViewById(R.id.id_banner);
        banner.setBannerGalleryEffect(20, 20, 0, 1);
        banner.addPageTransformer(new TranslationYInTransformer());
        // The banner size is fixed here from the display width, before any images load.
        setBannerHeight();
        banaerBackground = contentView.findViewById(R.id.id_banner_bg);


        allAudioListView = contentView.findViewById(R.id.id_all_audio_grid);
        allAudioListViewAdapter = new EBookListAdapter(getActivity());
        allAudioListView.setAdapter(allAudioListViewAdapter);
        // Same two-column setup as the recommended grid. Nested scrolling stays on here, unlike
        // the other lists.
        allAudioListViewLayoutManager = new MItemGridLayoutManager(getActivity(), 2, allAudioListViewAdapter, allAudioListView);
        allAudioListView.setLayoutManager(allAudioListViewLayoutManager);
        allAudioListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 1));

        allAudioListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Same login gate and detail launch as the recommended grid, but it reads from
                // this grid's adapter.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                EBookDirEntity entity = allAudioListViewAdapter.getDate().get(position);
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.putExtra("_id", entity.getmId());
                intent.setClass(getActivity(), EBookDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sizes the banner as full display width by a height derived from that width. The banner's
     * parent must be a RelativeLayout, or the cast fails.
     */
    private void setBannerHeight() {
        int width = DensityUtil.getDisplayWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Example: for a width of 1080, 1080 × 0.49309665 ≈ 532.5. That truncates to 532, and
        // minus 68 gives a height of 464.
        int height = (int) (width * 0.49309665f) - 68;
        params.height = height;
        params.width = width;
        banner.setLayoutParams(params);
    }


    /**
     * Attaches the unread-count badge once the notice button has been laid out, because the badge
     * needs the button's final bounds.
     */
    private void setBannerNumber() {
        ViewTreeObserver viewTreeObserver = noticeImageButton.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a count of 0 or less, nothing is drawn and the listener stays registered,
                // so the check runs again on every later layout pass.
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // A limit of three characters makes counts above 99 show as "99+".
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    // The listener removes itself before attaching, so one badge is added per
                    // registration.
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    /**
     * Back closes the host activity through onClick. Load-more waits 100 ms and then goes through
     * the same guarded page request as the scroll listener.
     */
    private void initEvent() {
        contentView.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        // 加载更多
        allAudioListView.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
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
     * Fetches the category list and builds its adapter only when data arrives. Until then the
     * strip has no adapter. On failure, the trace is printed and the strip stays empty.
     */
    private void getClassifyList() {
        HttpJsonParser<List<ClassifyEntity>> parser = new HttpJsonParser<>();
        parser.sendGetRequest("/api/app/ebookIndex/class/list", new TypeToken<List<ClassifyEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> data) {
                audioClassifyListAdapter = new AudioClassifyListAdapter(getActivity(), data, true, 7);
                classifyListView.setAdapter(audioClassifyListAdapter);

                // Set after the adapter, so the strip lays out horizontally once items exist.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                classifyListView.setLayoutManager(linearLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the unread count and stores it in AppApplication, where later screens can reuse it
     * without another request. The badge is then attached from the new value.
     */
    private void getNoticeDataList() {
        HttpJsonParser<NoticeEntity> parser = new HttpJsonParser<>();
        parser.sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity data) {
                AppApplication.unReadNoticeCount = data.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads the carousel only when the response has at least one item. An empty or null list
     * leaves the banner without an adapter and no click handler.
     */
    private void getBannerDataList() {
        HttpJsonParser<List<CarouselImage>> parser = new HttpJsonParser<>();
        parser.sendGetRequest("/api/app/ebookIndex/bannerEbook", new TypeToken<List<CarouselImage>>() {
        }.getType(), new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> data) {
                if (data != null && data.size() > 0) {
                    bannerDataList.addAll(data);
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(data) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                            // Each image loads from the resource base URL joined to the item's
                            // relative path, with corners rounded by 20.
                            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(20));
                            Glide.with(holder.itemView)
                                    .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                                    .apply(requestOptions)
                                    .into(holder.imageView);
                        }
                    }).setIndicator(new CircleIndicator(getActivity())).addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // While paging, the blurred-style background under the banner follows
                            // the page position's image.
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

                    // Shows the first image as the background right away, before any page scroll
                    // happens.
                    if (bannerDataList.size() > 0) {
                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl() + bannerDataList.get(0).getImgUrl());
                    }

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object dataObj, int position) {
                            // Carousel taps also need a login. Only after login is the item's flag
                            // checked.
                            if (!checkLogin()) {
                                startLogin();
                                return;
                            }
                            CarouselImage carouselImage = (CarouselImage) dataObj;
                            Log.e("_data2", "_data2");
                            // Only flag 5 opens a book, and any other flag ignores the click. The
                            // target id comes from getImgAddressNew. An empty value returns early,
                            // and a value that is not an integer is ignored.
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
                                intent.setClass(getContext(), EBookDetailActivity.class);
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

    /**
     * Fetches the first six recommended books. The true flag to addDate is what the first-page
     * loaders pass, while later pages pass false.
     */
    private void getRecommendedAudioList() {
        HttpJsonParser<List<EBookDirEntity>> parser = new HttpJsonParser<>();
        String appendRequest = "&page=" + 1 + "&limit=6";
        parser.sendGetRequest("/api/app/ebookIndex/ebookDirMnIfRecLscy", appendRequest, new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> data) {
                audioRecommendedListAdapter.addDate(data, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the first six series. Only series with a non-empty book list are kept, so a series
     * that opens to nothing is never shown.
     */
    private void getAudioSeriesList() {
        HttpJsonParser<List<BookSeries>> parser = new HttpJsonParser<>();
        String appendRequest = "&page=" + 1 + "&limit=6";
        parser.sendGetRequest("/api/app/ebookIndex/ebookSeriesBooks", appendRequest, new TypeToken<List<BookSeries>>() {
        }.getType(), new HttpJsonParser.Callback<List<BookSeries>>() {
            @Override
            public void onSuccess(List<BookSeries> data) {
                for (BookSeries bookSeries : data) {
                    if (bookSeries.getEbookDirList() != null && bookSeries.getEbookDirList().size() > 0) {
                        seriesDataList.add(bookSeries);
                    }
                }
                // A new adapter is built over the filtered list on each success, and the
                // horizontal layout is then applied.
                audioSeriesListAdapter = new AudioSeriesListAdapter(getActivity(), seriesDataList, true);
                audioSeriesListView.setAdapter(audioSeriesListAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                audioSeriesListView.setLayoutManager(linearLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads page 1 of all books, six per page. Later pages come from getAllAudioMoreList.
     */
    private void getAllAudioList() {
        HttpJsonParser<List<EBookDirEntity>> parser = new HttpJsonParser<>();
        String appendRequest = "&page=" + 1 + "&limit=6";
        parser.sendGetRequest("/api/app/ebookIndex/allMnDirList", appendRequest, new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> data) {
                allAudioListViewAdapter.addDate(data, true);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The flags make a second call a no-op until the first returns, and stop all paging once a
     * page comes back empty.
     */
    private void getAllAudioMoreList() {
        // The page number moves on before the request and steps back if the request fails.
        if (isLoadingMore || noMoreData) {
            return;
        }
        // The loading flag is set before the request, so a bottom-scroll event and a load-more
        // event landing together send one request.
        isLoadingMore = true;
        pageNo++;
        HttpJsonParser<List<EBookDirEntity>> parser = new HttpJsonParser<>();
        String appendRequest = "&page=" + pageNo + "&limit=6";
        parser.sendGetRequest("/api/app/ebookIndex/allMnDirList", appendRequest, new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> data) {
                isLoadingMore = false;
                // An empty or null page ends paging. The data is still handed to addDate with
                // false.
                if (data == null || data.isEmpty()) {
                    noMoreData = true;
                }
                allAudioListViewAdapter.addDate(data, false);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                isLoadingMore = false;
                // Example: starting at page 1, a failed request for page 2 brings pageNo back to
                // 1, so the next attempt asks for page 2 again.
                pageNo--;
            }
        });
    }

    /**
     * The base class handles the click first. Only the back button is handled here, and it
     * finishes the host activity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
    }

    /**
     * Runs the first data load in one pass, one request per section. Each request then finishes on
     * its own.
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A count of -1 means the notice count has not been fetched yet. Any other value is
            // reused and the badge is shown directly, with no request.
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }

            // The requests are independent and each fills its own section, so their order here
            // does not set the order they finish.
            getClassifyList();
            // 获取banner列表
            getBannerDataList();
            // 推荐列表
            getRecommendedAudioList();

            getAudioSeriesList();

            // 获取所有列表
            getAllAudioList();

        }
    }
}
