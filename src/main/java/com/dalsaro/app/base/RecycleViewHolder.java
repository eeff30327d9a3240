/*
 * Looks up the seven child views of one list item once, when the holder is created, and keeps them
 * so the adapter can fill a row on every bind without searching the view tree again. The getters
 * hand out these cached references. The setters only replace the stored reference and leave the
 * item's layout as it was.
 */
package com.dalsaro.app.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

/**
 * The title uses a MongolTextView and the duration and nickname use MongolLabel from the
 * mongollibrary package, while the play count is a plain TextView.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {

    //标题
    private MongolTextView titleTextView;

    //背景图
    private ImageView backgroundCoverImageView;

    //推荐
    private ImageView vipTagImageView;

    //播放量
    private TextView playCountTextView;

    //时长
    private MongolLabel durationTimeLabel;

    //用户头像
    private ImageView userHeaderImageView;

    //用户昵称
    private MongolLabel userNickNameLabel;

    /**
     * The view passed in must already be inflated from a layout that holds all seven ids. A
     * missing id leaves its field null, and the adapter calls methods on every one of these views
     * while binding.
     */
    public RecycleViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.id_title);
        backgroundCoverImageView = itemView.findViewById(R.id.id_background_cover);
        vipTagImageView = itemView.findViewById(R.id.id_vip);
        playCountTextView = itemView.findViewById(R.id.id_audio_play_count);
        durationTimeLabel = itemView.findViewById(R.id.id_duration_time);
        userHeaderImageView = itemView.findViewById(R.id.id_user_header);
        userNickNameLabel = itemView.findViewById(R.id.id_user_nickname);

    }

    public ImageView getBackgroundCoverImageView() {
        return backgroundCoverImageView;
    }

    public MongolLabel getDurationTimeLabel() {
        return durationTimeLabel;
    }

    public TextView getPlayCountTextView() {
        return playCountTextView;
    }

    public MongolTextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getUserHeaderImageView() {
        return userHeaderImageView;
    }

    public MongolLabel getUserNickNameLabel() {
        return userNickNameLabel;
    }

    public ImageView getVipTagImageView() {
        return vipTagImageView;
    }

    /**
     * Swapping a reference here does not add the new view to itemView; later binds simply write to
     * whichever view is stored.
     */
    public void setBackgroundCoverImageView(ImageView backgroundCoverImageView) {
        this.backgroundCoverImageView = backgroundCoverImageView;
    }

    public void setDurationTimeLabel(MongolLabel durationTimeLabel) {
        this.durationTimeLabel = durationTimeLabel;
    }

    public void setPlayCountTextView(TextView playCountTextView) {
        this.playCountTextView = playCountTextView;
    }

    public void setTitleTextView(MongolTextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public void setUserHeaderImageView(ImageView userHeaderImageView) {
        this.userHeaderImageView = userHeaderImageView;
    }

    public void setUserNickNameLabel(MongolLabel userNickNameLabel) {
        this.userNickNameLabel = userNickNameLabel;
    }

    public void setVipTagImageView(ImageView vipTagImageView) {
        this.vipTagImageView = vipTagImageView;
    }
}
