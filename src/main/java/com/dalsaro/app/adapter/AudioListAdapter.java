/*
 * Binds a list of AudioDirEntity records to cards inflated from item_home_audio_list in a
 * RecyclerView. onCreateViewHolder sizes each card's cover from the display width, and the
 * ViewHolder looks up the child views once. onBindViewHolder then fills them from mDatas, choosing
 * Mongolian or Chinese text by AppApplication.getMongolLanguage(). Rows enter through setDate or
 * addDate. getItemCount and onBindViewHolder read the same mDatas list, which is public and is
 * also returned by getDate, so any outside change to it must be followed by a notify call.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> {
    /**
     * Backing list for every position the adapter reports; the methods shown clear and append to
     * this one instance rather than replacing it.
     */
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public AudioListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_home_audio_list, parent, false);
        RelativeLayout coverImageContainer = v.findViewById(R.id.id_cover_image_container);
        ViewGroup.LayoutParams coverImageLayoutParams = coverImageContainer.getLayoutParams();
        // cover width is a fraction of the screen width, height keeps the cover's aspect ratio
        coverImageLayoutParams.width = (int) (0.22327045f * (DensityUtil.getDisplayWidth()));
        // Height divides the unrounded width, not the cast one: on a 1080-px display the width is
        // (int) 241.13 = 241 and the height is (int) (241.13 / 0.703125) = (int) 342.94 = 342.
        coverImageLayoutParams.height = (int) (0.22327045f * (DensityUtil.getDisplayWidth()) / 0.703125f);
        coverImageContainer.setLayoutParams(coverImageLayoutParams);

        return new ViewHolder(v);
    }

    /**
     * Appends without notifying RecyclerView, so once the adapter is attached the caller must call
     * a notify method itself or the new rows will not appear.
     */
    public void setDate(List<AudioDirEntity> date) {
        mDatas.addAll(date);
    }

    /**
     * With isReset true the list is emptied first, so the call replaces the contents; with false
     * it appends, for example a further page. notifyDataSetChanged redraws every row in both
     * cases.
     */
    public void addDate(List<AudioDirEntity> date, boolean isReset) {
        if (isReset) {
            mDatas.clear();
        }
        mDatas.addAll(date);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AudioDirEntity audioDirEntity = mDatas.get(position);

        holder.titleTextView.setTypeface(AppApplication.getMongolFont());
        holder.playCountTextView.setText(NumberFormatUtil.formatNumber(Long.valueOf(audioDirEntity.getPlayNumDir()).longValue()));
        // A boutique value of 2 shows the tag; any other value hides it with INVISIBLE, which
        // keeps its layout space so the card does not shift.
        holder.vipTagImageView.setVisibility(audioDirEntity.getBoutique() == 2 ? View.VISIBLE : View.INVISIBLE);

        String title = "";
        String durationLabel = "";
        // The language flag picks both the title field and the duration string resource, and both
        // resources are format strings filled with TimeFenMUtil's text. getTotalTime() is
        // multiplied by 1000L, so the product is computed as a long.
        if (AppApplication.getMongolLanguage()) {
            title = audioDirEntity.getShortTitle();
            durationLabel = String.format(mContext.getResources().getString(R.string.str_audio_time_length_mn), TimeFenMUtil.formatTime(audioDirEntity.getTotalTime() * 1000L));
        } else {
            title = audioDirEntity.getTitleCn();
            durationLabel = String.format(mContext.getResources().getString(R.string.str_audio_time_length), TimeFenMUtil.formatTime(audioDirEntity.getTotalTime() * 1000L));
        }
        // A null title is shown as empty text.
        holder.titleTextView.setText(title != null ? title : "");
        holder.durationTimeLabel.setText(durationLabel);

        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 15);

        // Only the first artist is shown. Both branches set the avatar and the nickname, so a
        // recycled holder does not keep the previous row's artist.
        if (audioDirEntity.getArtistList() != null && audioDirEntity.getArtistList().size() > 0) {
            String userHeader = "";
            // Without this check a null head path would be concatenated as the text "null" onto
            // the resource URL.
            if (audioDirEntity.getArtistList().get(0).getHeadPath() != null) {
                userHeader = HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getArtistList().get(0).getHeadPath();
            }
            GlideUtil.showCircleImg(holder.userHeaderImageView, userHeader, R.mipmap.ic_load_error);
            String nickname = "";
            if (AppApplication.getMongolLanguage()) {
                nickname = audioDirEntity.getArtistList().get(0).getArtistName();
            } else {
                nickname = audioDirEntity.getArtistList().get(0).getArtistNameCn();
            }

            holder.userNickNameLabel.setText(nickname != null ? nickname : "");
        } else {
            GlideUtil.showCircleImg(holder.userHeaderImageView, "", R.mipmap.ic_load_error);
            holder.userNickNameLabel.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public List<AudioDirEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Holds view references found once per inflated card, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolTextView titleTextView;
        ImageView backgroundCoverImageView;
        ImageView vipTagImageView;
        TextView playCountTextView;
        MongolLabel durationTimeLabel;
        ShapeableImageView userHeaderImageView;
        MongolLabel userNickNameLabel;



        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_title);
            // setPadding takes raw pixels, not dp, so the 3-px inset looks thinner on denser
            // screens.
            titleTextView.setPadding(3, 3, 3, 3);
            backgroundCoverImageView = itemView.findViewById(R.id.id_background_cover);
            vipTagImageView = itemView.findViewById(R.id.id_vip);
            playCountTextView = itemView.findViewById(R.id.id_audio_play_count);
            durationTimeLabel = itemView.findViewById(R.id.id_duration_time);
            userHeaderImageView = itemView.findViewById(R.id.id_user_header);
            userNickNameLabel = itemView.findViewById(R.id.id_user_nickname);
        }
    }
}
