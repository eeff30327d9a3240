/*
 * Plays one video of a video directory and shows its authors, description and related videos.
 * onCreate reads the intent extras and asks for the free-play flag through a handler. It then
 * requests the directory detail, which fills currentVideoDir, rebuilds the author strip and
 * recreates the player with up to three quality URIs. The related list comes from the intent or
 * from the server, and picking an item reloads the detail with that video. Download callbacks post
 * numbered messages to LocalHandler, and lifecycle methods forward to exoPlayerManager and save
 * the play position.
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
import androidx.recyclerview.widget.RecyclerView;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * 视频播放Activity
 */
public class CKePuVideoPlayerActivityC extends CBaseActivity implements View.OnClickListener {

    private static final String SP_FILE_NAME = "CshVlcDemo";
    private static final String SP_VIDEO_KEY = "CshVlc_01";
    private static final String VIDEO_TITLE = "大雄兔";
    private static final String VIDEO_URL = "http://203.0.113.10:31180/vod/vod/vkrlo8xa/index.m3u8";

    private VideoPlayerView videoPlayerView;
    private ExoUserPlayer exoPlayerManager;
    private ExoPlayerListener mExoPlayerListener;
    private CPlayerControllerDialog playerControllerDialog;
    private LinearLayout seriesListContainer;
    private ByRecyclerView seriesListView;
    /**
     * Static, so one countdown is shared by every instance of this activity; createTimer replaces
     * it, and resetTimer (also run from onDestroy) cancels and clears it.
     */
    public static CountDownTimer countDownTimer;
    private Toolbar toolbar;
    private ByRecyclerView authorRecyclerView;
    private CKePuVideoAuthorListAdapter authorRecyclerViewAdapter;
    private View doubleClickButton;
    private ByRecyclerView relatedVideoRecyclerView;
    private CVideoRelatedListAdapter relatedVideoRecyclerViewAdapter;
    private ImageButton shareImageButton;
    private ImageButton downloadImageButton;
    private ImageButton collectImageButton;
    private ImageButton likeImageButton;
    private ProgressBar downloadImageProgress;
    private DownloadTracker exoDownloadTracker;
    /**
     * Replaced on each createPlayer call, and the previous source is destroyed first.
     */
    WholeMediaSource wholeMediaSource;

    /**
     * Start position handed to the player builder; taken from the video's heard time only when the
     * intent asked to continue (goQuick != -1), otherwise 0.
     */
    private long currPosition = 0;
    private boolean mIsNoWifiPlay = false;// 提示：没有 再wifi网络下了继续播
    private Activity mActivity;
    /**
     * Becomes true only when a detail response carries a video, and false when it carries none.
     */
    private boolean loadInfoSuccess = false;
    private TextView relatedVideoTitleTextview;
    /**
     * Intent extra "position"; -1 means none was given, which makes onCreate fetch the related
     * list from the server instead of using the intent's list.
     */
    private int popupPlayListPosition;
    /**
     * Sent as the id parameter of the detail and related-list requests; set to the clicked item's
     * dirId on a related click and to the directory mId before a download.
     */
    private String currentItemId;
    /**
     * Null until the first detail response arrives, so several click handlers return early while
     * it is null.
     */
    private VideoDirEntity currentVideoDir;
    /**
     * Backing list handed to the related adapter, so adapter click positions index straight into
     * it.
     */
    private ArrayList<VideoEntity> seriesDataList = new ArrayList<>();
    /**
     * Index of the playing video in seriesDataList, found by matching mId; when several entries
     * match, the last one wins.
     */
    private int positionInSeriesDataList = 0;

    private ProgressBar videoBrightnessPro;
    private ProgressBar videoAudioPro;
    private static int currentVoluemeSize;
    /**
     * Static, so the mute choice carries over to later instances; onResume mutes the music stream
     * again and onPause unmutes it while this is set.
     */
    private static boolean isMute;
    ImageButton videoAudioImg;
    private BaseRecyclerAdapter seriesAdapter;
    /**
     * Intent extra "quick"; -1 starts playback from 0, and any other value resumes from the
     * video's heard time.
     */
    private int goQuick = -1;// 是否继续播放
    /**
     * Filled from the handler's what 1 message; 1 lets a play tap start directly, and any other
     * value goes through the VIP check.
     */
    private int isFreeTimestemp = 0;// 是否可以继续播放

