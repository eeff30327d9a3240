/*
 * Runs a full-screen audio player screen. It reads the starting track id, list position and audio
 * list from the launching intent, starts and binds MediaService, then fetches the track's details
 * from the server. Once a track list is available, it posts message 100 to a LocalHandler, which
 * runs initData to load or reuse the playlist held by MediaPlayerUtil. Playback progress arrives
 * as broadcasts on LOCAL_MEDIA_BROADCAST_KEY, and MyBoradcastReceiver turns them into seek bar,
 * time label, play button and spinning-disc updates, reloading track details when the broadcast
 * index changes. Per-track download progress arrives through AudioDownloaderReceiver, keyed by a
 * string built from directory id, audio id and index. On pause the screen shows a custom
 * notification with previous, play/pause, next and close buttons and posts the play position to
 * the history endpoint; onResume removes that notification again.
 */
package com.dalsaro.app.cn.audio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.TimeFenMUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.utils.download.DownloadUtil;
import com.dalsaro.app.utils.lrcview.LrcView;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import com.dalsaro.app.audio.ShareToWechatDialog;

/**
 * Acts as its own ServiceConnection for MediaService and as the click listener for the controls
 * registered in initView. The static CNotifityActivity reference is set in onCreate and returned
 * by getInstace, so other code can reach the screen without holding it.
 */
public class CNotifityActivityC extends CBaseActivity implements ServiceConnection, View.OnClickListener {
    private static final String TAG = "加载SoundPlayerActivity类";

    private ImageView activityBackgroundImageView;
    private RelativeLayout panContainer;
    private LinearLayout coverContainer;
    private ImageView coverImageView;
    private RelativeLayout lrcContainer;
    private LrcView lrcView;

    private MediaPlayerUtil mediaPlayerUtil;

    private final static int SDK_PAY_FLAG = 1;

    private int currentAudioId;

    private int musicIndex = 0;
    private String seekprogress;

    private TextView titleTextview;
    private TextView authorTextview;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton playerStyleButton;
    /**
     * Static, so it outlives a single screen: initView reads it before the new fetch returns,
     * which lets the previous track's title and cover show at once. getAudioEntity's success
     * callback overwrites it, and most later steps (initData, initMusicList, checkDownloadStatus,
     * savePlayProgress) read it without their own fetch.
     */
    private static AudioEntity currentAudioEntity;
    private AudioDirEntity currentAudioDirEntity;
    private ArrayList<AudioEntity> dataList;
    private ImageButton iLikeItButton;
    private ImageButton audioDownloadButton;
    private ProgressBar audioDownloadProgress;

    private boolean hideLRC = true;

    private Animation mPanAnim, mBarInAnim, mBarOutAnim;
    private LinearInterpolator mPanLin, mBarInLin, mBarOutLin;//每首歌都是匀速转
    private ImageView mViewPan, mViewBar;

    private ImageButton playButton;

    public static final String LOCAL_MEDIA_BROADCAST_KEY = "com.blueprairie.mymediaservice";

    /**
     * Holds the instance from the most recent onCreate; it is assigned only there.
     */
    private static CNotifityActivityC CNotifityActivity = null;
    private AudioManager mAudioManager;//获取系统服务获取AudioManager对象

    private SeekBar progressBar;
    private TextView currentPlayTextview;
    private TextView totalPlayTextview;
    private boolean activityIsShowing = false;

    private int thisPosition;
    /**
     * Created with the activity but registered only when message 100 is handled, and unregistered
     * in onPause; its register and unregister keep a flag so repeated calls do nothing.
     */
    private MyBoradcastReceiver localReceiver = new MyBoradcastReceiver();

