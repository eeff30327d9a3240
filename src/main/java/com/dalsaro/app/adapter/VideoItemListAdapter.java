/*
 * Lists video entries as cards in a RecyclerView, with each card's size worked out from the
 * display width when its view is created. Items live in mDatas, which the constructors, setDate
 * and addDate append to; only addDate tells RecyclerView about the change. onBindViewHolder fills
 * one row per entry with cover, title, VIP tag, duration, first artist and play count, choosing
 * Mongolian or Chinese text by AppApplication.getMongolLanguage(). The listener from
 * setOnItemClickListener is put on each row as it is bound, so rows bound before it is set keep
 * the earlier one.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class VideoItemListAdapter extends RecyclerView.Adapter<VideoItemListAdapter.ViewHolder> {
    /**
     * Public and returned as-is by getDate, so edits made elsewhere change what the adapter shows
     * without any notify call reaching RecyclerView.
     */
    public List<VideoDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener listener;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * Copies the entries of list into the adapter's own list, so later adding or removing on the
     * passed list has no effect here; a null list leaves the adapter empty.
     */
    public VideoItemListAdapter(Context mContext, List<VideoDirEntity> list) {
        this.mContext = mContext;
        if(list != null)
            mDatas.addAll(list);
    }

    /**
     * Same as the two-argument constructor, except that clean empties mDatas before the entries of
     * list are copied in.
     */
    public VideoItemListAdapter(Context mContext, List<VideoDirEntity> list, boolean clean) {
        this.mContext = mContext;
        if (clean)
            mDatas.clear();
        if (list != null)
            mDatas.addAll(list);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params made for the parent
        // while leaving it to RecyclerView to add the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_video_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        RelativeLayout itemContainer = holder.view.findViewById(R.id.id_item_container);
        ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();
        int width = DensityUtil.getDisplayWidth();
        // Card width is half of 0.8333333 of the display width, cast to int before halving; on a
        // 1080-pixel-wide display 1080 * 0.8333333 is about 900, giving 450.
        layoutParams.width = (int) (width * 0.8333333f) / 2;
        // Height divides the same scaled width by 1.7777778 and halves it in float before the
        // cast, so for 1080 pixels about 900 / 1.7777778 / 2 ≈ 253.1 becomes 253.
        layoutParams.height = (int) ((width * 0.8333333f / 1.7777778f/2));
        itemContainer.setLayoutParams(layoutParams);
        return holder;
    }

    /**
     * Appends without notifying RecyclerView; once rows are on screen the caller must trigger a
     * notify itself.
     */
    public void setDate(List<VideoDirEntity> list) {
        mDatas.addAll(list);
    }

    /**
     * With refresh set, the list is emptied before the new items are appended and is redrawn whole.
     * Otherwise the inserted range reported to RecyclerView starts at the computed position and
     * spans list.size() items.
     */
    public void addDate(List<VideoDirEntity> list,boolean refresh) {
        if(refresh)
            mDatas.clear();
        // Read after the optional clear, so it is the start of the appended range: 10 existing
        // items plus 5 new ones report an insert of 5 items at 10.
        int position = mDatas.size();
        if (position < 0) position = 0;
        // A null list throws NullPointerException here, after a refresh has already emptied
        // mDatas.
        mDatas.addAll(list);
        if (refresh)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(position, list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoDirEntity entity = mDatas.get(position);

        ImageView imageView = (ImageView) holder.getView(R.id.id_video_cover_imageview);
        // The cover URL is the HttpApiClient resource base with the entity's cover path appended
        // directly, with no separator added.
        GlideUtil.showImg(imageView, HttpApiClient.getInstance().getResourceUrl()+entity.getVideoCover(), 7);
        MongolTextView titleTextView = (MongolTextView) holder.getView(R.id.id_video_title_textview);
        String name = AppApplication.getMongolLanguage()?entity.getVideoName():entity.getVideoNameCn();
        titleTextView.setText((name!=null?name:""));
        // The VIP tag shows only when getBoutique() is 2; INVISIBLE instead of GONE keeps its
        // space so the layout doesn't shift between rows.
        holder.getView(R.id.id_vip).setVisibility(entity.getBoutique()==2?View.VISIBLE:View.INVISIBLE);
        MongolLabel timeLabel = (MongolLabel) holder.getView(R.id.id_video_time_textview);
        // A null total time counts as 0, and the value is multiplied by 1000 before
        // TimeFenMUtil.formatTime, so 90 is passed as 90000.
        Long totalTime = (entity.getTotalTime()==null?Long.parseLong("0"):entity.getTotalTime());
        // The formatted time is put into a format string resource chosen by language:
        // str_video_time_length_mn in Mongolian mode, str_video_time_length otherwise.
        timeLabel.setText((totalTime!=null?AppApplication.getMongolLanguage() ?
                String.format(timeLabel.getContext().getResources().getString(R.string.str_video_time_length_mn), TimeFenMUtil.formatTime(totalTime*1000)) :
                String.format(timeLabel.getContext().getResources().getString(R.string.str_video_time_length), TimeFenMUtil.formatTime(totalTime*1000)):""));


        // Only the first artist is shown. With a null or empty artist list, the avatar and name
        // views are cleared.
        if(entity.getArtistList()!=null && entity.getArtistList().size()>0) {
            // Both branches write the avatar and name because holders are recycled; without the
            // else branch a row could keep the artist of an item bound earlier.
            ShapeableImageView userHeaderImageView = (ShapeableImageView) holder.getView(R.id.id_video_player_ahead_imageview);
            GlideUtil.showCircleImg(userHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + entity.getArtistList().get(0).getHeadPath());
            MongolLabel nickNameLabel = (MongolLabel) holder.getView(R.id.id_video_player_name_textview);
            name = AppApplication.getMongolLanguage()?entity.getArtistList().get(0).getArtistName():entity.getArtistList().get(0).getArtistNameCn();
            nickNameLabel.setText(name!=null?name:"");
        } else {
            ((ImageView) holder.getView(R.id.id_video_player_ahead_imageview)).setImageDrawable(null);
            ((MongolLabel) holder.getView(R.id.id_video_player_name_textview)).setText("");
        }
        TextView textView = (TextView) holder.getView(R.id.id_video_play_count);
        textView.setText(NumberFormatUtil.formatNumber(entity.getPlayNum()));
        // The same listener object goes on every row and receives the row's view, not a position,
        // so it has to work out which item was tapped from that view; a null listener removes any
        // earlier one.
        holder.view.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Returns mDatas itself, not a copy.
     */
    public List<VideoDirEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener( View.OnClickListener listener){
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        private ImageView backgroundCoverImageView;
        private MongolTextView titleTextView;
        private ImageView vipTagImageView;
        private ImageView userHeaderImageView;
        private MongolLabel userNickNameLabel;
        private MongolLabel durationTimeLabel;
        private TextView playCountTextView;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.titleTextView = view.findViewById(R.id.id_title);
            this.backgroundCoverImageView = view.findViewById(R.id.id_background_cover);
            this.vipTagImageView = view.findViewById(R.id.id_vip);
            this.playCountTextView = view.findViewById(R.id.id_audio_play_count);
            this.durationTimeLabel = view.findViewById(R.id.id_duration_time);
            this.userHeaderImageView = view.findViewById(R.id.id_user_header);
            this.userNickNameLabel = view.findViewById(R.id.id_user_nickname);
        }
        View getView(int id){
            return view.findViewById(id);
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
}
