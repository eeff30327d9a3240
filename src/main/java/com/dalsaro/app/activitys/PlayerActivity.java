/*
 * Shows one audio item, plays it through the shared MediaPlayerUtil singleton, and swaps a system
 * notification in and out as the activity pauses and resumes. onCreate builds dataList from the
 * intent extras, or else from a network list, copies it into the player as AudioBo entries and
 * starts playback. initView then fetches the item's detail, whose callback fills the screen
 * through updateUIInfo. Previous, next and play/pause go through playerController, which moves the
 * player's index, swaps currentRadioBean and fetches detail again. onPause posts a custom
 * RemoteViews notification with broadcast buttons and onResume cancels it, both under the
 * notification id R.string.app_name.
 */
package com.dalsaro.app.activitys;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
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
import com.dalsaro.app.audio.AudioBo;
import com.dalsaro.app.audio.CountDownPlayerDialog;
import com.dalsaro.app.audio.MediaPlayerUtil;
import com.dalsaro.app.audio.MediaService;
import com.dalsaro.app.audio.NotificationClickReceiver;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * 动听数字资源详情页面 - 支持音频播放
 */
public class PlayerActivity extends BaseActivity implements ServiceConnection, View.OnClickListener {
    //添加渠道id
    String channelId = "音频会话";
    /**
     * Last created instance, set in onCreate and cleared in onDestroy only if it still points to
     * that activity; getInstace returns it, or null when none is alive.
     */
    private static PlayerActivity radioPlayerActivity;
    //其他控制相关
    private ImageButton shareImageButton;
    private ImageButton collectImageButton;
    private ImageButton timerImageButton;
    private ImageButton countImageButton;

    private TextView playedCountTextview;
    private ImageButton prevButton;
    private ImageButton playButton;
    private ImageButton nextButton;
    private ImageView coverImageView;
    private MongolTextView titleTextview;
    private MongolTextView titleTextviewCn;
    //通知栏
    private Notification notification;
    private RemoteViews contentView;
    private MediaPlayerUtil mediaPlayerUtil;
    //音频管理
    private AudioManager mAudioManager;
    //图标管理
    private NotificationTarget notificationTarget;

    /**
     * Player index read in initView; in onCreate this read happens before setIndex, so it holds
     * whatever index the singleton had from earlier playback.
     */
    private int thisPosition;

    //加载电台列表数据
    private List<AudioDirEntity> dataList = new ArrayList<>();
    //当前电台数据
    private AudioDirEntity currentRadioBean;
    //记录电台播放序号
    private int musicIndex = 0;
    private String currentBookId;

