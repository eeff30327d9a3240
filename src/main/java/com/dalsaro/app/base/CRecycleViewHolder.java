/*
 * View holder for one audio-list card. The constructor looks up seven child views by id once, and
 * the adapter's bind step reads them through the getters, so recycled rows avoid repeated
 * findViewById calls.
 */
package com.dalsaro.app.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;

public class CRecycleViewHolder extends RecyclerView.ViewHolder {
    private TextView titleTextView;
    private ImageView backgroundCoverImageView;
    private TextView playCountTextView;
    private ImageView vipTagImageView;
    private TextView durationTimeLabel;
    private ImageView userHeaderImageView;
    private TextView userNickNameLabel;

    /**
     * Any id missing from the inflated layout leaves its field null, and the matching getter then
     * returns that null.
     */
    public CRecycleViewHolder(View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.id_title);
        backgroundCoverImageView = itemView.findViewById(R.id.id_background_cover);
        vipTagImageView = itemView.findViewById(R.id.id_vip);
        playCountTextView = itemView.findViewById(R.id.id_audio_play_count);
        durationTimeLabel = itemView.findViewById(R.id.id_duration_time);
        userHeaderImageView = itemView.findViewById(R.id.id_user_header);
        userNickNameLabel = itemView.findViewById(R.id.id_user_nickname);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackgroundCoverImageView() {
        return backgroundCoverImageView;
    }

    public TextView getPlayCountTextView() {
        return playCountTextView;
    }

    public TextView getDurationTimeLabel() {
        return durationTimeLabel;
    }

    public ImageView getVipTagImageView() {
        return vipTagImageView;
    }

    public ImageView getUserHeaderImageView() {
        return userHeaderImageView;
    }

    public TextView getUserNickNameLabel() {
        return userNickNameLabel;
    }

    /**
     * These setters only replace the cached references; they do not add or remove views in
     * itemView.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public void setBackgroundCoverImageView(ImageView backgroundCoverImageView) {
        this.backgroundCoverImageView = backgroundCoverImageView;
    }

    public void setPlayCountTextView(TextView playCountTextView) {
        this.playCountTextView = playCountTextView;
    }

    public void setDurationTimeLabel(TextView durationTimeLabel) {
        this.durationTimeLabel = durationTimeLabel;
    }

    public void setVipTagImageView(ImageView vipTagImageView) {
        this.vipTagImageView = vipTagImageView;
    }

    public void setUserHeaderImageView(ImageView userHeaderImageView) {
        this.userHeaderImageView = userHeaderImageView;
    }

    public void setUserNickNameLabel(TextView userNickNameLabel) {
        this.userNickNameLabel = userNickNameLabel;
    }
}
