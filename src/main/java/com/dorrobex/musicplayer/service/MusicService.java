/*
 * Plays a queue of tracks in the background through one IjkMediaPlayer and mirrors playback in an
 * ongoing notification that has custom small and big views. Bound clients drive it through
 * MusicBinder: load the list, start an index, skip, seek, change speed and cycle the play mode.
 * Notification buttons send the ACTION_* broadcasts back to the receiver registered in onCreate,
 * and MusicReceiverEvent observers reach the same operations through the IMusicReceiverListener
 * methods. Every track change ends in playMusic, which throws away the old player, builds a new
 * one, and installs listeners that start playback, post the notification and pick the follow-up
 * track by playMode. A handler loop started in onCreate publishes playing state and position to
 * MusicUpdateEvent every 350 ms and flips the notification's play/pause buttons; onDestroy undoes
 * each registration and releases the player and audio focus.
 */
package com.dorrobex.musicplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.dorrobex.musicplayer.R;
import com.dorrobex.musicplayer.receiverevent.IMusicReceiverListener;
import com.dorrobex.musicplayer.receiverevent.MusicReceiverEvent;
import com.dorrobex.musicplayer.updateevent.MusicUpdateEvent;
import com.dorrobex.musicplayer.utils.MusicInfo;
import com.dorrobex.musicplayer.utils.NotifyViewConfig;
import com.dorrobex.musicplayer.utils.StreamDataSource;
import com.dorrobex.musicplayer.utils.UtilsZhaoFei;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements IMusicReceiverListener so that, once registered with MusicReceiverEvent in onCreate,
 * outside events can skip tracks, toggle playback and republish the current track.
 */
public class MusicService extends Service implements IMusicReceiverListener {

    /**
     * Each action string is both added to the receiver's filter in onCreate and attached as a
     * PendingIntent in sendCustomViewNotification, so a renamed action must change in both places
     * or its button stops working.
     */
    public static final String ACTION_HOME = "com.dorrobex.musicplayer.action.home";

    public static final String ACTION_PREVIOUS = "com.dorrobex.musicplayer.action.previous";

    public static final String ACTION_NEXT = "com.dorrobex.musicplayer.action.next";

    public static final String ACTION_PLAY = "com.dorrobex.musicplayer.action.play";

    public static final String ACTION_PAUSE = "com.dorrobex.musicplayer.action.pause";

    /**
     * DELETE is sent as the notification's delete intent and CANCEL by its close button; the
     * receiver handles the two the same way.
     */
    public static final String ACTION_DELETE = "com.dorrobex.musicplayer.action.delete";

    public static final String ACTION_CANCEL = "com.dorrobex.musicplayer.action.cancel";

    /**
     * The only active player; it is null before the first start and after stop or onDestroy, which
     * is why every reader checks it. playMusic replaces it on each track change.
     */
    private IjkMediaPlayer ijkPlayer;

    /**
     * The track last handed to playMusic; the listener callbacks, the notification text and
     * syncMusicInfo read it, and the cover download compares against it to drop results that
     * belong to an earlier track.
     */
    private MusicInfo musicInfo;

    /**
     * Set through MusicBinder.setEventListener and possibly null, so each callback checks it
     * first.
     */
    private OnEventListener eventListener;


    /**
     * Created in onCreate and returned by every onBind, so all bound clients share one queue and
     * one cursor.
     */
    private MusicBinder musicBinder;

    // 1: repeat current track, 2: play list in order, 3: random track
    private int playMode;

    // Number of tracks skipped in a row because their setup failed
    private int setupFailures;