    //判断音频焦点改变
    AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        // Reacts to only two focus changes; gains and ducking fall through the switch and change
        // nothing.
        @Override
        public void onAudioFocusChange(int focusChange) {
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            switch (focusChange) {
                // Permanent loss releases the player and cancels the notification through
                // closeNotifi if audio is playing, then gives focus up; the focus is requested
                // again in onResume.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayerUtil.isplay()) {
                        closeNotifi();
                    }
                    mAudioManager.abandonAudioFocus(mAudioFocusChange);
                    break;
                // Short loss stops playback and calls updateUI, which rebuilds the views and posts
                // the notification so the user can resume from it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mediaPlayerUtil.isplay()) {
                        mediaPlayerUtil.stop();
                        //开启通知栏
                        updateUI();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag is added before super.onCreate and setContentView so the
            // first layout already draws under the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        radioPlayerActivity = this;
        setContentView(R.layout.activity_radio_player);
        //跳转逻辑处理
        Bundle b = getIntent().getExtras();
        // Requires extras holding a "radiobean" entry; "radiobeanlist" is optional.
        currentRadioBean = (AudioDirEntity) b.getSerializable("radiobean");
        // The current item is placed first so the list has an entry even before any network list
        // arrives.
        dataList.add(currentRadioBean);
        List<AudioDirEntity> radioList = (List<AudioDirEntity>) b.getSerializable("radiobeanlist");
        if (radioList == null) {
            getAllRadioList();
        } else {
            // The loop keeps the last matching id, so a current item that also appears in
            // radioList matches its copy. Example: radioList [A, B, C] with B current gives [B, A,
            // B, C], index 2; removing the front copy gives [A, B, C] with index 1. If the item is
            // not in radioList, the index stays 0 and the front copy is kept.
            dataList.addAll(radioList);
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getmId() == currentRadioBean.getmId()) {
                    musicIndex = i;
                }
            }
            if (musicIndex > 0) {
                dataList.remove(0);
                musicIndex--;
            }
        }
        // 隐藏顶部的导航栏按钮
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        //播放前台音频数据和通知栏数据联通
        Intent intent = new Intent(this, MediaService.class);
        // Starting the service before binding keeps it running after unbindService in onDestroy,
        // so playback can outlive the activity.
        startService(intent);
        bindService(intent, this, BIND_AUTO_CREATE);
        //播放初始化
        initView();
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // The index and AudioBo list are set before the path and play, because playerController
        // and the notification code read the current entry as getAudioBoList().get(getIndex()).
        mediaPlayerUtil.setIndex(musicIndex);
        mediaPlayerUtil.setAudioBoList(initMusicList());
        mediaPlayerUtil.setPath(currentRadioBean.getRadioPath());
        mediaPlayerUtil.play();
    }

    /**
     * Runs only when no list came with the intent. The reply arrives later, so playback has
     * already started on the single item.
     */
    private void getAllRadioList() {
        HttpJsonParser<List<AudioDirEntity>> httpJsonParser = new HttpJsonParser<>();
        String publishURL = "/api/app/audio/radio/class/2";//接口地址
        String params = "&page=1&limit=100";
        Type type = new TypeToken<List<AudioDirEntity>>() {
        }.getType();
        httpJsonParser.sendGetRequest(publishURL, params, type, new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> bean) {
                // An empty or null reply leaves the one-item list in place. Otherwise the list is
                // replaced and the index is found again from the last matching id; with no match,
                // musicIndex keeps its old value.
                if (bean != null && bean.size() > 0) {
                    dataList.clear();
                    dataList.addAll(bean);
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getmId() == currentRadioBean.getmId()) {
                            musicIndex = i;
                        }
                    }
                    // Only the index and list are handed to the player, not a new path, so the
                    // item already playing keeps playing.
                    mediaPlayerUtil.setIndex(musicIndex);
                    mediaPlayerUtil.setAudioBoList(initMusicList());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    //初始化音频列表
    private List<AudioBo> initMusicList() {
        List<AudioBo> audioBoList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (AudioDirEntity radio : dataList) {
                AudioBo audioBo = new AudioBo();
                audioBo.setId(radio.getmId());
                audioBo.setTitle(TextUtils.isEmpty(radio.getTitle()) ? "未知音频" : radio.getTitle());
                audioBo.setUrl(radio.getRadioPath());
                audioBo.setImgUrl(radio.getImagePath());
                audioBoList.add(audioBo);
            }
        }
        return audioBoList;
    }

    /**
     * 初始化数据和播放资源
     */
    private void initView() {
        //赞
        collectImageButton = findViewById(R.id.id_radio_like_imagebutton);
        timerImageButton = findViewById(R.id.id_radio_timer_imagebutton);
        countImageButton = findViewById(R.id.id_radio_play_count_imagebutton);
        //播放次数没有功能点
        playedCountTextview = findViewById(R.id.id_radio_play_count_textview);
        playedCountTextview.setText(String.valueOf(currentRadioBean.getPlayNumDir()));
        shareImageButton = findViewById(R.id.id_radio_share_imagebutton);
        collectImageButton.setOnClickListener(this);
        timerImageButton.setOnClickListener(this);
        shareImageButton.setOnClickListener(this);

        //标题
        titleTextview = findViewById(R.id.id_radio_title);
        titleTextviewCn = findViewById(R.id.id_radio_title_cn);
        //拓展音频使用
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //申请音频焦点
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        //播放控件
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        if (mediaPlayerUtil != null) {
            thisPosition = mediaPlayerUtil.getIndex();
        }
        playButton = findViewById(R.id.btn_play_start);
        prevButton = findViewById(R.id.id_previous);
        nextButton = findViewById(R.id.id_next);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Sets the same listener on the timer button a second time; either call routes it to
        // onClick.
        findViewById(R.id.id_radio_timer_imagebutton).setOnClickListener(this);
        //封面图片
        coverImageView = findViewById(R.id.id_radio_cover);
        //初始化数据
        getAudioDirEntity(currentRadioBean.getmId());

    }

    /**
     * Fills the screen from currentRadioBean and is called both from the detail callback and at
     * the end of playerController.
     */
    private void updateUIInfo() {
        if (currentRadioBean.getIsLike() == 1) {
            collectImageButton.setColorFilter(Color.WHITE);
            collectImageButton.setBackgroundResource(R.mipmap.ic_lick_ed);
        } else {
            collectImageButton.setColorFilter(Color.WHITE);
            collectImageButton.setBackgroundResource(R.mipmap.ic_play_like);
        }
        //赞数量
        ((TextView) findViewById(R.id.id_radio_like_textview)).setText(String.valueOf(currentRadioBean.getLikeNum()));
        //定时器,临时用于显示播放次数
        ((TextView) findViewById(R.id.id_radio_timer_textview)).setText(String.valueOf(currentRadioBean.getPlayNum()));
        //播放次数
        playedCountTextview.setText(String.valueOf(currentRadioBean.getPlayNumDir()));
        //分享数量
        ((TextView) findViewById(R.id.id_radio_share_textview)).setText(String.valueOf(currentRadioBean.getShare()));
        titleTextview.setText(currentRadioBean.getTitle());
        titleTextviewCn.setText(currentRadioBean.getTitleCn());
        // The cover loads only while AppApplication's active activity is alive, keeping Glide from
        // starting a load for a finished or destroyed activity.
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + currentRadioBean.getImagePath());
        }
        //更新列表显示
        if (RadioListActivity.getInstace() != null) {
            RadioListActivity.getInstace().playChangeState(musicIndex);
        }
        //更新最后观看
        SharedPreferencesUtil.putData("last_watched_DB", 5);
        LitePal.use(LitePalDB.fromDefault("last_watched_DB"));
        LitePal.deleteAll(AudioDirEntity.class);
        currentRadioBean.save();
    }

    @Override
    protected void onResume() {
        // onResume runs on the UI thread, so runOnUiThread runs this at once: focus is given up
        // and the notification removed before focus is requested again on the next line.
        closeNotifiButContinuePlay();
        mAudioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Reports the current position when the screen comes back into view.
        savePlayProgress();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Posts the notification when the activity leaves the foreground; onResume cancels it
        // again.
        startNotifi();
        super.onPause();
    }


    /**
     * 保存喜欢
     */
    private void saveILikeIt() {
        final String token = SharedPreferencesUtil.getData("token", "").toString();
        final String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        AudioDirEntity currentRadio = dataList.get(MediaPlayerUtil.getInstance().getIndex());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("id", currentRadio.getmId());
        HttpJsonParser<Double> httpJsonParser = new HttpJsonParser<>();
        String publishURL = "/api/app/audio/like";//接口地址
        httpJsonParser.parseJson(publishURL, params, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double bean) {
                if (bean == 1) {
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
        // Play/pause, next and previous share playerController; the other buttons open dialogs or
        // send a like request.
        if (v.getId() == R.id.id_previous) {
            playerController("last");
        } else if (v.getId() == R.id.btn_play_start) {
            playerController("stop");
        } else if (v.getId() == R.id.id_next) {
            playerController("next");
        } else if (v.getId() == R.id.id_radio_like_imagebutton) {
            //喜欢
            saveILikeIt();
        } else if (v.getId() == R.id.id_radio_timer_imagebutton) {
            //倒计时
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new CountDownPlayerDialog(this)).show();
        } else if (v.getId() == R.id.id_radio_share_imagebutton) {
            //分享微信好友,只分享中文
            if (currentRadioBean == null) {
                return;
            }
            String titleStr = currentRadioBean.getTitleCn();
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = "暂无中文标题";
            }
            final String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            String webpageUrl = "https://share.example/manage/share/appShareRadio/#";
            String playerTag = "radio";
            // Builds the share tail as "radio&", the id plus 123456, "&", the uid plus 456789,
            // "&". Example: id 10 and uid 3 give "radio&123466&456792&". With the default uid -1
            // the second number is 456788, and a non-numeric uid makes parseInt throw.
            int idCode = 123456;
            String tag = "&";
            //集合
            String resultTag = playerTag + tag + (currentRadioBean.getmId() + idCode) + tag + (Integer.parseInt(uid) + 456789) + tag;
            String finalUrl = webpageUrl + resultTag;
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(this, titleStr, finalUrl, titleStr)).show();
        }
    }

    /**
     * 初始化数据
     *
     * @param mRadioId
     */
    private void getAudioDirEntity(int mRadioId) {
        HttpJsonParser<AudioDirEntity> httpJsonParser = new HttpJsonParser<>();
        String publishURL = "/api/app/audio/dir/audioDirDetail";//接口地址
        String params = "&id=" + mRadioId;
        Type type = new TypeToken<AudioDirEntity>() {
        }.getType();
        httpJsonParser.sendGetRequest(publishURL, params, type, new HttpJsonParser.Callback<AudioDirEntity>() {
            @Override
            public void onSuccess(AudioDirEntity bean) {
                Log.e("DETAIL TAGS", bean.toString());
                currentRadioBean = bean;
                updateUIInfo();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 保存播放进度
     */
    private void savePlayProgress() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        final String token = SharedPreferencesUtil.getData("token", "").toString();
        final String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        // The position comes from the shared player, so call this before stop() or a track change
        // to report the track being left.
        int playProgress = MediaPlayerUtil.getInstance().getmPlayer().getCurrentPosition();
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", currentRadioBean.getmId());
        params.put("uid", uid);
        params.put("tmp", playProgress);
        params.put("flag", 4);
        HttpJsonParser<Double> httpJsonParser = new HttpJsonParser<>();
        String publishURL = "/api/app/history/add";//接口地址
        httpJsonParser.parseJson(publishURL, params, Double.class, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double bean) {
                Log.e("保存播放进度", "返回结果：" + bean);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    //播放控制
    public void playerController(String type) {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        int maxIndex = mediaPlayerUtil.getAudioBoList().size() - 1;
        // "stop" toggles: when playing it pauses the player. Otherwise it sets the path of the
        // current entry again and starts the player.
        if (type.equals("stop")) {
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
                mediaPlayerUtil.getmPlayer().pause();
                //页面
                playButton.setImageResource(R.mipmap.ic_radio_pause);
            } else {
                mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getUrl());
                mediaPlayerUtil.getmPlayer().start();
                //页面
                playButton.setImageResource(R.mipmap.ic_radio_resume);
            }
        }
        if (type.equals("next")) {
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            int index = mediaPlayerUtil.getIndex() + 1;
            // Example: with three entries and index 2, next gives 3 > 2, so only a toast shows, in
            // Mongolian or the default language, and the method returns before updateUIInfo.
            if (index > maxIndex) {
                if (AppApplication.getMongolLanguage()) {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_is_last_mn));
                } else {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_is_last));
                }
                return;
            }
            // Progress is saved before stop and before the index moves, so it reports the item
            // being left.
            savePlayProgress();
            mediaPlayerUtil.stop();
            mediaPlayerUtil.setIndex(index);
            musicIndex = index;
            mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(index).getUrl());
            mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(index).getTitle());
            mediaPlayerUtil.play();
            // The list entry is used at once, and the detail request replaces it later;
            // updateUIInfo therefore runs twice, once now with list data and once when the reply
            // arrives.
            currentRadioBean = dataList.get(MediaPlayerUtil.getInstance().getIndex());
            //初始化数据
            getAudioDirEntity(currentRadioBean.getmId());
        }
        if (type.equals("last")) {
            mediaPlayerUtil = MediaPlayerUtil.getInstance();
            int index = mediaPlayerUtil.getIndex() - 1;
            // At index 0 the previous step would be -1, so the method shows the first-item toast
            // and returns without changes.
            if (index < 0) {
                if (AppApplication.getMongolLanguage()) {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_is_first_mn));
                } else {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_is_first));
                }
                return;
            }
            savePlayProgress();
            mediaPlayerUtil.stop();
            mediaPlayerUtil.setIndex(index);
            musicIndex = index;
            mediaPlayerUtil.setPath(mediaPlayerUtil.getAudioBoList().get(index).getUrl());
            mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(index).getTitle());
            mediaPlayerUtil.play();
            currentRadioBean = dataList.get(MediaPlayerUtil.getInstance().getIndex());
            //初始化数据
            getAudioDirEntity(currentRadioBean.getmId());
        }
        // Reached after "stop" and after a successful move; the early returns at either end of the
        // list skip it.
        updateUIInfo();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * 设置远程布局
     */
    private void initRemoteView() {
        contentView = new RemoteViews(getPackageName(), R.layout.audio_music_notifi);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        String musicTitle = mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getTitle();
        contentView.setTextViewText(R.id.musicTitleTextView, musicTitle);
        contentView.setImageViewResource(R.id.audio_close_btn, R.mipmap.ic_close);
        contentView.setImageViewResource(R.id.lastImageView, R.mipmap.ic_player_prev);
        contentView.setImageViewResource(R.id.nextImageView, R.mipmap.ic_player_next);

        // The stop button icon follows the player: the pause image while playing and the play
        // image otherwise.
        if (mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay()) {
            contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_puase);
        } else {
            contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_play);
        }
        Intent stopIntent = new Intent("stop");
        PendingIntent stopPI = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.stopImageView, stopPI);
        Intent nextIntent = new Intent("next");
        PendingIntent nextPI = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.nextImageView, nextPI);
        Intent lastIntent = new Intent("last");
        PendingIntent lastPI = PendingIntent.getBroadcast(this, 0, lastIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.lastImageView, lastPI);
        //close
        Intent mCloseIntent = new Intent("notification_cancelled");
        PendingIntent audio_close_intent = PendingIntent.getBroadcast(this, 0, mCloseIntent, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.audio_close_btn, audio_close_intent);
    }

    /**
     * 通知栏
     */
    private void initNotificationBar() {
        //设置远程布局
        initRemoteView();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        // 指定点击广播通知具体的类为NotificationClickReceiver
        Intent intent = new Intent(AppApplication.getActiveActivity().getApplicationContext(), NotificationClickReceiver.class);
        // 点击通知栏后的动作
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, R.string.app_name, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the channel from making sound when the notification is posted
            // again on each pause or track change.
            NotificationChannel channel = new NotificationChannel(channelId, "音频", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("有趣,有用,有未来");
            manager.createNotificationChannel(channel);
            channel.setSound(null, null);
            Notification.Builder builder = new Notification.Builder(this, channelId);
            builder.setContentIntent(pendingIntent) //点击动作
                    .setCustomContentView(contentView)//自定义布局
                    .setCustomBigContentView(contentView)//自定义展开布局
                    .setShowWhen(false) //不显示通知时间
                    .setSmallIcon(R.mipmap.ic_notification_icon) //小图标
                    .build();
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppApplication.getActiveActivity().getApplicationContext(), channelId);
            //如果是自定义的话,就需要这两个参数了，不然不显示notification
            builder.setCustomBigContentView(contentView)
                    .setCustomContentView(contentView)
                    .setContentIntent(pendingIntent) //点击动作
                    .setSmallIcon(R.mipmap.ic_notification_icon).build();
            notification = builder.build();
        }
        //设置不可移除,防止滑动通知栏清掉通知
        notification.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(R.string.app_name, notification);
    }

    /**
     * 获取当前应用的包名
     *
     * @param context
     * @return
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onDestroy() {
        // Unbinds but does not stop the started service, so playback can go on after the activity
        // is gone.
        unbindService(this);
        // The check keeps a newer instance, already stored by its own onCreate, from being cleared
        // when an older one is destroyed.
        if (radioPlayerActivity == this) {
            radioPlayerActivity = null;
        }
        super.onDestroy();
    }


    /**
     * Refreshes the screen and notification on the UI thread, so callers off the main thread can
     * use it. It calls initView again, which requests focus and refetches detail; focus is then
     * given up again below.
     */
    public void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
                initNotificationBar();
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                // The cover image is loaded into the notification only while the active activity
                // is alive; the NotificationTarget writes the bitmap into contentView under the
                // same notification id.
                if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
                    notificationTarget = new NotificationTarget(AppApplication.getActiveActivity().getApplicationContext(), R.id.bgmmMusicImageView, PlayerActivity.this.contentView, PlayerActivity.this.notification, R.string.app_name);
                    Glide.with(AppApplication.getActiveActivity().getApplicationContext()).asBitmap()
                            .load(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getImgUrl())
                            .placeholder(R.mipmap.ic_cover_holder)
                            .into(notificationTarget);
                }
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                // This icon change is made on contentView after the notification was posted, so it
                // shows only when the notification is posted again, for example when the cover
                // bitmap arrives.
                if (contentView != null) {
                    if ((mediaPlayerUtil.getmPlayer() != null && mediaPlayerUtil.isplay())) {
                        contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_puase);
                    } else {
                        contentView.setImageViewResource(R.id.stopImageView, R.mipmap.ic_player_play);
                    }
                }
            }
        });

    }

    /**
     * Releases the player, gives up focus and removes the notification, all on the UI thread. The
     * focus listener calls it on permanent focus loss.
     */
    public void closeNotifi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaPlayerUtil = MediaPlayerUtil.getInstance();
                mediaPlayerUtil.closeMedia();
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(R.string.app_name);
            }
        });

    }


    /**
     * Like closeNotifi, but leaves the player running, so audio goes on after the notification is
     * gone.
     */
    public void closeNotifiButContinuePlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAudioManager.abandonAudioFocus(mAudioFocusChange);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(R.string.app_name);
            }
        });

    }


    /**
     * 开始通知栏
     */
    public void startNotifi() {
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        initNotificationBar();
        notificationTarget = new NotificationTarget(AppApplication.getActiveActivity().getApplicationContext(), R.id.bgmmMusicImageView, contentView, notification, R.string.app_name);
        Glide.with(AppApplication.getActiveActivity().getApplicationContext()).asBitmap()
                .load(mediaPlayerUtil.getAudioBoList().get(mediaPlayerUtil.getIndex()).getImgUrl())
                .placeholder(R.mipmap.ic_cover_holder)
                .into(notificationTarget);
    }


    /**
     * Gives access to the live activity, or null when none exists.
     */
    public static PlayerActivity getInstace() {
        return radioPlayerActivity;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
