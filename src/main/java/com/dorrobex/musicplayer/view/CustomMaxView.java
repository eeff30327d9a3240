/*
 * Builds the large player panel by inflating a layout, hiding optional buttons and setting fonts,
 * sizes and colours from MaxStyles. Taps become string event names or seek positions that go to
 * the one IMaxPlayerListener set on the panel. Player state comes back through the
 * IMusicUpdateListener callbacks once the constructor has registered with the MusicUpdateEvent
 * singleton, and onDestroy removes that registration. showVisibility slides the whole panel in or
 * out. The danmu button animates the width of the send-text box, and the button icon is swapped
 * afterwards through a main-looper Handler.
 */
package com.dorrobex.musicplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrobex.musicplayer.R;
import com.dorrobex.musicplayer.updateevent.IMusicUpdateListener;
import com.dorrobex.musicplayer.updateevent.MusicUpdateEvent;
import com.dorrobex.musicplayer.utils.FormatHelper;
import com.dorrobex.musicplayer.utils.MaxStyles;
import com.dorrobex.musicplayer.utils.MusicInfo;
import com.dorrobex.musicplayer.utils.ShapeDrawbleZG;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Lint's ViewConstructor warning is suppressed because the only constructor also takes a
 * MaxStyles, so this view can only be created in code and not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class CustomMaxView extends RelativeLayout implements IMusicUpdateListener {

    /**
     * Stays null until setPlayerListener is called; every handler checks it, so taps made before
     * then are silently dropped.
     */
    private IMaxPlayerListener playerListener;
    private NiceImageView roundImage;

    private TextView tvName;
    private TextView tvSinger;
    private TextView tvDuration;
    private TextView tvTimeElapsed;
    private SeekBar pbDuration;
    /**
     * Local mirror of playback state; the play/pause tap flips it, and setIsPlaying overwrites it
     * with the player's real state.
     */
    private boolean isPlaying = false;
    private ImageView actionPlayPause, actionNext, actionPrevious, actionSetting,
            actionClose, actionMode, actionPrevious15, actionNext15, actionDanmu;

    // 弹幕显示
    private TCDanmuView mDanmuView;
    /**
     * Tells the danmu button which way to toggle; it is set in initData and changed only by
     * textStartAnimation.
     */
    private boolean mIsDanmuShow;
    private TextViewPack textViewPack;
    /**
     * Length in milliseconds of the send-box width animation.
     */
    private int duration = 300;
    /**
     * Last positive width measured from textViewPack, kept so the box can grow back to its size
     * after collapsing to 0.
     */
    private int width;
    /**
     * Current send-box animation; while it is running, the danmu button and textStartAnimation
     * both return early, so a second toggle cannot start mid-animation.
     */
    private ObjectAnimator objectAnimator;

    private MaxStyles maxStyles;

    /**
     * Registers as an observer before building any views, then inflates and wires them, so
     * initData must run before addEvent because addEvent uses pbDuration and actionDanmu.
     */
    public CustomMaxView(Context context, MaxStyles maxStyles) {
        super(context);
        this.maxStyles = maxStyles;
        MusicUpdateEvent.getInstance().registrationObserver(this);
        // Inflated with no parent and then added with MATCH_PARENT params, so the layout fills
        // this RelativeLayout whatever its root's own layout params say.
        View layout_max = LayoutInflater.from(context).inflate(R.layout.musicplayer_layout_max, null);
        layout_max.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        this.addView(layout_max, params);
        initData(maxStyles);
        addEvent();
    }

    public void setPlayerListener(IMaxPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Builds a new ShapeDrawbleZG background from the style's background colour on every call,
     * sets the visibility and then starts a slide animation, which reports to iAnimationListener
     * when it ends.
     */
    public void showVisibility(int visibility, IAnimationListener iAnimationListener) {
        ShapeDrawbleZG shapeDrawbleZG = new ShapeDrawbleZG(this);
        shapeDrawbleZG.setEdgColor(UZCoreUtil.parseColor(maxStyles.getBackgroundColor()), 255);
        setBackground(shapeDrawbleZG);
        setVisibility(visibility);
        // Any value other than VISIBLE, for example INVISIBLE, takes the hide path, which ends
        // with the view set to GONE.
        if (visibility == VISIBLE) {
            imageStartAnimation(iAnimationListener);
        } else {
            imageStopAnimation(iAnimationListener);
        }
    }

    /**
     * Looks up the child views, applies MaxStyles and sets up danmu; the fields it fills are used
     * by addEvent and by every update callback.
     */
    private void initData(MaxStyles maxStyles) {
        tvName = findViewById(R.id.tvName);
        tvSinger =  findViewById(R.id.tvSinger);
        tvDuration =  findViewById(R.id.tvDuration);
        tvTimeElapsed = findViewById(R.id.tvTimeElapsed);
        pbDuration = findViewById(R.id.seekbar);
        roundImage = findViewById(R.id.roundpic);
        mDanmuView = findViewById(R.id.danmakuView);
        actionDanmu = findViewById(R.id.actionDanmu);
        // Danmu starts shown, which matches the open state that the first button tap turns off.
        mIsDanmuShow = true;
        mDanmuView.toggle(true);
        TextView textView = findViewById(R.id.tv_danmutext);
        textViewPack = new TextViewPack(textView);
        // The font is applied to all four text views only if the ttf path names a file that
        // exists; any exception while loading it is swallowed and the default typeface stays.
        if(!TextUtils.isEmpty(maxStyles.getTtf())){
            try{
                File file = new File(maxStyles.getTtf());
                if(file.exists()){
                    Typeface typeface = Typeface.createFromFile(file);
                    tvTimeElapsed.setTypeface(typeface);
                    tvDuration.setTypeface(typeface);
                    tvName.setTypeface(typeface);
                    tvSinger.setTypeface(typeface);
                }
            } catch (Exception e){
            }
        }
        // The cover border colour, width and corner radius are fixed here and do not come from
        // MaxStyles.
        roundImage.setBorderColor(UZUtility.parseCssColor("#ffd5d1c8"));
        roundImage.setBorderWidth(5);
        roundImage.setCornerRadius(5);

        tvName.setTextSize(maxStyles.getNameTextSize());
        tvName.setTextColor(UZUtility.parseCssColor(maxStyles.getNameTextColor()));
        tvSinger.setTextSize(maxStyles.getSingerTextSize());
        tvSinger.setTextColor(UZUtility.parseCssColor(maxStyles.getSingerTextColor()));

        // Each optional control is shown or set to GONE from its MaxStyles flag, so hidden
        // controls take up no layout space.
        if (maxStyles.isShowMode()) {
            findViewById(R.id.action_mode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.action_mode).setVisibility(View.GONE);
        }
        if (maxStyles.isShowDownload()) {
            findViewById(R.id.ll_downmusic).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_downmusic).setVisibility(View.GONE);
        }
        if (maxStyles.isShowFenxiang()) {
            findViewById(R.id.ll_fenxiang).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_fenxiang).setVisibility(View.GONE);
        }
        if (maxStyles.isShowPinglun()) {
            findViewById(R.id.ll_pinglun).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_pinglun).setVisibility(View.GONE);
        }
        if (maxStyles.isShowDanmu()) {
            findViewById(R.id.ll_danmaku_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_danmaku_layout).setVisibility(View.GONE);
        }
        if (maxStyles.isShowSetting()) {
            findViewById(R.id.action_setting).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.action_setting).setVisibility(View.GONE);
        }
    }

    /**
     * Wires every button; most only forward a fixed event string to playerListener, while the seek
     * buttons and the seek bar send a position through playerSeek.
     */
    private void addEvent() {
        // Returning true consumes touches on the panel itself, so taps that no child handles do
        // not fall through to views behind the full-screen panel.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.action_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onBack");
                }
            }
        });
        actionClose = findViewById(R.id.action_close);
        actionClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onClose");
                }
            }
        });
        actionMode = findViewById(R.id.action_mode);
        actionMode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onplayerMode");
                }
            }
        });
        actionPrevious15 = findViewById(R.id.action_previous15);
        actionPrevious15.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Subtracts 15000 from the seek bar progress without clamping, so at a progress of
                // 10000 the value passed is -5000.
                int playerPositon = pbDuration.getProgress();
                int indexPosition = playerPositon - 15 * 1000;
                if(playerListener != null){
                    playerListener.playerSeek(indexPosition);
                }
            }
        });
        actionPrevious = findViewById(R.id.action_previous);
        actionPrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onPlayerPre");
                }
            }
        });
        actionPlayPause = findViewById(R.id.action_playpause);
        actionPlayPause.setOnClickListener(new OnClickListener() {


            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // The state and icon are flipped before the listener is told, so the button
                // answers at once; a later setIsPlaying call brings it back in line if the player
                // disagrees.
                isPlaying = !isPlaying;
                if(isPlaying){
                    actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_pause_big));
                    if(playerListener != null){
                        playerListener.onEvenType("onPlayerPlay");
                    }
                } else {
                    actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_play_big));
                    if(playerListener != null){
                        playerListener.onEvenType("onPlayerPause");
                    }
                }
            }
        });
        actionNext15 = findViewById(R.id.action_next15);
        actionNext15.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int playerPositon = pbDuration.getProgress();
                // Adds 15000 to the progress without checking the seek bar max; at progress 170000
                // with a max of 180000 the value passed is 185000.
                int indexPosition = playerPositon + 15 * 1000;
                if(playerListener != null){
                    playerListener.playerSeek(indexPosition);
                }
            }
        });
        actionNext = findViewById(R.id.action_next);
        actionNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onPlayerNext");
                }
            }
        });
        actionSetting = findViewById(R.id.action_setting);
        actionSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onPlayerSetting");

                }
            }
        });
        findViewById(R.id.pinglun).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onPinglun");
                }
            }
        });
        findViewById(R.id.fenxiang).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onShare");
                }
            }
        });
        findViewById(R.id.downmusic).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onDownload");
                }
            }
        });
        // Seek requests from the bar are sent only when a drag ends; see SeekBarChangeEvent.
        pbDuration.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        actionDanmu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same running-animation guard as in textStartAnimation; it also stops the
                // danmu view from being toggled while the width animation is still running.
                if (objectAnimator != null && objectAnimator.isRunning()) {
                    return;
                }
                if (mIsDanmuShow) {
                    textStartAnimation(false);
                    mDanmuView.toggle(false);
                    mDanmuView.setVisibility(INVISIBLE);
                } else {
                    textStartAnimation(true);
                    mDanmuView.toggle(true);
                    mDanmuView.setVisibility(VISIBLE);
                }
            }
        });
        TextView tvSendDanmu = findViewById(R.id.tv_danmutext);
        tvSendDanmu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playerListener != null){
                    playerListener.onEvenType("onSendDanmu");
                }
            }
        });
    }

    /**
     * Must be called when the panel is discarded, otherwise the MusicUpdateEvent singleton keeps a
     * reference to this view and keeps sending it updates.
     */
    public void onDestroy() {
        MusicUpdateEvent.getInstance().unregistrationObserver(this);
    }

    /**
     * The total becomes the seek bar max, so later setCurrentTime and seek values use the same
     * unit as total.
     */
    @Override
    public void setDuration(int total) {
        pbDuration.setMax(total);
        tvDuration.setText(FormatHelper.formatDuration(total));
    }

    @Override
    public void setCurrentTime(int current) {
        // Calling setProgress from code does not start a touch drag, so these updates never
        // trigger a seek.
        pbDuration.setProgress(current);
        tvTimeElapsed.setText(FormatHelper.formatDuration(current));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setMusicInfo(MusicInfo musicInfo) {
        // An empty title or artist leaves the previous text in place rather than clearing it.
        if(!TextUtils.isEmpty(musicInfo.getTitle())){
            tvName.setText(musicInfo.getTitle());
        }
        if(!TextUtils.isEmpty(musicInfo.getArtist())){
            tvSinger.setText(musicInfo.getArtist());
        }
        TextView fenxiang_sum = findViewById(R.id.fenxiang_sum);
        // Each count badge is shown only for values above 0; 0 or a negative count hides it.
        if (musicInfo.getFenxiang() > 0) {
            fenxiang_sum.setVisibility(VISIBLE);
            fenxiang_sum.setText(String.valueOf(musicInfo.getFenxiang()));
        } else {
            fenxiang_sum.setVisibility(GONE);
        }
        TextView downmusic_textview = findViewById(R.id.downmusic_sum);
        if (musicInfo.getDownmusic() > 0) {
            downmusic_textview.setVisibility(VISIBLE);
            downmusic_textview.setText(String.valueOf(musicInfo.getDownmusic()));
        } else {
            downmusic_textview.setVisibility(GONE);
        }
        TextView pinglun_sum = findViewById(R.id.pinglun_sum);
        if (musicInfo.getPinglun() > 0) {
            pinglun_sum.setVisibility(VISIBLE);
            pinglun_sum.setText(String.valueOf(musicInfo.getPinglun()));
        } else {
            pinglun_sum.setVisibility(GONE);
        }

        // Glide caches the cover on disk and shows the same background drawable both while loading
        // and on failure; dontAnimate stops a fade between the placeholder and the image.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.musicplayer_play_cover_pic_bg);
        options.error(R.drawable.musicplayer_play_cover_pic_bg);
        Glide.with(getContext()).load(musicInfo.getAlbum()).apply(options.centerCrop().dontAnimate()).into(roundImage);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setIsPlaying(boolean isPlaying) {
        // Only the field and the icon change; no listener event is sent, so this cannot start a
        // feedback loop with the player.
        this.isPlaying = isPlaying;
        if(isPlaying){
            actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_pause_big));
        } else {
            actionPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_play_big));

        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateMode(int mode) {
        // Mode 1 selects the musicplayer_singleplay drawable, mode 3 selects
        // musicplayer_randomplay, and any other value, including 0 or 2, falls back to
        // musicplayer_allplay.
        if (mode == 1) {
            actionMode.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_singleplay));
        } else if (mode == 3) {
            actionMode.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_randomplay));
        } else {
            actionMode.setImageDrawable(getResources().getDrawable(R.drawable.musicplayer_allplay));
        }
    }

    /**
     * Sends one seek, with the final position, when a touch drag ends; progress changes during the
     * drag are ignored.
     */
    private class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Shadows the fromUser parameter of onProgressChanged; it is set only by
         * onStartTrackingTouch.
         */
        boolean fromUser = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            fromUser = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The flag is reset after the seek, so a stop with no matching start sends nothing.
            if (fromUser) {
                if(playerListener != null){
                    playerListener.playerSeek(seekBar.getProgress());
                }
                fromUser = false;
            }
        }
    }



    /**
     * playerSeek receives a seek bar position; onEvenType receives one of the fixed event strings
     * sent by the click handlers in addEvent.
     */
    public interface IMaxPlayerListener { // 定义接口
        void playerSeek(int position);
        void onEvenType(String type);

    }

    /**
     * Called once when a show or hide slide animation ends.
     */
    public interface IAnimationListener { // 定义接口
        void onCompletion();
    }

    /**
     * Slides the panel up from one full parent height below into place over 300 ms; setAnimation
     * only attaches the animation, which runs on the next draw.
     */
    public void imageStartAnimation(final IAnimationListener listener) {
        TranslateAnimation imageAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F);
        imageAnimation.setDuration(300);
        imageAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                if(listener != null){
                    listener.onCompletion();
                }
            }
        });
        this.setAnimation(imageAnimation);
    }

    /**
     * Slides the panel down by one parent height over 300 ms while switching it to GONE at once;
     * the callback to listener still fires when the animation ends.
     */
    public void imageStopAnimation(final IAnimationListener listener) {
        TranslateAnimation imageAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F);
        imageAnimation.setDuration(300);
        imageAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                if(listener != null){
                    listener.onCompletion();
                }
            }
        });
        this.setAnimation(imageAnimation);
        this.setVisibility(View.GONE);
    }

    /**
     * Passes the list to mDanmuView unchanged, and does nothing if the danmu view was not found in
     * the layout.
     */
    public void sendDanmu(boolean clear, boolean isLoop, List<HashMap<String, String>> list) {
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.sendDanmu(clear, isLoop, list);
    }

    /**
     * Adds a single item with the given text and colour, passing false as the third argument to
     * addDanmaku.
     */
    public void sendDanmu(String text, String color) {
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.addDanmaku(text, color, false);
    }

    /**
     * Grows the send box from 0 to its cached width when isVisibility is true, or shrinks it to 0
     * when false; the button background changes at the start and the icon changes after the end.
     * Example: a box 240 wide shrinks 240 to 0 over 300 ms; on reopening getWidth returns 0, so
     * width stays 240 and it grows 0 to 240.
     */
    public void textStartAnimation(final boolean isVisibility) {
        if (objectAnimator != null && objectAnimator.isRunning()) {
            return;
        }
        mIsDanmuShow = isVisibility;
        // A width of 0 is not cached, so a collapsed box keeps the last real width; if the box has
        // never been measured, width is still 0 and the animation runs from 0 to 0.
        if (textViewPack.getWidth() > 0) {
            width = textViewPack.getWidth();
        }

        if (isVisibility) {
            actionDanmu.setBackgroundResource(R.drawable.musicplayer_danmu_open_background);
            // ObjectAnimator drives the property named "width" by calling a setWidth(int) method
            // on textViewPack at each frame.
            objectAnimator = ObjectAnimator.ofInt(textViewPack, "width", 0, width);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Any pending message with the same code is removed before a new one is
                    // posted, so at most one icon change of each kind is queued.
                    mHandler.removeMessages(10000);
                    mHandler.sendEmptyMessageAtTime(10000, 100);
                }
            });
        } else {
            objectAnimator = ObjectAnimator.ofInt(textViewPack, "width", width, 0);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mHandler.removeMessages(10001);
                    mHandler.sendEmptyMessageAtTime(10001, 100);
                }
            });
        }
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    /**
     * Bound to the main looper, so the icon changes posted from the animator listeners run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    actionDanmu.setImageResource(R.drawable.musicplayer_danmu_open);
                    break;
                // Closing changes both the icon and the background here, while opening sets its
                // background in textStartAnimation when the animation starts.
                case 10001:
                    actionDanmu.setImageResource(R.drawable.musicplayer_danmu_close);
                    actionDanmu.setBackgroundResource(R.drawable.musicplayer_danmu_close_background);
                    break;
                default:
                    break;
            }
        }
    };
}