    // Polls the player every 350 ms to publish playback state and refresh the notification buttons
    private Handler report = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no player the state is published as not playing and the loop still reschedules
            // itself, so polling keeps running between tracks until onDestroy removes message 0.
            if (ijkPlayer == null) {
                MusicUpdateEvent.getInstance().setIsPlaying(false);
                this.sendEmptyMessageDelayed(0, 350);
                updateCustomViewNotification(false);
                return;
            }
            updateCustomViewNotification(ijkPlayer.isPlaying());
            MusicUpdateEvent.getInstance().setIsPlaying(ijkPlayer.isPlaying());
            // Position is published only while playing, so a paused track keeps its last reported
            // time.
            if (ijkPlayer.isPlaying()) {
                MusicUpdateEvent.getInstance().setCurrentTime((int) ijkPlayer.getCurrentPosition());
            }
            this.sendEmptyMessageDelayed(0, 350);
        }
    };


    private NotificationManager manager;

    /**
     * Fixed id used for every notify and cancel, so each post replaces the same notification
     * instead of adding another.
     */
    private int notificationid = 98986;

    /**
     * Rebuilt on each sendCustomViewNotification; updateCustomViewNotification edits these same
     * objects and does nothing until both exist.
     */
    private RemoteViews normalView;

    private RemoteViews bigView;

    /**
     * Kept so that updateCustomViewNotification can rebuild the notification with the same
     * settings after toggling the button visibility.
     */
    private Notification.Builder builderBig;

    private Notification notify;

    private AudioManager mAudioManager;

    /**
     * Media-button receiver component registered in onCreate and unregistered in onDestroy.
     */
    private ComponentName mComponent;

    /**
     * Used only on Android O and later; each requestAudioFocus call replaces it, and
     * abandonAudioFocus releases the latest one.
     */
    private AudioFocusRequest audioFocusRequest;

    private MyOnAudioFocusChangeListener onAudioFocusChangeListener;

    /**
     * Registered in onCreate and unregistered in onDestroy; it turns notification taps into binder
     * calls or an app launch.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_HOME.equals(action)) {
                PackageManager packageManager = context.getPackageManager();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than an activity; RESET_TASK_IF_NEEDED brings an existing task forward.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
            } else if (ACTION_PREVIOUS.equals(action)) {
                musicBinder.playerPre();
            } else if (ACTION_NEXT.equals(action)) {
                musicBinder.playerNext();
            } else if (ACTION_DELETE.equals(action)) {
                // Clearing manager makes updateCustomViewNotification return early, so the 350 ms
                // loop does not bring the dismissed notification back; the next
                // sendCustomViewNotification fetches the manager again.
                if (manager != null) {
                    manager.cancel(notificationid);
                    manager = null;
                }
                // Releasing the player makes the report loop see null and publish not playing.
                musicBinder.stop();
            } else if (ACTION_CANCEL.equals(action)) {
                if (manager != null) {
                    manager.cancel(notificationid);
                    manager = null;
                }
                musicBinder.stop();
            } else if (ACTION_PAUSE.equals(action)) {
                musicBinder.pause();
            } else if (ACTION_PLAY.equals(action)) {
                musicBinder.play();
            }

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        MusicReceiverEvent.getInstance().registrationObserver(this);
        // Starts in mode 2, playing the list in order.
        playMode = 2;
        musicBinder = new MusicBinder();
        // The loop starts before any player exists; its null branch covers that.
        report.sendEmptyMessage(0);
        IntentFilter iintentFilter = new IntentFilter();
        iintentFilter.addAction(ACTION_HOME);
        iintentFilter.addAction(ACTION_PREVIOUS);
        iintentFilter.addAction(ACTION_NEXT);
        iintentFilter.addAction(ACTION_PLAY);
        iintentFilter.addAction(ACTION_PAUSE);
        iintentFilter.addAction(ACTION_DELETE);
        iintentFilter.addAction(ACTION_CANCEL);
        registerReceiver(receiver, iintentFilter);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mComponent);
        // The listener holds musicBinder, so the binder must be created first; requestAudioFocus
        // also needs mAudioManager and this listener to be set before it runs.
        onAudioFocusChangeListener = new MyOnAudioFocusChangeListener(musicBinder);
        requestAudioFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicReceiverEvent.getInstance().unregistrationObserver(this);
        if (ijkPlayer != null) {
            ijkPlayer.stop();
            ijkPlayer.release();
            ijkPlayer = null;
        }
        // manager can already be null here after a delete or close broadcast.
        if (manager != null) {
            manager.cancel(notificationid);
        }
        // Stops the polling loop; without this the handler would keep rescheduling itself after
        // the service is gone.
        report.removeMessages(0);
        unregisterReceiver(receiver);
        abandonAudioFocus();
        if (mAudioManager != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mComponent);
            mComponent = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance.
        return musicBinder;
    }


    public interface OnEventListener {
        /**
         * type is one of onPrepared, onBufferStart, onBufferEnd, onSeekComplete, onError or
         * onCompletion, and musicInfo is the track playMusic was last given.
         */
        void callBacl(String type, MusicInfo musicInfo);
    }

    public class MusicBinder extends Binder {

        /**
         * The play queue; currentMusic indexes into it, and next, previous and random all wrap or
         * draw within its size.
         */
        private ArrayList<MusicInfo> musicList = new ArrayList<>();
        private NotifyViewConfig config = new NotifyViewConfig();

        /**
         * Index of the track last passed to start; playerNext and playerPre step from it and
         * getRandomIndex avoids it.
         */
        private int currentMusic = 0;

        /**
         * Replaces the queue contents and the notification config but leaves currentMusic and the
         * player untouched; nothing new plays until start is called. Clearing and refilling keeps
         * the same list object, so references from getMusicList stay live.
         */
        public void initData(ArrayList<MusicInfo> list, NotifyViewConfig config) {
            musicList.clear();
            this.config = config;
            musicList.addAll(list);
        }

        /**
         * Returns the live queue, not a copy; changes made through it change what next, previous
         * and random pick.
         */
        public ArrayList<MusicInfo> getMusicList() {
            return musicList;
        }

        public void addMusicInfo(MusicInfo musicInfo) {
            musicList.add(musicInfo);
        }

        /**
         * ArrayList.get throws IndexOutOfBoundsException if the queue is empty or currentMusic is
         * out of range.
         */
        public MusicInfo getCurrentMusic() {
            return musicList.get(currentMusic);
        }

        /**
         * Moves the cursor, publishes the track to MusicUpdateEvent before it loads, requests
         * audio focus again, then hands off to playMusic, which starts playback only once
         * preparation finishes. index must be within the queue, or ArrayList.get throws.
         */
        public void start(int index) {
            currentMusic = index;
            MusicInfo info = musicList.get(currentMusic);
            MusicUpdateEvent.getInstance().setMusicInfo(info);
            requestAudioFocus();
            playMusic(info, config);
        }


        public void playerPre() {
            int index = currentMusic;
            // From index 0 it wraps to the last track, e.g. with 5 tracks 0 goes to 4.
            if (index - 1 < 0) {
                currentMusic = musicList.size() - 1;
            } else {
                currentMusic = index - 1;
            }
            start(currentMusic);
        }

        public void playerNext() {
            int index = currentMusic;
            // After the last track it wraps to the first, e.g. with 5 tracks 4 goes to 0.
            if ((index + 1) == musicList.size()) {
                currentMusic = 0;
            } else {
                currentMusic = index + 1;
            }
            start(currentMusic);
        }

        /**
         * Picks a track other than the current one when the queue has at least two tracks,
         * otherwise index 0.
         */
        public void playerRandom() {
            currentMusic = getRandomIndex();
            start(currentMusic);
        }

        public boolean isPlaying() {
            if (ijkPlayer == null) {
                return false;
            }
            return ijkPlayer.isPlaying();
        }


        public void play() {
            // Only resumes an existing player that is not playing; focus is requested again before
            // resuming.
            if (ijkPlayer != null && !ijkPlayer.isPlaying()) {
                requestAudioFocus();
                ijkPlayer.start();
            }
        }

        public void pause() {
            // Does nothing without a player or when already paused.
            if (ijkPlayer != null && ijkPlayer.isPlaying()) {
                ijkPlayer.pause();
            }
        }

        /**
         * position is in the same units getCurrent() returns. Ignored when there is no player.
         */
        public void setSeek(int position) {
            if (ijkPlayer != null) {
                ijkPlayer.seekTo(position);
            }
        }

        public void setSpeed(float speed) {
            if (ijkPlayer != null) {
                ijkPlayer.setSpeed(speed);
            }
        }

        /**
         * Releases and drops the player; the queue, cursor and notification remain, and playback
         * can restart only through start.
         */
        public void stop() {
            if (ijkPlayer != null) {
                ijkPlayer.stop();
                ijkPlayer.release();
                ijkPlayer = null;
            }
        }

        /**
         * Returns -1 without a player, so callers can tell no track apart from position 0.
         */
        public int getCurrent() {
            if (ijkPlayer != null) {
                return (int) ijkPlayer.getCurrentPosition();
            }
            return -1;
        }

        /**
         * Same -1 convention as getCurrent when there is no player.
         */
        public int getDuration() {
            if (ijkPlayer != null) {
                return (int) ijkPlayer.getDuration();
            }
            return -1;
        }

        public int getMode() {
            return playMode;
        }

        public int changeMode() {
            // Cycles 1 to 2 to 3 to 1 and publishes the result; any other value is left unchanged
            // but is still published.
            switch (playMode) {
                case 1:
                    playMode = 2;
                    break;
                case 2:
                    playMode = 3;
                    break;
                case 3:
                    playMode = 1;
                    break;
            }
            MusicUpdateEvent.getInstance().updateMode(playMode);
            return playMode;
        }

        private int getRandomIndex() {
            // With fewer than two tracks there is no other index to pick
            if (musicList.size() < 2) {
                return 0;
            }
            // Retries until it draws an index other than currentMusic; with n tracks each draw
            // succeeds with chance (n-1)/n, e.g. 2/3 for three tracks.
            Random random = new Random();
            int index = random.nextInt(musicList.size());
            if (index == currentMusic) {
                return getRandomIndex();
            }
            return index;
        }

        public void setEventListener(OnEventListener eventListener) {
            // Writes the service field, so only one listener is kept; a later call replaces the
            // earlier one.
            MusicService.this.eventListener = eventListener;
        }
    }

    /**
     * Speed carries over from the previous player to the new one and is 1 when there was none, so
     * a track played at 1.5 leaves the next one at 1.5. The listeners capture info and config, so
     * a repeat in mode 1 reloads the same track with the same config.
     */
    private void playMusic(final MusicInfo info, final NotifyViewConfig config) {
        this.musicInfo = info;
        float currentSpeed = 1;
        if (ijkPlayer != null) {
            currentSpeed = ijkPlayer.getSpeed(1.0f);
            ijkPlayer.stop();
            ijkPlayer.release();
            ijkPlayer = null;
        }
        FileInputStream mInputStream = null;
        try {
            ijkPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(8);
            ijkPlayer.setLogEnabled(false);
            String musicPath = info.getUrl();
            if (musicPath.startsWith("http")) {
                ijkPlayer.setDataSource(musicPath);
            } else {
                int index = musicPath.indexOf("?");
                if (index > -1) {
                    musicPath = musicPath.substring(0, index);
                }
                if (musicPath.contains("android_asset")) {
                    String assetsPath;
                    if (musicPath.startsWith("file://")) {
                        assetsPath = musicPath.substring(7);
                    }
                    else {
                        assetsPath = musicPath;
                    }
                    // strip the "/android_asset/" prefix
                    assetsPath = assetsPath.substring(15);
                    AssetManager am = getAssets();
                    InputStream assetStream = am.open(assetsPath, AssetManager.ACCESS_RANDOM);
                    // The asset stream is opened for random access and wrapped in StreamDataSource
                    // so the player reads it as a custom data source.
                    ijkPlayer.setDataSource(new StreamDataSource(assetStream));
                } else {
                    if (musicPath.startsWith("file://")) {
                        musicPath = musicPath.substring(7);
                    }
                    // mInputStream is declared outside the try so that the finally block can close
                    // it on both success and failure.
                    mInputStream = new FileInputStream(musicPath);
                    ijkPlayer.setDataSource(mInputStream.getFD());
                }
            }
            // prepareAsync returns at once; playback actually begins in onPrepared.
            ijkPlayer.prepareAsync();
            ijkPlayer.setSpeed(currentSpeed);
            ijkPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    if (eventListener != null) {
                        eventListener.callBacl("onPrepared", musicInfo);
                    }
                    // Duration is published and the player started before showNotifi, so the
                    // notification appears for a track that is already playing.
                    MusicUpdateEvent.getInstance().setDuration((int) ijkPlayer.getDuration());
                    ijkPlayer.start();
                    showNotifi(config);
                }
            });
            ijkPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Only buffering start and end are forwarded; every info code is reported as
                    // handled.
                    switch (i) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (eventListener != null) {
                                eventListener.callBacl("onBufferStart", musicInfo);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if (eventListener != null) {
                                eventListener.callBacl("onBufferEnd", musicInfo);
                            }
                            break;
                    }
                    return true;
                }
            });
            ijkPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    if (eventListener != null) {
                        eventListener.callBacl("onSeekComplete", musicInfo);
                    }
                }
            });
            ijkPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    if (eventListener != null) {
                        eventListener.callBacl("onError", musicInfo);
                    }
                    // Mode 1 reloads the same track, mode 2 advances with wraparound, and mode 3
                    // picks a random different track.
                    if (playMode == 1) {
                        playMusic(info, config);
                    } else if (playMode == 2) {
                        musicBinder.playerNext();
                    } else if (playMode == 3) {
                        musicBinder.playerRandom();
                    }
                    return false;
                }
            });
            ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (eventListener != null) {
                        eventListener.callBacl("onCompletion", musicInfo);
                    }
                    // Same follow-up choice as onError: mode 1 replays info, mode 2 goes to the
                    // next index, mode 3 draws a random one.
                    if (playMode == 1) {
                        playMusic(info, config);
                    } else if (playMode == 2) {
                        musicBinder.playerNext();
                    } else if (playMode == 3) {
                        musicBinder.playerRandom();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure, such as a missing file or asset, skips to the next track whatever
            // the play mode is, until every track in the list has been tried.
            if (setupFailures < musicBinder.getMusicList().size() - 1) {
                // The counter rises before the nested playerNext and drops after it, so it counts
                // only the current chain of failures. Worked case: with 3 tracks the limit is 2,
                // so at most two skips nest and all three tracks get tried; with one track nothing
                // is skipped.
                setupFailures++;
                musicBinder.playerNext();
                setupFailures--;
            }
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the cover and then posts the notification. Remote covers download on a new thread
     * and post back through report, while local covers load inline. When an album is given, the
     * old bitmap is cleared first, so a cover that fails to load falls back to the default image
     * instead of the previous track's.
     */
    private void showNotifi(final NotifyViewConfig config) {
        if (!TextUtils.isEmpty(musicInfo.getAlbum())) {
            config.setSongAlbumBitMap(null);
            if (musicInfo.getAlbum().startsWith("http")) {
                final MusicInfo coverInfo = musicInfo;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // Any download or decode failure leaves bitmap null, which leads to the
                        // default cover.
                        try {
                            byte[] data = UtilsZhaoFei.getImage(coverInfo.getAlbum());
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } catch (Exception e) {
                        }
                        final Bitmap cover = bitmap;
                        // Posting through report runs the notification update on the thread that
                        // owns that handler, not on the download thread.
                        report.post(new Runnable() {
                            @Override
                            public void run() {
                                // If another track started during the download, musicInfo has
                                // moved on and this result is dropped, so a slow download cannot
                                // put an old cover on the new track's notification.
                                if (coverInfo != musicInfo) {
                                    return;
                                }
                                if (cover != null) {
                                    config.setSongAlbumBitMap(cover);
                                }
                                sendCustomViewNotification(config);
                            }
                        });
                    }
                }).start();
            } else {
                Bitmap localBitmap = UZUtility.getLocalImage(musicInfo.getAlbum());
                if (localBitmap != null) {
                    config.setSongAlbumBitMap(localBitmap);
                }
                sendCustomViewNotification(config);
            }
        } else {
            sendCustomViewNotification(config);
        }
    }

    /**
     * Builds both views from scratch, wires each button to its broadcast, applies the config's
     * colours and sizes, and posts under notificationid. Both views start with play shown and
     * pause hidden; the report loop corrects this within 350 ms.
     */
    private void sendCustomViewNotification(NotifyViewConfig config) {
        normalView = new RemoteViews(getPackageName(), R.layout.musicplayer_notification_small);
        bigView = new RemoteViews(getPackageName(), R.layout.musicplayer_notification_big);

        // All these PendingIntents use request code 0, but their actions differ, so each remains
        // distinct; FLAG_UPDATE_CURRENT reuses the existing one on each rebuild.
        PendingIntent prev = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PREVIOUS),
                PendingIntent.FLAG_UPDATE_CURRENT);
        normalView.setOnClickPendingIntent(R.id.btn_song_previous, prev);
        bigView.setOnClickPendingIntent(R.id.btn_song_previous, prev);

        PendingIntent next = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_NEXT),
                PendingIntent.FLAG_UPDATE_CURRENT);
        normalView.setOnClickPendingIntent(R.id.btn_song_next, next);
        bigView.setOnClickPendingIntent(R.id.btn_song_next, next);

        PendingIntent play = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PLAY),
                PendingIntent.FLAG_UPDATE_CURRENT);
        normalView.setOnClickPendingIntent(R.id.btn_song_play, play);
        bigView.setOnClickPendingIntent(R.id.btn_song_play, play);

        PendingIntent pause = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_PAUSE),
                PendingIntent.FLAG_UPDATE_CURRENT);
        normalView.setOnClickPendingIntent(R.id.btn_song_pause, pause);
        bigView.setOnClickPendingIntent(R.id.btn_song_pause, pause);

        PendingIntent close = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_CANCEL),
                PendingIntent.FLAG_UPDATE_CURRENT);
        normalView.setOnClickPendingIntent(R.id.btn_song_close, close);
        bigView.setOnClickPendingIntent(R.id.btn_song_close, close);

        // Background and text colours are applied only when set; otherwise the layout's own values
        // remain.
        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            normalView.setInt(R.id.notice, "setBackgroundColor", UZCoreUtil.parseColor(config.getBackgroundColor()));
        }
        normalView.setViewVisibility(R.id.btn_song_play, View.VISIBLE);
        normalView.setViewVisibility(R.id.btn_song_pause, View.GONE);
        if (!TextUtils.isEmpty(musicInfo.getTitle())) {
            normalView.setTextViewText(R.id.tv_song_name, musicInfo.getTitle());
        }
        if (!TextUtils.isEmpty(config.getSongNameSmallColor())) {
            normalView.setTextColor(R.id.tv_song_name, Color.parseColor(config.getSongNameSmallColor()));
        }
        // Sizes are applied without a check, so the config must supply non-null size values or
        // floatValue throws.
        normalView.setTextViewTextSize(R.id.tv_song_name, TypedValue.COMPLEX_UNIT_DIP, config.getSongNameSmallSize().floatValue());
        // An empty singer hides the singer line instead of showing blank text.
        if (TextUtils.isEmpty(musicInfo.getSinger())) {
            normalView.setViewVisibility(R.id.tv_song_singer, View.GONE);
        } else {
            normalView.setViewVisibility(R.id.tv_song_singer, View.VISIBLE);
            normalView.setTextViewText(R.id.tv_song_singer, musicInfo.getSinger());
            if (!TextUtils.isEmpty(config.getSongSingerSmallColor())) {
                normalView.setTextColor(R.id.tv_song_singer, Color.parseColor(config.getSongSingerSmallColor()));
            }
            normalView.setTextViewTextSize(R.id.tv_song_singer, TypedValue.COMPLEX_UNIT_DIP, config.getSongSingerSmallSize().floatValue());
        }
        // Without a cover bitmap the default drawable is used.
        if (config.getSongAlbumBitMap() != null) {
            normalView.setImageViewBitmap(R.id.im_song_album, config.getSongAlbumBitMap());
        } else {
            normalView.setImageViewResource(R.id.im_song_album, R.drawable.musicplayer_play_cover_pic_bg);
        }

        if (!TextUtils.isEmpty(config.getBackgroundColor())) {
            bigView.setInt(R.id.notice, "setBackgroundColor", UZCoreUtil.parseColor(config.getBackgroundColor()));
        }
        bigView.setViewVisibility(R.id.btn_song_play, View.VISIBLE);
        bigView.setViewVisibility(R.id.btn_song_pause, View.GONE);
        if (!TextUtils.isEmpty(musicInfo.getTitle())) {
            bigView.setTextViewText(R.id.tv_song_name, musicInfo.getTitle());
        }
        if (!TextUtils.isEmpty(config.getSongNameBigColor())) {
            bigView.setTextColor(R.id.tv_song_name, Color.parseColor(config.getSongNameBigColor()));
        }
        bigView.setTextViewTextSize(R.id.tv_song_name, TypedValue.COMPLEX_UNIT_DIP, config.getSongNameBigSize().floatValue());
        if (TextUtils.isEmpty(musicInfo.getSinger())) {
            bigView.setViewVisibility(R.id.tv_song_singer, View.GONE);
        } else {
            bigView.setViewVisibility(R.id.tv_song_singer, View.VISIBLE);
            bigView.setTextViewText(R.id.tv_song_singer, musicInfo.getSinger());
            if (!TextUtils.isEmpty(config.getSongSingerBigColor())) {
                bigView.setTextColor(R.id.tv_song_singer, Color.parseColor(config.getSongSingerBigColor()));
            }
            bigView.setTextViewTextSize(R.id.tv_song_singer, TypedValue.COMPLEX_UNIT_DIP, config.getSongSingerBigSize().floatValue());
        }

        if (config.getSongAlbumBitMap() != null) {
            bigView.setImageViewBitmap(R.id.im_song_album, config.getSongAlbumBitMap());
        } else {
            bigView.setImageViewResource(R.id.im_song_album, R.drawable.musicplayer_play_cover_pic_bg);
        }

        // manager is null on first use and after a delete or close broadcast; fetching it here
        // lets a new track bring the notification back.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }


        // The channel is created on every post, with UZCoreUtil.getDeviceId() as its id; creating
        // a channel with an existing id updates it rather than adding a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = UZCoreUtil.getDeviceId();
            CharSequence name = UZCoreUtil.getAppName();
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.RED);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setShowBadge(false);

            mChannel.setBypassDnd(true);
            // With no channel sound, the repeated re-posts from the report loop stay silent.
            mChannel.setSound(null, null);

            manager.createNotificationChannel(mChannel);

            builderBig = new Notification.Builder(this, CHANNEL_ID);
            builderBig.setSmallIcon(R.drawable.musicplayer_notify_small_icon);
            if (!TextUtils.isEmpty(config.getTicker())) {
                builderBig.setTicker(config.getTicker());
            }
            // The delete intent sends any dismissal that still happens to the same stop path as
            // the close button.
            builderBig.setOngoing(true);
            builderBig.setAutoCancel(false);
            builderBig.setCustomContentView(normalView);
            builderBig.setCustomBigContentView(bigView);
            // Tapping the body broadcasts ACTION_HOME, which the receiver turns into an app
            // launch.
            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_HOME),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builderBig.setContentIntent(contentIntent);

            PendingIntent delete = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DELETE),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builderBig.setDeleteIntent(delete);

            manager.notify(notificationid, builderBig.build());
        } else {
            // Before O the views are set on the built Notification's contentView and
            // bigContentView fields, and FLAG_ONGOING_EVENT is assigned outright, replacing any
            // flags build had set.
            builderBig = new Notification.Builder(this);
            builderBig.setSmallIcon(R.drawable.musicplayer_notify_small_icon);
            if (!TextUtils.isEmpty(config.getTicker())) {
                builderBig.setTicker(config.getTicker());
            }
            builderBig.setOngoing(true);
            builderBig.setPriority(Notification.PRIORITY_MAX);
            builderBig.setContent(normalView);
            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_HOME),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builderBig.setContentIntent(contentIntent);

            PendingIntent delete = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DELETE),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builderBig.setDeleteIntent(delete);
            Notification notify = builderBig.build();
            notify.contentView = normalView;
            notify.bigContentView = bigView;
            notify.flags = Notification.FLAG_ONGOING_EVENT;
            manager.notify(notificationid, notify);
        }
    }

    /**
     * Called every 350 ms by report; it does nothing until a first notification is sent or after a
     * delete or close cleared manager. It toggles the play and pause buttons on the kept views and
     * re-posts through the kept builder, so the text and cover from the last
     * sendCustomViewNotification stay.
     */
    public void updateCustomViewNotification(boolean isPlay) {
        if (normalView == null || bigView == null || manager == null || builderBig == null) {
            return;
        }
        if (!isPlay) {
            normalView.setViewVisibility(R.id.btn_song_play, View.VISIBLE);
            normalView.setViewVisibility(R.id.btn_song_pause, View.GONE);
        } else {
            normalView.setViewVisibility(R.id.btn_song_play, View.GONE);
            normalView.setViewVisibility(R.id.btn_song_pause, View.VISIBLE);
        }
        if (!isPlay) {
            bigView.setViewVisibility(R.id.btn_song_play, View.VISIBLE);
            bigView.setViewVisibility(R.id.btn_song_pause, View.GONE);
        } else {
            bigView.setViewVisibility(R.id.btn_song_play, View.GONE);
            bigView.setViewVisibility(R.id.btn_song_pause, View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderBig.setCustomContentView(normalView);
            builderBig.setCustomBigContentView(bigView);
            notify = builderBig.build();
            manager.notify(notificationid, notify);
        } else {
            notify = builderBig.build();
            notify.contentView = normalView;
            notify.bigContentView = bigView;
            notify.flags = Notification.FLAG_ONGOING_EVENT;
            manager.notify(notificationid, notify);
        }
    }

    @Override
    public void playerNext() {
        if (musicBinder == null) {
            return;
        }
        musicBinder.playerNext();
    }

    @Override
    public void playerPre() {
        if (musicBinder == null) {
            return;
        }
        musicBinder.playerPre();
    }

    @Override
    public void playOrPause() {
        if (ijkPlayer == null) {
            return;
        }
        if (ijkPlayer.isPlaying()) {
            ijkPlayer.pause();
        } else {
            requestAudioFocus();
            ijkPlayer.start();
        }
    }

    @Override
    public void syncMusicInfo() {
        if (ijkPlayer == null) {
            return;
        }
        MusicUpdateEvent.getInstance().setMusicInfo(musicInfo);
        MusicUpdateEvent.getInstance().setDuration((int) ijkPlayer.getDuration());
    }

    /**
     * Gaining focus resumes a paused player; a permanent or transient loss pauses it. Transient
     * gains and any change not listed in the switch are ignored.
     */
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        private MusicBinder musicBinder;

        public MyOnAudioFocusChangeListener(MusicBinder musicBinder) {
            this.musicBinder = musicBinder;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (musicBinder.isPlaying() == false) {
                        // play also requests focus again before it resumes the player.
                        musicBinder.play();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (musicBinder.isPlaying() == true) {
                        musicBinder.pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (musicBinder.isPlaying() == true) {
                        musicBinder.pause();
                    }
                    break;
            }
        }
    }

    /**
     * Focus is requested in onCreate and again whenever playback starts or resumes. The O+ path keeps the
     * request so abandonAudioFocus can release that same request.
     */
    private void requestAudioFocus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new android.media.AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                audioFocusRequest = new android.media.AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                        .build();
                mAudioManager.requestAudioFocus(audioFocusRequest);
            } else {
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the request kept by the last requestAudioFocus on O and later, or the shared
     * listener before O; exceptions are printed and otherwise ignored.
     */
    private void abandonAudioFocus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mAudioManager != null && audioFocusRequest != null) {
                    mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
                }
            } else {
                if (mAudioManager != null && onAudioFocusChangeListener != null) {
                    mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
