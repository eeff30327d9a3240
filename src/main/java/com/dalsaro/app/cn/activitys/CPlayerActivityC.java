/*
 * Plays a list of radio audio items through the shared MediaPlayerUtil instance and shows the
 * current item on screen and, while the screen is in the background, in a custom notification.
 * onCreate builds dataList from the intent extras, or from a one-item list that getAllRadioList
 * later replaces from the server. It hands the list to the player as parallel AudioBo entries and
 * starts playback. getAudioDirEntity then fetches the item's details, and updateUIInfo renders
 * them. Previous, next and play taps go through playerController, which moves the player's own
 * index and re-fetches details. onPause posts the notification, onResume removes it and reports
 * progress, and a static field exposes the live instance through getInstace.
 */
package com.dalsaro.app.cn.activitys;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.audio.AudioBo;
import com.dalsaro.app.cn.audio.CCountDownPlayerDialog;
import com.dalsaro.app.cn.audio.CNotificationClickReceiver;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.audio.MediaService;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

//播放音频的类，需要实现onServiceConnected接口来连接服务和实现onServiceDisconnected方法来断开服务
public class CPlayerActivityC extends CBaseActivity implements ServiceConnection, View.OnClickListener {

    /**
     * Channel id used both when creating the NotificationChannel on API 26+ and when building the
     * notification, so the two must match.
     */
    String channelId = "音频会话";       //notifiChannel
    /**
     * Position of currentRadioBean within dataList. It is set when the list is built and clamped
     * in onClick. startNotifi picks the notification image by this index, while initRemoteView and
     * playerController use the player's own index.
     */
    private int musicIndex = 0;//歌曲索引
    /**
     * Rebuilt by initRemoteView each time the notification is posted. updateUI and the Glide
     * NotificationTarget write into it afterwards.
     */
    private RemoteViews contentView;//通知RemoteVies
    /**
     * Entries line up one-to-one with the AudioBo list given to the player, so index i means the
     * same item in both. saveILikeIt and playerController rely on this when they read dataList at
     * the player's index.
     */
    private List<AudioDirEntity> dataList = new ArrayList<>();//数据源
    private MediaPlayerUtil mediaPlayerUtil;//媒体播放类
    private ImageButton prevButton, playButton, nextButton;//按钮
    private TextView titleTextview, titleTextviewCn;// 节目名
    /**
     * Static handle to the live activity, set in onCreate. onDestroy clears it only if it still
     * points at this instance, so a newer activity's handle survives an older one's destruction.
     */
    private static CPlayerActivityC radioCPlayerActivity;
    /**
     * Item currently shown. getAudioDirEntity replaces it with the fetched detail, and
     * previous/next replace it with the dataList entry at the new index.
     */
    private AudioDirEntity currentRadioBean;
    private TextView  playedCountTextview;
    private ImageButton collectImageButton, countImageButton, shareImageButton,timerImageButton;

    private ImageView coverImageView;
    /**
     * Glide target that writes the loaded cover bitmap into contentView and re-posts the
     * notification under the R.string.app_name id.
     */
    private NotificationTarget notificationTarget;//通知栏以及展示
    private Notification notification;//创建通知
    private AudioManager mAudioManager;

    private int thisPosition;

    private String currentBookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        // Published before any async callback or other screen can reach it through getInstace.
        radioCPlayerActivity = this;
        setContentView(R.layout.cactivity_radio_player);
        Bundle paramBundle = getIntent().getExtras();
        // The launching intent must carry extras containing "radiobean"; without them the bundle
        // is null here.
        currentRadioBean = (AudioDirEntity) paramBundle.getSerializable("radiobean");

