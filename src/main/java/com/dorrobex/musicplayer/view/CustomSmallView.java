/*
 * Shows a mini player strip: it inflates its layout, styles the track name, singer and circular
 * progress from SmallStyles, and registers with the MusicUpdateEvent singleton so that updates to
 * duration, current time, track info and play state reach its child views. Taps are turned into
 * event-name strings and passed to the optional IMinPlayerListener. The isPlaying flag is shared
 * by the play/pause button and setIsPlaying, so the button always toggles from the last known
 * state. Registration happens in the constructor, so onDestroy must be called to end it, and
 * showVisibility controls whether the album image rotates.
 */
package com.dorrobex.musicplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.musicplayer.R;
import com.dorrobex.musicplayer.updateevent.IMusicUpdateListener;
import com.dorrobex.musicplayer.updateevent.MusicUpdateEvent;
import com.dorrobex.musicplayer.utils.MusicInfo;
import com.dorrobex.musicplayer.utils.ShapeDrawbleZG;
import com.dorrobex.musicplayer.utils.SmallStyles;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;

/**
 * 迷你播放器控件
 */

public class CustomSmallView extends RelativeLayout implements IMusicUpdateListener {


    //是否正在播放
    private boolean isPlaying = false;

    //状态改变的监听
    private IMinPlayerListener playerListener;

    private TextView tvSinger;

    private TextView tvName;

    private ProgressBarAndImageView circleProgressBar;

    private ImageView actionPlayPause;

    private ImageView actionNext;

    private ImageView actionClose;

    private SmallStyles smallStyles;

    /**
     * May be left null; every click handler checks for null first, so taps with no listener only
     * change local state.
     */
    public void setPlayerListener(IMinPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Receives one of "onClick", "onPlayerPlay", "onPlayerPause", "onPlayerNext" or "onClose",
     * depending on which control was tapped.
     */
    public interface IMinPlayerListener {
        void onEvenType(String eventType);
    }

    public CustomSmallView(Context context, SmallStyles smallStyles) {
        super(context);
        this.smallStyles = smallStyles;
        // The singleton holds this view as an observer from here until onDestroy.
        MusicUpdateEvent.getInstance().registrationObserver(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the layout's own root params are dropped, so the MATCH_PARENT params
        // built below decide the size.
        View smallView = inflater.inflate(R.layout.musicplayer_layout_small, null);
        smallView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        addView(smallView, params);
        // Both calls look up children through this view's findViewById, so they only work after
        // addView has attached the inflated layout.
        initData(smallStyles);
        addEvent();
    }

    /**
     * Rebuilds the rounded background from the style radius and colour on every call. Rotation
     * runs only for VISIBLE, so INVISIBLE and GONE both stop it.
     */
    public void showVisibility(int visibility) {
        ShapeDrawbleZG shapeDrawable = new ShapeDrawbleZG(this);
        shapeDrawable.setRadius(smallStyles.getRadius(), ShapeDrawbleZG.CORNER_ALL);
        shapeDrawable.setEdgColor(UZCoreUtil.parseColor(smallStyles.getBackgroundColor()), 0xFF);

        setBackground(shapeDrawable);
        setVisibility(visibility);
        if (visibility == VISIBLE) {
            circleProgressBar.imageStartAnimation();
        } else {
            circleProgressBar.imageStopAnimation();
        }
    }

    private void initData(SmallStyles smallStyles) {
        tvName = (TextView) this.findViewById(R.id.tvName);
        tvSinger = (TextView) this.findViewById(R.id.tvSinger);
        circleProgressBar = (ProgressBarAndImageView) findViewById(R.id.circle_process_view);
        // The font is loaded only when a path is set and the file exists. Any load failure is
        // swallowed, which leaves the default typeface on both labels.
        if (!TextUtils.isEmpty(smallStyles.getTtf())) {
            try {
                File file = new File(smallStyles.getTtf());
                if (file.exists()) {
                    Typeface typeFace = Typeface.createFromFile(file);
                    tvName.setTypeface(typeFace);
                    tvSinger.setTypeface(typeFace);
                }
            } catch (Exception e) {
            }
        }
        tvName.setTextSize(smallStyles.getNameTextSize());
        tvName.setTextColor(UZUtility.parseCssColor(smallStyles.getNameTextColor()));
        tvSinger.setTextSize(smallStyles.getSingerTextSize());
        tvSinger.setTextColor(UZUtility.parseCssColor(smallStyles.getSingerTextColor()));
        circleProgressBar.setDurationColor(smallStyles.getDurationColor());
        circleProgressBar.setProcessColor(smallStyles.getProcessColor());
        // INVISIBLE rather than GONE keeps the space of the name block in the layout when the text
        // is hidden.
        if (smallStyles.isShowText()) {
            findViewById(R.id.ll_name).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ll_name).setVisibility(INVISIBLE);
        }

    }

    private void addEvent() {
        findViewById(R.id.leftView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onEvenType("onClick");
                }
            }
        });
        actionPlayPause = (ImageView) findViewById(R.id.action_playpause);
        actionPlayPause.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The flag is flipped first, and the new value picks both the icon and the event.
                // From paused (false), a tap sets true, shows the pause icon and sends
                // "onPlayerPlay". setIsPlaying later overwrites the flag with the player's real
                // state.
                isPlaying = !isPlaying;
                if (isPlaying) {
                    actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_pause));
                    if (playerListener != null) {
                        playerListener.onEvenType("onPlayerPlay");
                    }
                } else {
                    actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_play));
                    if (playerListener != null) {
                        playerListener.onEvenType("onPlayerPause");
                    }
                }
            }
        });
        actionNext = (ImageView) findViewById(R.id.action_next);
        actionNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onEvenType("onPlayerNext");
                }
            }
        });
        actionClose = (ImageView) findViewById(R.id.action_close);
        actionClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onEvenType("onClose");
                }

            }
        });
    }

    /**
     * Without this call the singleton keeps a reference to the view and keeps pushing updates to
     * it.
     */
    public void onDestroy() {
        MusicUpdateEvent.getInstance().unregistrationObserver(this);
    }

    /**
     * Total and current time go straight to the ring in whatever units the event source uses, and
     * the ring draws their ratio.
     */
    @Override
    public void setDuration(int totalTime) {
        circleProgressBar.setMaxDuration(totalTime);

    }

    @Override
    public void setCurrentTime(int currentTime) {
        circleProgressBar.setCurrent(currentTime);
    }

    @Override
    public void setMusicInfo(MusicInfo musicInfo) {
        // musicInfo must not be null. The album string is handed to the image loader as a URL or
        // path.
        tvName.setText(musicInfo.getTitle());
        tvSinger.setText(musicInfo.getArtist());
        circleProgressBar.setAlbum(musicInfo.getAlbum());
    }

    @Override
    public void setIsPlaying(boolean isPlay) {
        // Keeps the shared flag in sync, so the next tap on play/pause toggles from the player's
        // actual state.
        isPlaying = isPlay;
        if (isPlay) {
            actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_pause));
        } else {
            actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_play));
        }
    }

    /**
     * The play mode has no effect on this view.
     */
    @Override
    public void updateMode(int playType) {
    }
}
