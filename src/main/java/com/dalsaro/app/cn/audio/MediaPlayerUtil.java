/*
 * A process-wide singleton that owns one MediaPlayer together with the playlist state: list,
 * index, path, title, repeat mode, resume position and a static speed. Callers set the path, title
 * and index and then call play. play releases any previous player, picks a data source and
 * prepares asynchronously. onPrepared seeks to the stored position, starts, reapplies the speed
 * and begins a one-second progress broadcast loop. On completion the next index is chosen by
 * repeat mode and play runs again. A separate countdown sleep timer reports the remaining time to
 * a handler and pauses playback when it ends.
 */
package com.dalsaro.app.cn.audio;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.cn.adapter.CHorizontalRecyclerViewAdapter;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class MediaPlayerUtil {
    // 随机播放, 循环播放, 单曲播放
    public static final int PLEY_RANDOM = -1;
    public static final int PLEY_FOR = 0;
    public static final int PLEY_SINGLE = 1;

    /**
     * Timer lengths in milliseconds: 15 * 60 * 1000 = 900000. TIMER_CLOSE (0) switches the timer
     * off.
     */
    public static final int TIMER_15 = 15 * 60 * 1000;
    public static final int TIMER_30 = 30 * 60 * 1000;
    public static final int TIMER_60 = 60 * 60 * 1000;
    public static final int TIMER_CLOSE = 0;

    /**
     * Set and read only through its accessors; the live track length comes from getduring instead.
     */
    private int duration;
    /**
     * The list adapter whose highlighted row setIndex keeps in step with the index.
     */
    private CHorizontalRecyclerViewAdapter adapter;
    private String title;
    private int rePlayStyle = PLEY_FOR;
    private String path;
    private List<AudioBo> audioBoList;
    private int index = 0;
    // 记录总的或剩余的值
    private int currentTimerTimemillis = 0;
    private static MediaPlayerUtil mediaPlayerInstance;
    private MediaPlayer mPlayer;
    /**
     * Static, and cancelled before each replacement, so at most one sleep timer counts down at a
     * time.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Static so that the speed dialog can read it without an instance, and so that it carries over
     * to every new player.
     */
    private static float playerSpeed = 1;


    /**
     * Lazily creates the single instance; only this method is synchronized.
     */
    public static synchronized MediaPlayerUtil getInstance() {
        if (mediaPlayerInstance == null) {
            mediaPlayerInstance = new MediaPlayerUtil();
        }
        return mediaPlayerInstance;
    }


    /**
     * Goes through the adapter so the list highlight moves. The completion handler writes the
     * index field directly, which skips this notification.
     */
    public void setIndex(int index) {
        this.index = index;
        if (adapter != null) {
            adapter.setCurrentPlayingPosition(index);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * For example, changeTimerTask(TIMER_15) cancels any running timer and counts down 900000 ms
     * in one-second ticks. Each tick sends the formatted remaining time to timerHandler, and at
     * the end the player is paused if isplay is true. TIMER_CLOSE only cancels.
     */
    public void changeTimerTask(int time) {
        currentTimerTimemillis = time;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (currentTimerTimemillis == TIMER_CLOSE) {
            return;
        }

        countDownTimer = new CountDownTimer(currentTimerTimemillis, 1000) {

            public void onTick(long millisUntilFinished) {
                if (timerHandler != null) {
                    // The formatted string travels in message.obj, so the handler must read it
                    // from there.
                    Message message = timerHandler.obtainMessage();
                    message.obj = TimeFenMUtil.formatTime(millisUntilFinished);
                    timerHandler.sendMessage(message);
                }

            }

            public void onFinish() {
                if (getmPlayer() != null) {
                    if (isplay()) {
                        getmPlayer().pause();
                    }
                }
            }
        }.start();
    }

    public void play() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        try {
            // mPrepared stays false until onPrepared, so setPosition only stores a position and
            // does not seek a player that is still preparing.
            mPrepared = false;
            mPlayer = new MediaPlayer();
            Log.e("置指定的流媒体地址", path);
            // An empty path, or one with "http", is passed straight to setDataSource. A path with
            // "/" but no "http", such as "/data/a.mp3", is opened as a file. A bare name such as
            // "intro.mp3" is read from the app's assets.
            if (TextUtils.isEmpty(path) || path.contains("/")) {

                if (TextUtils.isEmpty(path) || path.contains("http")) {
                    mPlayer.setDataSource(path);
                } else {
                    File file = new File(path);
                    FileInputStream fis = new FileInputStream(file);
                    mPlayer.setDataSource(fis.getFD());
                    // The stream is closed only after setDataSource has returned with its
                    // descriptor.
                    fis.close();
                }

            } else {
                //从本地中读取音频文件
                AssetFileDescriptor afd = AppApplication.getActiveActivity().getAssets().openFd(path);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }

            //通过异步的方式装载媒体资源
            mPlayer.prepareAsync();

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    // Resumes at the stored position in milliseconds, which is 0 for a track
                    // reached by completion.
                    mPlayer.seekTo(_position);
                    // 播放
                    mPlayer.start();
                    // Each new MediaPlayer starts at normal speed, so the stored speed is
                    // reapplied here.
                    setPlayerSpeed(playerSpeed);
                    // 更新进度条
                    handler.postDelayed(runnable, 1000);
                }
            });

            // 设置音频播放结束后的动作
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Random mode picks from 0 to size-1, loop mode steps forward, and single mode
                    // keeps the index. With 3 tracks at index 2, loop mode gives 3, which the
                    // bounds check resets to 0.
                    if (rePlayStyle == PLEY_RANDOM) {//随机
                        index = (int) (Math.random() * audioBoList.size());
                    } else if (rePlayStyle == PLEY_FOR) {//循环
                        index++;
                    } else if (rePlayStyle == PLEY_SINGLE) {//单曲循环
                        index = index;
                    }
                    if (index > audioBoList.size() - 1 || index < 0) {
                        index = 0;
                    }

                    // The next track always starts from its beginning.
                    _position = 0;
                    path = audioBoList.get(index).getUrl();
                    title = audioBoList.get(index).getTitle();
                    play();
                    if (CNotifityActivityC.getInstace() != null) {
                        CNotifityActivityC.getInstace().updateUI();
                    }
                }
            });
            // 设置错误返回执行动作
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so the progress runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before doing any work, so the loop keeps ticking every second
            // even while mPlayer is null.
            handler.postDelayed(runnable, 1000);
            if (mPlayer != null) {
                // 执行广播到通知
                Intent time_intent = new Intent("com.blueprairie.mymediaservice");
                // Receivers must use these exact extra keys: "max" and "progress" are in
                // milliseconds, and "plaingIndex" is the playlist index.
                time_intent.putExtra("max", mPlayer.getDuration());
                time_intent.putExtra("progress", mPlayer.getCurrentPosition());
                time_intent.putExtra("plaingIndex", index);
                if (AppApplication.getActiveActivity() != null) {
                    AppApplication.getActiveActivity().sendBroadcast(time_intent);
                }

            }

        }
    };

    /**
     * Position in milliseconds that onPrepared seeks to and that setPosition updates.
     */
    private int _position = 0;
    private boolean mPrepared = false;

    /**
     * Stored for the next prepared track, and also applied at once to the current player once it
     * is prepared, which then starts.
     */
    public void setPosition(int p) {
        _position = p;
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(p);
            mPlayer.start();
        }

    }

    /**
     * The speed is always stored, but before Android 6.0 (API level 23) it is never applied to the
     * player.
     */
    public void setPlayerSpeed(float playerSpeed) {
        this.playerSpeed = playerSpeed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MediaPlayerUtil.getInstance().getmPlayer() != null) {
            PlaybackParams playbackParams = MediaPlayerUtil.getInstance().getmPlayer().getPlaybackParams();
            playbackParams.setSpeed(playerSpeed);
            MediaPlayerUtil.getInstance().getmPlayer().setPlaybackParams(playbackParams);
        }

    }

    /**
     * Releases the player and clears the reference; the next play call builds a new one.
     */
    public void closeMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    /**
     * Stores the path. While a track is playing, this only rewinds it to 0; otherwise play loads
     * the stored path.
     */
    public void replay(String path) {
        this.path = path;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.seekTo(0);

        } else {
            play();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public boolean isplay() {
        if (mPlayer != null) {
            // True unless the player is stopped past 1 ms. So a player at position 0 or 1 ms
            // counts as playing even when it is not, and the result is the opposite of isPauseed
            // whenever mPlayer exists.
            return !(!mPlayer.isPlaying() && mPlayer.getCurrentPosition() > 1);
        }
        return false;
    }

    public boolean isPauseed() {
        if (mPlayer != null) {
            if (!mPlayer.isPlaying() && mPlayer.getCurrentPosition() > 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    public long getduring() {
        if (mPlayer != null) {
            // Asks the live player for the track length in milliseconds, unlike getDuration, which
            // returns the stored field.
            return mPlayer.getDuration();
        } else {
            return 0;
        }

    }

    public void stop() {
        if (mPlayer != null) {
            // Stops without releasing; play or closeMedia releases the player later.
            mPlayer.stop();
        }
    }

    public void changeReplayStyle() {
        // Cycles through the modes: -1 to 0, 0 to 1, and 1 back to -1.
        rePlayStyle++;
        if (rePlayStyle > PLEY_SINGLE) {
            rePlayStyle = PLEY_RANDOM;
        }
    }


    public List<AudioBo> getAudioBoList() {
        return audioBoList;
    }

    public int getCurrentTimerTimemillis() {
        return currentTimerTimemillis;
    }

    public int getDuration() {
        return duration;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public int getRePlayStyle() {
        return rePlayStyle;
    }

    public String getTitle() {
        return title;
    }


    public static float getPlayerSpeed() {
        return playerSpeed;
    }

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public void setAdapter(CHorizontalRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAudioBoList(List<AudioBo> audioBoList) {
        this.audioBoList = audioBoList;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRePlayStyle(int rePlayStyle) {
        this.rePlayStyle = rePlayStyle;
    }

    public void setTimerHandler(Handler timerHandler) {
        // While the handler is null, timer ticks are dropped, but the timer still pauses playback
        // when it ends.
        this.timerHandler = timerHandler;
    }

    private Handler timerHandler = null;

    public void setTitle(String title) {
        this.title = title;
    }


    public void setmPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }
}
