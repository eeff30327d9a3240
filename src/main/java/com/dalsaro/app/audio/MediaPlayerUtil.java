/*
 * Process-wide audio playback controller that holds one shared MediaPlayer, a track list of
 * AudioBo items and the current index. Callers set the list, index, path and title, then call
 * play(). play() rebuilds the player and prepares it asynchronously. Once prepared, it seeks to
 * the pending start offset, applies the stored speed and starts a once-per-second progress
 * broadcast. When a track completes, the completion listener picks the next index from the replay
 * style and calls play() again, while a separate CountDownTimer can pause playback after a chosen
 * sleep period and report the remaining time to a Handler.
 */
package com.dalsaro.app.audio;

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
import com.dalsaro.app.adapter.HorizontalRecyclerViewAdapter;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Random;
import com.dalsaro.app.cn.audio.CNotifityActivityC;

public class MediaPlayerUtil {

    private static MediaPlayerUtil mediaPlayerInstance = null;

    private HorizontalRecyclerViewAdapter adapter;


    /**
     * Lazily creates the shared instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized MediaPlayerUtil getInstance() {
        if (mediaPlayerInstance == null) {
            mediaPlayerInstance = new MediaPlayerUtil();
        }
        return mediaPlayerInstance;
    }

    private int index = 0;// 当前播放的歌曲位置

//播放模式，-1，随机，0， 顺序， 1， 单曲

    public final static int PLEY_SINGLE = 1;
    public final static int PLEY_FOR = 0;
    public final static int PLEY_RANDOM = -1;

    public final static int TIMER_CLOSE = 0;
    /**
     * Sleep-timer lengths in milliseconds, e.g. TIMER_15 is 1000 × 60 × 15 = 900000.
     */
    public final static int TIMER_15 = 1000 * 60 * 15;
    public final static int TIMER_30 = 1000 * 60 * 30;
    public final static int TIMER_60 = 1000 * 60 * 60;

    private int rePlayStyle = PLEY_FOR;//0, 顺序  1，单曲  -1，随机
    private int currentTimerTimemillis = TIMER_CLOSE;

    /**
     * Bound to the main looper, so the progress runnable runs on the UI thread whichever thread
     * calls play().
     */
    private Handler handler = new Handler(Looper.getMainLooper());




    /**
     * Also moves the highlighted row in the attached adapter so the list stays in step with the
     * playing track.
     */
    public void setIndex(int index) {
        this.index = index;
        if (adapter != null) {
            adapter.setCurrentPlayingPosition(index);
            adapter.notifyDataSetChanged();
        }

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before doing any work, so it keeps firing every second until it
            // is removed; onPrepared removes pending copies before posting, so only one chain
            // runs.
            handler.postDelayed(runnable, 1000);
            if (mPlayer != null) {
                // The broadcast carries total length, current position and track index; it is sent
                // through the active activity and skipped when there is none.
                Intent intent = new Intent("com.blueprairie.mymediaservice");
                intent.putExtra("max", mPlayer.getDuration());
                intent.putExtra("progress", mPlayer.getCurrentPosition());
                intent.putExtra("plaingIndex", index);
                if (AppApplication.getActiveActivity() != null)
                    AppApplication.getActiveActivity().sendBroadcast(intent);
            }
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    // 定义MediaPlayer播放器
    private static MediaPlayer mPlayer;

    // 定义将要播放的音频文件
    private String path;

    // 音频的总长度
    private int duration;

    private List<AudioBo> audioBoList;

    /**
     * Offset in milliseconds that onPrepared seeks to before starting.
     */
    private int _position = 0; // 准备完成后跳转到的播放位置

    /**
     * True only between onPrepared and the next play(); setPosition checks it so it never seeks a
     * player that is still preparing.
     */
    private static boolean mPrepared = false;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private static float playerSpeed = 1;

    public MediaPlayerUtil() {
    }

    public void play() {
        if (mPlayer != null) {
            // Stops and releases the previous player before building a new one, so only one native
            // player is held at a time.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        try {
            mPrepared = false;
            mPlayer = new MediaPlayer();

            Log.e("置指定的流媒体地址", path);

            // Picks the data source from the shape of the path. A name with no slash is an asset,
            // e.g. "intro.mp3". A path with a slash but no "http" is a local file opened through a
            // descriptor, e.g. "/sdcard/a.mp3". Anything else, including a web URL, is passed as a
            // string.
            if (!TextUtils.isEmpty(path) && !path.contains("/")) {
                AssetFileDescriptor fd = AppApplication.getActiveActivity().getAssets().openFd(path);
                mPlayer.setDataSource(fd.getFileDescriptor(),
                        fd.getStartOffset(),
                        fd.getLength());
                fd.close();
            } else if (!TextUtils.isEmpty(path) && !path.contains("http")) {
                File file = new File(path);
                FileInputStream fileInputStream = new FileInputStream(file);
                mPlayer.setDataSource(fileInputStream.getFD());
                fileInputStream.close();
            } else {
                mPlayer.setDataSource(path);
            }
            // 预加载
            mPlayer.prepareAsync();

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    mPrepared = true;
                    // Applies the pending offset from setPosition, or 0 after a track change,
                    // before starting.
                    mPlayer.seekTo(_position);
                    mPlayer.start();
                    // PlaybackParams needs API 23; at speed 1 the default is left untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && playerSpeed != 1) {
                        PlaybackParams params = mPlayer.getPlaybackParams();
                        params.setSpeed(playerSpeed);
                        mPlayer.setPlaybackParams(params);
                    }
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000);

                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener for it.
                    return true;
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // PLEY_RANDOM picks a random track, PLEY_FOR steps forward by one. PLEY_SINGLE keeps the same index.
                    if (rePlayStyle == PLEY_RANDOM) {
                        index = new Random().nextInt(audioBoList.size());
                    } else if (rePlayStyle == PLEY_FOR) {
                        index++;
                    } else if (rePlayStyle == PLEY_SINGLE) {
                        index = index;
                    }

                    // Wraps an out-of-range index to the first track. For example, with five
                    // tracks a sequential step from index 4 gives 5, which resets to 0.
                    if (index > audioBoList.size() - 1 || index < 0)
                        index = 0;


                    // Clears the offset so the next track starts from its beginning.
                    _position = 0;
                    path = audioBoList.get(index).getUrl();
                    title = audioBoList.get(index).getTitle();
                    // This nested play() releases the finished player and prepares the next track.
                    play();
                    if (CNotifityActivityC.getInstace() != null) {
                        CNotifityActivityC.getInstace().updateUI();
                    }


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the speed so later tracks pick it up in onPrepared, and on API 23+ applies it at once
     * to the current player.
     */
    public void setPlayerSpeed(float speed) {
        playerSpeed = speed;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PlaybackParams params = MediaPlayerUtil.getInstance().getmPlayer().getPlaybackParams();
            params.setSpeed(speed);
            MediaPlayerUtil.getInstance().getmPlayer().setPlaybackParams(params);
        }
    }