    private Handler handler = new Handler();
    /**
     * Polls the player every 300 ms and pushes the position in milliseconds to the lyric view and
     * the seek bar. It reschedules itself even while paused, so once posted it keeps running until
     * onDestroy removes it; in this class it is posted only from the lyric drag callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (MediaPlayerUtil.getInstance().isplay()) {


                long time = MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition();

                lrcView.updateTime(time);
                progressBar.setProgress((int) time);

            }
            handler.postDelayed(this, 300);
        }
    };
    private AudioDownloaderReceiver localDownloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any view or network work so that getInstace can return this screen while
        // the first requests are still running.
        CNotifityActivity = this;

        setContentView(R.layout.cactivity_player);
        Toolbar toolbar = findViewById(R.id.tmp_top_bar);
        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar; the cast assumes the toolbar sits in a RelativeLayout.
        if (toolbar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(CNotifityActivityC.this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        // Runs before the extras are read, so at this point only the static currentAudioEntity
        // from an earlier screen can fill the title and cover.
        initView();

        // Extras: currentAudioId picks the track to fetch, _position its index in the list,
        // seekprogress equal to "1" asks to resume at the stored heard time, and _audioList may be
        // absent, in which case getAudioEntity loads the directory's list itself.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentAudioId = bundle.getInt("currentAudioId");

            musicIndex = bundle.getInt("_position", 0);
            seekprogress = bundle.getString("seekprogress");
            dataList = (ArrayList<AudioEntity>) bundle.getSerializable("_audioList");

        }

        // Starts the asynchronous chain: details arrive in the callback, which then triggers the
        // list load or message 100. Without extras the id is 0.
        getAudioEntity(currentAudioId);

        // The service is started as well as bound, so it keeps running after onDestroy unbinds;
        // both connection callbacks are empty, so nothing here uses the binder.
        Intent intent = new Intent(this, MediaService.class);
        startService(intent);
        bindService(intent, this, BIND_AUTO_CREATE);

    }


    /**
     * Runs once per screen, from message 100, after currentAudioEntity is set and dataList is
     * filled. It chooses among four cases: the player has no list, so one is built from dataList
     * and played from musicIndex; the list belongs to the same directory and already plays this
     * audio, so playback only resumes; same directory but another audio, so the index is switched;
     * or another directory, so the whole list is replaced. Example: player in directory 7 on audio
     * 42, screen opened for audio 42 of directory 7, so only start() is called if it was paused.
     */
    private void initData() {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // Shows the icon matching the replay style that the shared player already holds, so the
        // button agrees with playback started elsewhere.
        if (mediaPlayerUtil.getRePlayStyle() == MediaPlayerUtil.PLEY_RANDOM) {
            playerStyleButton.setImageResource(R.mipmap.ic_play_random);
        } else if (mediaPlayerUtil.getRePlayStyle() == MediaPlayerUtil.PLEY_FOR) {
            playerStyleButton.setImageResource(R.mipmap.ic_play_for);
        } else if (mediaPlayerUtil.getRePlayStyle() == MediaPlayerUtil.PLEY_SINGLE) {
            playerStyleButton.setImageResource(R.mipmap.ic_play_single);
        }

        // No playlist in the player yet: musicIndex indexes both the new AudioBo list and
        // dataList, because initMusicList keeps dataList's order.
        if (mediaPlayerUtil.getAudioBoList() == null || mediaPlayerUtil.getAudioBoList().size() <= 0) {
            mediaPlayerUtil.setIndex(musicIndex);
            mediaPlayerUtil.setAudioBoList(initMusicList());
            mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(musicIndex).getUrl());
            mediaPlayerUtil.play();
            // Fetches details for the track now at musicIndex; that callback also re-keys
            // localDownloadReceiver if it exists by then.
            getAudioEntity(dataList.get(musicIndex).getmId());
        } else {

            AudioBo audioBo = mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex());
            // AudioBo.id holds the directory id (initMusicList sets it from getDirId), so this
            // checks whether the player's list comes from the same directory as the shown track.
            if (currentAudioEntity.getDirId() == audioBo.getId()) {
                if (audioBo != null && audioBo.getAudioId() == currentAudioId) {
                    //判断当前播放状态，如果没有播放，重新开始播放，否则不理会
                    if (!mediaPlayerUtil.isplay() && mediaPlayerUtil.getmPlayer() != null) {
                        mediaPlayerUtil.getmPlayer().start();
                    }
                } else {
                    // Same directory, other audio: the list is kept and playback moves to
                    // musicIndex, starting at position 0.
                    mediaPlayerUtil.setIndex(musicIndex);
                    mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(musicIndex).getUrl());
                    mediaPlayerUtil.setPosition(0);
                    mediaPlayerUtil.play();
                    getAudioEntity(dataList.get(musicIndex).getmId());
                }
            } else {

                // Another directory: the player's list is replaced by one built from this screen's
                // dataList before playing.
                mediaPlayerUtil.setIndex(musicIndex);
                mediaPlayerUtil.setAudioBoList(initMusicList());
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(musicIndex).getUrl());
                mediaPlayerUtil.setPosition(0);
                mediaPlayerUtil.play();
                getAudioEntity(dataList.get(musicIndex).getmId());
            }
        }
        // Resume at the stored heard time only when asked with "1". The value is parsed as
        // milliseconds, the same unit getCurrentPosition gives, so "90000" seeks to 90 s. A parse
        // failure or a value of 0 leaves heardTimeMillis at 0 and no seek happens.
        if (null != seekprogress && "1".equals(seekprogress) && !TextUtils.isEmpty(currentAudioEntity.getHeardTime())) {
            int heardTimeMillis = 0;
            try {
                heardTimeMillis = Integer.parseInt(currentAudioEntity.getHeardTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (heardTimeMillis > 0) {

                mediaPlayerUtil.setPosition(heardTimeMillis);
            }
        }
        //设置下载监听
        if (dataList != null && dataList.size() > 0) {
            // Builds the download broadcast key "audio_downloader_<dirId>_<audioId>_<index>"; for
            // directory 7, audio 42 at index 3 it is "audio_downloader_7_42_3". The receiver is
            // only constructed here. It starts listening in checkDownloadStatus, in the
            // getAudioEntity callback or when a download starts.
            StringBuffer sb = new StringBuffer();
            sb.append("audio_downloader_");
            sb.append(currentAudioEntity.getDirId());
            sb.append("_");
            sb.append(dataList.get(mediaPlayerUtil.getIndex()).getmId());
            sb.append("_");
            sb.append(mediaPlayerUtil.getIndex());


            localDownloadReceiver = new AudioDownloaderReceiver(sb.toString());
        }
    }

    /**
     * Fetches the directory detail for dir_id. The result is stored in currentAudioDirEntity,
     * which downloadMusic needs (it returns early while that is null), and the first artist's name
     * is shown. Errors are only printed.
     */
    private void getAudioDirEntity(int dir_id) {
        HttpJsonParser<AudioDirEntity> jsonParser = new HttpJsonParser();
        jsonParser.sendGetRequest("/api/app/audio/dir/audioDirDetail", "&id=" + dir_id, new TypeToken<AudioDirEntity>() {
        }.getType(), new HttpJsonParser.Callback<AudioDirEntity>() {
            @Override
            public void onSuccess(AudioDirEntity pojo) {
                Log.e("DETAIL TAGS", pojo.toString());
                currentAudioDirEntity = pojo;

                if (currentAudioDirEntity != null && currentAudioDirEntity.getArtistList() != null && currentAudioDirEntity.getArtistList().size() > 0) {
                    authorTextview.setText(currentAudioDirEntity.getArtistList().get(0).getArtistNameCn());
                }


            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取音频详情
     */
    private void getAudioEntity(int id) {

        // Details of one audio are fetched, and the success callback drives most screen state: it
        // stores the entity statically, sets the like icon, title, cover, background and lyrics,
        // re-keys the download receiver, fetches the directory detail, then either loads the
        // directory list or fires message 100 once, and finally saves the entity as the
        // last-watched record. It is called on open, after next and last, and when the progress
        // broadcast reports a new index.
        HttpJsonParser<AudioEntity> jsonParser = new HttpJsonParser();
        jsonParser.sendGetRequest("/api/app/audio/info", "id=" + id, new TypeToken<AudioEntity>() {
        }.getType(), new HttpJsonParser.Callback<AudioEntity>() {
            @Override
            public void onSuccess(AudioEntity pojo) {
                currentAudioId = pojo.getmId();
                CNotifityActivityC.currentAudioEntity = pojo;

                // A caller can pass -1 as _position; the player's current index is then adopted as
                // musicIndex.
                if (musicIndex == -1) {
                    musicIndex = mediaPlayerUtil.getIndex();
                }
                if (CNotifityActivityC.currentAudioEntity.getIsLike() == 1) {
                    iLikeItButton.setBackgroundResource(R.mipmap.ic_lick_ed);
                } else {
                    iLikeItButton.setBackgroundResource(R.mipmap.ic_play_like);
                }
                String title = pojo.getTitleCn();
                titleTextview.setText(title);
                // Image loads are skipped while the app's active activity is finishing or
                // destroyed.
                if (AppApplication.getActiveActivity() != null) {
                    if (!AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
                        GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + pojo.getImage());
                        GlideUtil.showImgBg(activityBackgroundImageView, HttpApiClient.getInstance().getResourceUrl() + pojo.getImage());
                    }
                }
                // Lyrics come from the resource base URL plus the entity's lrc path and are
                // decoded as UTF-8.
                lrcView.loadLrcByUrl(HttpApiClient.getInstance().getResourceUrl() + pojo.getLrcPath(), "UTF-8");

                // Unregisters before changing the key, because register(String) does nothing while
                // registered and an existing registration keeps filtering on its old key.
                if (null != localDownloadReceiver) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("audio_downloader_");
                    sb.append(pojo.getDirId());
                    sb.append("_");
                    sb.append(pojo.getmId());
                    sb.append("_");
                    sb.append(mediaPlayerUtil.getIndex());

                    localDownloadReceiver.unregister();
                    localDownloadReceiver.setKey(sb.toString());
                    localDownloadReceiver.register(sb.toString());

                }

                if (currentAudioEntity != null) {
                    titleTextview.setText(currentAudioEntity.getTitleCn());
                    if (currentAudioEntity.getArtistList() != null && currentAudioEntity.getArtistList().size() > 0) {
                        authorTextview.setText(currentAudioEntity.getArtistList().get(0).getArtistNameCn());
                    }
                }
                getAudioDirEntity(currentAudioEntity.getDirId());

                // dataList is null only when the intent carried no _audioList; the list is then
                // created empty and filled by getAudioDirAudioList, which fires message 100
                // itself.
                if (dataList == null) {
                    dataList = new ArrayList<>();
                    getAudioDirAudioList();
                } else {
                    // dataOkHandler doubles as a one-time flag: once created, later detail fetches
                    // (next, last, broadcast index change) never run initData again.
                    if (dataOkHandler == null) {
                        dataOkHandler = new LocalHandler();
                        dataOkHandler.sendEmptyMessage(100);
                    }
                }

                //设置数据
                SharedPreferencesUtil.putData("last_watched_DB", 1);
                // LitePal.use switches the active database for every later LitePal call, so this
                // table is cleared and holds only the latest track; downloadMusic switches to its
                // own database before saving.
                LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
                LitePal.deleteAll(AudioEntity.class);
                currentAudioEntity.save();


            }

            @Override
            public void onError(Exception error) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_detail_error));
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取音频列表
     */
    private void getAudioDirAudioList() {

        // Requests page 1 with a limit of 2000 for the current directory and appends every item to
        // dataList with a 1-based sort value. musicIndex becomes the position whose id equals
        // currentAudioId: for ids [10, 42, 55] and current 42 it is 1, with sorts 1, 2, 3. If no
        // id matches, musicIndex keeps its earlier value. An empty or null result never fires
        // message 100, so initData does not run.
        HttpJsonParser<List<AudioEntity>> jsonParser = new HttpJsonParser();
        jsonParser.sendGetRequest("/api/app/audio/list", "page=1&limit=2000&id=" + currentAudioEntity.getDirId() + "&field=0", new TypeToken<List<AudioEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioEntity>>() {
            @Override
            public void onSuccess(List<AudioEntity> pojo) {

                Log.e("DETAIL AudioEntity TAGS", pojo.toString());
                if (pojo != null && pojo.size() > 0) {

                    for (int i = 0; i < pojo.size(); i++) {
                        AudioEntity model = pojo.get(i);
                        if (model.getmId() == currentAudioId) {
                            musicIndex = i;
                        }
                        model.setSort(i + 1);
                        dataList.add(model);
                    }


                    if (dataOkHandler == null) {
                        dataOkHandler = new LocalHandler();
                        dataOkHandler.sendEmptyMessage(100);
                    }
                }

            }

            @Override
            public void onError(Exception error) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_detail_error));
                error.printStackTrace();
            }
        });
    }

    /**
     * Maps dataList to the player's AudioBo list in the same order, which keeps player indices and
     * dataList indices interchangeable for the rest of the class. Every item gets the current
     * entity's directory id, and an empty title becomes a fixed placeholder.
     */
    private List<AudioBo> initMusicList() {
        List<AudioBo> audioBoList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (AudioEntity item : dataList) {
                AudioBo audioBo = new AudioBo();
                audioBo.setId(currentAudioEntity.getDirId());
                audioBo.setAudioId(item.getmId());
                String _audioTitie = item.getTitleCn();
                if (TextUtils.isEmpty(_audioTitie)) {
                    _audioTitie = "未知音频";
                }
                audioBo.setTitle(_audioTitie);
                // Takes the text after the last "/": "a/b/track.mp3" gives "track.mp3", and a path
                // without "/" is used whole because lastIndexOf returns -1.
                String _audioFileName = item.getAudioPath().substring(item.getAudioPath().lastIndexOf("/") + 1);

                // An already downloaded file at BASE_PATH/audios/dirId/audioId/fileName (where
                // DownloadUtil type 2 puts it) is played from disk. Otherwise the remote URL is used.
                if (DownloadUtil.get().checkDownload(2, "" + currentAudioEntity.getDirId(), "" + item.getmId(), _audioFileName)) {
                    audioBo.setUrl(Constants.BASE_PATH + File.separator + "audios" + File.separator + currentAudioEntity.getDirId() + File.separator + item.getmId() + File.separator + _audioFileName);
                } else {
                    audioBo.setUrl(HttpApiClient.getInstance().getResourceUrl() + item.getAudioPath());
                }
                audioBo.setImgUrl(item.getImage());

                audioBoList.add(audioBo);
            }
        }

        return audioBoList;
    }

    /**
     * Finds and wires every view, loads the disc and tone-arm animations, requests audio focus and
     * reads the player's index. It must run before any network callback touches titleTextview,
     * lrcView or the buttons.
     */
    private void initView() {
        /***************************************Header Bar***************************************/
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        findViewById(R.id.id_share_button).setVisibility(View.VISIBLE);
        findViewById(R.id.id_share_button).setOnClickListener(this);

        //旋转唱片
        mPanAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate);
        mPanLin = new LinearInterpolator();
        mPanAnim.setInterpolator(mPanLin);
        mPanAnim.setFillAfter(true);
