/*
 * A home screen fragment with a banner carousel, a year strip, a category grid, a
 * recommended-video grid and a paged grid of all videos, each filled from its own HTTP GET
 * endpoint. onCreateView inflates the layout, wires the views and listeners in initView and
 * initEvent, then posts a message to LocalHandler, which sends every request. Each success
 * callback builds its own adapter and layout manager, so those fields stay null until their
 * request succeeds. The category adapter and the year-and-category activity get the same year and
 * category list objects that the callbacks fill. pageNo, isLoadingMore and noMoreData control
 * paging, which starts only after the first page of all videos has loaded.
 */
package com.dalsaro.app.cn.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dalsaro.app.cn.activitys.CKePuVideoRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.CKePuVideoYearAndClassifyListActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.activitys.ImageBookActivityC;
import com.dalsaro.app.cn.adapter.CClassifyListAdapter;
import com.dalsaro.app.cn.adapter.CKePuVideoItemListAdapter;
import com.dalsaro.app.cn.adapter.CKePuYearClassifyListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.layoutmanager.KePuVideoItemListGridLayoutManager;
import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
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

/**
 * Implements OnClickListener so one onClick handles both the back button and the collapse button
 * that initEvent registers.
 */
public class CKePuVideoFragment extends BaseFragment implements OnClickListener {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set before initView runs.
     */
    private View contentView;
    private ByRecyclerView yearClassifyListView;//年代列表
    private CKePuYearClassifyListAdapter yearClassifyListAdapter;

    private ByRecyclerView classifyListView;
    private CClassifyListAdapter classifyListAdapter;//分类列表适配器

    private ByRecyclerView videoRecommendedListView;
    /**
     * Set to the recommended list returned by the server; the recommended grid's click handler
     * indexes into it, and it stays null until that request succeeds.
     */
    private List<VideoDirEntity> videoRecommendedList;
    private CKePuVideoItemListAdapter videoRecommendedListAdapter;

    private ByRecyclerView allVideoListView;
    /**
     * Page 1 of all videos, with later pages appended; while it is null, getAllVideoMoreList
     * returns at once, so paging cannot start before the first page arrives.
     */
    private List<VideoDirEntity> allVideoList;
    private KePuVideoItemListGridLayoutManager allVideoListViewLayoutManager;
    private CKePuVideoItemListAdapter allVideoListViewAdapter;
    private ImageView banaerBackground;
    private ImageButton noticeImageButton;

    private Banner banner;

    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Banner items collected on success; the page listener indexes into it to choose the blurred
     * background image.
     */
    private List<CarouselImage> bannerDataList = new ArrayList<CarouselImage>();
    private boolean isShowAll = false;

    /**
     * Short category list shown by default: the first seven categories plus an extra entry with id
     * -1, or all categories when there are seven or fewer.
     */
    private List<ClassifyEntity> sevenClassifyList = new ArrayList<ClassifyEntity>();
    /**
     * Full category list; it is given to the adapter and, by reference, to the year-and-category
     * activity when a year is clicked.
     */
    private List<ClassifyEntity> allClassifyList = new ArrayList<ClassifyEntity>();

