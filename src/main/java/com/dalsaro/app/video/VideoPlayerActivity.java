/*
 * Shows one video series: it loads the series detail from the server, plays the chosen episode in
 * an ExoPlayer-based view, and lists the series' people and episodes beside the player. onCreate
 * reads the id and options from the Intent and fires two asynchronous requests. The detail
 * callback fills currentVideoDir, rebuilds the player through createPlayer, updates the like,
 * collect and download buttons, and rebuilds the author strip. The episode list fills
 * seriesDataList. Picking an episode feeds that entity back into getVideoDetailList, so the same
 * path runs again. Download progress, completion and failure reach the views through LocalHandler
 * messages and a per-episode VideoDownloaderReceiver, and a CountDownTimer pauses playback when a
 * sleep timer runs out.
 */
package com.dalsaro.app.video;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.audio.MediaPlayerUtil;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.popups.NeedVipDialog;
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

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import com.dalsaro.app.cn.video.Data2Source;
import com.dalsaro.app.cn.video.TestDataBean;

/**
 * All click targets registered with "this" land in the single onClick below, which tells them
 * apart by view id.
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced on every createPlayer call and null until the first detail load that contains a
     * video, so each lifecycle method checks it for null first.
     */
    private ExoUserPlayer exoPlayerManager;
    private VideoPlayerView videoPlayerView;
    private ByRecyclerView authorRecyclerView;
    private VideoAuthorListAdapter authorRecyclerViewAdapter;
    /**
     * The like and collect icons follow an integer state in which 1 means active; see setLike and
     * setCollect.
     */
    private ImageButton likeImageButton, collectImageButton, shareImageButton;
    ImageButton videoAudioImg;
    private ImageButton downloadImageButton;
    /**
     * downloadImageProgress takes the place of downloadImageButton while the current episode
     * downloads, and the two swap back when it completes.
     */
    private ProgressBar videoAudioPro, videoBrightnessPro, downloadImageProgress;
    private Toolbar toolbar;
    /**
     * String id sent as "id" in the detail and list requests. It starts as the Intent's "_id" (for
     * example 42 gives "42", and a missing extra gives "-1") and is later overwritten with a dirId
     * or a directory mId.
     */
    private String currentItemId;
    private View doubleClickButton;
    private ByRecyclerView seriesListView;
    private BaseRecyclerAdapter seriesAdapter;
    private LinearLayout seriesListContainer;
    private ByRecyclerView relatedVideoRecyclerView;
    private VideoRelatedListAdapter relatedVideoRecyclerViewAdapter;
    private MongolLabel relatedVideoTitleTextview;
    /**
     * At most one is held at a time. Every place that builds a new one first unregisters the old
     * one so it is not left registered.
     */
    private VideoDownloaderReceiver localDownloadReceiver;
    private DownloadTracker exoDownloadTracker;
    /**
     * Created on the main thread in onCreate, so messages sent from download worker threads are
     * handled on the main looper, where views may be touched.
     */
    private LocalHandler handler;
    private Activity mActivity;
    /**
     * Captured from the player's below-view callback and handed to the controller dialogs opened
     * by the "more" button. It stays null until that callback has fired once.
     */
    private ExoPlayerListener mExoPlayerListener;
    private PlayListPopupWindow playListPopupWindow;
    DownTimePopupWindow downTimePopupWindow;
    SpeedPopupWindow speedPopupWindow;
    private PlayerControllerDialog playerControllerDialog;
    /**
     * Null until the detail request succeeds. Most click handlers return early while it is null.
     */
    private VideoDirEntity currentVideoDir;
    CustomPopupWindow pw;
    /**
     * Destroyed and rebuilt in createPlayer each time a new episode is loaded.
     */
    WholeMediaSource wholeMediaSource;



    /**
     * 播放记录相关参数
     */
    private static final String SP_FILE_NAME = "CshVlcDemo";
    private static final String SP_VIDEO_KEY = "CshVlc_01";
    /**
     * Start position in milliseconds handed to the player builder. It is 0 unless the Intent
     * carried "quick", in which case the episode's heardTime is used.
     */
    private long currPosition = 0;   // 播放位置

    private static final String VIDEO_TITLE = "大雄兔";
    private static final String VIDEO_URL = "http://203.0.113.10:31180/vod/vod/vkrlo8xa/index.m3u8";
    /**
     * 网络相关参数
     */
    private boolean mIsNoWifiPlay = false;
    /**
     * Set to true only when the loaded directory had a video to play.
     */
    private boolean loadInfoSuccess = false;
    /**
     * Backing list of the related-episode grid. Click handlers index it with the adapter position,
     * so it must stay in the same order that was passed to setDate.
     */
    private ArrayList<VideoEntity> seriesDataList = new ArrayList<VideoEntity>();
    /**
     * Index of the playing episode in seriesDataList, found by a linear scan that matches mId; the
     * last match wins. When nothing matches, the previous value is kept.
     */
    private int positionInSeriesDataList = 0;
    /**
     * Intent "position". -1 means no ready-made episode list was passed in, so the list is fetched
     * from the server instead.
     */
    private int popupPlayListPosition;
    /**
     * -1 means start from the beginning. Any other value makes the detail callback resume from the
     * episode's heardTime.
     */
    private int goQuick = -1;

    /**
     * 为1时可直接播放
     */
    private  int isFreeTimestemp=0;

    /**
     * Sent as the "field" parameter of the list request and flipped between 0 and 1 by the order
     * button.
     */
    int sort = 0;//排序  0正序 1逆序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        //设置布局的margintop 为系统状态栏高度
        RelativeLayout layout = findViewById(R.id.video_layout);
        // Pushes the player area down by the status bar height. The cast requires the layout's
        // parent to be a LinearLayout.
        if (layout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
            lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            layout.setLayoutParams(lp);
        }

        Intent intent = getIntent();
        // A missing "_id" gives -1, which becomes the string "-1" used as the request id.
        int _id = intent.getIntExtra("_id", -1);
        goQuick = intent.getIntExtra("quick", -1);
        popupPlayListPosition = intent.getIntExtra("position", -1);
        // Null when the caller passed no list. The condition further down handles that case.
        ArrayList<VideoEntity> videoList = (ArrayList<VideoEntity>) intent.getSerializableExtra("seriesDataList");
        // The anonymous Handler belongs to the main looper. A message with what 1 stores arg1 as
        // the free-play flag, and until such a message arrives the flag stays 0, so play clicks go
        // through the VIP check.
        checkFreeTimestemp(new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what==1){
                    isFreeTimestemp = msg.arg1;
                }
            }
        });
        // For example _id 42 becomes "42". The string is also parsed back to an int when the
        // related adapter is built in initView.
        currentItemId = "" + _id;

        loadInfoSuccess = false;

        // 初始化handler
        handler = new LocalHandler();
        // 初始化网络接收器
        initNetReceiver();
        // 初始化界面
        initView();
        // Passing null keeps the video chosen by the server for this directory. A non-null entity
        // overrides it.
        getVideoDetailList(null);
        // Opens the page on the related-episodes tab (0) instead of the description tab (1).
        changeVideoInfo(0);
        //传入了视频列表时不再请求相关视频列表
        if (popupPlayListPosition != -1 && videoList != null && videoList.size() > 0) {
            // The scan for the current index runs only if the detail has already been stored.
            // Otherwise the scan in the detail callback sets the index.
            seriesDataList.addAll(videoList);
            if (currentVideoDir != null && currentVideoDir.getVideo() != null) {
                for (int i = 0; i < seriesDataList.size(); i++) {
                    VideoEntity data = seriesDataList.get(i);
                    if (currentVideoDir.getVideo().getmId() == data.getmId()) {
                        positionInSeriesDataList = i;
                    }
                }
            }
            // The list came with the Intent, so no list request is sent for it.
            relatedVideoRecyclerViewAdapter.setDate(seriesDataList, true);
            relatedVideoRecyclerViewAdapter.notifyDataSetChanged();

        } else {
            getVideoRelateList();
        }

        // Stops audio playing through the MediaPlayerUtil singleton so it does not play along with
        // the video.
        if(MediaPlayerUtil.getInstance().isplay()){
            MediaPlayerUtil.getInstance().stop();
        }

    }


    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };


    /**
     * 初始化网络接收器
     */
    private void initNetReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered with a broadcast permission, so only senders holding it can deliver. The null
        // scheduler runs onReceive on the main thread. onDestroy unregisters it.
        registerReceiver(myNetReceiver, mFilter, "lscy.permission.LOCAL_BROADCAST", null);
    }

    // 初始化界面
    private void initView() {
        // Kept as the context for the AlertDialog in showUnWifiPlayDialog.
        mActivity = this;

        authorRecyclerView = findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                // Viewing a profile requires login. Otherwise the login screen opens and nothing
                // else happens.
                if(!checkLogin()){
                    startLogin();
                    return;
                }
                // The ids "-1" and "-2" belong to the two synthetic entries that
                // getVideoDetailList puts at the front for the directory and the episode, so they
                // have no profile to open.
                if(!"-1".equals(authorRecyclerViewAdapter.getItem(position).getArtistId()) && !"-2".equals(authorRecyclerViewAdapter.getItem(position).getArtistId())){
                    Intent intent = new Intent();
                    intent.putExtra("ouid",String.valueOf(authorRecyclerViewAdapter.getItem(position).getArtistId()));
                    intent.setClass(AppApplication.getActiveActivity(),  PersonalCenterActivity.class);
                    startActivity(intent);
                }

            }
        });


        // The page starts in portrait. Landscape is entered only through the fullscreen button.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_change_related_video_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);

        MongolLabel allVideoInfoTextview = findViewById(R.id.id_video_detail_group_info_textview);
        // Each label takes its Mongolian or Chinese string according to
        // AppApplication.getMongolLanguage().
        if (AppApplication.getMongolLanguage()) {
            allVideoInfoTextview.setText(getResources().getString(R.string.str_all_video_info_mn));
        } else {
            allVideoInfoTextview.setText(getResources().getString(R.string.str_all_video_info));
        }
        relatedVideoTitleTextview = findViewById(R.id.id_change_related_video_button_textview);
        if (AppApplication.getMongolLanguage()) {
            relatedVideoTitleTextview.setText(getResources().getString(R.string.str_all_video_related_mn));
        } else {
            relatedVideoTitleTextview.setText(getResources().getString(R.string.str_all_video_related));
        }
        MongolTextView changeOrderButtonTextview = findViewById(R.id.id_change_order_button_textview);
        if (AppApplication.getMongolLanguage()) {
            changeOrderButtonTextview.setText(getResources().getString(R.string.str_audio_detail_audio_list_order_mn));
        } else {
            changeOrderButtonTextview.setText(getResources().getString(R.string.str_audio_detail_audio_list_order));
        }

        relatedVideoRecyclerView = findViewById(R.id.rvNumbers);
        // Shared by the related grid and the playlist popup, so picking an episode in either place
        // follows the same path.
        ByRecyclerView.OnItemClickListener onItemClickListener = new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, final int position) {
                if (currentVideoDir == null) {
                    return;
                }
                // Switching episodes requires login.
                if(!checkLogin()){
                    startLogin();
                    return;
                }
                // Updates currentVideoDir and currentItemId first, then refetches the detail with
                // this entity, so the callback plays this episode instead of the server's default.
                final VideoEntity relatedVideo = seriesDataList.get(position);
                currentVideoDir.setVideo(relatedVideo);
                currentItemId = "" + relatedVideo.getDirId();
                getVideoDetailList(relatedVideo);
            }
        };
        relatedVideoRecyclerView.setOnItemClickListener(onItemClickListener);
        // The horizontal and vertical gaps are 15 dp and 1 dp, converted to pixels.
        relatedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(AppApplication.getActiveActivity(), 15), DensityUtil.dip2px(AppApplication.getActiveActivity(), 1)));
        // A GridLayoutManager with 2 spans and HORIZONTAL orientation lays items out in two rows
        // that scroll sideways.
        GridLayoutManager manager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        relatedVideoRecyclerView.setLayoutManager(manager);
        // currentItemId still holds the Intent id here, so "-1" parses to -1 when no id was
        // passed.
        relatedVideoRecyclerViewAdapter = new VideoRelatedListAdapter(this, Integer.parseInt(currentItemId));
        relatedVideoRecyclerViewAdapter.setOnDownloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View itemView) {
                // The adapter stores a Map with "position" and "videoEntity" in the button's tag.
                // Both keys must be present or the casts fail.
                Map<String, Object> map = (Map<String, Object>) itemView.getTag();
                int position = (int) map.get("position");
                VideoEntity video = (VideoEntity) map.get("videoEntity");

                // LitePal.use switches the global database, so this save and every later LitePal
                // call go to the download database until something switches it again.
                LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                // saveOrUpdate with the mId condition updates the row that has that mId, or
                // inserts one if there is none.
                video.saveOrUpdate("mId=?", "" + video.getmId());

                currentVideoDir.setVideo(video);
                // Saves the directory with this episode as its video, so the download database can
                // link the episode to its series.
                currentVideoDir.saveOrUpdate("mId=?", "" + currentVideoDir.getmId());
                currentItemId = "" + currentVideoDir.getmId();

                // Downloads always use the 720 path, which is also the path checkDownloadStatus
                // uses to find the file.
                String downloiadUrl = video.getVideo720Path();
                download(currentItemId, "" + video.getmId(), downloiadUrl, position);
            }
        });

        relatedVideoRecyclerView.setAdapter(relatedVideoRecyclerViewAdapter);

        videoPlayerView = findViewById(R.id.exo_play_context_id);
        videoPlayerView.setShowVideoSwitch(true);
        collectImageButton = videoPlayerView.findViewById(R.id.id_player_collect);
        likeImageButton = videoPlayerView.findViewById(R.id.id_player_like);
        downloadImageButton = videoPlayerView.findViewById(R.id.id_player_download);
        downloadImageProgress = videoPlayerView.findViewById(R.id.id_player_download_progress);
        doubleClickButton = videoPlayerView.findViewById(R.id.id_double_click_button);

        // The double-tap overlay's height is the display width minus 200 px; for example a 1080 px
        // wide display gives 880 px.
        ViewGroup.LayoutParams linearParams = doubleClickButton.getLayoutParams();
        linearParams.height = DensityUtil.getDisplayWidth() - 200;
        doubleClickButton.setLayoutParams(linearParams);

        final ImageButton exoMediaSpeed = videoPlayerView.findViewById(R.id.id_player_mediaspeed);
        videoPlayerView.findViewById(R.id.id_player_mediaspeed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The popup is created on first click and reused afterwards.
                if (null == speedPopupWindow) {
                    speedPopupWindow = new SpeedPopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                speedPopupWindow.showBelowView(view, true, exoMediaSpeed);
            }
        });

        final TextView countDown = videoPlayerView.findViewById(R.id.id_play_time_counter);
        countDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The countdown popup is created lazily in the same way.
                if (null == downTimePopupWindow) {
                    downTimePopupWindow = new DownTimePopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                downTimePopupWindow.showBelowView(view, true, countDown);
            }
        });

        seriesListContainer = videoPlayerView.findViewById(R.id.id_player_series_list_container);
        seriesListView = videoPlayerView.findViewById(R.id.id_series_item_listview);
        ImageButton playListImageButton = videoPlayerView.findViewById(R.id.id_player_item_list);
        playListImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出窗口显示视频播放列表
                if (null == playListPopupWindow) {
                    playListPopupWindow = new PlayListPopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }

                // Passes the episode count, the Intent's start position, the orientation and the
                // shared item listener, so a pick in the popup reloads the detail just like a grid
                // tap.
                playListPopupWindow.showBelowView(view, true, null, seriesDataList.size(), popupPlayListPosition, videoPlayerView.isLand(), onItemClickListener);
            }
        });

        videoPlayerView.setOnLandScapeChangListener(new OnLandScapeChangListener() {
            @Override
            public void landScapeChang(boolean landscape) {

                // In landscape the playlist button is shown and the speed button and 720 switch
                // label are hidden. Portrait hides the playlist button. The speed button stays
                // hidden in both.
                if (landscape) {
                    exoMediaSpeed.setVisibility(View.GONE);
                    ((ImageButton) findViewById(R.id.id_player_fullscreen)).setImageResource(R.mipmap.ic_player_fullscreen_un);
                    findViewById(R.id.id_player_item_list).setVisibility(View.VISIBLE);
                    TextView text720 = videoPlayerView.findViewWithTag("720p");
                    if (text720 != null) {
                        text720.setVisibility(View.GONE);
                    }
                    videoPlayerView.setShowVideoSwitch(false);
                    videoPlayerView.getSwitchText().setVisibility(View.GONE);
                } else {
                    ((ImageButton) findViewById(R.id.id_player_fullscreen)).setImageResource(R.mipmap.ic_player_fullscreen);
                    findViewById(R.id.id_player_item_list).setVisibility(View.GONE);
                    exoMediaSpeed.setVisibility(View.GONE);
                    videoPlayerView.getSwitchText().setVisibility(View.GONE);
                    TextView text720 = videoPlayerView.findViewWithTag("720p");
                    if (text720 != null) {
                        text720.setVisibility(View.GONE);
                    }
                }
            }
        });

        videoAudioImg = findViewById(R.id.id_player_shut_volume); //音量
        videoAudioImg.setOnClickListener(this);

        // Starts hidden. The orientation listener also keeps it hidden in both orientations.
        findViewById(R.id.id_player_mediaspeed).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.id_player_back)).setColorFilter(Color.WHITE);
        findViewById(R.id.id_player_back).setOnClickListener(this);
        findViewById(R.id.id_player_share).setOnClickListener(this);
        findViewById(R.id.id_player_download).setOnClickListener(this);
        findViewById(R.id.id_player_like).setOnClickListener(this);
        findViewById(R.id.id_player_more).setOnClickListener(this);
        findViewById(R.id.id_player_collect).setOnClickListener(this);
        findViewById(R.id.id_player_fullscreen).setOnClickListener(this);
    }

    /**
     * Sends a GET with a query built from "&id=" plus currentItemId, for example "&id=42". The
     * success path stores the directory, rebuilds the player and buttons, fills the author strip,
     * records the directory as last watched, and rescans seriesDataList for the current index and
     * download states.
     */
    private void getVideoDetailList(final VideoEntity _relatedVideo) {
        HttpJsonParser<VideoDirEntity> parser = new HttpJsonParser<>();
        StringBuffer postData = new StringBuffer();
        postData.append("&id=").append(currentItemId);
        parser.sendGetRequest("/api/app/video/dir/videoDirDetail", postData.toString(), new TypeToken<VideoDirEntity>() {
        }.getType(), new HttpJsonParser.Callback<VideoDirEntity>() {
            @Override
            public void onSuccess(VideoDirEntity videoDir) {
                Log.e("DETAIL TAGS", String.valueOf(videoDir));
                if (videoDir != null) {
                    // Any exception here is printed and the rest of the update is skipped, so the
                    // views may be left half updated.
                    try {
                        currentVideoDir = videoDir;
                        List<ArtistEntity> artistList = new ArrayList<>();
                        // Synthetic "-1" entry for the directory. Its works count carries the
                        // directory's collect count.
                        ArtistEntity basicArtistInfo = new ArtistEntity();
                        basicArtistInfo.setArtistId("-1");
                        basicArtistInfo.setArtistName(currentVideoDir.getVideoName());
                        basicArtistInfo.setArtistNameCn(currentVideoDir.getVideoNameCn());
                        basicArtistInfo.setLikeNum("" + currentVideoDir.getLikeNum());
                        basicArtistInfo.setWorksNum("" + currentVideoDir.getCollectNum());

                        //从视频列表中点击时使用所选视频
                        if (_relatedVideo != null) {
                            currentVideoDir.setVideo(_relatedVideo);
                        }
                        final VideoEntity video = currentVideoDir.getVideo();

                        // Without a video no player is built, and the author strip gets only the
                        // directory entry and the server's artists.
                        if (video == null) {
                            loadInfoSuccess = false;
                        } else {
                            loadInfoSuccess = true;
                            ArtistEntity videoBasicInfo = new ArtistEntity();
                            videoBasicInfo.setArtistId("-2");
                            videoBasicInfo.setArtistName(currentVideoDir.getVideo().getTitle());
                            videoBasicInfo.setArtistNameCn(currentVideoDir.getVideo().getTitleCn());
                            videoBasicInfo.setLikeNum("" + currentVideoDir.getVideo().getLikeNum());

                            // The episode entry comes first, then the directory entry, then the
                            // server's artists.
                            artistList.add(videoBasicInfo);
                            artistList.add(basicArtistInfo);
                            // Defaults to the resource base URL plus the directory cover. The
                            // episode's own cover, trimmed, replaces it when present.
                            String imageCover = HttpApiClient.getInstance().getResourceUrl() + currentVideoDir.getVideoCover();
                            if (video.getVideoCover() != null) {
                                imageCover = video.getVideoCover().trim();
                            }
                            // For example a heardTime of "12000" resumes at 12000 ms. A null or
                            // non-numeric value raises NumberFormatException and playback starts
                            // at 0.
                            if (goQuick != -1) {
                                try {
                                    currPosition = Long.parseLong(video.getHeardTime());
                                } catch (NumberFormatException ex) {
                                    currPosition = 0;
                                }
                            } else {
                                currPosition = 0;
                            }

                            // Any of the three paths may be null. createPlayer gives up with a
                            // toast only when all three are.
                            createPlayer(imageCover, video.getVideo540Path(), video.getVideo720Path(), video.getVideo1080Path());

                            final MongolTextView videoDescTextview = findViewById(R.id.id_video_desc);
                            // 是否已收藏
                            setCollect(currentVideoDir.getIsCollect());

                            if (AppApplication.getMongolLanguage()) {
                                videoDescTextview.setText(currentVideoDir.getDescMo());
                            } else {
                                videoDescTextview.setText(currentVideoDir.getDescZh());
                            }

                            //是否已点赞
                            setLike(video.getIsLike());

                            //初始化本地广播接收器
                            StringBuffer lKey = new StringBuffer("audio_downloader_");
                            // Builds the key "audio_downloader_<currentItemId>_<episode
                            // mId>_<positionInSeriesDataList>", for example
                            // "audio_downloader_42_7_3". checkDownloadStatus builds the same
                            // format, so both refer to the same broadcast action.
                            lKey.append(currentItemId);
                            lKey.append("_");
                            lKey.append(currentVideoDir.getVideo().getmId());
                            lKey.append("_");
                            lKey.append(positionInSeriesDataList);
                            if (localDownloadReceiver != null) {
                                localDownloadReceiver.unregister();
                            }
                            // Not registered here. onResume or checkDownloadStatus registers it.
                            localDownloadReceiver = new VideoDownloaderReceiver(lKey.toString());

                            checkDownloadStatus(currentVideoDir.getVideo());
                        }

                        if (currentVideoDir.getArtistList() != null && currentVideoDir.getArtistList().size() > 0) {
                            artistList.addAll(currentVideoDir.getArtistList());
                        }

                        // A new adapter is built for each load, so items from the previous episode
                        // are dropped.
                        authorRecyclerViewAdapter = new VideoAuthorListAdapter(AppApplication.getActiveActivity(), artistList, true);
                        authorRecyclerView.setAdapter(authorRecyclerViewAdapter);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                        authorRecyclerView.setLayoutManager(linearLayoutManager);
                        authorRecyclerView.setVisibility(View.VISIBLE);

                        // Switches LitePal to the last-watched database, deletes every
                        // VideoDirEntity there and saves this one, so that table keeps only the
                        // most recently opened directory.
                        SharedPreferencesUtil.putData("last_watched_DB", 4);
                        LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                        LitePal.deleteAll(VideoDirEntity.class);
                        videoDir.save();

                        // The detail may arrive after the list, so the index and each episode's
                        // download state are recomputed here too.
                        if (seriesDataList != null && seriesDataList.size() > 0) {
                            for (int i = 0; i < seriesDataList.size(); i++) {
                                VideoEntity data = seriesDataList.get(i);
                                if (video.getmId() == data.getmId()) {
                                    positionInSeriesDataList = i;
                                }
                                checkDownloadStatus(data);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 1 shows the collected icon. Any other value, including 0, shows the empty one.
     */
    private void setCollect(int isCollected) {
        if (isCollected == 1) {
            //设置已经收藏
            collectImageButton.setImageResource(R.mipmap.ic_player_collect_video_ed);
        } else {
            //取消收藏
            collectImageButton.setImageResource(R.mipmap.ic_player_collect_video);
        }
    }

    /**
     * 1 shows the liked icon. Any other value shows the empty one.
     */
    private void setLike(int isLiked) {
        if (isLiked == 1) {
            //点击点赞
            likeImageButton.setImageResource(R.mipmap.ic_player_like_video_ed);
        } else {
            //取消点赞
            likeImageButton.setImageResource(R.mipmap.ic_player_like_video);
        }
    }

    /**
     * Sets model's downloadState to 1 when the finished 720 file exists, 0 when only the ".temp"
     * partial exists, and -1 otherwise. A partial file restarts the download unless its key is
     * already queued.
     */
    private void checkDownloadStatus(final VideoEntity model) {
        boolean isDownloaded = DownloadUtil.get().checkDownload(4, String.valueOf(model.getDirId()), "" + model.getmId(), DownloadUtil.get().getNameFromUrl(model.getVideo720Path()));
        if (isDownloaded) {
            model.setDownloadState(1);
            // Only the player's own download button is updated, and only when model is the current
            // episode.
            if (model.getmId() == currentVideoDir.getVideo().getmId()) {
                downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                downloadImageButton.setEnabled(false);
            }

        } else {
            boolean isTempExists = DownloadUtil.get().checkDownload(4, String.valueOf(model.getDirId()), "" + model.getmId(), DownloadUtil.get().getNameFromUrl(model.getVideo720Path()), ".temp");

            if (isTempExists) {
                model.setDownloadState(0);


                // The key is built from the current episode and position, in the same format as in
                // getVideoDetailList.
                StringBuffer lKey = new StringBuffer("audio_downloader_");
                lKey.append(currentItemId);
                lKey.append("_");
                lKey.append(currentVideoDir.getVideo().getmId());
                lKey.append("_");
                lKey.append(positionInSeriesDataList);
                // When AppApplication.downloadVideoQueReceiver already holds this key, the
                // download is not restarted here.
                if (!AppApplication.downloadVideoQueReceiver.containsKey(lKey.toString())) {
                    if (localDownloadReceiver != null) {
                        localDownloadReceiver.unregister();
                    }
                    localDownloadReceiver = new VideoDownloaderReceiver(lKey.toString());
                    final String url = model.getVideo720Path();
                    // Uses model's index in seriesDataList, found with equals, and falls back to
                    // positionInSeriesDataList when it is not there.
                    final int itemPos = seriesDataList.indexOf(model) != -1 ? seriesDataList.indexOf(model) : positionInSeriesDataList;

                    // download is called on a worker thread. Its callbacks reach the views through
                    // the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            download(String.valueOf(model.getDirId()), "" + model.getmId(), url, itemPos);
                        }
                    }).start();
                    localDownloadReceiver.register();

                }

            } else {
                model.setDownloadState(-1);
            }
        }
    }

    /**
     * The query asks for page 1 with up to 1000 items, for example
     * "&page=1&limit=1000&field=0&id=42", so the whole series arrives in one response.
     */
    private void getVideoRelateList() {
        HttpJsonParser<List<VideoEntity>> parser = new HttpJsonParser<>();
        StringBuffer postData = new StringBuffer();
        postData.append("&page=").append(1);
        postData.append("&limit=").append(1000);
        postData.append("&field=").append(sort);
        postData.append("&id=").append(currentItemId);
        parser.sendGetRequest("/api/app/video/list", postData.toString(), new TypeToken<List<VideoEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoEntity>>() {
            @Override
            public void onSuccess(List<VideoEntity> videoEntityList) {
                Log.e("DETAIL TAGS", String.valueOf(videoEntityList));
                // A null response leaves the previous contents in place.
                if (videoEntityList != null) {
                    seriesDataList.clear();
                    seriesDataList.addAll(videoEntityList);

                    // Download states are refreshed only when the current episode is already
                    // known.
                    if (currentVideoDir != null && currentVideoDir.getVideo() != null) {
                        for (int i = 0; i < seriesDataList.size(); i++) {
                            VideoEntity data = seriesDataList.get(i);
                            if (currentVideoDir.getVideo().getmId() == data.getmId()) {
                                positionInSeriesDataList = i;

                            }
                            checkDownloadStatus(data);
                        }
                    }

                    relatedVideoRecyclerViewAdapter.setDate(seriesDataList, true);
                }
                // Runs even on a null response and scrolls both lists to the current index.
                relatedVideoRecyclerView.scrollToPosition(positionInSeriesDataList);
                authorRecyclerView.scrollToPosition(positionInSeriesDataList);
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 保存播放进度
     */
    private void savePlayProgress() {
        // Needs currentVideoDir and its video to be non-null. It posts the player's current
        // position as "tmp" together with the user token and uid.
        String token = SharedPreferencesUtil.getData("token", "").toString();
        // A missing uid is sent as the string "-1".
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        Map<String, Object> postData = new HashMap<>();
        postData.put("token", token);
        postData.put("id", currentVideoDir.getVideo().getmId());
        postData.put("uid", uid);
        postData.put("tmp", exoPlayerManager.getCurrentPosition());
        postData.put("flag", 7);

        HttpJsonParser<Double> parser = new HttpJsonParser<>();
        parser.parseJson("/api/app/history/add", postData, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double result) {
                Log.e("保存播放进度","返回结果："+result);
            }

            @Override
            public void onError(Exception error) {

                error.printStackTrace();

            }
        });

    }


    /**
     * Toggles the collect state of the directory, not the episode. The loading dialog opened by
     * show is closed in both callbacks.
     */
    private void saveCollect(){
        if (currentVideoDir == null) {
            return;
        }
        Map<String, Object> postData = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        postData.put("token", token);
        postData.put("uid", uid);
        postData.put("id", currentVideoDir.getmId());
        HttpJsonParser<AudioEntity> parser = new HttpJsonParser<>();
        show(this);
        parser.parseJson("/api/app/video/dir/collect", postData, AudioEntity.class, new HttpJsonParser.Callback<AudioEntity>() {
            @Override
            public void onSuccess(AudioEntity postResult) {
                // The icon follows the result the server returns, not a local toggle.
                setCollect(postResult.getResult());
                dismiss();
            }

            @Override
            public void onError(Exception error) {
                dismiss();
                ToastUtil.showToastLong(error.getMessage());
                error.printStackTrace();
            }
        });
    }
    /**
     * Sends the episode's mId, so likes apply to the episode. The loading dialog and error toast
     * work as in saveCollect.
     */
    private void saveLike(){
        if (currentVideoDir == null || currentVideoDir.getVideo() == null) {
            return;
        }
        Map<String, Object> postData = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        postData.put("token", token);
        postData.put("uid", uid);
        postData.put("id", currentVideoDir.getVideo().getmId());
        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        show(this);
        parser.parseJson("/api/app/video/like", postData, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer postResult) {
                setLike(postResult);
                dismiss();
            }

            @Override
            public void onError(Exception error) {
                dismiss();
                ToastUtil.showToastLong(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Builds a player for up to three quality variants. The old media source and player are torn
     * down first, so only one player is attached to the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createPlayer(final String imageCover, String videoUrl540, String videoUrl720, String videoUrl1080) {
        final List<String> urls = new ArrayList<>();
        List<TestDataBean> urlsTest = new ArrayList<>();
        if (videoUrl540 == null && videoUrl720 == null && videoUrl1080 == null) {
            ToastUtil.showToast("视频地址错误，没有有效视频地址。");
            return;
        }

        // Each non-null path adds one TestDataBean and one empty label, keeping both lists the
        // same length in 540, 720, 1080 order; with only 720 and 1080 present, for example, there
        // are two entries.
        if (videoUrl540 != null) {
            TestDataBean data = new TestDataBean();
            data.setUri(videoUrl540);
            urlsTest.add(data);
            urls.add("");
        }

        if (videoUrl720 != null) {
            TestDataBean data = new TestDataBean();
            data.setUri(videoUrl720);
            urlsTest.add(data);
            urls.add("");
        }

        if (videoUrl1080 != null) {
            TestDataBean data = new TestDataBean();
            data.setUri(videoUrl1080);
            urlsTest.add(data);
            urls.add("");
        }


        if (wholeMediaSource != null) {
            wholeMediaSource.destroy();
        }

        wholeMediaSource = new WholeMediaSource(this, new com.dalsaro.app.cn.video.Data2Source(VideoPlayerActivity.this.getApplication()));
        // The old player is stopped, if playing, and released before the new builder attaches to
        // the same view.
        if(exoPlayerManager != null){
            if(exoPlayerManager.isPlaying()){
                exoPlayerManager.getPlayer().stop(true);
            }
            exoPlayerManager.releasePlayers();
        }
        wholeMediaSource = new WholeMediaSource(this, new Data2Source(VideoPlayerActivity.this.getApplication()));

        // Type 1, starting at currPosition, with the 720 path as the initial source.
        exoPlayerManager = new VideoPlayerManager.Builder(1, videoPlayerView)
                .setDataSource(wholeMediaSource)
                .setPosition(currPosition)
                .setShowVideoSwitch(true)
                .setPlaySwitchUri2(0, 0, videoUrl720,urlsTest, urls)
                .setOnPlayClickListener(view -> {
                    // With the free-play flag set, playback starts at once. Otherwise
                    // checkVipCanShow decides, and PlayHander handles its answer.
                    if(isFreeTimestemp==1){
                        exoPlayerManager.startPlayer();
                        savePlayProgress();
                    }else {
                        checkVipCanShow(currentVideoDir.getBoutique(),new PlayHander());
                    }
                })
                .addVideoInfoListener(new VideoInfoListener() {
                    @Override
                    public void onPlayStart(long duration) {
                    }

                    @Override
                    public void onLoadingChanged() {
                    }

                    @Override
                    public void onPlayEnd() {
                        // At the end of an episode, open popups are closed and the final position
                        // is saved.
                        if (pw != null) {
                            pw.dismissBelowView();
                        }

                        if (speedPopupWindow != null) {
                            speedPopupWindow.dismissBelowView();
                        }
                        savePlayProgress();
                    }

                    @Override
                    public void isPlaying(boolean currentlyPlaying) {
                        Log.e("isPlaying","isPlaying:"+currentlyPlaying);
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException e) {
                    }
                })
                .addUpdateProgressListener((currentPosition,  bufferedPercent, duration) -> {
                })
                .setOnBelowViewListener((view, countList, currentPos, anchorView, mExoPlayerListener) -> {
                    if (pw == null) {
                        pw = new CustomPopupWindow(videoPlayerView.getContext());
                    }
                    // Kept so the controller dialogs opened from the "more" button can drive the
                    // same listener.
                    VideoPlayerActivity.this.mExoPlayerListener = mExoPlayerListener;
                    pw.showBelowView(view, countList, currentPos, anchorView, mExoPlayerListener);
                })
                .setOnCoverMapImage(new OnCoverMapImageListener() {
                    @Override
                    public void onCoverMap(ImageView imageView) {
                        // Glide.with throws on a destroyed activity, so the cover loads only while
                        // the activity is alive.
                        if (null != VideoPlayerActivity.this && !VideoPlayerActivity.this.isFinishing() && !VideoPlayerActivity.this.isDestroyed()) {
                            Glide.with(VideoPlayerActivity.this)
                                    .load(imageCover)
                                    .fitCenter()
                                    .placeholder(R.mipmap.ic_cover_holder)
                                    .into(imageView);
                        }
                    }
                })
                .create();
        // Popups left open by the previous episode are closed.
        if (pw != null) {
            pw.dismissBelowView();
        }

        if (speedPopupWindow != null) {
            speedPopupWindow.dismissBelowView();
        }
        // Resets speed and pitch to 1x, so a speed chosen for the previous episode does not carry
        // over.
        exoPlayerManager.setPlaybackParameters(1f, 1f);
        if (videoPlayerView != null) {
            videoPlayerView.resets();
        }
        exoPlayerManager.setPlaybackParameters(1f, 1f);
        // 横屏时双击切换播放/暂停
        doubleClickButton.setOnTouchListener(new View.OnTouchListener() {
            // A double tap pauses and saves progress when playing, and otherwise resumes.
            GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (exoPlayerManager != null && exoPlayerManager.isPlaying()) {
                        exoPlayerManager.onPause();
                        savePlayProgress();
                    } else {
                        exoPlayerManager.onResume();
                    }
                    return super.onDoubleTap(e);
                }
            };

            private GestureDetector gestureDetector = new GestureDetector(VideoPlayerActivity.this, simpleOnGestureListener);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch returns true in both orientations, so the overlay takes every touch.
                // Gestures are only read in landscape.
                if (videoPlayerView.isLand()) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * Static, so it is shared across instances. resetTimer, called from onDestroy, cancels it.
     */
    public static CountDownTimer countDownTimer;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG","onResume");
        // isMute is static, so the mute choice outlives this instance. It is applied while the
        // page is in the foreground.
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        // Re-registers the receiver that onPause removed.
        if (localDownloadReceiver != null) {
            localDownloadReceiver.register();
        }
        // Redraws the grid so download states changed while away are shown.
        relatedVideoRecyclerViewAdapter.notifyDataSetChanged();
        if (exoPlayerManager != null) {
            exoPlayerManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TAG","onPause");
        // The mute is lifted while the page is paused, so the stream is only muted while this page
        // is on screen.
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        if (exoPlayerManager != null) {
            // Progress is saved each time the page is paused with a player present.
            exoPlayerManager.onPause();
            savePlayProgress();
        }

        if (localDownloadReceiver != null) {
            localDownloadReceiver.unregister();
        }
    }

    @Override
    protected void onDestroy() {
        // The player and the connectivity receiver are released and the sleep timer cancelled
        // before super.onDestroy.
        if (exoPlayerManager != null) {
            exoPlayerManager.onDestroy();
        }
        if(myNetReceiver != null){
            unregisterReceiver(myNetReceiver);
        }
        resetTimer();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player needs configuration changes to lay out its fullscreen state.
        if (exoPlayerManager != null) {
            exoPlayerManager.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onBackPressed() {
        // The activity finishes only when the player's onBackPressed returns true, or when there
        // is no player. A false return consumes the press.
        if (exoPlayerManager != null && exoPlayerManager.onBackPressed()) {
            ActivityCompat.finishAfterTransition(this);
        } else if (exoPlayerManager == null) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for the base class's handling, and the id checks follow.
        super.onClick(view);

        if (view.getId() == R.id.id_change_order_button) {
            //更改排序
            if(sort == 0){
                sort = 1;
                ((ImageView)findViewById(R.id.id_change_order_button_imageview)).setImageResource(R.mipmap.ic_sort_desc);
            }else {
                sort = 0;
                ((ImageView)findViewById(R.id.id_change_order_button_imageview)).setImageResource(R.mipmap.ic_sort_asc);
            }
            seriesDataList.clear();
            if(relatedVideoRecyclerViewAdapter != null) {
                relatedVideoRecyclerViewAdapter.setSort(sort);
            }
            getVideoRelateList();
        } else if (view.getId() == R.id.id_change_related_video_button) {
            changeVideoInfo(0);
        } else if (view.getId() == R.id.id_show_item_group_dialog) {
            changeVideoInfo(1);
        } else if (view.getId() == R.id.id_player_back) {
            if (videoPlayerView.isLand()) {
                if (videoPlayerView.getLockControlView().isLock()) {
                    return;
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayerView.getExoFullscreen().setChecked(false);
                videoPlayerView.doOnConfigurationChanged(false);
            } else {
                onBackPressed();
            }
        } else if (view.getId() == R.id.id_player_share) {
            //分享当前视频
            if(currentVideoDir == null){
                return;
            }
            // Falls back to a fixed Chinese placeholder title when the directory has no Chinese
            // name.
            String shareTitle = currentVideoDir.getVideoNameCn();

            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = "暂无中文标题";
            }
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            String url = "https://share.example/manage/share/appShareVideo/";
            // Appends the episode mId plus 123456 and the uid plus 456789; for example mId 7 gives
            // 123463, and uid "-1" gives 456788.
            url += "#video"+"&"+(currentVideoDir.getVideo().getmId()+123456)+"&";
            url += (Integer.parseInt(uid+"")+456789)+"&";
            new XPopup.Builder(VideoPlayerActivity.this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(VideoPlayerActivity.this,shareTitle,url,shareTitle))
                    .show();

        } else if (view.getId() == R.id.id_player_download) {
            //开启视频下载
            if(currentVideoDir == null || currentVideoDir.getVideo() == null){
                return;
            }
            // Recomputes the index so the download callbacks refer to the right grid item.
            for (int i = 0; i < seriesDataList.size(); i++) {
                VideoEntity data = seriesDataList.get(i);
                if (currentVideoDir.getVideo().getmId() == data.getmId()) {
                    positionInSeriesDataList = i;
                }
            }
            downloadVideo(positionInSeriesDataList);
        } else if (view.getId() == R.id.id_player_like) {
            //当前视频点赞操作
            saveLike();

        } else if (view.getId() == R.id.id_player_collect) {
            saveCollect();

        }else if (view.getId() == R.id.id_player_back) {
            //回退（关闭activity）
            finish();
        }else if (view.getId() == R.id.id_player_shut_volume) {
            // Flips the static isMute flag, swaps the icon and applies the mute to the music
            // stream.
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            if(!isMute){
                isMute = true;
                videoAudioImg.setImageResource(R.mipmap.ic_player_volumn_close);
                //静音操作
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
            }else {
                //开启音量
                isMute = false;
                videoAudioImg.setImageResource(R.mipmap.ic_player_volumn_open);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
            }

        } else if (view.getId() == R.id.id_player_fullscreen) {
            //全屏播放

            if (videoPlayerView.isVerticalFullScreen()) {
                // In vertical fullscreen the view toggles its own layout without rotating.
                // Otherwise the requested orientation flips and the playlist button is shown only
                // in landscape.
                videoPlayerView.doOnConfigurationChanged(videoPlayerView.isLand() ? false : true);
            } else {
                if (VideoPlayUtils.isLand(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    findViewById(R.id.id_player_item_list).setVisibility(View.GONE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    findViewById(R.id.id_player_item_list).setVisibility(View.VISIBLE);
                }
            }
        }else if (view.getId() == R.id.id_player_like) {
            //回退（关闭activity）
            finish();
        }else if (view.getId() == R.id.id_player_more) {
            // In landscape the controller opens as a panel from the right, in portrait as the
            // standard dialog. Both get the captured listener and the current player.
            if(videoPlayerView.isVerticalFullScreen()){
                videoPlayerView.doOnConfigurationChanged(videoPlayerView.isLand()?false:true);
            } else {
                if(VideoPlayUtils.isLand(this)) {
                    new XPopup.Builder(this)
                            .popupPosition(PopupPosition.Right)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .isViewMode(true)
                            .asCustom(new PlayerControllerDialogLand(VideoPlayerActivity.this, mExoPlayerListener, exoPlayerManager))
                            .show();
                } else {
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .isViewMode(true)
                            .asCustom(new PlayerControllerDialog(VideoPlayerActivity.this, mExoPlayerListener, exoPlayerManager))
                            .show();
                }
            }
        }
    }

    /**
     * Downloads the 720 path of the current episode on a worker thread, after setting
     * currentItemId to the directory mId.
     */
    private void downloadVideo(final int position) {
        //download current video.

        currentItemId = "" + currentVideoDir.getmId();
        final String url = currentVideoDir.getVideo().getVideo720Path();
        new Thread(new Runnable() {
            @Override
            public void run() {

                download(currentItemId, "" + currentVideoDir.getVideo().getmId(), url, position);
            }
        }).start();
    }


    /**
     * Starts a type-4 download and turns its callbacks into handler messages: 200 success, 300
     * progress, 400 failure. position comes back to the callbacks so they can find the grid item.
     */
    public void download(String videoDirId, final String videoId, final String downloadUrl, final int position) {

        DownloadUtil.get().downloadAll(4, videoDirId, videoId, downloadUrl, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int positionInSeriesList) {
                Message msg = handler.obtainMessage();
                msg.obj = positionInSeriesList;
                msg.what = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadStart(int pos) {
                // Marks the grid item as in progress and, if it is the playing episode, swaps the
                // button for the progress bar.
                VideoEntity entity = relatedVideoRecyclerViewAdapter.getItem(pos);
                if (entity != null) {
                    entity.setDownloadState(0);
                    relatedVideoRecyclerViewAdapter.notifyItemChanged(pos);
                    if (entity.getmId() == currentVideoDir.getVideo().getmId()) {
                        downloadImageButton.setVisibility(View.GONE);
                        downloadImageProgress.setVisibility(View.VISIBLE);
                    }
                }

                // The holder is null while the item is scrolled off screen, and then the receiver
                // is not started.
                VideoRelatedListAdapter.ViewHolder holder = (VideoRelatedListAdapter.ViewHolder) relatedVideoRecyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.startIntentFilter();
                }
            }

            @Override
            public void onDownloading(int allSize, int progress) {
                Message msg = handler.obtainMessage();
                // Progress messages carry the caller's position, not an index from the download
                // library.
                msg.obj = position;
                msg.arg1 = progress;
                msg.what = 300;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadFailed(int posInList) {
                Message msg = handler.obtainMessage();
                msg.obj = posInList;
                msg.what = 400;
                handler.sendMessage(msg);
            }
        }, position);

    }


    /**
     * Runs on the main thread. what codes: 200 done, 300 progress in arg1, 400 failed, 800 show
     * progress from arg1, 900 show as downloaded.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    //下载完成
                    int successPos = (int) msg.obj;
                    // getItem may return null for an index outside the list, so the grid update is
                    // skipped in that case.
                    VideoEntity entity = relatedVideoRecyclerViewAdapter.getItem(successPos);
                    if (entity != null) {
                        entity.setDownloadState(1);
                        relatedVideoRecyclerViewAdapter.notifyItemChanged(successPos);
                    }


                    // Switches LitePal to the download database and saves a new directory row
                    // carrying id, names and cover.
                    LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                    VideoDirEntity model = new VideoDirEntity();
                    model.setmId(currentVideoDir.getmId());
                    model.setVideoName(currentVideoDir.getVideoName());
                    model.setVideoNameCn(currentVideoDir.getVideoNameCn());
                    model.setVideoCover(currentVideoDir.getVideoCover());

                    model.save();


                    // The player button turns into the finished state when the item is the current
                    // episode, or when the item could not be found.
                    if (entity == null || entity.getmId() == currentVideoDir.getVideo().getmId()) {
                        downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                        downloadImageButton.setVisibility(View.VISIBLE);
                        downloadImageProgress.setVisibility(View.GONE);
                        downloadImageButton.setEnabled(false);
                    }
                    if (localDownloadReceiver != null) {
                        localDownloadReceiver.unregister();
                    }
                    break;
                case 300:
                    int downloadingPos = (int) msg.obj;
                    int progress = msg.arg1;
                    // The bar shows the progress of whichever download sent the message.
                    downloadImageProgress.setProgress(progress);
                    break;
                case 400:
                    // The failure toast uses the Mongolian or Chinese string, like the other
                    // labels.
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure_mn));
                    } else {
                        ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure));
                    }

                    int posi = (int) msg.obj;
                    VideoEntity failedEntity = relatedVideoRecyclerViewAdapter.getItem(posi);
                    if (failedEntity != null) {
                        // -1 returns the grid item to the not-downloaded look.
                        failedEntity.setDownloadState(-1);
                        relatedVideoRecyclerViewAdapter.notifyItemChanged(posi);
                    }
                    break;
                case 800:
                    //开始进行UI处理
                    downloadImageButton.setVisibility(View.GONE);
                    downloadImageProgress.setVisibility(View.VISIBLE);
                    downloadImageProgress.setProgress(msg.arg1);
                    break;
                case 900:
                    //下载完成
                    downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                    downloadImageButton.setVisibility(View.VISIBLE);
                    downloadImageProgress.setVisibility(View.GONE);
                    downloadImageButton.setEnabled(false);
                    if (localDownloadReceiver != null) {
                        localDownloadReceiver.unregister();
                    }
                    break;
            }
        }
    }


    /**
     * Listens for the broadcast whose action is its key. The isRegistered flag keeps register and
     * unregister from running twice.
     */
    public class VideoDownloaderReceiver extends BroadcastReceiver {

        private String key;
        private boolean isRegistered;

        public VideoDownloaderReceiver(String key) {
            this.key = key;
        }

        public void register() {
            if (!isRegistered) {
                try {
                    // Registers on this activity with the same broadcast permission as the
                    // connectivity receiver.
                    VideoPlayerActivity.this.registerReceiver(this, new IntentFilter(this.key), "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException runtimeException) {
                    isRegistered = false;
                    runtimeException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the key and registers on the active activity rather than on this one.
         */
        public void register(String key) {
            if (!isRegistered) {
                try {
                    this.key = key;
                    AppApplication.getActiveActivity().registerReceiver(this, new IntentFilter(this.key), "lscy.permission.LOCAL_BROADCAST", null);
                    // Inside the not-registered branch this expression always yields true.
                    isRegistered = !isRegistered ? true : false;
                } catch (RuntimeException runtimeException) {
                    isRegistered = false;
                    runtimeException.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }

        public void unregister() {
            if (isRegistered) {
                try {
                    // Unregisters through the active activity, which may differ from the activity
                    // it was registered on.
                    AppApplication.getActiveActivity().unregisterReceiver(this);
                    // Inside the registered branch the flip always yields false, on success and in
                    // both catch branches.
                    isRegistered = !isRegistered ? true : false;
                } catch (RuntimeException runtimeException) {
                    isRegistered = !isRegistered ? true : false;
                    runtimeException.printStackTrace();
                } catch (Exception e) {
                    isRegistered = !isRegistered ? true : false;
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an Intent with "finish" set to 1 marks the download as complete. Other
            // broadcasts on the key are ignored.
            if (intent.getIntExtra("finish", 0) == 1) {
                //下载完成，设置状态
                downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                downloadImageButton.setVisibility(View.VISIBLE);
                downloadImageProgress.setVisibility(View.GONE);
                downloadImageButton.setEnabled(false);
                if (localDownloadReceiver != null) {
                    localDownloadReceiver.unregister();
                }
            }
        }

        /**
         * Changes only the stored key. The filter already registered keeps the old action until it
         * is registered again.
         */
        public void setKey(String key) {
            this.key = key;
        }
    }


    /**
     * Resets both tab buttons to the inactive look, then highlights one: 1 shows the description,
     * any other value shows the related grid.
     */
    private void changeVideoInfo(int infoType) {
        LinearLayout changeRelatedButton = findViewById(R.id.id_change_related_video_button);
        LinearLayout showItemGroupButton = findViewById(R.id.id_show_item_group_dialog);
        ImageView showItemGroupImageView = showItemGroupButton.findViewById(R.id.id_video_detail_group_info_imageview);
        MongolLabel showItemGroupTextView = showItemGroupButton.findViewById(R.id.id_video_detail_group_info_textview);
        showItemGroupImageView.setImageResource(R.mipmap.ic_video_info);
        showItemGroupTextView.setTextColor(Color.BLACK);

        ImageView changeRelatedImageView = changeRelatedButton.findViewById(R.id.id_change_related_video_button_imageview);
        changeRelatedImageView.setImageResource(R.mipmap.ic_video_related);
        relatedVideoTitleTextview.setTextColor(Color.BLACK);

        // Both panels are hidden before the chosen one is shown, so only one is visible at a time.
        findViewById(R.id.id_video_desc).setVisibility(View.GONE);
        findViewById(R.id.rvNumbers).setVisibility(View.GONE);

        if (infoType == 1) {
            showItemGroupButton.setBackgroundResource(R.mipmap.ic_button_bg003);
            showItemGroupImageView.setImageResource(R.mipmap.ic_video_info_ac);
            showItemGroupTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
            //取消相关视频
            findViewById(R.id.id_video_desc).setVisibility(View.VISIBLE);
            findViewById(R.id.rvNumbers).setVisibility(View.GONE);
        } else {
            //取消群组信息
            changeRelatedImageView.setImageResource(R.mipmap.ic_video_related_ac);
            relatedVideoTitleTextview.setTextColor(getResources().getColor(R.color.color_detail_group_action));
            changeRelatedButton.setBackgroundResource(R.mipmap.ic_button_bg003);

            findViewById(R.id.id_video_desc).setVisibility(View.GONE);
            findViewById(R.id.rvNumbers).setVisibility(View.VISIBLE);
        }

    }

    private void showUnWifiPlayDialog(boolean playSelectIsVlc) {
        // Uses mActivity, so initView must have run first.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("wifi未开启，继续播放将产生流量，是否要这样做？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Confirming sets the flag that playback without Wi-Fi was accepted. Cancel just
                // closes the dialog.
                mIsNoWifiPlay = true;

            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    public void onShareSunccess() {
        // 告诉服务器已经分享这个视频
        Map<String, Object> map = new HashMap<>();
        // Posts the token with currentItemId, which holds a directory or dirId value depending on
        // the last action.
        map.put("token", SharedPreferencesUtil.getData("token", "").toString());
        map.put("id", currentItemId);
        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        parser.parseJson("/api/app/video/shareNum", map, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer postResult) {
                if (postResult != null) {
                    currentVideoDir.getShare();
                }
            }

            @Override
            public void onError(Exception error) {
                ToastUtil.showToastLong(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Handles the answer to the VIP check: 1 plays and saves progress, 0 opens the VIP dialog, and
     * 403 sends the "need_login_again" broadcast. Other codes are ignored.
     */
    private class PlayHander extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                exoPlayerManager.startPlayer();
                savePlayProgress();
            }else if(msg.what == 0){
                // Lets the VIP dialog close on an outside touch and dismiss on its own.
                Boolean flag = true;
                new XPopup.Builder(VideoPlayerActivity.this)
                        .isDestroyOnDismiss(false)
                        .dismissOnTouchOutside(flag)
                        .isViewMode(true)
                        .autoDismiss(flag)
                        .asCustom(new NeedVipDialog(VideoPlayerActivity.this))
                        .show();
            }else if(msg.what == 403){
                //需要重新登录
                Intent intent = new Intent("need_login_again");
                // Sent from the active activity.
                AppApplication.getActiveActivity().sendBroadcast(intent);
            }

        }
    }



    private static int currentVoluemeSize;
    /**
     * 是否静音
     */
    private static boolean isMute = false;
    /**
     * Created on the first tick and reused for every later tick and the final broadcast.
     */
    Intent timerIntent = null;
    /**
     * Duration in ms of the timer now running, or 0 when none. It is set inside onTick, so it
     * stays 0 until the first tick.
     */
    private int isTicking = 0;

    /**
     * Does nothing when no timer exists. Otherwise cancels it and clears the intent and the
     * running duration.
     */
    public void resetTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            timerIntent = null;
            isTicking = 0;
        }
    }

    public void createTimer(final int tick_time) {
        // Reduces to "isTicking != tick_time". For example, with 600000 running, another request
        // for 600000 is ignored while 300000 restarts the timer.
        if(isTicking == 0 || (isTicking != 0 && isTicking != tick_time)){
            resetTimer();
            // tick_time is in milliseconds, with one tick per second.
            countDownTimer = new CountDownTimer(tick_time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(timerIntent == null){
                        timerIntent = new Intent("video_player_timer");
                    }
                    // Each tick broadcasts "video_player_timer" with the remaining ms and the
                    // total duration.
                    timerIntent.putExtra("progress", millisUntilFinished);
                    timerIntent.putExtra("tick_time", tick_time);
                    sendBroadcast(timerIntent);
                    isTicking = tick_time;
                }

                @Override
                public void onFinish() {
                    // When time runs out the player is paused and a final broadcast with progress
                    // -1 marks the end, then the state is cleared so a new timer can start.
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (exoPlayerManager != null) {
                        //暂停播放
                        exoPlayerManager.setStartOrPause(false);
                    }
                    if(timerIntent != null ){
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
}
