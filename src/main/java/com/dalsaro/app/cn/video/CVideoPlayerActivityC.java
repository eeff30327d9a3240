/*
 * Plays a video from a directory fetched from the HTTP API, with up to three resolution sources,
 * and lists its artists, description and episodes below the player. onCreate wires the views
 * before getVideoDetailList runs; that request's success fills currentVideoDir and calls
 * createPlayer. getVideoRelateList, or a list passed in the intent, fills seriesDataList and
 * positionInSeriesDataList. Tapping an episode reloads the detail with the chosen video, which
 * rebuilds the player. Several of the collect, like, share and download actions return early while
 * currentVideoDir is unset. Download progress reaches the UI through LocalHandler messages and a
 * per-video VideoDownloaderReceiver keyed by directory, video id and list position.
 */
package com.dalsaro.app.cn.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import chuangyuan.ycj.videolibrary.listener.ExoPlayerListener;
import chuangyuan.ycj.videolibrary.listener.OnCoverMapImageListener;
import chuangyuan.ycj.videolibrary.listener.OnLandScapeChangListener;
import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.offline.DownloadTracker;
import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.whole.WholeMediaSource;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.personal.CPersonalCenterActivityC;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.cn.popups.CNeedVipDialog;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.DisplayUtils;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.utils.download.DownloadUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * 视频播放页面
 */
public class CVideoPlayerActivityC extends CBaseActivity implements View.OnClickListener {
    private static final String SP_FILE_NAME = "CshVlcDemo";
    private static final String SP_VIDEO_KEY = "CshVlc_01";
    private static int currentVoluemeSize;
    /**
     * Static, so every instance shares it and it outlives this screen. onResume re-mutes the music
     * stream when it is true and onPause unmutes it, so the system mute only holds while a player
     * screen is in front.
     */
    private static boolean isMute;

    private VideoPlayerView videoPlayerView;
    private ExoUserPlayer exoPlayerManager;
    /**
     * Start position handed to the player builder in createPlayer. getVideoDetailList sets it from
     * the video's saved watch time when the screen was opened with a quick extra, and to 0
     * otherwise.
     */
    private long currPosition = 0;
    private boolean mIsNoWifiPlay = false;
    /**
     * Becomes true only when a detail response carries a current video; a response without one
     * sets it back to false.
     */
    private boolean loadInfoSuccess = false;
    private Activity mActivity;
    private ExoPlayerListener mExoPlayerListener;
    private Toolbar toolbar;

