// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the player view with its own small controller.
package chuangyuan.ycj.videolibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import chuangyuan.ycj.videolibrary.listener.OnLandScapeChangListener;
import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.R;

/**
 * A FrameLayout holding, from back to front: the video surface (kept to the video's aspect ratio),
 * the cover picture (until the first frame), any children declared inside this view in XML, a
 * loading spinner and the controller (centre play button, bottom bar with play/pause, position,
 * seek bar, duration, definition switch and fullscreen box, and the lock shown in fullscreen).
 * The controller's empty areas do not take touches, so XML children under it still get them.
 *
 * Play taps never start playback here: they go to the {@link PlayerControl} set by ExoUserPlayer,
 * which runs the caller's OnPlayClickListener when there is one.
 */
public class VideoPlayerView extends FrameLayout {
    private static final long HIDE_CONTROLS_DELAY_MS = 4000;

    /** How ExoUserPlayer receives the controller's taps. */
    public interface PlayerControl {
        void onPlayClick(View view);

        void onPauseClick();

        void onSeekTo(long positionMs);

        void onSwitchClick(TextView switchText);
    }

    private final AspectRatioFrameLayout surfaceFrame;
    private final SurfaceView surfaceView;
    private final ImageView coverImage;
    private final ProgressBar loadingView;
    private final FrameLayout controlLayer;
    private final ImageButton playButton;
    private final LinearLayout bottomBar;
    private final ImageButton playPauseButton;
    private final TextView positionText;
    private final SeekBar seekBar;
    private final TextView durationText;
    private final TextView switchText;
    private final CheckBox fullscreen;
    private final LockControlView lockView;