    /**
     * Order flag toggled between 0 and 1 by the order button and sent as the field parameter of
     * the related-list request.
     */
    int sort = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_video_detail);

        //获取StatusBar 高度
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.video_layout);
        // Pushes the player down by the status bar height; the cast requires video_layout's parent
        // to be a LinearLayout.
        if (null != relativeLayout) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            linearParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            relativeLayout.setLayoutParams(linearParams);
        }


        // A missing extra leaves -1, which becomes the id string "-1" below.
        int entityId = getIntent().getIntExtra("_id", -1);
        goQuick = getIntent().getIntExtra("quick", -1);
        popupPlayListPosition = getIntent().getIntExtra("position", -1);
        ArrayList<VideoEntity> list = (ArrayList<VideoEntity>) getIntent().getSerializableExtra("seriesDataList");
        // Receives the free-play answer: what 1 stores arg1 in isFreeTimestemp, and other codes
        // are ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        isFreeTimestemp = msg.arg1;
                        break;
                    default:
                        break;
                }
            }
        };
        checkFreeTimestemp(handler);

        // Must be set before initView, because initView parses currentItemId with Integer.parseInt
        // to build the related adapter.
        currentItemId = entityId + "";
        loadInfoSuccess = false;
        initNetReceiver();
        initView();
        getVideoDetailList(null);

        // Starts on the related-videos tab.
        changeVideoInfo(0);

        //传过来的id不等于默认值，且列表又有数据，就不要重新请求网络了，不然就请求网络并赋值
        if (popupPlayListPosition != -1 && list != null && list.size() > 0) {
            seriesDataList.addAll(list);
            if (currentVideoDir != null && currentVideoDir.getVideo() != null) {
                // Runs only if the detail is already in currentVideoDir; the last entry with a
                // matching mId sets positionInSeriesDataList.
                for (int i = 0; i < seriesDataList.size(); i++) {
                    VideoEntity _entity = seriesDataList.get(i);
                    if (currentVideoDir.getVideo().getmId() == _entity.getmId()) {
                        positionInSeriesDataList = i;
                    }
                }
            }

            //将数据准备好并设置一下，等到获取详情成功后再让recyclerView滚动到指定位置
            relatedVideoRecyclerViewAdapter.setDate(seriesDataList, true);
            relatedVideoRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            getVideoRelateList();
        }

        //播放器终止
        if (MediaPlayerUtil.getInstance().isplay()) {
            MediaPlayerUtil.getInstance().stop();
        }
    }

    // 注册网络监听广播
    private void initNetReceiver() {
        // Only broadcasts from senders holding the named permission are delivered; onDestroy
        // unregisters this receiver.
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(myNetReceiver, filters, "lscy.permission.LOCAL_BROADCAST", null);
    }

    // 监听网络状况
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };

    private void initView() {

        mActivity = this;

        authorRecyclerView = findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        // Requires login; ids "-1" and "-2" mark entries that are not artists (getVideoDetailList
        // adds the directory itself as "-1"), so only other ids open the personal center with the
        // id as ouid.
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                if ("-1".equals(authorRecyclerViewAdapter.getItem(position).getArtistId())
                        || "-2".equals(authorRecyclerViewAdapter.getItem(position).getArtistId())) {//如果是专辑的作者名称，点击不可以跳转
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ouid", String.valueOf(authorRecyclerViewAdapter.getItem(position).getArtistId()));
                    intent.setClass(AppApplication.getActiveActivity(), CPersonalCenterActivityC.class);
                    startActivity(intent);
                }
            }
        });


        // The screen starts in portrait; landscape is entered only through the fullscreen button
        // or the player view.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_change_related_video_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);

        TextView detailGroupTextview = findViewById(R.id.id_video_detail_group_info_textview);
        detailGroupTextview.setText(getResources().getString(R.string.str_all_video_info));

        relatedVideoTitleTextview = findViewById(R.id.id_change_related_video_button_textview);
        relatedVideoTitleTextview.setText(getResources().getString(R.string.str_all_video_related));

        TextView detailOrderTextview = findViewById(R.id.id_change_order_button_textview);
        detailOrderTextview.setText(getResources().getString(R.string.str_audio_detail_audio_list_order));

        relatedVideoRecyclerView = findViewById(R.id.rvNumbers);
        // Shared by the related grid and the play-list popup, so a pick from either takes the same
        // path.
        ByRecyclerView.OnItemClickListener byItemClickListener = new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Ignores clicks until the first detail has loaded.
                if (null == currentVideoDir) {
                    return;
                }
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                //重新赋值
                VideoEntity entity = seriesDataList.get(position);
                currentVideoDir.setVideo(entity);

                // The clicked entity is also passed to getVideoDetailList, so its video replaces
                // whatever video the server returns for the directory.
                currentItemId = "" + entity.getDirId();
                getVideoDetailList(entity);
            }
        };
        relatedVideoRecyclerView.setOnItemClickListener(byItemClickListener);
        // Item spacing of 5 dp and 1 dp converted to pixels.
        relatedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(AppApplication.getActiveActivity(), 5), DensityUtil.dip2px(AppApplication.getActiveActivity(), 1)));
        // Two-column vertical grid of related videos.
        GridLayoutManager layoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        relatedVideoRecyclerView.setLayoutManager(layoutManager);
        relatedVideoRecyclerViewAdapter = new CVideoRelatedListAdapter(this, Integer.parseInt(currentItemId));
        // Expects the clicked view's tag to be a map holding "position" and "videoEntity"; it
        // saves both records by mId and then downloads the 720p file.
        relatedVideoRecyclerViewAdapter.setOnDownloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> objectMap = (Map<String, Object>) view.getTag();
                int position = (int) objectMap.get("position");
                VideoEntity videoEntity = (VideoEntity) objectMap.get("videoEntity");

                // LitePal.use switches the database for every later LitePal call;
                // getVideoDetailList switches it to last_watched_DB, so this call must run before
                // each save here.
                LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                videoEntity.saveOrUpdate("mId=?", videoEntity.getmId() + "");

                currentVideoDir.setVideo(videoEntity);
                // Relies on currentVideoDir having been loaded by a detail response.
                currentVideoDir.saveOrUpdate("mId=?", currentVideoDir.getmId() + "");

                //多视频下载
                currentItemId = currentVideoDir.getmId() + "";
                String videoUrl = videoEntity.getVideo720Path();
                download(currentItemId, videoEntity.getmId() + "", videoUrl, position);
            }
        });
        relatedVideoRecyclerView.setAdapter(relatedVideoRecyclerViewAdapter);

        videoPlayerView = findViewById(R.id.exo_play_context_id);
        videoPlayerView.setShowVideoSwitch(true);

        collectImageButton = videoPlayerView.findViewById(R.id.id_player_collect);
        likeImageButton = videoPlayerView.findViewById(R.id.id_player_like);
        downloadImageButton = videoPlayerView.findViewById(R.id.id_player_download);
        downloadImageProgress = videoPlayerView.findViewById(R.id.id_player_download_progress);


        videoAudioImg = findViewById(R.id.id_player_shut_volume);

        doubleClickButton = videoPlayerView.findViewById(R.id.id_double_click_button);
        ViewGroup.LayoutParams layoutParams = doubleClickButton.getLayoutParams();
        // The double-tap overlay is as tall as the display width minus 200 px.
        layoutParams.height = DensityUtil.getDisplayWidth() - 200;
        doubleClickButton.setLayoutParams(layoutParams);

        ImageButton exoMediaSpeed = videoPlayerView.findViewById(R.id.id_player_mediaspeed);
        videoPlayerView.findViewById(R.id.id_player_mediaspeed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speed popup is built on the first tap, then reused with the player it was
                // built with.
                if (null == speedPopupWindow) {
                    speedPopupWindow = new SpeedPopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                speedPopupWindow.showBelowView(v, true, exoMediaSpeed);
            }
        });

        TextView timeCount = videoPlayerView.findViewById(R.id.id_play_time_counter);
        timeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown popup is built lazily the same way and reused.
                if (null == downTimePopupWindow) {
                    downTimePopupWindow = new DownTimePopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }
                downTimePopupWindow.showBelowView(v, true, timeCount);
            }
        });

        seriesListContainer = videoPlayerView.findViewById(R.id.id_player_series_list_container);
        seriesListView = videoPlayerView.findViewById(R.id.id_series_item_listview);
        ImageButton id_player_item_list = videoPlayerView.findViewById(R.id.id_player_item_list);
        id_player_item_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == playListPopupWindow) {
                    playListPopupWindow = new PlayListPopupWindow(videoPlayerView.getContext(), exoPlayerManager);
                }

                // Passes the list size, the intent's position, the orientation and the shared item
                // listener, so a pick in the popup reloads the detail like a grid click.
                playListPopupWindow.showBelowView(v, true, null,
                        seriesDataList.size(), popupPlayListPosition, videoPlayerView.isLand(),
                        byItemClickListener);
            }
        });

        videoPlayerView.setOnLandScapeChangListener(new OnLandScapeChangListener() {
            @Override
            public void landScapeChang(boolean landScape) {
                //表示全屏播放
                if (landScape) {
                    exoMediaSpeed.setVisibility(View.GONE);
                    ImageButton id_player_fullscreen = findViewById(R.id.id_player_fullscreen);
                    id_player_fullscreen.setImageResource(R.mipmap.ic_player_fullscreen_un);

                    CKePuVideoPlayerActivityC.this.findViewById(R.id.id_player_item_list).setVisibility(View.VISIBLE);

                    TextView _720p_switch_TextView = videoPlayerView.findViewWithTag("720p");
                    if (null != _720p_switch_TextView) {
                        _720p_switch_TextView.setVisibility(View.GONE);
                    }
                    videoPlayerView.setShowVideoSwitch(false);
                    videoPlayerView.getSwitchText().setVisibility(View.GONE);

                } else {
                    ImageButton id_player_fullscreen = findViewById(R.id.id_player_fullscreen);
                    id_player_fullscreen.setImageResource(R.mipmap.ic_player_fullscreen);

                    CKePuVideoPlayerActivityC.this.findViewById(R.id.id_player_item_list).setVisibility(View.GONE);
                    exoMediaSpeed.setVisibility(View.GONE);
                    videoPlayerView.getSwitchText().setVisibility(View.GONE);

                    TextView _720p_switch_TextView = videoPlayerView.findViewWithTag("720p");
                    if (null != _720p_switch_TextView) {
                        _720p_switch_TextView.setVisibility(View.GONE);
                    }
                }
            }
        });

        videoAudioImg.setOnClickListener(this);
        // The speed button starts hidden.
        findViewById(R.id.id_player_mediaspeed).setVisibility(View.GONE);

        ((ImageButton) findViewById(R.id.id_player_back)).setColorFilter(Color.WHITE);

        findViewById(R.id.id_player_back).setOnClickListener(this);

        findViewById(R.id.id_player_share).setOnClickListener(this);
        View downloadAllImageButton = findViewById(R.id.id_download_all_button);
        downloadAllImageButton.setVisibility(View.GONE);
        // The download button stays hidden, though its click listener is still set below.
        findViewById(R.id.id_player_download).setVisibility(View.GONE);//屏蔽下载按钮
        findViewById(R.id.id_player_download).setOnClickListener(this);

        findViewById(R.id.id_player_like).setOnClickListener(this);
        findViewById(R.id.id_player_more).setOnClickListener(this);
        findViewById(R.id.id_player_collect).setOnClickListener(this);
        findViewById(R.id.id_player_fullscreen).setOnClickListener(this);
    }

    /**
     * Loads the directory detail for currentItemId. relatedVideo is null on the first load, and
     * after a related pick it holds the chosen video. When a video is present, the response drives
     * the player, description and like/collect icons; the author strip is rebuilt in every case.
     */
    private void getVideoDetailList(VideoEntity relatedVideo) {
        HttpJsonParser<VideoDirEntity> jsonParser = new HttpJsonParser<>();

        // The anonymous TypeToken subclass keeps the generic type so Gson can parse into
        // VideoDirEntity.
        Type videoDirType = new TypeToken<VideoDirEntity>() {
        }.getType();

        jsonParser.sendGetRequest("/api/app/video/dir/videoDirDetail", "&id=" + currentItemId, videoDirType,
                new HttpJsonParser.Callback<VideoDirEntity>() {
                    @Override
                    public void onSuccess(VideoDirEntity relatedDetailResultEntity) {
                        if (null == relatedDetailResultEntity) {
                            return;
                        }
                        Log.e("DETAIL TAGS", relatedDetailResultEntity.toString());
                        try {
                            currentVideoDir = relatedDetailResultEntity;
                            List<ArtistEntity> authorEntities = new ArrayList<>();
                            // The first author chip is built from the directory itself with id
                            // "-1", using its like count and using its collect count as the works
                            // number.
                            ArtistEntity newEntity = new ArtistEntity();
                            newEntity.setArtistId("-1");
                            newEntity.setArtistName(currentVideoDir.getVideoName());
                            newEntity.setArtistNameCn(currentVideoDir.getVideoNameCn());
                            newEntity.setLikeNum(currentVideoDir.getLikeNum() + "");
                            newEntity.setWorksNum(currentVideoDir.getCollectNum() + "");

                            if (null != relatedVideo) {
                                currentVideoDir.setVideo(relatedVideo);
                            }

                            VideoEntity video = currentVideoDir.getVideo();
                            // With no video the player is not created, and only the synthetic
                            // chip's data is skipped; the artists are still listed.
                            if (video == null) {
                                loadInfoSuccess = false;
                            } else {
                                loadInfoSuccess = true;
                                authorEntities.add(newEntity);

                                // The video's own cover, trimmed, wins over the directory cover
                                // when it is non-null.
                                String imageCover = currentVideoDir.getVideoCover();
                                if (null != video.getVideoCover()) {
                                    imageCover = video.getVideoCover().trim();
                                }

                                // Resume only when the intent asked for it; a heard time of
                                // "12000" starts at 12000, while null or non-numeric text falls
                                // back to 0.
                                if (goQuick != -1) {
                                    try {
                                        currPosition = Long.parseLong(video.getHeardTime());
                                    } catch (NumberFormatException ex) {
                                        currPosition = 0;
                                    }
                                } else {
                                    currPosition = 0;
                                }
                                createPlayer(imageCover, video.getVideo540Path(), video.getVideo720Path(), video.getVideo1080Path());

                                //设置描述文字
                                TextView id_video_desc = findViewById(R.id.id_video_desc);
                                setCollect(currentVideoDir.getIsCollect());
                                String descZh = currentVideoDir.getDescZh();
                                // A null or blank summary shows the placeholder text; a non-empty
                                // origin is appended after a blank line.
                                id_video_desc.setText("摘要：" + (null == descZh || "".equals(descZh.trim()) ? "暂无" : descZh));
                                String origin = currentVideoDir.getOrigin();
                                if (origin != null && !"".equals(origin)) {
                                    id_video_desc.setText(id_video_desc.getText() + "\n\n来源：" + origin);
                                }
                                setLike(video.getIsLike());
                            }
                            if (currentVideoDir.getArtistList() != null && currentVideoDir.getArtistList().size() > 0) {
                                authorEntities.addAll(currentVideoDir.getArtistList());
                            }

                            // A new author adapter is built on every response, so old chips are
                            // dropped.
                            authorRecyclerViewAdapter = new CKePuVideoAuthorListAdapter(AppApplication.getActiveActivity(), authorEntities, true);
                            authorRecyclerView.setAdapter(authorRecyclerViewAdapter);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), RecyclerView.HORIZONTAL, false);
                            authorRecyclerView.setLayoutManager(layoutManager);
                            authorRecyclerView.setVisibility(View.VISIBLE);


                            SharedPreferencesUtil.putData("last_watched_DB", 4);
                            // Switches LitePal to last_watched_DB and deletes every VideoDirEntity
                            // row before saving, so the table holds only the latest directory.
                            LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                            LitePal.deleteAll(VideoDirEntity.class);
                            relatedDetailResultEntity.save();

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast("视频信息加载失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 1 shows the filled collect icon; any other value shows the outline icon.
     */
    private void setCollect(int isCollect) {
        if (isCollect == 1) {
            collectImageButton.setImageResource(R.mipmap.ic_player_collect_video_ed);
        } else {
            collectImageButton.setImageResource(R.mipmap.ic_player_collect_video);
        }
    }

    /**
     * 1 shows the filled like icon; any other value shows the outline icon.
     */
    private void setLike(int isLike) {
        if (isLike == 1) {
            likeImageButton.setImageResource(R.mipmap.ic_player_like_video_ed);
        } else {
            likeImageButton.setImageResource(R.mipmap.ic_player_like_video);
        }
    }

    /**
     * Requests up to 1000 related videos on page 1; with sort 1 and id 42 the query is
     * "&page=1&limit=1000&field=1&id=42".
     */
    private void getVideoRelateList() {
        HttpJsonParser<List<VideoEntity>> jsonParser = new HttpJsonParser<>();

        Type videoListType = new TypeToken<List<VideoEntity>>() {
        }.getType();

        jsonParser.sendGetRequest(
                "/api/app/video/list",
                "&page=" + 1 + "&limit=" + 1000 + "&field=" + sort + "&id=" + currentItemId,
                videoListType, new HttpJsonParser.Callback<List<VideoEntity>>() {

                    @Override
                    public void onSuccess(List<VideoEntity> relatedEntityList) {
                        // A null response leaves seriesDataList as it was; the order button has
                        // already emptied it before this request.
                        if (null != relatedEntityList) {
                            Log.e("DETAIL TAGS", relatedEntityList.toString());
                            seriesDataList.clear();
                            seriesDataList.addAll(relatedEntityList);
                            relatedVideoRecyclerViewAdapter.setDate(seriesDataList, true);
                        }


                        // Both lists scroll to the stored index even when no data came back.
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
     * Posts token, video mId, uid, current player position and flag 7 to the history endpoint.
     * Callers must have a loaded directory with a video and a non-null exoPlayerManager. A missing
     * uid is sent as "-1".
     */
    private void savePlayProgress() {
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();

        Map<String, Object> parameterObject = new HashMap<>();
        parameterObject.put("token", token);
        parameterObject.put("id", currentVideoDir.getVideo().getmId());
        parameterObject.put("uid", uid);

        parameterObject.put("tmp", exoPlayerManager.getCurrentPosition());
        parameterObject.put("flag", 7);

        HttpJsonParser<Double> jsonParser = new HttpJsonParser<>();

        jsonParser.parseJson("/api/app/history/add", parameterObject, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double result) {
                Log.e("保存播放进度", "返回结果：" + result);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Sends the directory mId and applies the server's result to the collect icon; the loading
     * dialog shown here is dismissed on both success and error.
     */
    private void saveCollect() {
        if (currentVideoDir == null) {
            return;
        }
        Map<String, Object> parameterObject = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        parameterObject.put("token", token);
        parameterObject.put("uid", uid);
        parameterObject.put("id", currentVideoDir.getmId());

        HttpJsonParser<AudioEntity> jsonParser = new HttpJsonParser<>();

        show(this);
        jsonParser.parseJson("/api/app/video/dir/collect", parameterObject, AudioEntity.class, new HttpJsonParser.Callback<AudioEntity>() {
            @Override
            public void onSuccess(AudioEntity audioEntity) {
                setCollect(audioEntity.getResult());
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
     * Sends the playing video's mId and applies the returned integer to the like icon; the loading
     * dialog is closed on both outcomes.
     */
    private void saveLike() {
        if (currentVideoDir == null || currentVideoDir.getVideo() == null) {
            return;
        }
        Map<String, Object> parameterObject = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        parameterObject.put("token", token);
        parameterObject.put("uid", uid);
        parameterObject.put("id", currentVideoDir.getVideo().getmId());

        HttpJsonParser<Integer> jsonParser = new HttpJsonParser<>();

        show(this);
        jsonParser.parseJson("/api/app/video/like", parameterObject, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer returnInteger) {
                setLike(returnInteger);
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
     * Builds one quality entry per non-null path, in the order 540, 720, 1080, each paired with an
     * empty label so the two lists stay the same length. With only 540 and 1080 present, both
     * lists hold two entries. When all three paths are null it shows a toast and keeps the current
     * player.
     */
    private void createPlayer(String imageCover, String path540, String path720, String path1080) {
        List<String> sources = new ArrayList<>();
        List<TestDataBean> dataBeans = new ArrayList<>();

        if (path540 == null && path720 == null && path1080 == null) {
            ToastUtil.showToast("视频地址错误，没有有效视频地址。");
            return;
        }

        if (path540 != null) {
            TestDataBean dataBean540 = new TestDataBean();
            dataBean540.setUri(path540);
            dataBeans.add(dataBean540);
            sources.add("");
        }

        if (path720 != null) {
            TestDataBean dataBean720 = new TestDataBean();
            dataBean720.setUri(path720);
            dataBeans.add(dataBean720);
            sources.add("");
        }

        if (path1080 != null) {
            TestDataBean dataBean1080 = new TestDataBean();
            dataBean1080.setUri(path1080);
            dataBeans.add(dataBean1080);
            sources.add("");
        }

        // The previous source is destroyed before a new one replaces it.
        if (wholeMediaSource != null) {
            wholeMediaSource.destroy();
        }
        wholeMediaSource = new WholeMediaSource(this, new Data2Source(getApplication()));

        // A playing player is stopped first, and the old manager is always released before a new
        // one is built.
        if (this.exoPlayerManager != null) {
            if (this.exoPlayerManager.isPlaying()) {
                exoPlayerManager.getPlayer().stop(true);
            }

            exoPlayerManager.releasePlayers();
        }

        // The new manager starts at currPosition and receives path720 together with the quality
        // list.
        exoPlayerManager = new VideoPlayerManager.Builder(1,
                videoPlayerView)
                .setDataSource(wholeMediaSource)
                .setPosition(currPosition)
                .setShowVideoSwitch(true)
                .setPlaySwitchUri2(0, 0, path720, dataBeans, sources)//设置清晰度
                .setOnPlayClickListener(view -> {
                    // A free-play flag of 1 starts playback at once; otherwise checkVipCanShow
                    // gets the directory's boutique value, and PlayHander acts on the answer.
                    if (isFreeTimestemp == 1) {
                        exoPlayerManager.startPlayer();
                        savePlayProgress();
                    } else {
                        checkVipCanShow(currentVideoDir.getBoutique(), new PlayHander());
                    }
                })

                //设置视频信息监听
                .addVideoInfoListener(new VideoInfoListener() {
                    @Override
                    public void onLoadingChanged() {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPlayStart(long duration) {

                    }

                    @Override
                    public void onPlayEnd() {
                        // When playback ends, the open popups are closed and the final position is
                        // saved.
                        if (null != pw) {
                            pw.dismissBelowView();
                        }
                        if (null != speedPopupWindow) {
                            speedPopupWindow.dismissBelowView();
                        }
                        savePlayProgress();
                    }

                    @Override
                    public void isPlaying(boolean playWhenReady) {
                        Log.e("isPlaying", "isPlaying:" + playWhenReady);
                    }
                })

                //设置更新进度的监听
                .addUpdateProgressListener((currentPosition, bufferedPosition, speed) -> {
                })
                //设置显示widow的监听
                .setOnBelowViewListener((anchor, dataList, initIdx, view, mExoPlayerListener) -> {
                    // The popup is built once; the player's listener is kept in mExoPlayerListener
                    // so the "more" dialogs can use it.
                    if (null == pw) {
                        pw = new CustomPopupWindow(videoPlayerView.getContext());
                    }
                    CKePuVideoPlayerActivityC.this.mExoPlayerListener = mExoPlayerListener;
                    pw.showBelowView(anchor, dataList, initIdx, view, mExoPlayerListener);
                })

                .setOnCoverMapImage(new OnCoverMapImageListener() {
                    @Override
                    public void onCoverMap(ImageView mCoverImageImage) {
                        // 你可以加载任意图片，或者是gif
                        if (null != CKePuVideoPlayerActivityC.this && !isFinishing() && !isDestroyed())
                            Glide.with(CKePuVideoPlayerActivityC.this)
                                    .load(imageCover)
                                    .fitCenter()
                                    .placeholder(R.mipmap.ic_cover_holder)
                                    .into(mCoverImageImage);
                    }
                })

                .create();

        // After rebuilding, open popups are closed, playback parameters are set to 1 and 1, and
        // the view is reset before playback starts.
        if (null != pw) pw.dismissBelowView();
        if (null != speedPopupWindow) speedPopupWindow.dismissBelowView();
        exoPlayerManager.setPlaybackParameters(1, 1);
        if (null != videoPlayerView) {
            videoPlayerView.resets();
        }
        exoPlayerManager.startPlayer();

        // 横屏时双击切换播放/暂停
        doubleClickButton.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector detector = new GestureDetector(CKePuVideoPlayerActivityC.this,
                    new GestureDetector.SimpleOnGestureListener() {

                        public boolean onDoubleTap(MotionEvent e) {
                            // A double tap while playing pauses and saves progress; in any other
                            // case the player resumes.
                            if (null != exoPlayerManager && exoPlayerManager.isPlaying()) {
                                exoPlayerManager.onPause();
                                savePlayProgress();
                            } else {
                                exoPlayerManager.onResume();
                            }

                            return super.onDoubleTap(e);
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoPlayerView.isLand()) {
                    detector.onTouchEvent(event);
                }
                return true;
            }
        });
    }


    /**
     * These popups are built lazily on first use and then reused.
     */
    SpeedPopupWindow speedPopupWindow;
    DownTimePopupWindow downTimePopupWindow;
    CustomPopupWindow pw;
    private PlayListPopupWindow playListPopupWindow;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume");
        // Mutes the music stream again, because onPause unmuted it.
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        // Redraws the related list, so item states changed while away are shown.
        relatedVideoRecyclerViewAdapter.notifyDataSetChanged();
        if (exoPlayerManager != null) {
            exoPlayerManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TAG", "onPause");
        // Unmutes while in the background, so the mute only applies while this screen is showing.
        if (isMute) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        if (exoPlayerManager != null) {
            exoPlayerManager.onPause();
            savePlayProgress();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player, unregisters the network receiver registered in onCreate and cancels
        // the countdown before the base cleanup.
        if (exoPlayerManager != null) {
            exoPlayerManager.onDestroy();
        }
        if (null != myNetReceiver) {
            unregisterReceiver(myNetReceiver);
        }
        resetTimer();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (exoPlayerManager != null) {
            exoPlayerManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // With a player present, the manager decides whether the back press exits; the activity
        // finishes only when it returns true.
        if (exoPlayerManager != null) {
            if (exoPlayerManager.onBackPressed()) {
                ActivityCompat.finishAfterTransition(this);
            }
            return;
        }
        finish();
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    private LocalHandler handler = new LocalHandler();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Flips the order between 0 and 1, swaps the icon, empties the list, tells the adapter the
        // new order and then refetches.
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
            // In landscape, back is ignored while the controls are locked; otherwise it returns to
            // portrait and unchecks fullscreen instead of leaving.
            if (videoPlayerView.isLand()) {
                if (videoPlayerView.getLockControlView().isLock()) {
                    return;
                }
                CKePuVideoPlayerActivityC.this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayerView.getExoFullscreen().setChecked(false);
                videoPlayerView.doOnConfigurationChanged(false);
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.id_player_share) {
            if (currentVideoDir == null) {
                return;
            }
            // An empty Chinese title falls back to a placeholder title.
            String weixintitle = currentVideoDir.getVideoNameCn();
            if (TextUtils.isEmpty(weixintitle)) {
                weixintitle = "暂无中文标题";
            }
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            // Fixed offsets are added to the video mId and the uid; mId 10 gives 123466, and the
            // default uid "-1" gives 456788.
            String weixinLink = "https://share.example/manage/share/appShareVideo/#video&" + (123456 + currentVideoDir.getVideo().getmId()) + "&";
            weixinLink = weixinLink + (456789 + Integer.parseInt(uid)) + "&";

            //弹出分享对话框
            new XPopup.Builder(CKePuVideoPlayerActivityC.this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(CKePuVideoPlayerActivityC.this, weixintitle, weixinLink, weixintitle))
                    .show();
        } else if (v.getId() == R.id.id_player_download) {
            if (null == currentVideoDir || null == currentVideoDir.getVideo()) {
                return;
            }
            // Finds the playing video's index in the list by mId, and the last match wins, before
            // starting the download.
            for (int i = 0; i < seriesDataList.size(); i++) {
                VideoEntity video = seriesDataList.get(i);
                if (currentVideoDir.getVideo().getmId() == video.getmId()) {
                    positionInSeriesDataList = i;
                }
            }
            downloadVideo(positionInSeriesDataList);
        } else if (v.getId() == R.id.id_player_like) {
            saveLike();
        } else if (v.getId() == R.id.id_player_collect) {
            saveCollect();
        } else if (v.getId() == R.id.id_player_back) {
            finish();
        } else if (v.getId() == R.id.id_player_shut_volume) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Flips the static mute flag and applies it to the music stream together with the
            // icon.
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
            // In vertical fullscreen the view toggles its own layout; otherwise the requested
            // orientation flips, and the play-list button is shown only in landscape.
            if (videoPlayerView.isVerticalFullScreen()) {
                videoPlayerView.doOnConfigurationChanged(!videoPlayerView.isLand());
            } else {
                if (VideoPlayUtils.isLand(this)) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    CKePuVideoPlayerActivityC.this.findViewById(R.id.id_player_item_list).setVisibility(View.GONE);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    CKePuVideoPlayerActivityC.this.findViewById(R.id.id_player_item_list).setVisibility(View.VISIBLE);
                }
            }
        } else if (v.getId() == R.id.id_player_like) {
            finish();
        } else if (v.getId() == R.id.id_player_more) {
            // In landscape the controller dialog opens from the right, otherwise the portrait
            // dialog opens. Both receive mExoPlayerListener, which stays null until the player
            // first asks to show a below-view window.
            if (videoPlayerView.isVerticalFullScreen()) {
                videoPlayerView.doOnConfigurationChanged(!videoPlayerView.isLand());
            } else {
                if (VideoPlayUtils.isLand(this)) {
                    new XPopup.Builder(CKePuVideoPlayerActivityC.this)
                            .popupPosition(PopupPosition.Right)
                            .isDestroyOnDismiss(true) //对于只用一次就丢弃的弹窗，建议开启
                            .isViewMode(true)
                            .asCustom(new CPlayerControllerDialogLand(CKePuVideoPlayerActivityC.this, mExoPlayerListener,
                                    exoPlayerManager)).show();
                } else {
                    new XPopup.Builder(CKePuVideoPlayerActivityC.this)
                            .isDestroyOnDismiss(true) //对于只用一次就丢弃的弹窗，建议开启
                            .isViewMode(true)
                            .asCustom(new CPlayerControllerDialog(CKePuVideoPlayerActivityC.this, mExoPlayerListener,
                                    exoPlayerManager)).show();
                }
            }
        }
    }

    /**
     * Reads the 720p URL on the calling thread, then runs the download on a new thread, which
     * reads currentVideoDir again when it runs.
     */
    private void downloadVideo(int position) {
        currentItemId = currentVideoDir.getmId() + "";
        String videoUrl = currentVideoDir.getVideo().getVideo720Path();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(currentItemId, currentVideoDir.getVideo().getmId() + "", videoUrl, position);
            }
        });
        thread.start();
    }

    /**
     * Success, progress and failure are forwarded to LocalHandler as messages 200, 300 and 400;
     * the start callback updates the list item and the button directly.
     */
    public void download(String dirId, String videoId, String url, int position) {
        DownloadUtil.get().downloadAll(4, dirId, videoId, url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int obj) {
                Message message = handler.obtainMessage();

                message.obj = obj;
                message.what = 200;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloadStart(int obj) {
                VideoEntity videoEntity = relatedVideoRecyclerViewAdapter.getItem(obj);
                if (null != videoEntity) {
                    // Download state 0 marks a started item; LocalHandler later sets 1 on success
                    // and -1 on failure.
                    videoEntity.setDownloadState(0);
                    relatedVideoRecyclerViewAdapter.notifyItemChanged(obj);
                    // The toolbar button swaps to a progress bar only when the started item is the
                    // video now playing.
                    if (videoEntity.getmId() == currentVideoDir.getVideo().getmId()) {
                        downloadImageButton.setVisibility(View.GONE);
                        downloadImageProgress.setVisibility(View.VISIBLE);
                    }
                }
                CVideoRelatedListAdapter.ViewHolder holder = (CVideoRelatedListAdapter.ViewHolder) relatedVideoRecyclerView.findViewHolderForAdapterPosition(position);
                if (null != holder) {
                    holder.startIntentFilter();
                }
            }

            @Override
            public void onDownloading(int obj, int progress) {
                Message message = handler.obtainMessage();
                // Sends the caller's position rather than obj, with the percentage in arg1.
                message.obj = position;
                message.arg1 = progress;
                message.what = 300;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloadFailed(int obj) {
                Message message = handler.obtainMessage();

                message.obj = obj;
                message.what = 400;
                handler.sendMessage(message);
            }
        }, position);
    }

    /**
     * Applies download events on its looper. 200 marks an item done and stores a directory record,
     * 900 shows the finished button, 800 shows the progress with arg1, 300 updates the progress,
     * and 400 marks a failure.
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // obj holds a boxed Integer, and the cast unboxes it.
                    int adapterPosition = (int) msg.obj;
                    VideoEntity videoEntity = relatedVideoRecyclerViewAdapter.getItem(adapterPosition);
                    if (null != videoEntity) {
                        videoEntity.setDownloadState(1);
                        relatedVideoRecyclerViewAdapter.notifyItemChanged(adapterPosition);
                    }
                    //保存已下载视频记录
                    LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                    VideoDirEntity videoDirEntity = new VideoDirEntity();
                    videoDirEntity.setmId(currentVideoDir.getmId());
                    videoDirEntity.setVideoName(currentVideoDir.getVideoName());
                    videoDirEntity.setVideoNameCn(currentVideoDir.getVideoNameCn());
                    videoDirEntity.setVideoCover(currentVideoDir.getVideoCover());
                    videoDirEntity.save();
                    downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                    downloadImageButton.setVisibility(View.VISIBLE);
                    downloadImageProgress.setVisibility(View.GONE);
                    // After a finished download the button shows the finished icon and no longer
                    // accepts taps.
                    downloadImageButton.setEnabled(false);
                    break;
                case 900:
                    downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                    downloadImageButton.setVisibility(View.VISIBLE);
                    downloadImageProgress.setVisibility(View.GONE);
                    downloadImageButton.setEnabled(false);
                    break;
                case 800:
                    downloadImageButton.setVisibility(View.GONE);
                    downloadImageProgress.setVisibility(View.VISIBLE);
                    downloadImageProgress.setProgress(msg.arg1);
                    break;
                case 300:
                    int position1 = (int) msg.obj;
                    int progress = msg.arg1;// 获取进度
                    downloadImageProgress.setProgress(progress);
                    break;
                case 400:
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure));
                    int position2 = (int) msg.obj;
                    videoEntity = relatedVideoRecyclerViewAdapter.getItem(position2);
                    if (null != videoEntity) {
                        videoEntity.setDownloadState(-1);
                        relatedVideoRecyclerViewAdapter.notifyItemChanged(position2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param type 是否切换到”简介“模块
     */
    private void changeVideoInfo(int type) {
        // Both tabs are first reset to their inactive icon and text colour, and both panels
        // hidden; type 1 then activates the description, and any other value, such as 0, activates
        // the related grid.
        LinearLayout change_related_video_button = findViewById(R.id.id_change_related_video_button);
        LinearLayout show_item_group_dialog = findViewById(R.id.id_show_item_group_dialog);

        ImageView infoImageView = show_item_group_dialog.findViewById(R.id.id_video_detail_group_info_imageview);
        TextView infoTextView = show_item_group_dialog.findViewById(R.id.id_video_detail_group_info_textview);
        infoImageView.setImageResource(R.mipmap.ic_video_info);
        infoTextView.setTextColor(Color.BLACK);

        ImageView relatedImageView = change_related_video_button.findViewById(R.id.id_change_related_video_button_imageview);
        relatedImageView.setImageResource(R.mipmap.ic_video_related);

        relatedVideoTitleTextview.setTextColor(Color.BLACK);

        findViewById(R.id.id_video_desc).setVisibility(View.GONE);
        findViewById(R.id.rvNumbers).setVisibility(View.GONE);

        if (type == 1) {
            show_item_group_dialog.setBackgroundResource(R.mipmap.ic_button_bg003_cn);
            infoImageView.setImageResource(R.mipmap.ic_video_info_ac);
            infoTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));

            findViewById(R.id.id_video_desc).setVisibility(View.VISIBLE);
            findViewById(R.id.rvNumbers).setVisibility(View.GONE);
        } else {
            relatedImageView.setImageResource(R.mipmap.ic_video_related_ac);
            relatedVideoTitleTextview.setTextColor(getResources().getColor(R.color.color_detail_group_action));
            change_related_video_button.setBackgroundResource(R.mipmap.ic_button_bg003_cn);

            findViewById(R.id.id_video_desc).setVisibility(View.GONE);
            findViewById(R.id.rvNumbers).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming sets mIsNoWifiPlay to true; cancelling only closes the dialog.
     */
    private void showUnWifiPlayDialog(boolean isFocus) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("提示");
        dialog.setMessage("wifi未开启，继续播放将产生流量，是否要这样做？");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mIsNoWifiPlay = true;
                    }
                });
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }

    /**
     * Reports a share for currentItemId; errors show a toast with the message.
     */
    public void onShareSunccess() {
        Map<String, Object> parameterObject = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        parameterObject.put("token", token);
        parameterObject.put("id", currentItemId);

        HttpJsonParser<Integer> jsonParser = new HttpJsonParser<>();

        jsonParser.parseJson("/api/app/video/shareNum", parameterObject, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer shareNum) {
                if (null != shareNum) {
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
     * Listens for the action held in key. isRegistered prevents double registration, and the flag
     * is set only after registration succeeds.
     */
    public class VideoDownloaderReceiver extends android.content.BroadcastReceiver {
        private String key;
        /**
         * 是否注册 true 开, false 关.
         */
        private boolean isRegistered;

        public VideoDownloaderReceiver(String _key) {
            this.key = _key;
        }

        public void register() {
            if (!isRegistered) {
                try {
                    // Register the receiver
                    registerReceiver(this, new IntentFilter(this.key), "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        public void register(String _key) {
            if (!isRegistered) {
                try {
                    this.key = _key;
                    // Register the receiver
                    AppApplication.getActiveActivity().registerReceiver(this,
                            new IntentFilter(this.key), "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }

        public void unregister() {
            if (isRegistered) {
                try {
                    AppApplication.getActiveActivity().unregisterReceiver(this);
                    isRegistered = false;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an extra "finish" equal to 1 marks the download as done; a missing extra reads
            // as 0 and does nothing.
            int index = intent.getIntExtra("finish", 0);
            if (1 == index) {
                downloadImageButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                downloadImageButton.setVisibility(View.VISIBLE);
                downloadImageProgress.setVisibility(View.GONE);
                downloadImageButton.setEnabled(false);
            }
        }

        /**
         * A new key takes effect only on the next registration.
         */
        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Does nothing when no timer exists, so isTicking and timerIntent are cleared only together
     * with a live timer.
     */
    public void resetTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
            timerIntent = null;
            isTicking = 0;
        }
    }

    Intent timerIntent = null;

    private int isTicking = 0;

    //计时器
    public void createTimer(final int millisInFutures) {
        if (isTicking == 0 || (isTicking != 0 && isTicking != millisInFutures)) {
            resetTimer();
            countDownTimer = new CountDownTimer(millisInFutures, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (null == timerIntent) {
                        timerIntent = new Intent("video_player_timer");
                    }
                    timerIntent.putExtra("progress", millisUntilFinished);
                    timerIntent.putExtra("tick_time", millisInFutures);
                    sendBroadcast(timerIntent);
                    isTicking = millisInFutures;
                }

                @Override
                public void onFinish() {
                    // When time runs out, playback pauses, and a final broadcast with progress -1
                    // is sent only if a tick already created the intent.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (null != exoPlayerManager) {
                        exoPlayerManager.setStartOrPause(false);
                    }
                    if (null != timerIntent) {
                        timerIntent.putExtra("progress", -1);
                        timerIntent.putExtra("tick_time", millisInFutures);
                        sendBroadcast(timerIntent);
                    }
                    timerIntent = null;
                    isTicking = 0;
                }
            }.start();
        }
    }

    /**
     * Acts on the VIP check: 1 starts playback and saves progress, 0 shows the VIP dialog, and 403
     * broadcasts a re-login request; other codes are ignored.
     */
    private class PlayHander extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    exoPlayerManager.startPlayer();
                    savePlayProgress();
                    break;
                case 0:
                    new XPopup.Builder(CKePuVideoPlayerActivityC.this)
                            .isDestroyOnDismiss(false)
                            .dismissOnTouchOutside(true)
                            .isViewMode(true)
                            .autoDismiss(true)
                            .asCustom(new CNeedVipDialog(CKePuVideoPlayerActivityC.this))
                            .show();
                    break;
                case 403:
                    Intent intent = new Intent("need_login_again");
                    AppApplication.getActiveActivity().sendBroadcast(intent);
                    break;
            }
        }
    }

}