        // When no list is passed, the single current item plays at once. The full list arrives
        // later from getAllRadioList, which re-indexes the player.
        List<AudioDirEntity> dList=(List<AudioDirEntity>)paramBundle.getSerializable("radiobeanlist");
        if (dList==null) {
            dataList.add(currentRadioBean);
            getAllRadioList();
        }else{
            dataList.addAll(dList);
            for (int i = 0; i < dataList.size(); i++) {

                // A later match overwrites an earlier one, so with duplicate ids the last position
                // wins. For example, ids [7, 9, 7] with a current id of 7 give musicIndex 2.
                if (dataList.get(i).getmId() == currentRadioBean.getmId()) musicIndex = i;

            }
        }


        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);


        //startService+bindService才能保证服务始终在后台运行
        //启动服务，保证播放器在销毁后任然能后台播放
        Intent intent = new Intent(this, MediaService.class);
        startService(intent);
        //播放服务与当前界面绑定，当app关闭时，音乐也相应的关闭
        bindService(intent, this, Context.BIND_AUTO_CREATE);


        // initView reads the player's index before setIndex below, requests audio focus and starts
        // the asynchronous detail fetch.
        initView();
        //获取播放类实例，实现播放类与MediaService关联
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // Index, list and path are all set before play so playback starts on the chosen item. The
        // path comes straight from the entity rather than from the AudioBo list.
        mediaPlayerUtil.setIndex(musicIndex);
        mediaPlayerUtil.setAudioBoList(initMusicList());//初始化数据
        mediaPlayerUtil.setPath(currentRadioBean.getRadioPath());
        mediaPlayerUtil.play();

    }

    /**
     * Fetches page 1 with a limit of 100 items and swaps the result in for the one-item list,
     * keeping the current item's position.
     */
    private void getAllRadioList() {
            HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<List<AudioDirEntity>>();

            String httpUrl = "/api/app/audio/radio/class/2";

            String param = "&page=1&limit=100";
            // The anonymous TypeToken subclass keeps the generic type List<AudioDirEntity> at
            // runtime so Gson can build the typed list.
            Type resultType = new TypeToken<List<AudioDirEntity>>() {}.getType();
            httpJsonParser.sendGetRequest(httpUrl, param, resultType, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                @Override
                public void onSuccess(List<AudioDirEntity> resultData) {

                    // A null or empty result leaves the one-item list and its index untouched.
                    if (resultData != null && resultData.size() > 0) {
                        dataList.clear();
                        dataList.addAll(resultData);
                        for (int i = 0; i < dataList.size(); i++) {

                            if (dataList.get(i).getmId() == currentRadioBean.getmId()) musicIndex = i;

                        }
                        // Only the index and list are updated; the track already playing is not
                        // restarted.
                        mediaPlayerUtil.setIndex(musicIndex);
                        mediaPlayerUtil.setAudioBoList(initMusicList());//初始化数据
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });

    }

    //初始化数据
    private List<AudioBo> initMusicList() {
        // Converts each dataList entry into an AudioBo in the same order, so positions match
        // between the two lists. A blank title becomes "未知音频", and an empty dataList yields an
        // empty list.
        List<AudioBo> musics = new ArrayList<>();

        if (dataList != null && dataList.size() > 0) {
            for (AudioDirEntity entity : dataList) {
                AudioBo audioBo=new AudioBo();
                audioBo.setId(entity.getmId());
                audioBo.setTitle(TextUtils.isEmpty(entity.getTitle())?"未知音频":entity.getTitle());
                audioBo.setUrl(entity.getRadioPath());
                audioBo.setImgUrl(entity.getImagePath());
                musics.add(audioBo);
            }
        }

        return musics;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    //与服务进行关联
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    /**
     * The binding callbacks do nothing; the activity drives playback through MediaPlayerUtil
     * rather than through the binder.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    //初始化控件
    private void initView() {
        //收藏、定时、分享等按钮
        collectImageButton = findViewById(R.id.id_radio_like_imagebutton);
        // Called from onCreate and again from every updateUI. Each call reattaches listeners,
        // requests audio focus again and starts another detail fetch.
        timerImageButton = findViewById(R.id.id_radio_timer_imagebutton);
        countImageButton = findViewById(R.id.id_radio_play_count_imagebutton);
        playedCountTextview = findViewById(R.id.id_radio_play_count_textview);
        // Shows the count from the bean passed in; updateUIInfo overwrites it once the details
        // arrive.
        playedCountTextview.setText(String.valueOf(currentRadioBean.getPlayNumDir()));
        shareImageButton = findViewById(R.id.id_radio_share_imagebutton);

        collectImageButton.setOnClickListener(this);
        timerImageButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);

        //标题
        titleTextview = findViewById(R.id.id_radio_title);
        titleTextviewCn= findViewById(R.id.id_radio_title_cn);



        //音频播放管理
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested for the music stream with mAudioFocusChange as the listener. onResume
        // requests it again each time the screen returns.
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);


        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        if (mediaPlayerUtil != null) {
            thisPosition = mediaPlayerUtil.getIndex();
        }
        playButton = findViewById(R.id.btn_play_start);
        prevButton = findViewById(R.id.id_previous);
        nextButton = findViewById(R.id.id_next);
        prevButton.setOnClickListener(this);//点击上一首
        playButton.setOnClickListener(this);//点击播放
        nextButton.setOnClickListener(this);//点击下一首
        findViewById(R.id.id_radio_timer_imagebutton).setOnClickListener(this);

        coverImageView = findViewById(R.id.id_radio_cover);

        // Asynchronous: the like state, counts, titles and cover appear only when the detail
        // response arrives and calls updateUIInfo.
        getAudioDirEntity(currentRadioBean.getmId());


    }

    /**
     * Renders currentRadioBean into the views, tells the list screen which index is playing, and
     * stores the bean as the only row of the last-watched database.
     */
    private void updateUIInfo() {
        // An isLike of 1 selects the liked icon; any other value selects the plain one.
        if (currentRadioBean.getIsLike() == 1) {//已赞
            collectImageButton.setColorFilter(Color.WHITE );
            collectImageButton.setBackgroundResource(R.mipmap.ic_lick_ed);
        } else {
            collectImageButton.setColorFilter(Color.WHITE);
            collectImageButton.setBackgroundResource(R.mipmap.ic_play_like);
        }
        ((TextView) findViewById(R.id.id_radio_like_textview)).setText(String.valueOf(currentRadioBean.getLikeNum()));


        ((TextView) findViewById(R.id.id_radio_timer_textview)).setText(String.valueOf(currentRadioBean.getPlayNum()));

        playedCountTextview.setText(String.valueOf(currentRadioBean.getPlayNumDir()));
        ((TextView) findViewById(R.id.id_radio_share_textview)).setText(String.valueOf(currentRadioBean.getShare()));
        titleTextview.setText(currentRadioBean.getTitle());
        titleTextviewCn.setText(currentRadioBean.getTitleCn());

        // The cover is loaded only while the app's active activity is neither finishing nor
        // destroyed, since Glide needs a live context.
        if (AppApplication.getActiveActivity() != null
                && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + currentRadioBean.getImagePath());
        }


        if (RadioListActivityC.getInstace() != null) {

            // Passes this activity's musicIndex, not the player's index.
            RadioListActivityC.getInstace().playChangeState(musicIndex);

        }

        SharedPreferencesUtil.putData("last_watched_DB", 5);
        // LitePal.use switches LitePal to the "last_watched_DB" database. deleteAll then empties
        // its AudioDirEntity table, so after save the current bean is the only row. Later LitePal
        // calls in the app keep using this database until use is called again.
        LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
        LitePal.deleteAll(AudioDirEntity.class);
        currentRadioBean.save();

    }

    @Override
    protected void onResume() {
        // Removes the notification once the screen is visible again; playback keeps running.
        closeNotifiButContinuePlay();
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        //保存下最后播放的进度
        savePlayProgress();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The notification is posted whenever the screen leaves the foreground, including just
        // before the activity finishes.
        startNotifi();
        super.onPause();
    }

    /**
     * Sends a like request for the item at the player's index and sets the icon from the numeric
     * reply.
     */
    private void saveILikeIt() {
        String token = SharedPreferencesUtil.getData("token", "").toString();
        // The uid is stored as a number with a default of -1 and is sent as its string form.
        String userId = SharedPreferencesUtil.getData("uid", -1).toString();

        // Indexes dataList with the player's index, relying on the two lists lining up.
        AudioDirEntity bean = dataList.get(MediaPlayerUtil.getInstance().getIndex());


        HttpJsonParser<Double> httpJsonParser = new HttpJsonParser<Double>();

        String httpUrlPath = "/api/app/audio/like";
        final Map<String, Object> map = new HashMap<>();

        map.put("uid", userId);
        map.put("token", token);
        map.put("id", bean.getmId());// 电台编号


        httpJsonParser.parseJson(httpUrlPath, map, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double resultData) {
                // A reply equal to 1 shows the liked icon; any other value shows the plain one.
                if (resultData == 1) {
                    collectImageButton.setBackgroundResource(R.mipmap.ic_lick_ed);
                } else {
                    collectImageButton.setBackgroundResource(R.mipmap.ic_play_like);
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_save_like_error));
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_previous) {//点击播放上一首
            // Clamped to the range 0 to size-1; at 0 it stays 0. playerController itself moves the
            // player's index and shows a toast at the ends.
            musicIndex = Math.max(musicIndex - 1, 0);
            playerController("last");
        } else if (v.getId() == R.id.btn_play_start) {//点击播放暂停
            playerController("stop");
        } else if (v.getId() == R.id.id_next) {//点击播放下一首
            // With five items and musicIndex 4, this stays at 4.
            musicIndex = Math.min(musicIndex + 1, MediaPlayerUtil.getInstance().getAudioBoList().size() - 1);
            playerController("next");
        } else if (v.getId() == R.id.id_radio_like_imagebutton) {//我喜欢的
            saveILikeIt();
        } else if (v.getId() == R.id.id_radio_timer_imagebutton) {//定时
            // Opens the countdown dialog for timed stop. isDestroyOnDismiss(false) keeps the
            // popup's views after it closes.
            new XPopup.Builder(this).isDestroyOnDismiss(false)
                    .isViewMode(true).asCustom(new CCountDownPlayerDialog(this)).show();
        } else if (v.getId() == R.id.id_radio_share_imagebutton) {//分享
            if (currentRadioBean == null) {
                return;
            }
            String content = currentRadioBean.getTitleCn();
            if (TextUtils.isEmpty(content)) {
                content = "暂无中文标题";
            }

            String userid = SharedPreferencesUtil.getData("uid", -1).toString();
            // The link carries the item id and then the user id, each shifted by a fixed constant
            // and each followed by '&'.
            String sharePath = "https://share.example/manage/share/appShareRadio/#radio&" + (currentRadioBean.getmId() + 123456) + "&";
            // The uid must be stored as an integer value, since Integer.parseInt throws
            // NumberFormatException on anything else. The default -1 parses.
            sharePath += (Integer.parseInt(userid) + 456789) + "&";

            // The Chinese title, or its placeholder, is passed as both the shared text and the
            // description.
            final BasePopupView popupView = new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true).asCustom(new ShareToWechatDialog(CPlayerActivityC.this, content, sharePath, content));
            popupView.show();
        }

    }

    /**
     * Fetches one item's detail by id, makes it currentRadioBean and re-renders. It runs after
     * every track change.
     */
    private void getAudioDirEntity(int id) {
        HttpJsonParser<AudioDirEntity> httpJsonParser = new HttpJsonParser<AudioDirEntity>();
        String httpUrlPath = "/api/app/audio/dir/audioDirDetail";
        String param = "&id=" + id;
        Type resultType = new TypeToken<AudioDirEntity>() {}.getType();
        httpJsonParser.sendGetRequest(httpUrlPath, param, resultType, new HttpJsonParser.Callback<AudioDirEntity>() {
            @Override
            public void onSuccess(AudioDirEntity resultData) {

                // Logged at error level only so it shows in default log filters.
                Log.e("DETAIL TAGS", resultData.toString());
                currentRadioBean = resultData;

                updateUIInfo();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }




    /**
     * Reports the player's current position for currentRadioBean to the history endpoint with type
     * flag 4.
     */
    private void savePlayProgress() {

        // Nothing is sent while the list is empty.
        if (dataList == null || dataList.size() == 0) return;

        String token = SharedPreferencesUtil.getData("token", "").toString();
        String userId = SharedPreferencesUtil.getData("uid", -1).toString();

        HttpJsonParser<Double> httpJsonParser = new HttpJsonParser<Double>();
        String httpUrlPath = "/api/app/history/add";
        final Map<String, Object> map = new HashMap<>();

        map.put("token", token);

        map.put("id", currentRadioBean.getmId());// 电台编号
        map.put("uid", userId);
        // The position is read at call time. In playerController this runs before stop, so it
        // records where the outgoing track was left.
        int currentProgress= MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition();
        map.put("tmp",currentProgress);//时间
        map.put("flag", 4);//类型

        httpJsonParser.parseJson(httpUrlPath, map, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double resultData) {
                Log.e("保存播放进度","返回结果："+resultData);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * "stop" toggles play and pause, while "next" and "last" step through the player's list.
     * Stepping past either end shows a toast and returns before updateUIInfo. Any other string
     * only refreshes the views.
     */
    public void playerController(String way) {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();

        // This is the list size. With five items, stepping next from index 4 gives 5, which
        // exceeds 4 and triggers the last-item toast.
        int maxIndex = mediaPlayerUtil.getAudioBoList().size();

        if (way.equals("stop")) {//暂停按钮逻辑处理
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            // If the player exists and is playing, it pauses. Otherwise the path is reset to the
            // current item and the player started; the button image reflects the new state.
            if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {//音乐已播放
                mediaPlayerUtil.getmPlayer().pause();
                playButton.setImageResource(R.mipmap.ic_radio_pause);
            } else {//音乐暂停
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getUrl());
                mediaPlayerUtil.getmPlayer().start();
                playButton.setImageResource(R.mipmap.ic_radio_resume);
            }
        }
        if (way.equals("next")) {



            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            int currentIndex = mediaPlayerUtil.getIndex();
            currentIndex++;
            if(currentIndex>maxIndex-1){
                ToastUtil.showToastLong(getResources().getString(R.string.msg_is_last));
                return;
            }
            // Progress is saved before stop so it records the track being left.
            savePlayProgress();
            mediaPlayerUtil.stop();

            // Index, path and title are set before play so the player starts the new item.
            mediaPlayerUtil.setIndex(currentIndex);//音频 播放列表 索引
            mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(currentIndex).getUrl());
            mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(currentIndex).getTitle());
            mediaPlayerUtil.play();

            // 现在需要更新参数
            currentRadioBean = dataList.get(MediaPlayerUtil.getInstance().getIndex());
            getAudioDirEntity(currentRadioBean.getmId());

        }
        if (way.equals("last")) {


            mediaPlayerUtil = MediaPlayerUtil.getInstance();

            int currentIndex = mediaPlayerUtil.getIndex();
            currentIndex--;
            if(currentIndex<0){
                ToastUtil.showToastLong(getResources().getString(R.string.msg_is_first));
                return;
            }
            savePlayProgress();
            mediaPlayerUtil.stop();
            mediaPlayerUtil.setIndex(currentIndex);//音频 播放列表 索引
            mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(currentIndex).getUrl());
            mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(currentIndex).getTitle());
            mediaPlayerUtil.play();
            // Same ordering as next: the bean comes from dataList first, then is refreshed from
            // the server.
            currentRadioBean = dataList.get(MediaPlayerUtil.getInstance().getIndex());
            getAudioDirEntity(currentRadioBean.getmId());

        }
        // Renders the dataList bean right away; the detail response renders again when it arrives.
        updateUIInfo();
    }

    /**
     * Builds the notification layout. Its four buttons each broadcast a distinct action string,
     * read by whatever receiver is registered for those actions.
     */
    private void initRemoteView() {
        contentView = new RemoteViews(getPackageName(), R.layout.audio_music_notifi);


        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // The title comes from the player's list at the player's index.
        contentView.setTextViewText(R.id.musicTitleTextView, mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getTitle());//播放歌曲标题


        contentView.setImageViewResource(R.id.audio_close_btn, R.mipmap.ic_close);//关闭图标
        contentView.setImageViewResource(R.id.lastImageView, R.mipmap.ic_player_prev);//上一首图标
        contentView.setImageViewResource(R.id.nextImageView, R.mipmap.ic_player_next);//下一首图标
        // The play/pause icon reflects the player state at the moment the view is built.
        if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
            contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_puase);//播放图标
        } else {
            contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_play);//播放图标
        }

        Intent stopIntent = new Intent("stop");//通知栏播放或者暂停歌曲广播
        // All four PendingIntents share request code 0 but differ in action, so Android keeps them
        // as separate PendingIntents.
        PendingIntent stopPend = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.stopImageView, stopPend);

        Intent nextIntent = new Intent("next");//通知栏向下一首的广播
        PendingIntent nextPend = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.nextImageView, nextPend);

        Intent lastIntent = new Intent("last");//通知栏上一首的广播
        PendingIntent lastPend = PendingIntent.getBroadcast(this, 0, lastIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.lastImageView, lastPend);

        Intent cancelIntent = new Intent("notification_cancelled");//通知栏的取消广播
        PendingIntent cancelPend = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.audio_close_btn, cancelPend);

    }

    /**
     * Builds the notification around contentView and posts it under the id R.string.app_name. The
     * cancel calls and the NotificationTarget use the same id, so they all act on this one
     * notification.
     */
    private void initNotificationBar() {

        initRemoteView();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();

        // Tapping the notification body broadcasts to CNotificationClickReceiver.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
        Intent resultIntent = new Intent(AppApplication.getActiveActivity().getApplicationContext(), CNotificationClickReceiver.class);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(CPlayerActivityC.this, R.string.app_name, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // API 26+ requires a channel. Creating one with an existing id does not add a duplicate,
        // and low importance keeps it quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, "音频", importance);
            mChannel.setDescription("有趣,有用,有未来");
            manager.createNotificationChannel(mChannel);
            mChannel.setSound(null, null);

            Notification.Builder builder = new Notification.Builder(this, channelId);

            builder
                    .setContentIntent(resultPendingIntent)   // 点击跳转
                    .setCustomContentView(contentView)   // 通知栏显示RemoteViews
                    .setCustomBigContentView(contentView)   // 直接把RemoteViews当做大布局文件显示，若需要可以另写一份布局文件
                    .setShowWhen(false)
                    .setSmallIcon(R.mipmap.ic_notification_icon)  // 最小化时的图标
                    .build();

            notification = builder.build();
        } else {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppApplication.getActiveActivity().getApplicationContext(), channelId);

            builder
                    .setCustomBigContentView(contentView)   // 直接把RemoteViews当做大布局文件显示，若需要可以另写一份布局文件
                    .setCustomContentView(contentView) // 通知栏显示RemoteViews
                    .setContentIntent(resultPendingIntent)   // 点击跳转
                    .setSmallIcon(R.mipmap.ic_notification_icon)  // 最小化时的图标
                    .build();
            notification = builder.build();


        }

        // Assigning replaces any flags the builder set and keeps the notification from being
        // swiped away; it is removed through the close button broadcast or the cancel calls.
        notification.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(R.string.app_name, notification);
    }

    /**
     * 获取包名
     *
     * @param context
     * @return
     */
    public synchronized static String getPackageName(Context context) {
        // Returns null if the package lookup throws.
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A full focus loss calls closeNotifi, which closes the media and removes the notification,
     * then drops focus. A transient loss stops the player if playing and rebuilds the UI. Other
     * changes, including regaining focus, are ignored.
     */
    AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_LOSS:
                    // 失去焦点, 判断是否在播放, 如果正在播放, 已经失去焦点了, 所以停止播放
                    if (mediaPlayerUtil.isplay()) {
                        closeNotifi();
                    }

                    mAudioManager.abandonAudioFocus(mAudioFocusChange);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 短暂的焦点失去, 判断是否在播放, 如果正在播放, 已经失去焦点了, 所以暂停播放
                    if (mediaPlayerUtil.isplay()) {
                        mediaPlayerUtil.stop();
                        updateUI();
                    }

                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        //取消服务的绑定
        unbindService(this);
        // Clears the static handle only if no newer instance has replaced it.
        if (radioCPlayerActivity == this) {
            radioCPlayerActivity = null;
        }
        super.onDestroy();
    }

    /**
     * On the UI thread, re-runs initView, rebuilds and posts the notification, loads the cover
     * into it, releases audio focus and sets the play/pause icon.
     */
    public void updateUI() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initView();
                initNotificationBar();

                mediaPlayerUtil = MediaPlayerUtil.getInstance();

                if (AppApplication.getActiveActivity() != null
                        && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
                    notificationTarget = new NotificationTarget(
                            AppApplication.getActiveActivity().getApplicationContext(),
                            R.id.bgmmMusicImageView,
                            contentView,
                            notification,
                            R.string.app_name);

                    // The cover URL is taken from the player's list at the player's index; the
                    // placeholder shows until the bitmap is ready.
                    Glide.with(AppApplication.getActiveActivity().getApplicationContext()).
                            asBitmap().
                            load(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getImgUrl()).
                            placeholder(R.mipmap.ic_cover_holder).
                            into(notificationTarget);
                }

                // Released after initView, so the focus it just requested is abandoned again.
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                // contentView was rebuilt just above. Changes made after notify reach the shade
                // only when the notification is posted again, for example by the
                // NotificationTarget when the image finishes loading.
                if (contentView != null) {
                    if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
                        contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_puase);//播放图标
                    } else {
                        contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_play);//播放图标
                    }
                }
            }
        });


    }

    /**
     * Closes the media, releases audio focus and removes the notification, all on the UI thread.
     */
    public void closeNotifi() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                mediaPlayerUtil.closeMedia();
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                //取消通知栏
                mNotificationManager.cancel(R.string.app_name);
            }
        });


    }

    /**
     * Same as closeNotifi except that playback is left running.
     */
    public void closeNotifiButContinuePlay() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.cancel(R.string.app_name);
            }
        });


    }

    /**
     * Posts the notification and then loads the cover into it; the image is chosen by musicIndex.
     */
    public void startNotifi() {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        initNotificationBar();

        notificationTarget = new NotificationTarget(
                AppApplication.getActiveActivity().getApplicationContext(),
                R.id.bgmmMusicImageView,
                contentView,
                notification,
                R.string.app_name);

        Glide.with(AppApplication.getActiveActivity().getApplicationContext()).
                asBitmap().
                load(mediaPlayerUtil.getAudioBoList().get(musicIndex).getImgUrl()).
                placeholder(R.mipmap.ic_cover_holder).
                into(notificationTarget);
    }

    /**
     * Returns the live activity, or null when none is alive.
     */
    public static CPlayerActivityC getInstace() {
        return radioCPlayerActivity;
    }
}