    private static final String VIDEO_TITLE = "大雄兔";
    private static final String VIDEO_URL = "http://203.0.113.10:31180/vod/vod/vkrlo8xa/index.m3u8";
    DownTimePopupWindow downTimePopupWindow;
    SpeedPopupWindow speedPopupWindow;
    private PlayListPopupWindow playListPopupWindow;
    /**
     * Index from the intent's position extra. -1 means no series list was supplied, which makes
     * onCreate fetch the episode list over the network instead. The value is also handed to the
     * playlist popup.
     */
    private int popupPlayListPosition;
    private ByRecyclerView seriesListView;
    private BaseRecyclerAdapter seriesAdapter;
    private LinearLayout seriesListContainer;
    CustomPopupWindow pw;
    /**
     * Data source of the current player; createPlayer destroys the previous one before building
     * its replacement.
     */
    WholeMediaSource wholeMediaSource;
    ImageButton videoAudioImg;
    private ProgressBar videoAudioPro;
    private ProgressBar videoBrightnessPro;
    private CPlayerControllerDialog playerControllerDialog;
    /**
     * Built at field initialisation with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that creates the activity, the main thread. Download callbacks post
     * to it so that their view updates run there.
     */
    private LocalHandler handler = new LocalHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_video_detail);

        // 把状态栏的高度设置为视频布局的上边距
        RelativeLayout videoLayout = findViewById(R.id.video_layout);
        // The cast assumes video_layout sits inside a LinearLayout. A top margin equal to the
        // status bar height keeps the player below the status bar.
        if (videoLayout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            videoLayout.setLayoutParams(lp);
        }
        // 接受专辑ID
        int itemId = getIntent().getIntExtra("_id", -1);
        // Any value other than -1 makes getVideoDetailList resume from the video's saved watch
        // time instead of from 0.
        goQuick = getIntent().getIntExtra("quick", -1);
        this.popupPlayListPosition = getIntent().getIntExtra("position", -1);
        ArrayList<VideoEntity> seriesDataList = (ArrayList<VideoEntity>) getIntent().getSerializableExtra("seriesDataList");
        // The reply arrives as message 1 with the flag in arg1. Until it arrives isFreeTimestemp
        // stays 0, so play taps go through the VIP check.
        checkFreeTimestemp(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    isFreeTimestemp = msg.arg1;
                }
            }
        });
        // Must be set before initView, which passes it through Integer.parseInt to the
        // related-list adapter. With no _id extra it becomes "-1".
        currentItemId = itemId + "";
        loadInfoSuccess = false;
        initNetReceiver();
        initView();
        // The detail request is started only after initView because its callback writes into the
        // views and adapters that initView creates.
        getVideoDetailList(null);
        changeVideoInfo(0);
        // A series list from the intent is used as is, with no network fetch. The current video's
        // index is looked up only if currentVideoDir is already filled; otherwise
        // positionInSeriesDataList keeps its value until the loop in the detail callback sets it.
        if (popupPlayListPosition != -1 && seriesDataList != null && seriesDataList.size() > 0) {
            this.seriesDataList.addAll(seriesDataList);
            if (currentVideoDir != null && currentVideoDir.getVideo() != null) {
                for (int i = 0; i < this.seriesDataList.size(); i++) {
                    VideoEntity videoEntity = this.seriesDataList.get(i);
                    if (currentVideoDir.getVideo().getmId() == videoEntity.getmId()) {
                        positionInSeriesDataList = i;
                    }
                }
            }
            relatedVideoRecyclerViewAdapter.setDate(this.seriesDataList, true);
            relatedVideoRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            getVideoRelateList();
        }

        // 停止正在播放的音频。
        if (MediaPlayerUtil.getInstance().isplay()) {
            MediaPlayerUtil.getInstance().stop();
        }
    }

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void initNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The permission argument limits delivery to senders holding
        // lscy.permission.LOCAL_BROADCAST. onDestroy unregisters this receiver.
        registerReceiver(myNetReceiver, intentFilter, "lscy.permission.LOCAL_BROADCAST", null);
    }

    private ByRecyclerView authorRecyclerView;
    private ByRecyclerView relatedVideoRecyclerView;
    private CVideoAuthorListAdapter authorRecyclerViewAdapter;
    private CVideoRelatedListAdapter relatedVideoRecyclerViewAdapter;
    private View doubleClickButton;

    /**
     * 初始化页面
     */
    private void initView() {
        // Binds every view field that the network callbacks, createPlayer and onClick use, and
        // builds relatedVideoRecyclerViewAdapter from currentItemId, so it has to finish before
        // any of those run.
        mActivity = this;
        authorRecyclerView = (ByRecyclerView) findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // Ids "-1" and "-2" mark the directory and video header rows that
                // getVideoDetailList puts in front of the real artists, so tapping them opens
                // nothing. A real artist opens the personal centre with its id passed as ouid.
                if (!"-1".equals(authorRecyclerViewAdapter.getItem(i).getArtistId())
                        && !"-2".equals(authorRecyclerViewAdapter.getItem(i).getArtistId())) {
                    Intent intent = new Intent();
                    intent.putExtra("ouid", String.valueOf(authorRecyclerViewAdapter.getItem(i).getArtistId()));
                    intent.setClass(AppApplication.getActiveActivity(), CPersonalCenterActivityC.class);
                    CVideoPlayerActivityC.this.startActivity(intent);
                }
            }
        });
        // 默认竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View orderButton = findViewById(R.id.id_change_order_button);
        View relatedVideoButton = findViewById(R.id.id_change_related_video_button);
        orderButton.setOnClickListener(this);
        relatedVideoButton.setOnClickListener(this);
        View videoInfoButton = findViewById(R.id.id_show_item_group_dialog);
        videoInfoButton.setOnClickListener(this);
        TextView videoInfoTitle = findViewById(R.id.id_video_detail_group_info_textview);
        videoInfoTitle.setText(getResources().getString(R.string.str_all_video_info));
        relatedVideoTitleTextview = findViewById(R.id.id_change_related_video_button_textview);
        relatedVideoTitleTextview.setText(getResources().getString(R.string.str_all_video_related));
        TextView changeOrderbutton = findViewById(R.id.id_change_order_button_textview);
        changeOrderbutton.setText(getResources().getString(R.string.str_audio_detail_audio_list_order));
        relatedVideoRecyclerView = (ByRecyclerView) findViewById(R.id.rvNumbers);
        // 设置事件监听
        ByRecyclerView.OnItemClickListener clickListener = new ByRecyclerView.OnItemClickListener() {
            // Shared by the episode grid and the landscape playlist popup, so index i refers to
            // seriesDataList in both. The chosen video replaces the directory's current one and
            // currentItemId becomes that video's directory id. The detail is then reloaded with
            // this video forced as the default, which rebuilds the player.
            @Override
            public void onClick(View view, int i) {
                if (currentVideoDir == null) {
                    return;
                }
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                VideoEntity videoEntity = seriesDataList.get(i);
                currentVideoDir.setVideo(videoEntity);
                currentItemId = videoEntity.getDirId() + "";
                getVideoDetailList(videoEntity);
            }
        };
        relatedVideoRecyclerView.setOnItemClickListener(clickListener);
        // Spacings are converted from dp to pixels before use; the grid set up below has two
        // vertical columns.
        relatedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(AppApplication.getActiveActivity(), 5), DensityUtil.dip2px(AppApplication.getActiveActivity(), 1)));//设置水平间距
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        relatedVideoRecyclerView.setLayoutManager(gridLayoutManager);
        relatedVideoRecyclerViewAdapter = new CVideoRelatedListAdapter(this, Integer.parseInt(currentItemId));
        // 设置列表里的按钮点击
        relatedVideoRecyclerViewAdapter.setOnDownloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each download button with a Map holding the row position and
                // its VideoEntity. LitePal.use switches LitePal's database globally, so both saves
                // go to download_video_dir_DB, and later LitePal calls stay there until another
                // use call. currentItemId is reset to the directory id, and the download starts on
                // the calling thread.
                Map map = (Map) v.getTag();
                int position = (int) map.get("position");
                VideoEntity videoEntity = (VideoEntity) map.get("videoEntity");

                LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                videoEntity.saveOrUpdate("mId=?", videoEntity.getmId() + "");
                currentVideoDir.setVideo(videoEntity);
                currentVideoDir.saveOrUpdate("mId=?", "" + currentVideoDir.getmId());
                currentItemId = currentVideoDir.getmId() + "";
                String url = videoEntity.getVideo720Path();
                download(currentItemId, "" + videoEntity.getmId(), url, position);
            }
        });
        relatedVideoRecyclerView.setAdapter(relatedVideoRecyclerViewAdapter);

        videoPlayerView = (VideoPlayerView) findViewById(R.id.exo_play_context_id);
        videoPlayerView.setShowVideoSwitch(true);
        collectImageButton = videoPlayerView.findViewById(R.id.id_player_collect);
        likeImageButton = videoPlayerView.findViewById(R.id.id_player_like);
        downloadImageButton = videoPlayerView.findViewById(R.id.id_player_download);
        downloadImageProgress = videoPlayerView.findViewById(R.id.id_player_download_progress);
        doubleClickButton = videoPlayerView.findViewById(R.id.id_double_click_button);
        ViewGroup.LayoutParams layoutParams = doubleClickButton.getLayoutParams();

        // The overlay is made as tall as the display width minus 200 pixels. It receives the
        // double-tap gesture that createPlayer installs.
        layoutParams.height = DensityUtil.getDisplayWidth() - 200;
        doubleClickButton.setLayoutParams(layoutParams);

        videoAudioImg = (ImageButton) findViewById(R.id.id_player_shut_volume);
        videoAudioImg.setOnClickListener(this);
        ImageButton exoMediaSpeed = (ImageButton) videoPlayerView.findViewById(R.id.id_player_mediaspeed);
        exoMediaSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created once, with the exoPlayerManager current at that moment, and reused on
                // later taps.
                if (null == speedPopupWindow) {
                    speedPopupWindow = new SpeedPopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                speedPopupWindow.showBelowView(view, true, exoMediaSpeed);
            }
        });
        // Hides the speed button right after wiring it. The orientation listener below keeps it
        // hidden in both orientations.
        findViewById(R.id.id_player_mediaspeed).setVisibility(View.GONE);
        TextView playTimeCount = (TextView) videoPlayerView.findViewById(R.id.id_play_time_counter);
        playTimeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sleep-timer popup, created lazily like the speed popup, given the player and
                // anchored below the counter.
                if (null == downTimePopupWindow) {
                    downTimePopupWindow = new DownTimePopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                downTimePopupWindow.showBelowView(view, true, playTimeCount);
            }
        });

        seriesListContainer = (LinearLayout) videoPlayerView.findViewById(R.id.id_player_series_list_container);
        seriesListView = (ByRecyclerView) videoPlayerView.findViewById(R.id.id_series_item_listview);
        videoPlayerView.findViewById(R.id.id_player_item_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == playListPopupWindow) {
                    playListPopupWindow = new PlayListPopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                // Passes the series size, the intent's position and the current orientation, plus
                // the shared episode listener, so a pick in the popup behaves like a tap in the
                // grid.
                playListPopupWindow.showBelowView(view, true, null, seriesDataList.size(), popupPlayListPosition, videoPlayerView.isLand(), clickListener);
            }
        });
        videoPlayerView.setOnLandScapeChangListener(new OnLandScapeChangListener() {
            @Override
            public void landScapeChang(boolean isLand) {
                // Landscape shows the playlist button, swaps the fullscreen icon and turns off the
                // player's resolution-switch display. In both orientations the speed button, the
                // switch text and any view tagged 720p are hidden.
                if (isLand) {
                    exoMediaSpeed.setVisibility(View.GONE);
                    ((ImageButton) findViewById(R.id.id_player_fullscreen)).setImageResource(R.mipmap.ic_player_fullscreen_un);
                    findViewById(R.id.id_player_item_list).setVisibility(View.VISIBLE);

                    TextView tvSwitchHd = videoPlayerView.findViewWithTag("720p");
                    if (null != tvSwitchHd) {
                        tvSwitchHd.setVisibility(View.GONE);
                    }
                    videoPlayerView.setShowVideoSwitch(false);
                    videoPlayerView.getSwitchText().setVisibility(View.GONE);
                } else {
                    ((ImageButton) findViewById(R.id.id_player_fullscreen)).setImageResource(R.mipmap.ic_player_fullscreen);
                    findViewById(R.id.id_player_item_list).setVisibility(View.GONE);
                    exoMediaSpeed.setVisibility(View.GONE);
                    videoPlayerView.getSwitchText().setVisibility(View.GONE);

                    TextView tvSwitchHd = videoPlayerView.findViewWithTag("720p");
                    if (null != tvSwitchHd) {
                        tvSwitchHd.setVisibility(View.GONE);
                    }
                }
            }
        });
        ((ImageButton) findViewById(R.id.id_player_back)).setColorFilter(Color.WHITE);
        findViewById(R.id.id_player_back).setOnClickListener(this);
        findViewById(R.id.id_player_share).setOnClickListener(this);
        findViewById(R.id.id_player_download).setOnClickListener(this);

        findViewById(R.id.id_player_like).setOnClickListener(this);
        findViewById(R.id.id_player_more).setOnClickListener(this);
        findViewById(R.id.id_player_collect).setOnClickListener(this);
        findViewById(R.id.id_player_fullscreen).setOnClickListener(this);
    }

    private String currentItemId;
    private TextView relatedVideoTitleTextview;
    private ImageButton shareImageButton;
    private ImageButton likeImageButton;
    private ImageButton collectImageButton;
    private ImageButton downloadImageButton;
    private ProgressBar downloadImageProgress;
    private VideoDownloaderReceiver localDownloadReceiver;
    private DownloadTracker exoDownloadTracker;
    private VideoDirEntity currentVideoDir;
    private ArrayList<VideoEntity> seriesDataList = new ArrayList<VideoEntity>();
    private int positionInSeriesDataList = 0;

    /**
     * 获取视频数据源
     *
     * @param videoEntity
     */
    private void getVideoDetailList(VideoEntity videoEntity) {
        // Requests the directory named by currentItemId. On success the response becomes the
        // current directory, and a given videoEntity is forced as its current video. If a video is
        // present, the callback builds the player, description, like and collect icons and
        // download receiver for it. In every successful case it rebuilds the artist row and
        // replaces the stored last-watched record. Any exception in that work is caught and only
        // printed.
        HttpJsonParser parser = new HttpJsonParser<VideoDirEntity>();
        parser.sendGetRequest("/api/app/video/dir/videoDirDetail",
                "&id=" + currentItemId,
                new TypeToken<VideoDirEntity>() {
                }.getType(), new HttpJsonParser.Callback<VideoDirEntity>() {
                    @Override
                    public void onSuccess(VideoDirEntity entity) {
                        Log.e("DETAIL TAGS", String.valueOf(entity));
                        if (entity != null) {
                            try {
                                currentVideoDir = entity;
                                // Header rows use artist id -2 for the video and -1 for the
                                // directory, added in that order before the real artists. Both are
                                // added only when a current video exists, so without one the row
                                // holds only the artists.
                                List<ArtistEntity> datas = new ArrayList<ArtistEntity>();
                                // 默认标题项 -- VideoDir
                                ArtistEntity videoDirArtistEntity = new ArtistEntity();
                                videoDirArtistEntity.setArtistId("-1");
                                videoDirArtistEntity.setArtistName(currentVideoDir.getVideoName());
                                videoDirArtistEntity.setArtistNameCn(currentVideoDir.getVideoNameCn());
                                videoDirArtistEntity.setLikeNum(currentVideoDir.getLikeNum() + "");
                                videoDirArtistEntity.setWorksNum(currentVideoDir.getCollectNum() + "");
                                // 尝试设置默认播放项
                                if (videoEntity != null) {
                                    currentVideoDir.setVideo(videoEntity);
                                }
                                VideoEntity defaultVideoEntity = currentVideoDir.getVideo();
                                if (defaultVideoEntity == null) {
                                    // 没有可用的视频项
                                    loadInfoSuccess = false;
                                } else {
                                    loadInfoSuccess = true;
                                    // 有可用视频项，添加视频标题项
                                    ArtistEntity videoArtistEntity = new ArtistEntity();
                                    videoArtistEntity.setArtistId("-2");
                                    videoArtistEntity.setArtistName(currentVideoDir.getVideo().getTitle());
                                    videoArtistEntity.setArtistNameCn(currentVideoDir.getVideo().getTitleCn());
                                    videoArtistEntity.setLikeNum(currentVideoDir.getVideo().getLikeNum() + "");
                                    datas.add(videoArtistEntity);
                                    datas.add(videoDirArtistEntity);
                                    // The cover defaults to the resource base URL joined with the
                                    // directory cover. A non-null cover on the video itself
                                    // replaces it, after trimming.
                                    String imageCover = HttpApiClient.getInstance().getResourceUrl() + currentVideoDir.getVideoCover();
                                    if (defaultVideoEntity.getVideoCover() != null) {
                                        imageCover = defaultVideoEntity.getVideoCover().trim();
                                    }
                                    // 判断当前是否上次看到一半界面
                                    if (goQuick != -1) {
                                        // Long.parseLong throws NumberFormatException for null as
                                        // well as for malformed text, so a missing watch time also
                                        // restarts playback at 0.
                                        try {
                                            currPosition = Long.parseLong(defaultVideoEntity.getHeardTime());
                                        } catch (NumberFormatException ex) {
                                            currPosition = 0;
                                        }
                                    } else {
                                        currPosition = 0;
                                    }
                                    // 支持播放不同清晰度视频的创建
                                    createPlayer(imageCover, defaultVideoEntity.getVideo540Path(), defaultVideoEntity.getVideo720Path(), defaultVideoEntity.getVideo1080Path());
                                    TextView descTextView = findViewById(R.id.id_video_desc);
                                    setCollect(currentVideoDir.getIsCollect());
                                    String descString = currentVideoDir.getDescZh();
                                    if (descString == null || "".equals(descString.trim())) {
                                        descString = "暂无内容";
                                    }
                                    descTextView.setText(descString);
                                    setLike(defaultVideoEntity.getIsLike());
                                    // 设置当前广播
                                    StringBuffer sbs = new StringBuffer("audio_downloader_").append(currentItemId).append("_").append(currentVideoDir.getVideo().getmId()).append("_").append(positionInSeriesDataList);
                                    if (localDownloadReceiver != null) {
                                        localDownloadReceiver.unregister();
                                    }
                                    localDownloadReceiver = new VideoDownloaderReceiver(sbs.toString());
                                    // 设置下载按钮状态。
                                    checkDownloadStatus(currentVideoDir.getVideo());
                                }
                                if (currentVideoDir.getArtistList() != null && currentVideoDir.getArtistList().size() > 0) {
                                    datas.addAll(currentVideoDir.getArtistList());
                                }
                                authorRecyclerViewAdapter = new CVideoAuthorListAdapter(AppApplication.getActiveActivity(), datas, true);
                                authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                                LinearLayoutManager layout = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                                authorRecyclerView.setLayoutManager(layout);
                                authorRecyclerView.setVisibility(View.VISIBLE);

                                // update last watched data.
                                SharedPreferencesUtil.putData("last_watched_DB", 4);
                                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                                LitePal.deleteAll(VideoDirEntity.class);
                                entity.save();
                                // 检查所有项的下载状态。
                                if (seriesDataList != null && seriesDataList.size() > 0) {
                                    for (int i = 0; i < seriesDataList.size(); i++) {
                                        VideoEntity videoEntity = seriesDataList.get(i);
                                        if (defaultVideoEntity.getmId() == videoEntity.getmId()) {
                                            positionInSeriesDataList = i;
                                        }
                                        checkDownloadStatus(videoEntity);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Sets an episode's download state from the files DownloadUtil finds for the first argument 4,
     * the directory id, the video id and the file name taken from the 720p URL. A finished file
     * gives 1, a .temp file gives 0 and neither gives -1. When the current video is finished, the
     * player's download button is disabled. The method reads currentVideoDir.getVideo(), so the
     * current directory and its video must already be set.
     */
    private void checkDownloadStatus(VideoEntity videoEntity) {
        // 设置默认的下载状态。
        if (DownloadUtil.get().checkDownload(4, String.valueOf(videoEntity.getDirId()), videoEntity.getmId() + "", DownloadUtil.get().getNameFromUrl(videoEntity.getVideo720Path()))) {
            // 下载已经完成。
            videoEntity.setDownloadState(1);
            if (videoEntity.getmId() == currentVideoDir.getVideo().getmId()) {
                downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                downloadImageButton.setEnabled(false);
            }
        } else if (DownloadUtil.get().checkDownload(4, String.valueOf(videoEntity.getDirId()), videoEntity.getmId() + "", DownloadUtil.get().getNameFromUrl(videoEntity.getVideo720Path()), ".temp")) {
            videoEntity.setDownloadState(0);
            // 任务已经存在。
            StringBuffer sb = new StringBuffer("audio_downloader_").append(currentItemId).append("_").append(currentVideoDir.getVideo().getmId()).append("_").append(positionInSeriesDataList);
            if (!AppApplication.downloadVideoQueReceiver.containsKey(sb.toString())) {
                if (localDownloadReceiver != null) {
                    localDownloadReceiver.unregister();
                }
                localDownloadReceiver = new VideoDownloaderReceiver(sb.toString());
                String url = videoEntity.getVideo720Path();
                int itemPos = seriesDataList.indexOf(videoEntity) != -1 ? seriesDataList.indexOf(videoEntity) : positionInSeriesDataList;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(String.valueOf(videoEntity.getDirId()), videoEntity.getmId() + "", url, itemPos);
                    }
                }).start();
                localDownloadReceiver.register();
            }
        } else {
            // 未加入下载。
            videoEntity.setDownloadState(-1);
        }
    }

    /**
     * An isCollect of 1 shows the filled collect icon; any other value shows the empty one.
     */
    private void setCollect(int isCollect) {
        if (isCollect == 1) {
            collectImageButton.setImageResource(R.mipmap.ic_player_collect_video_ed);
        } else {
            collectImageButton.setImageResource(R.mipmap.ic_player_collect_video);
        }
    }

    /**
     * An isLike of 1 shows the filled like icon; any other value shows the empty one.
     */
    private void setLike(int isLike) {
        if (isLike == 1) {
            likeImageButton.setImageResource(R.mipmap.ic_player_like_video_ed);
        } else {
            likeImageButton.setImageResource(R.mipmap.ic_player_like_video);
        }
    }

    /**
     * Sent as the field parameter of the episode list request. onClick toggles it between 0 and 1,
     * and the sort icon shows descending for 1 and ascending for 0.
     */
    int sort = 0;

    /**
     * Fetches up to 1000 episodes of directory currentItemId in one page, ordered by sort. A
     * non-null list replaces seriesDataList. Download states and the current index are refreshed
     * only when a current video is known. Both lists then scroll to positionInSeriesDataList,
     * which keeps its old value when the response is null.
     */
    private void getVideoRelateList() {
        HttpJsonParser parser = new HttpJsonParser<VideoEntity>();
        parser.sendGetRequest("/api/app/video/list", "&page=1&limit=1000&field=" + sort + "&id=" + currentItemId, new TypeToken<List<VideoEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoEntity>>() {
            @Override
            public void onSuccess(List<VideoEntity> videoList) {
                Log.e("DETAIL TAGS", String.valueOf(videoList));
                if (videoList != null) {
                    seriesDataList.clear();
                    seriesDataList.addAll(videoList);
                    if (currentVideoDir != null && currentVideoDir.getVideo() != null) {
                        for (int i = 0; i < seriesDataList.size(); i++) {
                            VideoEntity videoEntity = seriesDataList.get(i);
                            if (currentVideoDir.getVideo().getmId() == videoEntity.getmId()) {
                                positionInSeriesDataList = i;
                            }
                            checkDownloadStatus(videoEntity);
                        }
                    }
                    relatedVideoRecyclerViewAdapter.setDate(seriesDataList, true);
                }
                relatedVideoRecyclerView.scrollToPosition(positionInSeriesDataList);
                authorRecyclerView.scrollToPosition(positionInSeriesDataList);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 记录视频播放进度
     */
    private void savePlayProgress() {
        // Posts the player's current position as tmp, with the current video id, token, uid and
        // flag 7, to the history endpoint; the reply is only logged. It reads exoPlayerManager and
        // currentVideoDir's video without checks, so both must be set.
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        HttpJsonParser parser = new HttpJsonParser<Double>();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("id", currentVideoDir.getVideo().getmId());
        map.put("uid", uid);
        map.put("tmp", exoPlayerManager.getCurrentPosition());
        map.put("flag", 7);
        parser.parseJson("/api/app/history/add",
                map, Double.class, new HttpJsonParser.Callback<Double>() {
                    @Override
                    public void onSuccess(Double result) {
                        Log.e("保存播放进度", "返回结果：" + result + "");
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 保存收藏状态
     */
    private void saveCollect() {
        // Collect applies to the directory id, and the result in the returned entity sets the
        // icon. A progress dialog is shown for the request and dismissed on success or error; an
        // error also toasts its message.
        if (currentVideoDir == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        map.put("token", token);
        map.put("uid", uid);
        map.put("id", currentVideoDir.getmId());
        HttpJsonParser parser = new HttpJsonParser<AudioEntity>();
        show(this);
        parser.parseJson("/api/app/video/dir/collect",
                map, AudioEntity.class, new HttpJsonParser.Callback<AudioEntity>() {
                    @Override
                    public void onSuccess(AudioEntity entity) {
                        setCollect(entity.getResult());
                        dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismiss();
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 保存点赞状态
     */
    private void saveLike() {
        // Like applies to the current video's id rather than the directory's, and the Integer
        // returned by the server sets the icon directly.
        if (currentVideoDir == null || currentVideoDir.getVideo() == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        map.put("token", token);
        map.put("uid", uid);
        map.put("id", currentVideoDir.getVideo().getmId());
        HttpJsonParser parser = new HttpJsonParser<Integer>();
        show(this);
        parser.parseJson("/api/app/video/like",
                map, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer isLike) {
                        setLike(isLike);
                        dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismiss();
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 创建视频播放器
     *
     * @param videoCoverUrl 视频封面地址
     * @param video540      540p视频地址
     * @param video720      720p视频地址
     * @param video1080     1080p视频地址
     */
    private void createPlayer(String videoCoverUrl, String video540, String video720, String video1080) {
        // urls and title are kept parallel, with one entry for each non-null URL in the order 540,
        // 720, 1080. For example, with only 720 and 1080 set, urls holds those two and title holds
        // two empty strings. With all three null the method toasts and returns before touching the
        // current player.
        List<String> title = new ArrayList<>();
        List<TestDataBean> urls = new ArrayList<>();
        if (video540 == null && video720 == null && video1080 == null) {
            ToastUtil.showToast("视频地址错误，没有有效视频地址。");
            return;
        }
        if (video540 != null) {
            TestDataBean td = new TestDataBean();
            td.setUri(video540);
            urls.add(td);
            title.add("");
        }
        if (video720 != null) {
            TestDataBean td = new TestDataBean();
            td.setUri(video720);
            urls.add(td);
            title.add("");
        }
        if (video1080 != null) {
            TestDataBean td = new TestDataBean();
            td.setUri(video1080);
            urls.add(td);
            title.add("");
        }

        // When episodes are switched, the previous source is destroyed and the previous player is
        // stopped and released before their replacements are built.
        if (wholeMediaSource != null) {
            wholeMediaSource.destroy();
        }
        wholeMediaSource = new WholeMediaSource(this, new Data2Source(getApplication()));

        if (exoPlayerManager != null) {
            //重置
            if (exoPlayerManager.isPlaying()) {
                exoPlayerManager.getPlayer().stop(true);
            }
            //彻底销毁播放器和资源
            exoPlayerManager.releasePlayers();
        }

        // The new player starts at currPosition and gets the resolution list built above.
        exoPlayerManager = new VideoPlayerManager.Builder(1, videoPlayerView)
                .setDataSource(wholeMediaSource)
                .setPosition(currPosition)
                .setShowVideoSwitch(true)
                //切换多个播放视频，需要一个这样的集合（标题可以不设置）
                .setPlaySwitchUri2(0, 0, video720, urls, title)
                .setOnPlayClickListener(view -> {
                    // A play tap starts playback directly only when isFreeTimestemp is 1.
                    // Otherwise checkVipCanShow decides and answers through PlayHander: 1 plays, 0
                    // shows the VIP dialog and 403 asks for a new login.
                    if (isFreeTimestemp == 1) {
                        exoPlayerManager.startPlayer();
                        savePlayProgress();
                    } else {
                        checkVipCanShow(currentVideoDir.getBoutique(), new PlayHander());
                    }
                })
                .addVideoInfoListener(new VideoInfoListener() {
                    @Override
                    public void onLoadingChanged() {
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                    }

                    @Override
                    public void onPlayEnd() {
                        // When playback ends, both popups close and the progress is recorded.
                        if (pw != null) {
                            pw.dismissBelowView();
                        }
                        if (speedPopupWindow != null) {
                            speedPopupWindow.dismissBelowView();
                        }
                        // 记录播放进度
                        savePlayProgress();
                    }

                    @Override
                    public void isPlaying(boolean currentPlayWhenReady) {
                        Log.e("isPlaying", "isPlaying:" + currentPlayWhenReady);
                    }

                    @Override
                    public void onPlayStart(long defaultPosition) {
                    }
                })
                .addUpdateProgressListener((playPosition, bufferPosition, duration) -> {
                })
                .setOnBelowViewListener((contentView, titles, position, anchorTag, listener) -> {
                    // The library hands over its ExoPlayerListener here. It is kept in
                    // mExoPlayerListener for the more-options dialogs in onClick and stays null
                    // until this callback first runs.
                    if (pw == null) {
                        pw = new CustomPopupWindow(videoPlayerView.getContext());
                    }
                    mExoPlayerListener = listener;
                    pw.showBelowView(contentView, titles, position, anchorTag, listener);
                })
                .setOnCoverMapImage(new OnCoverMapImageListener() {
                    @Override
                    public void onCoverMap(ImageView ivCoverMap) {
                        // Glide rejects loads for a destroyed activity, so the cover is loaded
                        // only while this activity is still alive; the placeholder shows until the
                        // image arrives.
                        if (null != CVideoPlayerActivityC.this && !CVideoPlayerActivityC.this.isFinishing()
                                && !CVideoPlayerActivityC.this.isDestroyed()) {
                            Glide.with(CVideoPlayerActivityC.this)
                                    .load(videoCoverUrl)
                                    .fitCenter()
                                    .placeholder(R.mipmap.ic_cover_holder)
                                    .into(ivCoverMap);
                        }
                    }
                })
                .create();
        // Closes popups left open from the previous player. Speed and pitch are then reset to 1,
        // so a speed chosen for the previous episode does not carry over.
        if (pw != null) {
            pw.dismissBelowView();
        }
        if (speedPopupWindow != null) {
            speedPopupWindow.dismissBelowView();
        }
        exoPlayerManager.setPlaybackParameters(1f, 1f);
        if (videoPlayerView != null) {
            videoPlayerView.resets();
        }
        // 双击屏幕事件
        doubleClickButton.setOnTouchListener(new View.OnTouchListener() {
            // Built in the instance initialiser of the anonymous listener, so one detector serves
            // every touch. A double tap pauses and saves progress when the player is playing, and
            // resumes it otherwise.
            private GestureDetector gestureDetector;

            {
                GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (null != exoPlayerManager && exoPlayerManager.isPlaying()) {
                            exoPlayerManager.onPause();
                            savePlayProgress();
                        } else {
                            // 播放。
                            exoPlayerManager.onResume();
                        }
                        return super.onDoubleTap(e);
                    }

                };
                gestureDetector = new GestureDetector(CVideoPlayerActivityC.this, simpleOnGestureListener);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events reach the detector only in landscape, yet true is returned in both
                // orientations, so the overlay consumes every touch either way.
                if (videoPlayerView.isLand()) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * Re-applies the mute, re-registers the current download receiver and redraws the episode grid
     * so that rows show their current download states, then resumes the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume");
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        if (null != localDownloadReceiver) {
            localDownloadReceiver.register();
        }
        relatedVideoRecyclerViewAdapter.notifyDataSetChanged();
        if (null != exoPlayerManager) {
            exoPlayerManager.onResume();
        }
    }

    @Override
    public void onPause() {
        // Unmutes the music stream, pauses the player and saves progress, and unregisters the
        // download receiver; onResume reverses each of these steps.
        super.onPause();
        Log.d("TAG", "onPause");
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
        }

        if (null != exoPlayerManager) {
            exoPlayerManager.onPause();
            savePlayProgress();
        }
        if (null != localDownloadReceiver) {
            localDownloadReceiver.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        // countDownTimer is static, so resetTimer cancels it here; otherwise it would keep ticking
        // after this activity is gone.
        if (null != exoPlayerManager) {
            exoPlayerManager.onDestroy();
        }
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
        resetTimer();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes rotation changes on to the player so its view can switch layout.
        super.onConfigurationChanged(newConfig);
        if (null != exoPlayerManager) {
            exoPlayerManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // The player sees the press first. When it returns true the activity finishes with its
        // exit transition, and when it returns false nothing more happens here. Without a player
        // the activity simply finishes.
        if (null != exoPlayerManager && exoPlayerManager.onBackPressed()) {
            ActivityCompat.finishAfterTransition(this);
        } else if (null == exoPlayerManager) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Flips the order and its icon, clears the list at once and tells the adapter, then
        // refills the list through a new request.
        if (v.getId() == R.id.id_change_order_button) {
            if (sort == 0) {
                sort = 1;
                ((ImageView) findViewById(R.id.id_change_order_button_imageview)).setImageResource(R.mipmap.ic_sort_desc);
            } else {
                sort = 0;
                ((ImageView) findViewById(R.id.id_change_order_button_imageview)).setImageResource(R.mipmap.ic_sort_asc);
            }
            seriesDataList.clear();
            if (null != relatedVideoRecyclerViewAdapter) {
                relatedVideoRecyclerViewAdapter.setSort(sort);
            }
            getVideoRelateList();
        } else if (v.getId() == R.id.id_change_related_video_button) {
            changeVideoInfo(0);
        } else if (v.getId() == R.id.id_show_item_group_dialog) {
            changeVideoInfo(1);
        } else if (v.getId() == R.id.id_player_back) {
            // In landscape the back button returns to portrait unless the control lock is on, in
            // which case the tap is ignored. In portrait it behaves like the system back key.
            if (videoPlayerView.isLand()) {
                if (videoPlayerView.getLockControlView().isLock()) {
                    return;
                }
                // 切换为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayerView.getExoFullscreen().setChecked(false);
                videoPlayerView.doOnConfigurationChanged(false);
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.id_player_share) {
            if (currentVideoDir == null) {
                return;
            }
            String videoNameCn = currentVideoDir.getVideoNameCn();
            if (TextUtils.isEmpty(videoNameCn)) {
                videoNameCn = "暂无中文标题";
            }
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            // The share link carries the video id and the uid, each shifted by a fixed constant
            // and followed by &. uid comes from preferences with a default of -1 and must parse as
            // an int.
            String url = "https://share.example/manage/share/appShareVideo/#video&" + (this.currentVideoDir.getVideo().getmId() + 123456) + "&";
            url = url + (Integer.parseInt(uid) + 456789) + "&";
            new XPopup.Builder(this).isDestroyOnDismiss(false).isViewMode(true).asCustom(
                    new ShareToWechatDialog(this, videoNameCn, url, videoNameCn)
            ).show();
        } else if (v.getId() == R.id.id_player_download) {
            // 下载
            if (currentVideoDir == null || currentVideoDir.getVideo() == null) {
                return;
            }
            // Re-finds the current video's index before downloading, so the position passed to the
            // download callbacks matches its grid row. Without a match the previous index stays.
            for (int i = 0; i < seriesDataList.size(); i++) {
                VideoEntity videoEntity = seriesDataList.get(i);
                if (currentVideoDir.getVideo().getmId() == videoEntity.getmId()) {
                    positionInSeriesDataList = i;
                }
            }
            downloadVideo(positionInSeriesDataList);
        } else if (v.getId() == R.id.id_player_like) {
            // 点赞
            saveLike();
        } else if (v.getId() == R.id.id_player_collect) {
            // 收藏
            saveCollect();
        } else if (v.getId() == R.id.id_player_back) {
            finish();
        } else if (v.getId() == R.id.id_player_shut_volume) {
            // Flips the static isMute flag, the button icon and the system music stream mute
            // together.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (!isMute) {
                isMute = true;
                videoAudioImg.setImageResource(R.mipmap.ic_player_volumn_close);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
            } else {
                isMute = false;
                videoAudioImg.setImageResource(R.mipmap.ic_player_volumn_open);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
            }
        } else if (v.getId() == R.id.id_player_fullscreen) {
            // In vertical fullscreen the player view toggles its own landscape layout. Otherwise
            // the requested orientation is flipped, and the playlist button is shown only in
            // landscape.
            if (videoPlayerView.isVerticalFullScreen()) {
                videoPlayerView.doOnConfigurationChanged(!videoPlayerView.isLand());
            } else {
                // 竖向切换为横向，横向切换为竖向
                if (VideoPlayUtils.isLand(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    findViewById(R.id.id_player_item_list).setVisibility(View.GONE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    findViewById(R.id.id_player_item_list).setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.id_player_like) {
            finish();
        } else if (v.getId() == R.id.id_player_more) {
            // Opens a player controller sheet, from the right side in landscape and at the default
            // position in portrait. Both sheets get mExoPlayerListener and the current player.
            if (videoPlayerView.isVerticalFullScreen()) {
                videoPlayerView.doOnConfigurationChanged(!videoPlayerView.isLand());
            } else {
                if (VideoPlayUtils.isLand(this)) {
                    new XPopup.Builder(this).popupPosition(PopupPosition.Right)//右边
                            .isDestroyOnDismiss(true)
                            .isViewMode(true)
                            .asCustom(new CPlayerControllerDialogLand(this, mExoPlayerListener, exoPlayerManager))
                            .show();
                } else {
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .isViewMode(true)
                            .asCustom(new com.dalsaro.app.cn.video.CPlayerControllerDialog(this, mExoPlayerListener, exoPlayerManager))
                            .show();
                }
            }
        }
    }

    /**
     * 下载视频
     *
     * @param position
     */
    private void downloadVideo(int position) {
        // Resets currentItemId to the directory id and downloads the current video's 720p file on
        // a new thread. position identifies the grid row for the progress messages.
        currentItemId = currentVideoDir.getmId() + "";
        String url = currentVideoDir.getVideo().getVideo720Path();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(currentItemId, currentVideoDir.getVideo().getmId() + "", url, position);
            }
        }).start();
    }

    /**
     * 下载视频
     *
     * @param position
     */
    public void download(String dirId, String videoId, String url, int position) {
        // Starts a DownloadUtil job with the first argument 4, the directory and video ids and
        // url, tagged with position. Success, progress and failure are posted to handler as what
        // 200, 300 and 400, with a row index in obj and, for progress, the percentage in arg1.
        // onDownloadStart updates the row and views directly instead.
        DownloadUtil.get().downloadAll(4, dirId, videoId, url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int position) {
                Message msg = handler.obtainMessage();
                msg.obj = position;
                msg.what = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadStart(int index) {
                // Marks the row as in progress and, when it is the current video, swaps the
                // download button for the progress bar. If the row's ViewHolder is on screen, it
                // starts its own listener.
                VideoEntity videoEntity = relatedVideoRecyclerViewAdapter.getItem(index);
                if (videoEntity != null) {
                    videoEntity.setDownloadState(0);
                    relatedVideoRecyclerViewAdapter.notifyItemChanged(index);
                    if (videoEntity.getmId() == currentVideoDir.getVideo().getmId()) {
                        downloadImageButton.setVisibility(View.GONE);
                        downloadImageProgress.setVisibility(View.VISIBLE);
                    }
                }
                CVideoRelatedListAdapter.ViewHolder viewHolder = (CVideoRelatedListAdapter.ViewHolder) relatedVideoRecyclerView.findViewHolderForAdapterPosition(position);
                if (null != viewHolder) {
                    viewHolder.startIntentFilter();
                }
            }

            @Override
            public void onDownloading(int index, int progress) {
                Message msg = handler.obtainMessage();
                msg.obj = position;
                msg.arg1 = progress;
                msg.what = 300;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadFailed(int position) {
                Message msg = handler.obtainMessage();
                msg.obj = position;
                msg.what = 400;
                handler.sendMessage(msg);
            }
        }, position);
    }

    /**
     * 改变下方布局的显示
     *
     * @param type
     */
    private void changeVideoInfo(int type) {
        // Resets both tab icons and text colours to inactive and hides both panels, then activates
        // one tab. Type 1 shows the description; any other value shows the episode grid.
        LinearLayout relatedButton = findViewById(R.id.id_change_related_video_button);
        LinearLayout infoButton = findViewById(R.id.id_show_item_group_dialog);
        ImageView infoImageView = infoButton.findViewById(R.id.id_video_detail_group_info_imageview);
        TextView infoTextView = infoButton.findViewById(R.id.id_video_detail_group_info_textview);

        infoImageView.setImageResource(R.mipmap.ic_video_info);
        infoTextView.setTextColor(Color.BLACK);
        ImageView relatedButtonImageView = relatedButton.findViewById(R.id.id_change_related_video_button_imageview);
        relatedButtonImageView.setImageResource(R.mipmap.ic_video_related);
        relatedVideoTitleTextview.setTextColor(Color.BLACK);

        findViewById(R.id.id_video_desc).setVisibility(View.GONE);
        findViewById(R.id.rvNumbers).setVisibility(View.GONE);

        if (type == 1) {
            infoButton.setBackgroundResource(R.mipmap.ic_button_bg003_cn);

            infoImageView.setImageResource(R.mipmap.ic_video_info_ac);
            infoTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
            findViewById(R.id.id_video_desc).setVisibility(View.VISIBLE);
            findViewById(R.id.rvNumbers).setVisibility(View.GONE);
        } else {
            relatedButtonImageView.setImageResource(R.mipmap.ic_video_related_ac);
            relatedVideoTitleTextview.setTextColor(getResources().getColor(R.color.color_detail_group_action));

            relatedButton.setBackgroundResource(R.mipmap.ic_button_bg003_cn);
            findViewById(R.id.id_video_desc).setVisibility(View.GONE);
            findViewById(R.id.rvNumbers).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示非WIFI环境播放提示
     */
    private void showUnWifiPlayDialog(boolean showPositiveButton) {
        // Confirming sets mIsNoWifiPlay and closes the dialog; cancelling only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("wifi未开启，继续播放将产生流量，是否要这样做？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //继续播放
                mIsNoWifiPlay = true;
            }
        });
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 记录分享次数
     */
    public void onShareSunccess() {
        // Reports a share for currentItemId along with the token; an error toasts its message.
        Map<String, Object> map = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        map.put("token", token);
        map.put("id", currentItemId);
        HttpJsonParser parser = new HttpJsonParser<Integer>();
        parser.parseJson("/api/app/video/shareNum",
                map, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer shareNum) {
                        if (shareNum != null) {
                            currentVideoDir.getShare();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Stays -1 unless the intent carried a quick extra.
     */
    private int goQuick = -1;
    /**
     * 1 lets play start without the VIP check. It is set from checkFreeTimestemp's reply.
     */
    private int isFreeTimestemp = 0;

    /**
     * Receives the VIP check result from checkVipCanShow. 1 starts playback and records progress,
     * 0 shows the VIP popup, and 403 broadcasts need_login_again through the active activity.
     */
    private class PlayHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                exoPlayerManager.startPlayer();
                savePlayProgress();
            } else if (msg.what == 0) {
                new XPopup.Builder(CVideoPlayerActivityC.this).isDestroyOnDismiss(false)
                        .dismissOnTouchOutside(true)
                        .isViewMode(true)
                        .autoDismiss(true)
                        .asCustom(new CNeedVipDialog(CVideoPlayerActivityC.this))
                        .show();
            } else if (msg.what == 403) {
                Intent intent = new Intent("need_login_again");
                AppApplication.getActiveActivity().sendBroadcast(intent);
            }
        }
    }

    /**
     * Applies download results on the main thread. 200 marks the row done and stores the
     * directory, 300 moves the progress bar, 400 toasts and marks the row -1, 800 shows the bar at
     * arg1, and 900 shows the finished state.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    int index = (int) msg.obj;
                    VideoEntity videoEntity = relatedVideoRecyclerViewAdapter.getItem(index);
                    if (videoEntity != null) {
                        videoEntity.setDownloadState(1);
                        relatedVideoRecyclerViewAdapter.notifyItemChanged(index);
                    }

                    // Switches LitePal's database before saving, as the download button does. Only
                    // the directory's id, names and cover are kept.
                    LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                    VideoDirEntity downloadedVideoDir = new VideoDirEntity();
                    downloadedVideoDir.setmId(currentVideoDir.getmId());
                    downloadedVideoDir.setVideoName(currentVideoDir.getVideoName());
                    downloadedVideoDir.setVideoNameCn(currentVideoDir.getVideoNameCn());
                    downloadedVideoDir.setVideoCover(currentVideoDir.getVideoCover());
                    downloadedVideoDir.save();
                    // 更改界面状态。
                    if (videoEntity == null || videoEntity.getmId() == currentVideoDir.getVideo().getmId()) {
                        downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                        downloadImageButton.setVisibility(View.VISIBLE);
                        downloadImageProgress.setVisibility(View.GONE);
                        // 移除广播。
                        downloadImageButton.setEnabled(false);
                    }
                    if (localDownloadReceiver != null) {
                        localDownloadReceiver.unregister();
                    }
                    break;
                case 300:
                    int curIndex = (int) msg.obj;
                    int progress = msg.arg1;
                    // 更新下载进度
                    downloadImageProgress.setProgress(progress);
                    break;
                case 400:
                    ToastUtil.showToastLong(getResources().getString((R.string.msg_download_failure)));
                    int failureIndex = (int) msg.obj;
                    VideoEntity failureVideo = relatedVideoRecyclerViewAdapter.getItem(failureIndex);
                    if (failureVideo != null) {
                        failureVideo.setDownloadState(-1);
                        relatedVideoRecyclerViewAdapter.notifyItemChanged(failureIndex);
                    }
                    break;
                case 800:
                    downloadImageButton.setVisibility(View.GONE);
                    downloadImageProgress.setVisibility(View.VISIBLE);
                    downloadImageProgress.setProgress(msg.arg1);
                    break;
                // Same finished state as the 200 case gives the current video, without touching
                // rows or the database.
                case 900:
                    downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                    downloadImageButton.setVisibility(View.VISIBLE);
                    downloadImageProgress.setVisibility(View.GONE);
                    // 移除广播。
                    downloadImageButton.setEnabled(false);
                    if (localDownloadReceiver != null) {
                        localDownloadReceiver.unregister();
                    }
                    break;
            }
        }
    }

    /**
     * Listens on an action equal to its key, so each key names one video's download broadcasts,
     * and senders need lscy.permission.LOCAL_BROADCAST. isRegistered guards both registering and
     * unregistering, because Android throws when a receiver that is not registered is
     * unregistered. register() uses this activity, while register(String) and unregister use the
     * active activity.
     */
    public class VideoDownloaderReceiver extends BroadcastReceiver {
        private String key;
        private boolean isRegistered;

        public VideoDownloaderReceiver(String broadcastKey) {
            this.key = broadcastKey;
        }

        public void register() {
            if (!isRegistered) {
                try {
                    IntentFilter filter = new IntentFilter(key);
                    registerReceiver(this, filter, "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException re) {
                    // A failed registration leaves the flag false, so a later register call tries
                    // again.
                    isRegistered = false;
                    re.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Replaces the key before registering, so the filter uses the new action.
         */
        public void register(String broadcastKey) {
            if (!isRegistered) {
                try {
                    key = broadcastKey;
                    IntentFilter filter = new IntentFilter(key);
                    AppApplication.getActiveActivity().registerReceiver(VideoDownloaderReceiver.this, filter, "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException re) {
                    isRegistered = false;
                    re.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }

        public void unregister() {
            if (isRegistered) {
                try {
                    AppApplication.getActiveActivity().unregisterReceiver(VideoDownloaderReceiver.this);
                    // The flag is cleared even when unregistering throws, so afterwards the
                    // receiver is treated as unregistered.
                    isRegistered = false;
                } catch (RuntimeException re) {
                    isRegistered = false;
                    re.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A finish extra of 1 switches the player to the downloaded state and unregisters the
            // current receiver. Any other value, including a missing extra, changes nothing.
            int downInfo = intent.getIntExtra("finish", 0);
            if (downInfo == 1) {
                // 更改界面状态。
                downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                downloadImageButton.setVisibility(View.VISIBLE);
                downloadImageProgress.setVisibility(View.GONE);
                // 移除广播。
                downloadImageButton.setEnabled(false);
                if (localDownloadReceiver != null) {
                    localDownloadReceiver.unregister();
                }
            }
        }

        /**
         * Takes effect only at the next register call, because a registered filter keeps its
         * action.
         */
        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Static, so one sleep timer is shared across player screens; resetTimer and onFinish clear
     * it.
     */
    public static CountDownTimer countDownTimer;

    /**
     * Cancels the timer and clears the tick state only when a timer exists; with none, timerIntent
     * and isTicking are left as they are.
     */
    public void resetTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            timerIntent = null;
            isTicking = 0;
        }
    }

    Intent timerIntent = null;
    /**
     * Duration in milliseconds of the running timer, or 0 when none is running. It is set on each
     * tick, so it stays 0 until the first tick arrives.
     */
    private int isTicking = 0;

    /**
     * A request equal to the running duration is ignored; anything else cancels the old timer and
     * starts a new one. For example, while a 600000 ms timer is ticking, createTimer(600000)
     * returns at once, and createTimer(300000) restarts the countdown at five minutes.
     */
    public void createTimer(int tick_time) {
        // 判断是否需要修改计时器，修改计时器。
        if (isTicking == 0 || (isTicking != 0 && isTicking != tick_time)) {
            resetTimer();

        } else {
            return;
        }
        countDownTimer = new CountDownTimer(tick_time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick broadcasts video_player_timer with the remaining milliseconds and the
                // full duration, reusing the same Intent object between ticks.
                if (timerIntent == null) {
                    timerIntent = new Intent("video_player_timer");
                }
                timerIntent.putExtra("progress", millisUntilFinished);
                timerIntent.putExtra("tick_time", tick_time);
                sendBroadcast(timerIntent);
                isTicking = tick_time;

            }

            @Override
            public void onFinish() {
                // On expiry the player is paused rather than released. One last broadcast with
                // progress -1 marks the end before the state resets to idle.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // 停止播放器。
                if (exoPlayerManager != null) {
                    exoPlayerManager.setStartOrPause(false);
                }
                if (timerIntent != null) {
                    timerIntent.putExtra("progress", -1);
                    timerIntent.putExtra("tick_time", tick_time);
                    sendBroadcast(timerIntent);
                }
                timerIntent = null;
                isTicking = 0;
            }
        };
        countDownTimer.start();
    }
}
