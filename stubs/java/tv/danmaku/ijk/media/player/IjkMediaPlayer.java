// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry), written from the project's calls in MusicService: a pure-Java player over android.media.MediaPlayer (no native libraries).
package tv.danmaku.ijk.media.player;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.FileDescriptor;
import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Plays through the platform MediaPlayer and reports its events with this object as the player.
 * Listeners run on the thread the platform player uses for its events (the creating thread's
 * looper, or the main looper). After an error only the error listener is called: completion is
 * not reported for it, whatever the error listener returns.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static volatile int logLevel;

    private final MediaPlayer player = new MediaPlayer();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private boolean logEnabled;
    private boolean prepared;
    private boolean released;
    private float speed = 1.0f;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (!released && onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!released && onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (!released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                if (!released && onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, what, extra);
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (!released && onInfoListener != null) {
                    return onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
                }
                return false;
            }
        });
    }

    /** Kept for callers that set the native log level; nothing native is loaded here. */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        player.setDataSource(fd);
    }

    public void setDataSource(final IMediaDataSource source) {
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    public void prepareAsync() throws IllegalStateException {
        prepared = false;
        player.prepareAsync();
    }

    /** Starts or resumes playback, then applies the speed set with setSpeed. */
    public void start() throws IllegalStateException {
        player.start();
        applySpeed();
    }

    public void pause() throws IllegalStateException {
        player.pause();
    }

    public void stop() throws IllegalStateException {
        prepared = false;
        player.stop();
    }

    public void release() {
        released = true;
        prepared = false;
        onPreparedListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
        player.release();
    }

    public boolean isPlaying() {
        if (released) {
            return false;
        }
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(long msec) throws IllegalStateException {
        player.seekTo((int) Math.max(0, Math.min(Integer.MAX_VALUE, msec)));
    }

    /** Position in ms, or 0 when the player has none (released or in error). */
    public long getCurrentPosition() {
        if (released) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Duration in ms, or 0 before the player is prepared. */
    public long getDuration() {
        if (released || !prepared) {
            return 0;
        }
        try {
            return Math.max(0, player.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * Sets the playback speed (1.0 is normal). It takes effect at once while playing; otherwise
     * it is kept and applied by the next start(), because setting a speed on a paused platform
     * player would resume it.
     */
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    /** The speed set with setSpeed, or defaultSpeed if none is usable. */
    public float getSpeed(float defaultSpeed) {
        return speed > 0 ? speed : defaultSpeed;
    }

    private void applySpeed() {
        PlaybackParams current = null;
        try {
            current = player.getPlaybackParams();
            if (current != null && current.getSpeed() == speed) {
                return;
            }
        } catch (RuntimeException e) {
            // No usable parameters in this state; fresh ones are used below.
            current = null;
        }
        if (current == null) {
            current = new PlaybackParams();
        }
        try {
            player.setPlaybackParams(current.setSpeed(speed));
        } catch (RuntimeException e) {
            // The platform player refuses the speed in this state or for this source; playback
            // goes on at its current speed.
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