    private PlayerControl playerControl;
    private OnLandScapeChangListener landScapeChangListener;
    private boolean land;
    private boolean playing;
    private boolean showVideoSwitch;
    private boolean switchAvailable;
    private boolean controlsShown = true;
    private boolean seeking;
    private long durationMs;
    private float videoRatio;
    private boolean sizeSaved;
    private int savedWidth;
    private int savedHeight;
    private final Runnable hideControls = () -> setControlsShown(false);

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        surfaceFrame = new AspectRatioFrameLayout(context);
        surfaceView = new SurfaceView(context);
        surfaceFrame.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(surfaceFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceFrame.setOnClickListener(v -> setControlsShown(!controlsShown));

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImage.setBackgroundColor(Color.BLACK);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        controlLayer = new FrameLayout(context);
        addView(controlLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setBackgroundColor(0x66000000);
        playButton.setContentDescription("play");
        playButton.setOnClickListener(v -> {
            if (playerControl != null) {
                playerControl.onPlayClick(v);
            }
        });
        controlLayer.addView(playButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x99000000);
        bottomBar.setPadding(dp(4), 0, dp(4), 0);
        controlLayer.addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        playPauseButton = new ImageButton(context);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setContentDescription("play/pause");
        playPauseButton.setOnClickListener(v -> {
            if (playerControl == null) {
                return;
            }
            if (playing) {
                playerControl.onPauseClick();
            } else {
                playerControl.onPlayClick(v);
            }
        });
        bottomBar.addView(playPauseButton, new LinearLayout.LayoutParams(dp(36), dp(36)));

        positionText = newBarText(context);
        bottomBar.addView(positionText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && durationMs > 0) {
                    positionText.setText(formatTime(durationMs * progress / bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
                removeCallbacks(hideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (playerControl != null && durationMs > 0) {
                    playerControl.onSeekTo(durationMs * bar.getProgress() / bar.getMax());
                }
                scheduleHide();
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        durationText = newBarText(context);
        bottomBar.addView(durationText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        switchText = newBarText(context);
        switchText.setGravity(Gravity.CENTER);
        switchText.setMinWidth(dp(40));
        switchText.setPadding(dp(8), dp(4), dp(8), dp(4));
        switchText.setVisibility(GONE);
        switchText.setOnClickListener(v -> {
            if (playerControl != null) {
                playerControl.onSwitchClick(switchText);
            }
        });
        bottomBar.addView(switchText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        fullscreen = new CheckBox(context);
        StateListDrawable fullscreenIcon = new StateListDrawable();
        fullscreenIcon.addState(new int[] {android.R.attr.state_checked},
                context.getDrawable(R.drawable.exo_icon_fullscreen_exit));
        fullscreenIcon.addState(new int[0], context.getDrawable(R.drawable.exo_icon_fullscreen_enter));
        fullscreen.setButtonDrawable(fullscreenIcon);
        fullscreen.setContentDescription("fullscreen");
        fullscreen.setOnClickListener(v -> onFullscreenClick());
        bottomBar.addView(fullscreen, new LinearLayout.LayoutParams(dp(36), dp(36)));

        lockView = new LockControlView(context);
        lockView.setBackgroundColor(0x66000000);
        lockView.setVisibility(GONE);
        lockView.setOnClickListener(v -> {
            lockView.setLock(!lockView.isLock());
            setControlsShown(true);
        });
        controlLayer.addView(lockView, new LayoutParams(dp(40), dp(40), Gravity.START | Gravity.CENTER_VERTICAL));

        resets();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML were added after the built-in views; keep the spinner and the
        // controller above them.
        bringChildToFront(loadingView);
        bringChildToFront(controlLayer);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideControls);
        super.onDetachedFromWindow();
    }

    // ---- members the project calls ----

    /** Whether the definition switch is shown (it also needs more than one definition). */
    public void setShowVideoSwitch(boolean showVideoSwitch) {
        this.showVideoSwitch = showVideoSwitch;
        updateSwitchVisibility();
    }

    /** True while this view is in fullscreen (landscape, or vertical fullscreen). */
    public boolean isLand() {
        return land;
    }

    /** The definition switch; tapping it runs the OnBelowViewListener. */
    public TextView getSwitchText() {
        return switchText;
    }

    public void setOnLandScapeChangListener(OnLandScapeChangListener listener) {
        this.landScapeChangListener = listener;
    }

    /** Back to the state before playback: cover and play button shown, spinner hidden, progress 0. */
    public void resets() {
        playing = false;
        durationMs = 0;
        coverImage.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        positionText.setText(formatTime(0));
        durationText.setText(formatTime(0));
        showPlayState(false);
        setControlsShown(true);
    }

    public LockControlView getLockControlView() {
        return lockView;
    }

    /** The fullscreen box of the bottom bar; checked while in fullscreen. */
    public CheckBox getExoFullscreen() {
        return fullscreen;
    }

    /**
     * Enters (true) or leaves (false) fullscreen: the view fills its parent, the status bar is
     * hidden and the lock is offered; then the OnLandScapeChangListener is told.
     */
    public void doOnConfigurationChanged(boolean land) {
        this.land = land;
        Activity activity = VideoPlayUtils.scanForActivity(getContext());
        if (activity != null) {
            if (land) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (land) {
                if (!sizeSaved) {
                    savedWidth = lp.width;
                    savedHeight = lp.height;
                    sizeSaved = true;
                }
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (sizeSaved) {
                lp.width = savedWidth;
                lp.height = savedHeight;
                sizeSaved = false;
            }
            setLayoutParams(lp);
        }
        fullscreen.setChecked(land);
        if (!land) {
            lockView.setLock(false);
        }
        setControlsShown(true);
        if (landScapeChangListener != null) {
            landScapeChangListener.landScapeChang(land);
        }
    }

    /** True for a video taller than wide: fullscreen then happens in place instead of rotating. */
    public boolean isVerticalFullScreen() {
        return videoRatio > 0 && videoRatio < 1f;
    }

    // ---- used by ExoUserPlayer ----

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    /** Forgets the control only if it is still this one (a newer player may have replaced it). */
    public void clearPlayerControl(PlayerControl playerControl) {
        if (this.playerControl == playerControl) {
            this.playerControl = null;
        }
    }

    public void attachPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceView(surfaceView);
    }

    public void detachPlayer(SimpleExoPlayer player) {
        player.clearVideoSurfaceView(surfaceView);
    }

    /** The cover picture handed to OnCoverMapImageListener. */
    public ImageView getCoverImage() {
        return coverImage;
    }

    public void hideCover() {
        coverImage.setVisibility(GONE);
    }

    /** Shows whether playback is running (play or pause icons, centre button). */
    public void showPlayState(boolean playing) {
        this.playing = playing;
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playButton.setVisibility(!playing && !lockView.isLock() ? VISIBLE : GONE);
        if (playing) {
            scheduleHide();
        } else {
            removeCallbacks(hideControls);
            setControlsShown(true);
        }
    }

    public void showLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setProgress(long positionMs, long bufferedMs, long durationMs) {
        this.durationMs = durationMs;
        durationText.setText(formatTime(durationMs));
        if (seeking) {
            return;
        }
        positionText.setText(formatTime(positionMs));
        if (durationMs > 0) {
            seekBar.setProgress((int) (seekBar.getMax() * Math.min(positionMs, durationMs) / durationMs));
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * Math.min(bufferedMs, durationMs) / durationMs));
        } else {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    /** The label of the definition now playing, and whether there is more than one to switch to. */
    public void setSwitchLabel(String label, boolean available) {
        switchText.setText(label);
        this.switchAvailable = available;
        updateSwitchVisibility();
    }

    public void setVideoSize(int width, int height, float pixelWidthHeightRatio) {
        videoRatio = height == 0 || width == 0 ? 0f : width * pixelWidthHeightRatio / height;
        surfaceFrame.setAspectRatio(videoRatio);
    }

    // ---- internals ----

    private void onFullscreenClick() {
        // The box follows doOnConfigurationChanged, not the tap itself.
        fullscreen.setChecked(land);
        if (lockView.isLock()) {
            return;
        }
        boolean wantLand = !land;
        Activity activity = VideoPlayUtils.scanForActivity(getContext());
        if (isVerticalFullScreen() || activity == null) {
            doOnConfigurationChanged(wantLand);
        } else {
            activity.setRequestedOrientation(wantLand ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setControlsShown(boolean shown) {
        controlsShown = shown;
        boolean locked = lockView.isLock();
        bottomBar.setVisibility(shown && !locked ? VISIBLE : GONE);
        lockView.setVisibility(shown && land ? VISIBLE : GONE);
        playButton.setVisibility(!playing && !locked ? VISIBLE : GONE);
        if (shown && playing) {
            scheduleHide();
        }
    }

    private void scheduleHide() {
        removeCallbacks(hideControls);
        if (playing && !seeking) {
            postDelayed(hideControls, HIDE_CONTROLS_DELAY_MS);
        }
    }

    private void updateSwitchVisibility() {
        switchText.setVisibility(showVideoSwitch && switchAvailable ? VISIBLE : GONE);
    }

    private TextView newBarText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(dp(4), 0, dp(4), 0);
        return text;
    }

    private static String formatTime(long ms) {
        return DateUtils.formatElapsedTime(Math.max(0, ms) / 1000);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