    private List<String> sevenYearClassifyList = new ArrayList<String>();
    /**
     * Filled only by getYearsList; the same object is handed to the category adapter, so years
     * that arrive after the categories still show up through that reference.
     */
    private List<String> allYearClassifyList = new ArrayList<String>();
    /**
     * Last page requested; it starts at 1 because getAllVideoList always loads page 1.
     */
    private int pageNo = 1;
    /**
     * Stops two page requests from running at once, since both the scroll-to-bottom listener and
     * the load-more listener call getAllVideoMoreList.
     */
    private boolean isLoadingMore = false;
    /**
     * Set to true when a page comes back empty and never reset here, so paging stops for the rest
     * of the fragment's life.
     */
    private boolean noMoreData = false;
    /**
     * Created only in the category success callback; changeShowAllButtonClick dereferences it, so
     * that method must not run before the categories have loaded.
     */
    MItemGridLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag goes on the host activity's window, so it affects the whole activity and not
        // just this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = inflater.inflate(R.layout.cactivity_kepu_video_list, container, false);
        initView();
        initEvent();
        // The Handler is bound to the calling thread's looper, so handleMessage and all the
        // requests run after onCreateView has returned and the view hierarchy exists.
        LocalHandler handler = new LocalHandler();
        handler.sendEmptyMessage(0);
        return contentView;
    }


    /**
     * 初始化控件
     */
    private void initView() {
        nestedScrollView = contentView.findViewById(R.id.id_nestedscrollview);
        // Loads the next page when the scroll view reaches exactly its bottom; for example, with a
        // 3000 px child and a 1800 px viewport it fires only when scrollY is 1200.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll change to bottom call the JSONArray Request again
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    getAllVideoMoreList();
                }
            }
        });
        swipeRefreshLayout = contentView.findViewById(R.id.id_swipe_refreshlayout);
        // Pull-to-refresh is turned off, so this layout never triggers a reload.
        swipeRefreshLayout.setEnabled(false);

        noticeImageButton = (ImageButton) contentView.findViewById(R.id.id_notice_button);
        // The back button is hidden, but initEvent still registers its click, which finishes the
        // host activity.
        contentView.findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
        TextView yearClassifyTitle = (TextView) contentView.findViewById(R.id.id_year_classify);
        yearClassifyTitle.setText(getResources().getString(R.string.str_classify_year));
        yearClassifyTitle.setTypeface(null, Typeface.BOLD);

        TextView classifyClassifyTitle = (TextView) contentView.findViewById(R.id.id_video_classify);
        classifyClassifyTitle.setText(getResources().getString(R.string.str_classify_parent));
        classifyClassifyTitle.setTypeface(null, Typeface.BOLD);

        TextView videoRecomendedTitle = (TextView) contentView.findViewById(R.id.id_recomend_video_title);
        videoRecomendedTitle.setText(getResources().getString(R.string.str_recomended_video));
        videoRecomendedTitle.setTypeface(null, Typeface.BOLD);
        // The section title and the separate "more" view both open the same recommended-list
        // activity.
        videoRecomendedTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CKePuVideoRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });

        contentView.findViewById(R.id.id_recommend_video_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CKePuVideoRecommendMoreListActivityC.class);
                getActivity().startActivity(intent);
            }
        });

        TextView allVideoTitle = (TextView) contentView.findViewById(R.id.id_all_video_title);
        allVideoTitle.setText(getResources().getString(R.string.str_all_video_list));
        allVideoTitle.setTypeface(null, Typeface.BOLD);

        yearClassifyListView = (ByRecyclerView) contentView.findViewById(R.id.id_year_classify_data_list);
        yearClassifyListView.setNestedScrollingEnabled(false);
        // Passes the clicked position and both full lists; the raw ArrayList cast is what lets the
        // List<String> of years compile against the Parcelable-typed extra method.
        yearClassifyListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("_yearPosition", position);
                intent.putParcelableArrayListExtra("_yearList", (ArrayList) allYearClassifyList);
                intent.putParcelableArrayListExtra("_classifyList", (ArrayList<? extends Parcelable>) allClassifyList);
                intent.setClass(getContext(), CKePuVideoYearAndClassifyListActivityC.class);
                getActivity().startActivity(intent);
            }
        });
        classifyListView = (ByRecyclerView) contentView.findViewById(R.id.id_video_classify_data_list);
        classifyListView.setNestedScrollingEnabled(false);
        videoRecommendedListView = (ByRecyclerView) contentView.findViewById(R.id.id_recomend_video_grid);
        // Adds 5 dp of spacing, converted to pixels for the current screen density.
        videoRecommendedListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5), 1));
        videoRecommendedListView.setNestedScrollingEnabled(false);
        // Users who are not logged in are sent to login instead of the player; the position
        // indexes straight into videoRecommendedList.
        videoRecommendedListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), CKePuVideoPlayerActivityC.class);
                intent.putExtra("_id", videoRecommendedList.get(position).getmId());
                startActivity(intent);
            }
        });

        banner = contentView.findViewById(R.id.id_banner);
        // Gives the carousel a gallery look with neighbouring pages partly visible, and adds a
        // vertical page-slide transformer.
        banner.setBannerGalleryEffect(20, 20, 0, 1.0f);
        banner.addPageTransformer(new TranslationYInTransformer());

        // The banner is sized from the screen width before any data arrives, so the layout does
        // not jump when images load.
        setBannerHeight();

        banaerBackground = (ImageView) contentView.findViewById(R.id.id_banner_bg);
        allVideoListView = (ByRecyclerView) contentView.findViewById(R.id.id_all_video_grid);
        allVideoListView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5),
                1));
        allVideoListView.setNestedScrollingEnabled(false);
        allVideoListView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // Any position at or beyond the data size is ignored, so get() cannot throw for
                // rows the list view shows beyond the data.
                if (position >= allVideoList.size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), CKePuVideoPlayerActivityC.class);
                intent.putExtra("_id", allVideoList.get(position).getmId());
                startActivity(intent);
            }
        });

    }

    /**
     * Height is the display width times the factor, truncated, minus 68 px; for a 1080 px wide
     * display, 1080 × 0.49309665 ≈ 532.5, truncated to 532, minus 68 gives 464 px. The cast needs
     * the banner's parent to be a RelativeLayout.
     */
    private void setBannerHeight() {
        int displayWidth = DensityUtil.getDisplayWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.height = (int) (displayWidth * 0.49309665f) - 68;
        params.width = displayWidth;
        banner.setLayoutParams(params);
    }

    private void setBannerNumber() {
        // Waits for a layout pass so the badge can attach to a laid-out button. When the unread
        // count is 0 or less the listener stays registered and checks again on every layout pass;
        // it removes itself only once a badge is attached.
        noticeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AppApplication.unReadNoticeCount > 0) {
                    BadgeDrawable badgeDrawable = BadgeDrawable.create(AppApplication.getActiveActivity());
                    badgeDrawable.setNumber(AppApplication.unReadNoticeCount);
                    // Caps the badge text at three characters, so large counts are shortened by
                    // the badge rather than widening it.
                    badgeDrawable.setMaxCharacterCount(3);
                    badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
                    badgeDrawable.setBackgroundColor(ContextCompat.getColor(AppApplication.getActiveActivity(), R.color.banner_bg_color));
                    noticeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 移除布局变化监听器
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, noticeImageButton);
                }
            }
        });
    }

    /**
     * 初始化控件事件
     */
    private void initEvent() {
        contentView.findViewById(R.id.id_nav_backbutton).setOnClickListener(this);
        contentView.findViewById(R.id.id_classify_hide_more).setOnClickListener(this);
        // The ByRecyclerView load-more callback waits 100 ms and then uses the same guarded paging
        // method as the scroll listener.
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
     * show more or less sevenClassifyList
     *
     * @param moreOrLess
     */
    public void changeShowAllButtonClick(boolean moreOrLess) {
        // Switches the category grid between the full list and the short list, calls the layout
        // manager's updateHeight on the grid, then refreshes the adapter. The collapse button is
        // visible only in the expanded state, and clicking it calls this method with false.
        isShowAll = moreOrLess;
        if (moreOrLess) {
            classifyListAdapter.setDate(allClassifyList, true);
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
     * Years are appended rather than replaced, so the list object already given to the category
     * adapter stays valid. A null response still creates the adapter with an empty list; on error
     * no adapter is set.
     */
    private void getYearsList() {
        new HttpJsonParser<List<String>>().sendGetRequest("/api/app/videoIndex/getYears", new TypeToken<List<String>>() {
        }.getType(), new HttpJsonParser.Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> yearList) {
                if (yearList != null) {
                    allYearClassifyList.addAll(yearList);
                }

                yearClassifyListAdapter = new CKePuYearClassifyListAdapter(getActivity(), allYearClassifyList);
                yearClassifyListView.setAdapter(yearClassifyListAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);

                yearClassifyListView.setLayoutManager(layoutManager);
                // A new spacing decoration is added on each success, and this request runs once
                // per LocalHandler message.
                yearClassifyListView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 1), DensityUtil.dip2px(getActivity(), 1)));

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    private void getClassifyList() {
        new HttpJsonParser<List<ClassifyEntity>>().sendGetRequest("/api/app/videoIndex/kpclass/list", new TypeToken<List<ClassifyEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<ClassifyEntity>>() {
            @Override
            public void onSuccess(List<ClassifyEntity> classifyList) {
                if (classifyList != null) {
                    allClassifyList.addAll(classifyList);
                    // With 10 categories, the short list becomes the first seven plus the id -1
                    // entry, 8 items in all; with 5 categories it holds just those 5.
                    if (allClassifyList.size() > 7) {
                        sevenClassifyList.addAll(allClassifyList.subList(0, 7));
                        ClassifyEntity moreClassifyEntity = new ClassifyEntity();
                        moreClassifyEntity.setId(-1);
                        moreClassifyEntity.setClassNameCn("更多");
                        sevenClassifyList.add(moreClassifyEntity);
                    } else {
                        sevenClassifyList.addAll(allClassifyList);
                    }
                }

                // The adapter is built even when the response was null, in which case both lists
                // are empty.
                classifyListAdapter = new CClassifyListAdapter(getActivity(), sevenClassifyList, true, 8);
                // Gives the adapter the shared year list, which may still be empty if the year
                // request has not finished yet.
                classifyListAdapter.setYearList(allYearClassifyList);
                classifyListView.setAdapter(classifyListAdapter);
                classifyListAdapter.setmAllDatas(allClassifyList);
                classifyListAdapter.setFragment(CKePuVideoFragment.this);
                // Four-column grid; this assignment is what makes changeShowAllButtonClick usable.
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
        new HttpJsonParser<NoticeEntity>().sendGetRequest("/api/app/message/ifUnRead", new TypeToken<NoticeEntity>() {
        }.getType(), new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity entity) {
                // Stores the count in the app-wide field; LocalHandler treats -1 there as not
                // fetched yet and otherwise reuses the stored count without another request.
                AppApplication.unReadNoticeCount = entity.getCount();
                setBannerNumber();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getBannerDataList() {

        new HttpJsonParser<List<CarouselImage>>().sendGetRequest("/api/app/videoIndex/bannerKpzg", new TypeToken<List<CarouselImage>>() {
        }.getType(), new HttpJsonParser.Callback<List<CarouselImage>>() {
            @Override
            public void onSuccess(List<CarouselImage> list) {
                // A null or empty response leaves the banner with no adapter, no click listener
                // and no background.
                if (list != null && list.size() > 0) {
                    bannerDataList.addAll(list);
                    banner.setAdapter(new BannerImageAdapter<CarouselImage>(list) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CarouselImage data, int position, int size) {
                            //图片加载自己实现
                            Glide.with(holder.itemView)
                                    .load(HttpApiClient.getInstance().getResourceUrl() + data.getImgUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(holder.imageView);
                        }
                    }).setIndicator(new CircleIndicator(AppApplication.getActiveActivity()))
                            .addOnPageChangeListener(new OnPageChangeListener() {

                                @Override
                                public void onPageSelected(int arg0) {

                                }

                                // On every scroll callback the background is set from
                                // bannerDataList using the page index the banner reports.
                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {
                                    if (bannerDataList.size() > 0) {
                                        /** Show background image*/
                                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl()
                                                + bannerDataList.get(arg0).getImgUrl());
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {

                                }
                            });
                    // Shows the first item's image as the background right away, before any page
                    // scroll has happened.
                    if (bannerDataList.size() > 0) {
                        /** Show background image*/
                        GlideUtil.showImgBg(banaerBackground, HttpApiClient.getInstance().getResourceUrl()
                                + bannerDataList.get(0).getImgUrl());
                    }

                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object o, int position) {
                            // Banner clicks need a login, just like the video grids.
                            if (!checkLogin()) {
                                startLogin();
                                return;
                            }

                            CarouselImage carouselImage = (CarouselImage) o;
                            // The flag picks the target: 0 opens the audio screen, 1 the music
                            // detail, 2 the image book, 3 the player using dirId, 4 the player
                            // using imgAddressNew, and 5 or any other value does nothing. A
                            // non-empty id string must parse as an int, or parseInt throws.
                            if (carouselImage.getFlag() == 0) {
                                /** Play audio1 */
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // An empty id ends the click with nothing opened, even though the
                                // Intent and Bundle were already created.
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return;
                                }
                                bundle.putInt("currentAudioId", Integer.parseInt(carouselImage.getImgAddressNew()));
                                intent.putExtras(bundle);
                                intent.setClass(getContext(), CNotifityActivityC.class);
                                startActivity(intent);
                            } else if (carouselImage.getFlag() == 1) {
                                /** Play Music1 */
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CMusicDetailActivityC.class);
                                intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
                                startActivity(intent);
                            } else if (carouselImage.getFlag() == 2) {
                                /** Img1 */
                                Intent intent = new Intent();
                                intent.setClass(getContext(), ImageBookActivityC.class);
                                // The same string is sent as both content and contentCn, together
                                // with the full image URL built from the resource base.
                                intent.putExtra("content", carouselImage.getImgAddressNew());
                                intent.putExtra("contentCn", carouselImage.getImgAddressNew());
                                intent.putExtra("url", HttpApiClient.getInstance().getResourceUrl() + carouselImage.getImgUrl());
                                startActivity(intent);
                            } else if (carouselImage.getFlag() == 3) {
                                /** KepuDir video*/
                                if (TextUtils.isEmpty(carouselImage.getDirId())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CKePuVideoPlayerActivityC.class);
                                intent.putExtra("_id", Integer.parseInt(carouselImage.getDirId()));
                                startActivity(intent);
                            } else if (carouselImage.getFlag() == 4) {
                                /** Kepu video*/
                                if (TextUtils.isEmpty(carouselImage.getImgAddressNew())) {
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(getContext(), CKePuVideoPlayerActivityC.class);
                                intent.putExtra("_id", Integer.parseInt(carouselImage.getImgAddressNew()));
                                startActivity(intent);
                            } else if (carouselImage.getFlag() == 5) {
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

    private void getRecommendedVideoList() {
        // Asks for the first 6 recommended items; a second success would replace the list and the
        // adapter rather than add to them.
        new HttpJsonParser<List<VideoDirEntity>>().sendGetRequest("/api/app/videoIndex/videoDirKpIfRec", "&page=1&limit=6", new TypeToken<List<VideoDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> data) {
                videoRecommendedList = data;
                videoRecommendedListAdapter = new CKePuVideoItemListAdapter(getActivity(), data, true);
                videoRecommendedListView.setAdapter(videoRecommendedListAdapter);
                videoRecommendedListView.setLayoutManager(new KePuVideoItemListGridLayoutManager(getActivity(), 2, videoRecommendedListAdapter, videoRecommendedListView));
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getAllVideoList() {
        // Loads page 1 with limit 6, matching the page size getAllVideoMoreList uses. Setting
        // allVideoList here is what turns paging on.
        new HttpJsonParser<List<VideoDirEntity>>().sendGetRequest("/api/app/videoIndex/allKpDirList", "&page=1&limit=6", new TypeToken<List<VideoDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> data) {
                allVideoList = data;
                allVideoListViewAdapter = new CKePuVideoItemListAdapter(getActivity(), data, true);
                allVideoListView.setAdapter(allVideoListViewAdapter);
                allVideoListViewLayoutManager = new KePuVideoItemListGridLayoutManager(getActivity(), 2, allVideoListViewAdapter, allVideoListView);
                allVideoListView.setLayoutManager(allVideoListViewLayoutManager);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 全部视频列表
     */
    private void getAllVideoMoreList() {
        // Page 1 is loaded by getAllVideoList, so the first call here asks for page 2. pageNo is
        // advanced before the request is sent and is rolled back if the request fails.
        if (allVideoList == null || isLoadingMore || noMoreData) {
            return;
        }
        isLoadingMore = true;
        pageNo++;
        String param = "&page=" + pageNo + "&limit=6";
        new HttpJsonParser<List<VideoDirEntity>>().sendGetRequest("/api/app/videoIndex/allKpDirList", param, new TypeToken<List<VideoDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
                    @Override
                    public void onSuccess(List<VideoDirEntity> data) {
                        isLoadingMore = false;
                        // An empty or null page ends paging for good; loadMoreComplete is still
                        // called so the list leaves its loading state.
                        if (data == null || data.isEmpty()) {
                            noMoreData = true;
                            allVideoListView.loadMoreComplete();
                            return;
                        }
                        // New items go into both the fragment's list, used for clicks, and the
                        // adapter, used for display.
                        allVideoList.addAll(data);
                        allVideoListViewAdapter.addDate(data, false);
                        allVideoListView.loadMoreComplete();
                        allVideoListViewAdapter.notifyDataSetChanged();
                        // Runs after the notify so the layout manager works with the updated item
                        // count.
                        allVideoListViewLayoutManager.updateHeight(allVideoListView);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        isLoadingMore = false;
                        // For example, if page 3 fails, pageNo goes back to 2 and the next trigger
                        // asks for page 3 again.
                        pageNo--;
                        allVideoListView.loadMoreComplete();
                    }
                }

        );
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each id is checked on its own, so a click is handled by whichever branch matches.
        if (v.getId() == R.id.id_nav_backbutton) {
            getActivity().finish();
        }
        if (v.getId() == R.id.id_classify_hide_more) {
            changeShowAllButtonClick(false);
        }

    }

    /**
     * 加载页面数据
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppApplication.unReadNoticeCount == -1) {
                getNoticeDataList();
            } else {
                setBannerNumber();
            }
            getBannerDataList();
            getYearsList();
            getClassifyList();
            getRecommendedVideoList();
            getAllVideoList();
        }
    }

}
