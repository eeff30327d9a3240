package com.dorrobex.musicplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrobex.musicplayer.R;
import com.dorrobex.musicplayer.updateevent.IMusicUpdateListener;
import com.dorrobex.musicplayer.updateevent.MusicUpdateEvent;
import com.dorrobex.musicplayer.utils.FloatStyles;
import com.dorrobex.musicplayer.utils.MusicInfo;
import com.dorrobex.musicplayer.utils.ShapeDrawbleZG;
import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * 底部悬浮按钮: the small floating player button that openFootButton inserts into the page. It
 * shows the current cover inside a progress ring on a background whose chosen corners are
 * rounded, and follows the player through MusicUpdateEvent. The cover turns while the button is
 * shown and the player is playing. Taps go to the listener set on this view (the inner views
 * are not clickable).
 */
@SuppressLint("ViewConstructor")
public class CustomButtomView extends RelativeLayout implements IMusicUpdateListener {

    private final FloatStyles floatStyles;
    private final ProgressBarAndImageView circleProgressBar;
    private boolean isPlaying;
    private boolean isRotating;

    public CustomButtomView(Context context, FloatStyles floatStyles) {
        super(context);
        this.floatStyles = floatStyles;
        // Pair this with onDestroy, which unregisters; otherwise the update singleton keeps
        // calling a discarded view.
        MusicUpdateEvent.getInstance().registrationObserver(this);
        View buttomView = LayoutInflater.from(context).inflate(R.layout.musicplayer_layout_buttom, null);
        buttomView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(buttomView, params);
        circleProgressBar = (ProgressBarAndImageView) findViewById(R.id.circle_process_view);
        circleProgressBar.setDurationColor(floatStyles.getDurationColor());
        circleProgressBar.setProcessColor(floatStyles.getProcessColor());
    }

    /**
     * Rebuilds the background from the styles (colour, radius, rounded corners) and shows or
     * hides the button.
     */
    public void showVisibility(int visibility) {
        ShapeDrawbleZG shapeDrawable = new ShapeDrawbleZG(this);
        shapeDrawable.setRadius(Math.max(0, floatStyles.getRadius()), cornerMask());
        shapeDrawable.setEdgColor(UZCoreUtil.parseColor(floatStyles.getBackgroundColor()), 0xFF);
        setBackground(shapeDrawable);
        setVisibility(visibility);
        updateRotation();
    }

    private int cornerMask() {
        int corners = ShapeDrawbleZG.CORNER_NONE;
        if (floatStyles.isCornerTopLeft()) {
            corners |= ShapeDrawbleZG.CORNER_TOP_LEFT;
        }
        if (floatStyles.isCornerTopRight()) {
            corners |= ShapeDrawbleZG.CORNER_TOP_RIGHT;
        }
        if (floatStyles.isCornerBottomLeft()) {
            corners |= ShapeDrawbleZG.CORNER_BOTTOM_LEFT;
        }
        if (floatStyles.isCornerBottomRight()) {
            corners |= ShapeDrawbleZG.CORNER_BOTTOM_RIGHT;
        }
        return corners;
    }

    /**
     * Starts or stops the cover rotation only when the wanted state changes: the player reports
     * its state every few hundred ms, and restarting would jump the cover back to 0°.
     */
    private void updateRotation() {
        boolean rotate = isPlaying && getVisibility() == VISIBLE;
        if (rotate == isRotating) {
            return;
        }
        isRotating = rotate;
        if (rotate) {
            circleProgressBar.imageStartAnimation();
        } else {
            circleProgressBar.imageStopAnimation();
        }
    }

    /**
     * Call when the button is discarded: undoes the registration made in the constructor and
     * stops the rotation.
     */
    public void onDestroy() {
        MusicUpdateEvent.getInstance().unregistrationObserver(this);
        isPlaying = false;
        isRotating = false;
        circleProgressBar.imageStopAnimation();
    }

    @Override
    public void setDuration(int duration) {
        circleProgressBar.setMaxDuration(duration);
    }

    @Override
    public void setCurrentTime(int currentTime) {
        circleProgressBar.setCurrent(currentTime);
    }

    @Override
    public void setMusicInfo(MusicInfo musicInfo) {
        if (musicInfo != null) {
            circleProgressBar.setAlbum(musicInfo.getAlbum());
        }
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        updateRotation();
    }

    @Override
    public void updateMode(int mode) {
    }
}
