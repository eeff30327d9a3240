/*
 * Stacks a circular progress ring and a round album image, inflated from one layout, into a single
 * view. The progress setters pass straight through to the ring, the image spins through one
 * reusable ObjectAnimator, and album art is loaded into it with Glide. Only the AttributeSet
 * constructor inflates the children, so every other method needs the view to have been built from
 * XML.
 */
package com.dorrobex.musicplayer.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.dorrobex.musicplayer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 自定义进度条和图片控件
 */

public class ProgressBarAndImageView extends RelativeLayout {

    private CircleProgressView circleBarView;
    private RoundImageView roundImage;//圆角imageview
    private View view;
    private ObjectAnimator objectAnimator;

    public ProgressBarAndImageView(Context context) {
        super(context);
    }

    public ProgressBarAndImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        view = LayoutInflater.from(context).inflate(R.layout.musicplayer_progressbar_and_image, this, true);
        circleBarView = (CircleProgressView) view.findViewById(R.id.circle_view_small);
        roundImage = (RoundImageView) view.findViewById(R.id.round_image_small);
    }

    public void setDurationColor(String durationColor) {
        circleBarView.setDurationColor(durationColor);
    }

    public void setProcessColor(String processColor) {
        circleBarView.setProcessColor(processColor);
    }

    public void setMaxDuration(int maxDuration) {
        circleBarView.setMaxDuration(maxDuration);
    }

    public void setCurrent(int currentTime) {
        circleBarView.setCurrent(currentTime);
    }

    /**
     * 开始圆角图片旋转动画
     */
    public void imageStartAnimation() {
        // Ending the old run first means every start begins again from 0 degrees. The animator is
        // created on the first call and reused after that.
        imageStopAnimation();
        if (objectAnimator == null) {
            objectAnimator = ObjectAnimator.ofFloat(roundImage, "rotation", 0f, 360f);
            // One full turn takes 12000 ms, with linear timing and endless repeat, which gives a
            // steady 30 degrees per second.
            objectAnimator.setDuration(12000);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        objectAnimator.start();
    }

    /**
     * 停止圆角图片旋转动画
     */
    public void imageStopAnimation() {
        // end() sets rotation to the end value of 360, which looks the same as upright. Calling it
        // before any start does nothing.
        if (objectAnimator != null) {
            objectAnimator.end();
        }
    }

    public void setAlbum(String albumUrl) {
        RequestOptions options = new RequestOptions();
        // Caches on disk and shows the cover background both while loading and when the load
        // fails. dontAnimate skips the fade-in.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.musicplayer_play_cover_pic_bg);
        options.error(R.drawable.musicplayer_play_cover_pic_bg);
        Glide.with(getContext()).load(albumUrl).apply(options.centerCrop().dontAnimate()).into(roundImage);
    }
}