    /**
     * 重新播放
     *
     * @param path
     */
    public void replay(String path) {
        this.path = path;
        // While playing, this only rewinds the current player. The new path is stored but is
        // loaded only when the player is not playing and play() runs.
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

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public void setmPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    /**
     * 判断视频是否在播放
     */
    public boolean isplay() {
        if (mPlayer != null) {
            // True while playing, and also when not playing but the position is at most 1 ms, such
            // as a player that has not yet advanced.
            return new Boolean(mPlayer.isPlaying() ? true : !(mPlayer.getCurrentPosition() > 1));
        }
        return false;
    }

    /**
     * 判断视频是否暂停
     */
    public boolean isPauseed() {
        if (mPlayer != null) {
            // True only when the player is not playing and has moved past 1 ms, which separates a
            // pause from a player still at its start.
            return (mPlayer.isPlaying() ? false : (mPlayer.getCurrentPosition() > 1) ? true : false);
        }
        return false;
    }

    public long getduring() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Stops without releasing; the player stays allocated until play() or closeMedia()
        // releases it.
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Stores the offset. If the player is prepared, it seeks and resumes now; otherwise onPrepared
     * applies the offset when preparation finishes.
     */
    public void setPosition(int position) {
        this._position = position;
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(_position);
            mPlayer.start();
        }


    }


    /**
     * Releases and nulls the player, so later calls such as pause() and getduring() become no-ops
     * or return 0.
     */
    public void closeMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    public int getIndex() {
        return index;
    }

    public int getRePlayStyle() {
        return rePlayStyle;
    }

    //0, 顺序  1，单曲  -1，随机
    public void setRePlayStyle(int rePlayStyle) {
        this.rePlayStyle = rePlayStyle;
    }

    public void setTimerHandler(Handler timerHandler) {
        this.timerHandler = timerHandler;
    }

    private Handler timerHandler = null;

    /**
     * Cancels any running sleep timer first so only one counts down; TIMER_CLOSE just leaves it
     * cancelled.
     */
    public void changeTimerTask(int mTimerTimemillis) {
        currentTimerTimemillis = mTimerTimemillis;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (currentTimerTimemillis == TIMER_CLOSE) return;
        countDownTimer = new CountDownTimer(currentTimerTimemillis, 1000) {
            @Override
            public void onTick(long l) {
                // Each second, sends the remaining milliseconds, formatted by TimeFenMUtil, as the
                // message object to the registered handler.
                if (timerHandler != null) {
                    Message msg = timerHandler.obtainMessage();
                    msg.obj = TimeFenMUtil.formatTime(l);
                    timerHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, pauses playback if isplay() reports it as playing.
                if (getmPlayer() != null && isplay()) {
                    getmPlayer().pause();
                }
            }


        };
        countDownTimer.start();

    }

    private static CountDownTimer countDownTimer;

    public static float getPlayerSpeed() {
        return playerSpeed;
    }

    /**
     * Cycles the style -1 → 0 → 1 → -1. From PLEY_SINGLE (1) the increment gives 2, which wraps to
     * PLEY_RANDOM.
     */
    public void changeReplayStyle() {
        rePlayStyle++;
        if (rePlayStyle > PLEY_SINGLE) rePlayStyle = PLEY_RANDOM;

    }

    public List<AudioBo> getAudioBoList() {
        return audioBoList;
    }

    public void setAudioBoList(List<AudioBo> audioBoList) {
        this.audioBoList = audioBoList;
    }

    public int getCurrentTimerTimemillis() {
        return currentTimerTimemillis;
    }

    public void setAdapter(HorizontalRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }


}
