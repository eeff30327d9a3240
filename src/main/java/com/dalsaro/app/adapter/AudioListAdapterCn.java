/*
 * Binds AudioDirEntity records to the same item_home_audio_list cards as AudioListAdapter, with
 * the same cover sizing and data methods, but with text that is mostly fixed to Chinese. The title
 * always comes from getTitleCn and the duration always uses str_audio_time_length, whatever the
 * app language. Only the artist nickname still follows AppApplication.getMongolLanguage(). The
 * title view is held as a plain TextView, and no Mongolian typeface is applied to it.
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

public class AudioListAdapterCn extends RecyclerView.Adapter<AudioListAdapterCn.ViewHolder> {
    /**
     * Backing list for getItemCount and onBindViewHolder; it is public and is also handed out by
     * getDate, so outside edits need a notify call.
     */
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public AudioListAdapterCn(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_home_audio_list, parent, false);
        RelativeLayout coverImageContainer = v.findViewById(R.id.id_cover_image_container);
        ViewGroup.LayoutParams coverImageLayoutParams = coverImageContainer.getLayoutParams();
        // cover width is a fraction of the screen width, height keeps the cover's aspect ratio
        coverImageLayoutParams.width = (int) (0.22327045f * (DensityUtil.getDisplayWidth()));
        // Height comes from the unrounded width: on a 720-px display the width is (int) 160.75 =
        // 160 and the height is (int) (160.75 / 0.703125) = (int) 228.63 = 228.
        coverImageLayoutParams.height = (int) (0.22327045f * (DensityUtil.getDisplayWidth()) / 0.703125f);
        coverImageContainer.setLayoutParams(coverImageLayoutParams);

        return new ViewHolder(v);
    }

    /**
     * Appends only, with no notify call, so the caller must refresh the RecyclerView after using
     * it on an attached adapter.
     */
    public void setDate(List<AudioDirEntity> date) {
        mDatas.addAll(date);
    }

    /**
     * isReset true replaces the contents and false appends; notifyDataSetChanged then rebinds
     * every visible row.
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
        holder.playCountTextView.setText(NumberFormatUtil.formatNumber(Long.valueOf(audioDirEntity.getPlayNumDir()).longValue()));
        // Only a boutique value of 2 shows the tag; INVISIBLE keeps the tag's space reserved.
        holder.vipTagImageView.setVisibility(audioDirEntity.getBoutique() == 2 ? View.VISIBLE : View.INVISIBLE);

        // Unlike AudioListAdapter, the title ignores the language flag and is always the Chinese
        // one.
        String title = audioDirEntity.getTitleCn();
        // getTotalTime() is scaled by 1000L in long arithmetic before formatting, and the
        // non-Mongolian format string is always used.
        String durationLabel = String.format(mContext.getResources().getString(R.string.str_audio_time_length), TimeFenMUtil.formatTime(audioDirEntity.getTotalTime() * 1000L));
        holder.titleTextView.setText(title != null ? title : "");
        holder.durationTimeLabel.setText(durationLabel);

        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 15);

        // Only the first artist is used. The else branch still resets the avatar and the nickname,
        // so a recycled holder shows nothing from a previous row.
        if (audioDirEntity.getArtistList() != null && audioDirEntity.getArtistList().size() > 0) {
            String userHeader = "";
            // Guards against concatenating a null path, which Java would turn into the text "null"
            // in the URL.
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
     * Returns the adapter's own list, not a copy.
     */
    public List<AudioDirEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Caches the card's child views once per inflation, so each bind only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView backgroundCoverImageView;
        ImageView vipTagImageView;
        TextView playCountTextView;
        MongolLabel durationTimeLabel;
        ShapeableImageView userHeaderImageView;
        MongolLabel userNickNameLabel;



        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_title);
            // Padding is in raw pixels, not dp.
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