///旋转唱片指针
        mBarInAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate_45);
        mBarInLin = new LinearInterpolator();
        mBarInAnim.setInterpolator(mBarInLin);
        mBarInAnim.setFillAfter(true);

        mBarOutAnim = AnimationUtils.loadAnimation(this, R.anim.player_rotate_d_45);
        mBarOutLin = new LinearInterpolator();
        mBarOutAnim.setInterpolator(mBarOutLin);
        mBarOutAnim.setFillAfter(true);

        titleTextview = (TextView) findViewById(R.id.id_audio_title_textview);

        authorTextview = (TextView) findViewById(R.id.id_audio_author_textview);

        // Uses the static entity left by an earlier screen, if any; the fresh one arrives later in
        // getAudioEntity.
        if (currentAudioEntity != null) {
            titleTextview.setText(currentAudioEntity.getTitleCn());
            if (currentAudioEntity.getArtistList() != null && currentAudioEntity.getArtistList().size() > 0) {
                authorTextview.setText(currentAudioEntity.getArtistList().get(0).getArtistNameCn());
            }
        }
        audioDownloadButton = findViewById(R.id.id_download_button);
        audioDownloadButton.setOnClickListener(this);
        audioDownloadProgress = findViewById(R.id.id_download_button_item_progress);


        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested for the music stream with permanent gain, and changes go to
        // mAudioFocusChange; onResume requests it again.
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        if (mediaPlayerUtil != null) {
            thisPosition = mediaPlayerUtil.getIndex();
        }
        /***************************************Controller***************************************/
        playButton = (ImageButton) findViewById(R.id.btn_play_start);
        prevButton = (ImageButton) findViewById(R.id.id_previous);
        nextButton = (ImageButton) findViewById(R.id.id_next);

        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        findViewById(R.id.id_quick_back).setOnClickListener(this);
        findViewById(R.id.id_quick_forward).setOnClickListener(this);

        playerStyleButton = (ImageButton) findViewById(R.id.id_play_style);
        playerStyleButton.setOnClickListener(this);

        findViewById(R.id.id_play_hold_list).setOnClickListener(this);

        findViewById(R.id.id_show_speed_popup).setOnClickListener(this);
        findViewById(R.id.id_player_timertask_popup).setOnClickListener(this);


        iLikeItButton = (ImageButton) findViewById(R.id.id_collect_status);
        iLikeItButton.setOnClickListener(this);


        mViewPan = (ImageView) findViewById(R.id.imageView1);
        mViewBar = (ImageView) findViewById(R.id.imageView2);

        // The disc turns 360 degrees every 3 s, forever. MyBoradcastReceiver starts, resumes or
        // cancels it from the play state, and playerController starts or pauses it. Start moves
        // the arm in and cancel moves it out; pause calls neither listener, so the arm stays where
        // it is.
        objectAnimator = ObjectAnimator.ofFloat(mViewPan, "rotation", 0f, 360.0f);
        objectAnimator.setDuration(3000);//设置动画时间
        LinearInterpolator mLinearInterpolator = new LinearInterpolator();
        objectAnimator.setInterpolator(mLinearInterpolator);                //设置插值器，匀速
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);           //设置动画重复次数
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mViewBar.startAnimation(mBarInAnim);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mViewBar.startAnimation(mBarOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animator) {

            }

            @Override
            public void onAnimationResume(Animator animator) {

            }
        });

        activityBackgroundImageView = (ImageView) findViewById(R.id.id_activity_background);

        panContainer = (RelativeLayout) findViewById(R.id.id_player_animation_container);

        coverContainer = (LinearLayout) findViewById(R.id.id_cover_container);
        coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCoverAndLRC();
            }
        });

        coverImageView = (ImageView) findViewById(R.id.id_cover);
        if (AppApplication.getActiveActivity() != null) {
            if (!AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed() && null != currentAudioEntity) {
                GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + currentAudioEntity.getImage());
                GlideUtil.showImgBg(activityBackgroundImageView, HttpApiClient.getInstance().getResourceUrl() + currentAudioEntity.getImage());
            }
        }


        ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
        // Cover height is derived from screen width: for a width of 1080 px, 1080 × 0.37142857 ≈
        // 401.14, divided by 0.690625 ≈ 580.8, which the int cast truncates to 580.
        layoutParams.height = (int) ((DensityUtil.getDisplayWidth() * 0.37142857f) / 0.690625f);
        coverImageView.setLayoutParams(layoutParams);


        progressBar = (SeekBar) findViewById(R.id.id_song_progress);
        progressBar.setProgress(0);
        // Seek bar values are milliseconds, since the progress broadcast and the polling runnable
        // both set player positions.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Pauses while the thumb is dragged and stores in the tag whether playback was
            // running. onStopTrackingTouch casts that tag, so it depends on this method running
            // first.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //获取当前的播放状态
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                boolean isPlay = mediaPlayerUtil.isplay();
                if (isPlay) {

                    seekBar.setTag(isPlay);
                    mediaPlayerUtil.pause();
                    playButton.setActivated(false);

                } else {
                    seekBar.setTag(false);
                }
            }

            // Seeks to the dropped position and restarts playback only if it was running when the
            // drag began; the lyrics jump to the same time either way.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                if ((Boolean) seekBar.getTag()) {
                    playButton.setActivated(true);
                    mediaPlayerUtil.setPosition(seekBar.getProgress());
                    mediaPlayerUtil.getmPlayer().start();
                } else {
                    mediaPlayerUtil.setPosition(seekBar.getProgress());
                }
                lrcView.updateTime(seekBar.getProgress());
            }
        });
        lrcContainer = (RelativeLayout) findViewById(R.id.id_lrc_container);
        lrcView = findViewById(R.id.lrc_view);
        String label = getResources().getString(R.string.lrc_label);
        lrcView.setLabel(label );

        // Dragging the lyrics seeks the player to the chosen line. If playback was paused it
        // starts, and the polling runnable is posted so lyrics and seek bar follow.
        lrcView.setDraggable(true, (view, time) -> {
            MediaPlayerUtil.getInstance().getmPlayer().seekTo((int) time);
            if (!MediaPlayerUtil.getInstance().isplay()) {
                MediaPlayerUtil.getInstance().getmPlayer().start();
                handler.post(runnable);
            }
            return true;
        });
        // Scaling by -1 on both axes equals a further 180° turn about the same pivot, so together
        // with the 90° rotation the lyric view ends up turned 270°.
        lrcView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        lrcView.setRotation(90);
        lrcView.setScaleY(-1f);
        lrcView.setScaleX(-1f);
        //单击事件
        lrcView.setOnTapListener((view, x, y) -> {
            changeCoverAndLRC();
        });

        currentPlayTextview = (TextView) findViewById(R.id.id_start_time_textview);
        totalPlayTextview = (TextView) findViewById(R.id.id_end_time_textview);
    }


    @Override
    protected void onResume() {
        // Back arrow shown, notification removed while playback continues, then focus requested
        // again. onResume runs on the UI thread, so runOnUiThread inside
        // closeNotifiButContinuePlay runs at once and the focus is abandoned before this request.
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
        closeNotifiButContinuePlay();
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);





        super.onResume();
    }

    /**
     * Stays null until the first detail or list callback, which creates it and sends message 100;
     * its non-null value then blocks any further message 100.
     */
    private LocalHandler dataOkHandler = null;

    /**
     * Created while the activity is constructed on the main thread, so download callbacks from any
     * thread reach handleMessage on the main thread.
     */
    private LocalHandler downloadHandler = new LocalHandler();
    /**
     * On permanent loss, media is released and the notification removed only if playing, but focus
     * is abandoned either way. On transient loss playback is stopped and the notification rebuilt
     * through updateUI. Other focus changes, including regaining focus, are ignored.
     */
    AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                //永久丢失音频焦点，完全停止播放
                if (mediaPlayerUtil.isplay()) {

                    closeNotifi();
                }
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mediaPlayerUtil.isplay()) {
                    mediaPlayerUtil.stop();
                    updateUI();
                }
            }
        }
    };


    /**
     * Message codes: 100 means track data is ready, so initData runs, the progress receiver is
     * registered and the download state checked; 200 carries the downloaded position in obj and
     * marks that list item done; 400 carries the failed position, shows a toast and marks it
     * failed. Download states used here are -1 not downloaded, 0 in progress and 1 done.
     */
    private class LocalHandler extends Handler {

        public LocalHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Items are looked up by position in the detail screen's adapter, assuming that
            // adapter lists the same audios in the same order as the player.
            switch (msg.what) {
                case 100:
                    initData();
                    localReceiver.register();
                    checkDownloadStatus();
                    break;
                case 200:
                    //下载成功

                    int position = (int) msg.obj;
                    if (CMusicDetailActivityC.adapter != null) {
                        CMusicDetailActivityC.adapter.getItem(position).setDownloadState(1);
                        CMusicDetailActivityC.adapter.notifyItemChanged(position);
                    }
                    break;

                case 300:
                    //下载进度刷新
                    int _com = (int) msg.obj;
                    int _position = msg.arg1;

                    break;
                case 400:
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure));
                    int position_error = (int) msg.obj;
                    if (CMusicDetailActivityC.adapter != null) {
                        CMusicDetailActivityC.adapter.getItem(position_error).setDownloadState(-1);
                        CMusicDetailActivityC.adapter.notifyItemChanged(position_error);

                    }
                    break;

            }
        }
    }

    /**
     * Checks disk for the current track. A finished file means state 1, a done icon and a disabled
     * button. A partial ".temp" file means state 0, the progress bar is shown and the download
     * receiver registered so progress keeps updating. Otherwise the state is -1 and the button is
     * shown. The state is written to dataList at musicIndex.
     */
    private void checkDownloadStatus() {
        if (DownloadUtil.get().checkDownload(2, "" + currentAudioEntity.getDirId(), "" + currentAudioEntity.getmId(), DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + currentAudioEntity.getAudioPath()))) {
            audioDownloadButton.setBackgroundResource(R.mipmap.ic_player_download_ed);
            dataList.get(musicIndex).setDownloadState(1);
            audioDownloadButton.setEnabled(false);
        } else {

            if (DownloadUtil.get().checkDownload(2, "" + currentAudioEntity.getDirId(), "" + currentAudioEntity.getmId(), DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + currentAudioEntity.getAudioPath()), ".temp")) {
                dataList.get(musicIndex).setDownloadState(0);
                audioDownloadButton.setVisibility(View.GONE);
                audioDownloadProgress.setVisibility(View.VISIBLE);
                localDownloadReceiver.register();
            } else {
                dataList.get(musicIndex).setDownloadState(-1);
                audioDownloadButton.setVisibility(View.VISIBLE);
                audioDownloadProgress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Stops progress updates, shows the notification, posts the play position and stops listening
     * for download progress, all before the base class pause.
     */
    @Override
    protected void onPause() {
        localReceiver.unregister();
        startNotifi();
        savePlayProgress();
        if (null != localDownloadReceiver) {
            localDownloadReceiver.unregister();
        }
        super.onPause();
    }

    /**
     * 保存播放进度
     */
    private void savePlayProgress() {
        // Skipped until a list and the current entity exist. Posts token, audio id, uid, directory
        // id, the position in milliseconds (0 without a player) and flag 1 to the history
        // endpoint; the reply is only logged. A missing uid is sent as "-1".
        if (dataList == null ||
                dataList.size() == 0 ||
                currentAudioEntity == null) {
            return;
        }
        String token = SharedPreferencesUtil.getData("token", "").toString();

        String uid = SharedPreferencesUtil.getData("uid", -1).toString();

        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", currentAudioId);
        params.put("uid", uid);
        params.put("dirId", currentAudioEntity.getDirId() + "");
        if (MediaPlayerUtil.getInstance() != null && MediaPlayerUtil.getInstance().getmPlayer() != null) {

            params.put("tmp", MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition());
        } else {
            params.put("tmp", 0);
        }
        params.put("flag", 1);

        HttpJsonParser<Double> jsonParser = new HttpJsonParser();
        jsonParser.parseJson("/api/app/history/add", params, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double pojo) {
                Log.e("保存播放进度", "返回结果：" + pojo);

            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * 收藏
     */
    private void saveILikeIt() {
        // Sends the like request for currentAudioId. The number the server returns becomes the
        // entity's isLike, and 1 shows the liked icon. Nothing is sent while the list is empty.
        if (dataList == null ||
                dataList.size() == 0
        ) {
            return;
        }
        String token = SharedPreferencesUtil.getData("token", "").toString();

        String uid = SharedPreferencesUtil.getData("uid", -1).toString();

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", currentAudioId);//音频编号

        HttpJsonParser<Double> jsonParser = new HttpJsonParser();
        jsonParser.parseJson("/api/app/audio/like", params, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double pojo) {
                currentAudioEntity.setIsLike(pojo.intValue());
                if (currentAudioEntity.getIsLike() == 1) {
                    iLikeItButton.setBackgroundResource(R.mipmap.ic_lick_ed);
                } else {
                    iLikeItButton.setBackgroundResource(R.mipmap.ic_play_like);
                }


            }

            @Override
            public void onError(Exception error) {

                ToastUtil.showToastLong(getResources().getString(R.string.msg_save_like_error));
                error.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_previous) {

            playerController("last");


        } else if (v.getId() == R.id.btn_play_start) {
            playerController("stop");

        } else if (v.getId() == R.id.id_next) {

            playerController("next");

        } else if (v.getId() == R.id.id_quick_back) {

            // Jumps back 15 s, clamped at 0: at 10 000 ms the target is -5 000, so it seeks to 0.
            int seekBackTo = MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition() - 15 * 1000;
            if (seekBackTo < 0) {
                seekBackTo = 0;
            }
            mediaPlayerUtil.setPosition(seekBackTo);


        } else if (v.getId() == R.id.id_quick_forward) {
            // Jumps forward 15 s, clamped at the duration: at 190 000 ms of 200 000 the target 205
            // 000 becomes 200 000.
            int seekForwardTo = MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition() + 15 * 1000;
            if (seekForwardTo > MediaPlayerUtil.getInstance().getmPlayer().getDuration()) {
                seekForwardTo = MediaPlayerUtil.getInstance().getmPlayer().getDuration();
            }
            mediaPlayerUtil.setPosition(seekForwardTo);


        } else if (v.getId() == R.id.id_play_style) {

            // The player cycles its replay style; the icon is then set from the resulting style.
            mediaPlayerUtil.changeReplayStyle();
            if (mediaPlayerUtil.getRePlayStyle() == MediaPlayerUtil.PLEY_RANDOM) {
                playerStyleButton.setImageResource(R.mipmap.ic_play_random);
            } else if (mediaPlayerUtil.getRePlayStyle() == MediaPlayerUtil.PLEY_FOR) {
                playerStyleButton.setImageResource(R.mipmap.ic_play_for);
            } else if (mediaPlayerUtil.getRePlayStyle() == MediaPlayerUtil.PLEY_SINGLE) {
                playerStyleButton.setImageResource(R.mipmap.ic_play_single);
            }


        } else if (v.getId() == R.id.id_play_hold_list) {
            // The list popup shows dataList; without a list only a toast appears.
            if (dataList == null) {
                ToastUtil.showToast("没有相关音频");
                return;
            }
            CPopupAudioListDialog bottomPopup = new CPopupAudioListDialog(this);
            bottomPopup.setmAudioDataList(dataList);
            new XPopup.Builder(this).isViewMode(true).asCustom(bottomPopup).show();

        } else if (v.getId() == R.id.id_show_speed_popup) {
            CDoubleQuickPlayerDialog speedDialog = new CDoubleQuickPlayerDialog(this);

            new XPopup.Builder(this).isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(speedDialog).show();
        } else if (v.getId() == R.id.id_collect_status) {

            saveILikeIt();

        } else if (v.getId() == R.id.id_download_button) {
            downloadMusic();

        } else if (v.getId() == R.id.id_player_timertask_popup) {
            CCountDownPlayerDialog countDownPlayerDialog = new CCountDownPlayerDialog(this);
            new XPopup.Builder(this).isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(countDownPlayerDialog).show();

        } else if (v.getId() == R.id.id_share_button) {
            // Builds the share link from a fixed base, "audio&", the audio id plus 123456, "&" and
            // the uid plus 456789. Audio 42 with uid 7 ends in "audio&123498&456796". An empty
            // title falls back to a fixed placeholder.
            if (null == currentAudioEntity) {
                return;
            }
            String _title = currentAudioEntity.getTitleCn();
            if (TextUtils.isEmpty(_title)) {
                _title = "暂无中文标题";
            }
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            String shareUrl = "https://share.example/manage/share/appShare/#";
            shareUrl += "audio&";
            shareUrl += (currentAudioId + 123456) + "&";
            shareUrl += (Integer.parseInt(uid) + 456789);
            new XPopup.Builder(this).isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(this, _title, shareUrl, _title)).show();

        }
    }

    /**
     * Takes "stop" to toggle play and pause, "next" or "last" to step through the player's list.
     * It does nothing without a list, and it saves progress at the end unless a boundary toast
     * returned early.
     */
    public void playerController(String status) {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        if (mediaPlayerUtil.getAudioBoList() == null || mediaPlayerUtil.getAudioBoList().size() == 0) {
            return;
        }
        // lastIndex is the last valid index. For example, a list of 5 gives 4.
        int lastIndex = mediaPlayerUtil.getAudioBoList().size() - 1;
        // "stop" pauses when playing. Otherwise it reloads the current index's URL, then calls
        // play() when there is no player object or start() on the existing one, so a paused track
        // resumes where it stopped.
        if (status.equals("stop")) {
            //停止或者播放音乐
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
                mediaPlayerUtil.getmPlayer().pause();
                objectAnimator.pause();
                playButton.setImageResource(R.mipmap.ic_player_play);
            } else {
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getUrl());
                if (mediaPlayerUtil.getmPlayer() == null) {
                    mediaPlayerUtil.play();
                } else {
                    mediaPlayerUtil.getmPlayer().start();
                }
                objectAnimator.start();
                playButton.setImageResource(R.mipmap.ic_player_puase);
            }
        }

        // "next" stops playback only when it moves to another track. At the last index it only shows a toast and returns, with
        // no wrap-around for any replay style, and progress is not saved. play() runs before
        // setPosition(0).
        if (status.equals("next")) {
            //下一首音乐
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            int index = mediaPlayerUtil.getIndex() + 1;
            if (index > lastIndex) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_is_last));
                return;
            } else {
                mediaPlayerUtil.stop();
                mediaPlayerUtil.setIndex(index);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(index).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(index).getTitle());
                mediaPlayerUtil.play();
                mediaPlayerUtil.setPosition(0);
            }
            // Fetches details for the new index from dataList, relying on dataList and the
            // player's list sharing order.
            getAudioEntity(dataList.get(mediaPlayerUtil.getIndex()).getmId());
        }

        // "last" mirrors "next": at index 0 it shows a toast and returns without saving; otherwise
        // it stops, moves back one, plays and seeks to 0.
        if (status.equals("last")) {
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            int index = mediaPlayerUtil.getIndex() - 1;
            if (index < 0) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_is_first));
                return;
            } else {
                mediaPlayerUtil.stop();
                mediaPlayerUtil.setIndex(index);
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(index).getUrl());
                mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(index).getTitle());
                mediaPlayerUtil.play();
                mediaPlayerUtil.setPosition(0);
            }
            getAudioEntity(dataList.get(mediaPlayerUtil.getIndex()).getmId());
        }
        //保存音频播放进度
        savePlayProgress();
    }

    /**
     * Rebuilt on each initNotificationBar call. notificationTarget lets Glide draw the cover
     * bitmap into this layout and re-post the notification under the id R.string.app_name, the
     * same id used by notify and cancel.
     */
    private RemoteViews contentView;
    private Notification notification;
    private NotificationTarget notificationTarget;

    /**
     * One value serves as the notification channel's id on Android O and later.
     */
    String channelId = "音频会话";

    /**
     * Builds the notification layout: title of the player's current item, play or pause icon by
     * state, and four buttons. Without a list it returns and contentView keeps its previous value.
     */
    private void initRemoteView() {

        if (mediaPlayerUtil.getAudioBoList() == null) {
            return;
        }
        contentView = new RemoteViews(getPackageName(), R.layout.audio_music_notifi);
        //标题
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        contentView.setTextViewText(R.id.musicTitleTextView, mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getTitle());
        //关闭
        contentView.setImageViewResource(R.id.audio_close_btn, R.mipmap.ic_close);
        //上一首
        contentView.setImageViewResource(R.id.lastImageView, R.mipmap.ic_player_prev);
        //下一首
        contentView.setImageViewResource(R.id.nextImageView, R.mipmap.ic_player_next);
        //播放或者暂停
        if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
            contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_puase);

        } else {
            contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_play);
        }


        // Each button broadcasts to CNotificationClickReceiver with action "stop", "next", "last"
        // or "notification_cancelled", the first three matching playerController's commands. All
        // use request code 0, but intents with different actions are not equal, so each gets its
        // own PendingIntent.
        final Intent intentPlay = new Intent("stop", null, this, CNotificationClickReceiver.class);
        final PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0, intentPlay, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.stopImageView, pendingIntentPlay);

        final Intent intentPlayNext = new Intent("next", null, this, CNotificationClickReceiver.class);
        final PendingIntent pendingIntentPlayNext = PendingIntent.getBroadcast(this, 0, intentPlayNext, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.nextImageView, pendingIntentPlayNext);

        final Intent intentPlayLast = new Intent("last", null, this, CNotificationClickReceiver.class);
        final PendingIntent pendingIntentPlayLast = PendingIntent.getBroadcast(this, 0, intentPlayLast, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.lastImageView, pendingIntentPlayLast);

        final Intent intentClose = new Intent("notification_cancelled", null, this, CNotificationClickReceiver.class);
        final PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 0, intentClose, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.audio_close_btn, pendingIntentClose);

    }

    /**
     * Builds and posts the ongoing player notification with the layout from initRemoteView. On
     * Android O and later it first registers a low-importance channel; calling
     * createNotificationChannel again with an existing id does not change that channel's
     * importance.
     */
    private void initNotificationBar() {
        initRemoteView();
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        //点击跳转

        Intent intent = new Intent(AppApplication.getActiveActivity().getApplicationContext(), CNotificationClickReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channelId, "音频", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("有趣,有用,有未来");
            notificationManager.createNotificationChannel(notificationChannel);
            notificationChannel.setSound(null, null);
            Notification.Builder builder = null;
            builder = new Notification.Builder(this, channelId);
            builder.setContentIntent(pendingIntent)
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentView)
                    .setShowWhen(false)
                    .setSmallIcon(R.mipmap.ic_notification_icon)
                    .build();


            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppApplication.getActiveActivity().getApplicationContext(), channelId);
            builder.setCustomBigContentView(contentView)
                    .setCustomContentView(contentView)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_notification_icon).build();
            notification = builder.build();

        }
        // FLAG_NO_CLEAR keeps the notification when the user clears all; only cancel with the same
        // id removes it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(R.string.app_name, notification);
    }

    //得到包名
    public static synchronized String getPackageName(Context context) {
        // Returns this context's package name as reported by PackageManager, or null if the lookup
        // throws.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the polling runnable and unbinds. The service was also started, so it keeps
        // running.
        handler.removeCallbacks(runnable);
        unbindService(this);
        super.onDestroy();
    }

    /**
     * Called on transient focus loss. On the UI thread it rebuilds the notification, loads the
     * current item's cover into it while the active activity is alive, then abandons focus.
     */
    public void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initNotificationBar();
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                if (AppApplication.getActiveActivity() != null) {
                    if (!AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {

                        notificationTarget = new NotificationTarget(AppApplication.getActiveActivity().getApplicationContext(), R.id.bgmmMusicImageView, contentView, notification, R.string.app_name);
                        Glide.with(AppApplication.getActiveActivity().getApplicationContext()).asBitmap()
                                .load(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getImgUrl())
                                .placeholder(R.mipmap.ic_cover_holder)
                                .into(notificationTarget);
                    }
                }
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
            }
        });
    }

    /**
     * Used on permanent focus loss: the player's media is closed, focus abandoned and the
     * notification cancelled.
     */
    public void closeNotifi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                mediaPlayerUtil.closeMedia();
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(R.string.app_name);
            }
        });
    }

    /**
     * Used by onResume: removes the notification and releases focus but leaves playback running.
     */
    public void closeNotifiButContinuePlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(R.string.app_name);
            }
        });
    }

    /**
     * Called from onPause. It builds the notification and loads the cover only for a valid index.
     * The notification is posted even when the index check fails, so it then keeps the placeholder
     * image.
     */
    public void startNotifi() {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        if (mediaPlayerUtil.getAudioBoList() == null) {
            return;
        }
        initNotificationBar();
        notificationTarget = new NotificationTarget(AppApplication.getActiveActivity().getApplicationContext(), R.id.bgmmMusicImageView, contentView, notification, R.string.app_name);
        // The player index can be -1 or beyond the player list, so the cover is loaded only when it is a
        // valid index.
        if (mediaPlayerUtil.getIndex() != -1 && mediaPlayerUtil.getIndex() < mediaPlayerUtil.getAudioBoList().size()) {
            Glide.with(AppApplication.getActiveActivity().getApplicationContext()).asBitmap()
                    .load(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getImgUrl())
                    .placeholder(R.mipmap.ic_cover_holder)
                    .into(notificationTarget);
        }


    }

    private ObjectAnimator objectAnimator;

    /**
     * Receives playback progress on LOCAL_MEDIA_BROADCAST_KEY, only from senders holding the named
     * permission, and updates the seek bar, time labels, play icon and disc.
     */
    private class MyBoradcastReceiver extends BroadcastReceiver {

        private boolean isRegistered;
        /**
         * Starts at -2 so the first broadcast with any index other than -1 counts as a change; for
         * example index 3 after index 2 fetches details of dataList[3].
         */
        int plaingIndex = -2;

        public void register() {

            if (!isRegistered) {
                try {
                    registerReceiver(this, new IntentFilter(LOCAL_MEDIA_BROADCAST_KEY), "lscy.permission.LOCAL_BROADCAST", null);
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
                    unregisterReceiver(this);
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

            // Both extras are milliseconds and the labels show seconds: 185 000 ms is formatted as
            // 185 s. A missing max gives 0.
            int maxLength = intent.getIntExtra("max", 0);
            int progress = intent.getIntExtra("progress", 0);

            int _plaingIndex = intent.getIntExtra("plaingIndex", -1);
            Log.e("playingIndex", "playingIndex:" + plaingIndex);
            Log.e("_plaingIndex", "_plaingIndex:" + _plaingIndex);
            if (_plaingIndex != -1 && plaingIndex != _plaingIndex) {
                plaingIndex = _plaingIndex;
                getAudioEntity(dataList.get(_plaingIndex).getmId());
            }

            progressBar.setMax(maxLength);
            progressBar.setProgress(progress);

            currentPlayTextview.setText(TimeFenMUtil.formatSeconds(progress / 1000));
            totalPlayTextview.setText(TimeFenMUtil.formatSeconds(maxLength / 1000));
            progressBar.animate();
            // When progress equals the maximum, the track has reached its end and the lyrics
            // return to the start.
            if (maxLength == progress) {
                lrcView.updateTime(0);
            }

            // Uses the field that earlier code filled from MediaPlayerUtil.getInstance().
            if (mediaPlayerUtil.isplay()) {
                //在播放
                playButton.setImageResource(R.mipmap.ic_player_puase);
                // A paused animator resumes so the disc continues from its angle; a stopped one
                // starts again at 0°. When not playing, cancel also swings the arm out.
                if (!objectAnimator.isRunning()) {
                    if (objectAnimator.isPaused())
                        objectAnimator.resume();//重新开始动画，表示动画盘继续向前转
                    else
                        objectAnimator.start();
                }
            } else {
                //未播放
                playButton.setImageResource(R.mipmap.ic_player_play);
                if (objectAnimator.isRunning()) {
                    objectAnimator.cancel();
                }
            }
        }
    }

    /**
     * Reports a share of the current audio to the shareNum endpoint. Errors are shown as a toast
     * with the exception message.
     */
    public void onShareSunccess() {
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        params.put("token", token);
        params.put("id", currentAudioId);
        HttpJsonParser<Integer> jsonParser = new HttpJsonParser();
        jsonParser.parseJson("/api/app/audio/shareNum", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer pojo) {

                if (null != pojo) {
                    int share = currentAudioEntity.getShare();


                }

            }

            @Override
            public void onError(Exception error) {
                ToastUtil.showToastLong(error.getMessage());
                error.printStackTrace();
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    /**
     * Listens for broadcasts whose action equals key. It registers and unregisters on whatever
     * AppApplication.getActiveActivity returns at that moment, not necessarily on this activity.
     */
    public class AudioDownloaderReceiver extends BroadcastReceiver {
        private String key;

        public AudioDownloaderReceiver(String k) {
            this.key = k;
        }

        private boolean isRegistered;

        public void register() {

            if (!isRegistered) {
                try {
                    AppApplication.getActiveActivity().registerReceiver(this, new IntentFilter(key), "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;

                } catch (RuntimeException re) {
                    isRegistered = false;
                    re.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        /**
         * Sets the key only when not registered; getAudioEntity calls unregister first so the new
         * key takes effect.
         */
        public void register(String k) {
            if (!isRegistered) {
                try {
                    key = k;
                    AppApplication.getActiveActivity().registerReceiver(this, new IntentFilter(key), "lscy.permission.LOCAL_BROADCAST", null);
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
                    AppApplication.getActiveActivity().unregisterReceiver(this);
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
            // finish equal to 1 shows the done icon, disables the button and stops listening. Any
            // other broadcast hides the button and shows the extra progress on the bar, tagging
            // the bar with the key.
            int finish = intent.getIntExtra("finish", 0);
            if (finish == 1) {
                audioDownloadButton.setBackgroundResource(R.mipmap.ic_player_download_ed);
                audioDownloadButton.setVisibility(View.VISIBLE);
                audioDownloadProgress.setVisibility(View.INVISIBLE);
                audioDownloadButton.setEnabled(false);
                unregister();
            } else {
                int pro = intent.getIntExtra("progress", 0);
                audioDownloadButton.setVisibility(View.GONE);
                audioDownloadProgress.setVisibility(View.VISIBLE);
                audioDownloadProgress.setTag(key);
                //更新进度条
                audioDownloadProgress.setProgress(pro);
            }
        }

        /**
         * Changes only the stored key; an active registration keeps its old filter until
         * unregister and register run.
         */
        public void setKey(String k) {
            key = k;
        }
    }

    /**
     * 音频下载
     */
    private void downloadMusic() {
        // Needs the directory detail from getAudioDirEntity. The item at the player's index is
        // saved to download_audio_dir_DB, matching rows on mId, and attached as the directory's
        // only audio, which is saved too. The download then starts and the detail screen's item is
        // marked in progress.
        if (dataList == null || dataList.size() == 0 || currentAudioDirEntity == null) {
            return;
        }
        //创建下载实体表
        //将当前音频下载到 download_audio_dir_DB 表
        AudioEntity downloadAudio = dataList.get(mediaPlayerUtil.getIndex());

        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        List<AudioEntity> audioList = new ArrayList<>();
        downloadAudio.saveOrUpdate("mId = ?", String.valueOf(downloadAudio.getmId()));

        audioList.add(downloadAudio);
        currentAudioDirEntity.setAudioList(audioList);
        LitePal.saveAll(currentAudioDirEntity.getAudioList());


        currentAudioDirEntity.saveOrUpdate("mId = ?", String.valueOf(currentAudioDirEntity.getmId()));
        String audioUrl = HttpApiClient.getInstance().getResourceUrl() + downloadAudio.getAudioPath();
        download("" + CNotifityActivityC.currentAudioEntity.getDirId(), "" + downloadAudio.getmId(), audioUrl, mediaPlayerUtil.getIndex());

        if (null != CMusicDetailActivityC.adapter) {
            CMusicDetailActivityC.adapter.getItem(mediaPlayerUtil.getIndex()).setDownloadState(0);
            CMusicDetailActivityC.adapter.notifyItemChanged(mediaPlayerUtil.getIndex());
        }
    }

    /**
     * Type 2 downloads land in the audios/dirId/audioId folder that initMusicList checks. Success
     * and failure are posted to downloadHandler as 200 and 400 with the position. The start
     * callback marks the adapter item and registers localDownloadReceiver under its current key.
     * Progress callbacks are ignored here, since progress comes through that receiver.
     */
    public void download(String dirId, String audioId, String audioUrl, final int position) {

        DownloadUtil.get().downloadAll(2, dirId, audioId, audioUrl, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int finalPosition) {
                //下载成功了
                Message message = downloadHandler.obtainMessage();
                message.obj = finalPosition;
                message.what = 200;
                downloadHandler.sendMessage(message);
            }


            @Override
            public void onDownloadStart(int position) {
                //开始下载
                if (null != CMusicDetailActivityC.adapter) {
                    CMusicDetailActivityC.adapter.getItem(position).setDownloadState(0);
                    CMusicDetailActivityC.adapter.notifyItemChanged(position);
                }

                //注册广播
                localDownloadReceiver.register();
            }


            @Override
            public void onDownloadFailed(int position) {
                //下载失败了
                Message message = downloadHandler.obtainMessage();
                message.obj = position;
                message.what = 400;
                downloadHandler.sendMessage(message);

            }

            @Override
            public void onDownloading(int progress, int _position) {
            }
        }, position);
    }

    private void changeCoverAndLRC() {
    }

    /**
     * Returns the instance stored by the most recent onCreate.
     */
    public static CNotifityActivityC getInstace() {
        return CNotifityActivity;
    }


}
