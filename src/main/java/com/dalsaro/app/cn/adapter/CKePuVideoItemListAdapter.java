/*
 * Shows video entries as fixed-size cards in a RecyclerView, sized so two cards span five-sixths
 * of the screen width at a 16:9 ratio. Data arrives through the constructors, setDate or addDate;
 * addDate notifies inserts or a full change, while setDate does not notify. Each bind loads the
 * cover through GlideUtil and fills in the title, the VIP badge and the play count. It also
 * attaches the single listener from setOnItemClickListener to every row.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CKePuVideoItemListAdapter extends RecyclerView.Adapter<CKePuVideoItemListAdapter.ViewHolder> {

    private Context mContext;
    private View.OnClickListener listener;


    public List<VideoDirEntity> mDatas = new ArrayList<VideoDirEntity>();


    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    public CKePuVideoItemListAdapter(Context context,List<VideoDirEntity> list) {
        this.mContext = context;
        if (list != null) {
            this.mDatas.addAll(list);
        };
    }

    public CKePuVideoItemListAdapter(Context context , List<VideoDirEntity> list,boolean refresh) {
        this.mContext = context;
        if (refresh) {
            this.mDatas.clear();;
        }

        if (list != null) {
            this.mDatas.addAll(list);
        };

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mParent = recyclerView;
    }

    /**
     * mDatas is initialised at declaration, so the null check always passes; the list is emptied
     * and every row is dropped from the view.
     */
    public void refresh() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_home_video_list, parent, false);

        RelativeLayout itemContainer = (RelativeLayout)view.findViewById(R.id.id_item_container);
        // The time views are hidden once when the view is created and again on every bind.
        view.findViewById(R.id.tmp_time).setVisibility(View.GONE);
        view.findViewById(R.id.id_video_time_textview).setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();

        // two columns at 5/6 of the screen width, 16:9 aspect
        float width = DensityUtil.getDisplayWidth();
        // Worked example: a 1080 px display gives 900 px, so each card is 450 px wide and 900 /
        // 1.777777778 / 2 = 253 px high.
        width *= 0.833333333f;
        layoutParams.width = (int) (width/2.0d);
        layoutParams.height = (int) (width/1.777777778f/2.0d);

        itemContainer.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    /**
     * Appends without notifying the adapter, so the caller must refresh the view; the list must
     * not be null.
     */
    public void setDate(List<VideoDirEntity> list) {
        this.mDatas.addAll(list);
    }

    /**
     * The list must not be null. With 10 rows and clear false, adding 5 rows calls
     * notifyItemRangeInserted(10, 5); with clear true the old rows are dropped and the whole list
     * is rebound.
     */
    public void addDate(List<VideoDirEntity> list,boolean clear) {
        if (clear) {

            this.mDatas.clear();
        }
        // Records the size before the append, which is the first inserted index; after a clear it
        // is 0.
        int startPotion = mDatas.size();
        if (startPotion < 0) {
            startPotion = 0;
        }
        this.mDatas.addAll(list);

        if (clear) {
            this.notifyDataSetChanged();
        } else {
            this.notifyItemRangeInserted(startPotion,list.size());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Views are found with getView on each bind, not taken from the holder's cached fields.
        VideoDirEntity video = mDatas.get(position);
        com.dalsaro.app.utils.GlideUtil.showImg((ImageView)holder.getView(R.id.id_video_cover_imageview), video.getVideoCover(), 7);


        // 标题
        String value = video.getVideoNameCn();
        ((TextView)holder.getView(R.id.id_video_title_textview)).setText(value == null?"":value);

        ((ImageView)holder.getView(R.id.id_vip)).setVisibility(video.getBoutique() == 2?View.VISIBLE:View.INVISIBLE);
        holder.getView(R.id.tmp_time).setVisibility(View.GONE);
        holder.getView(R.id.id_video_time_textview).setVisibility(View.GONE);
        ((TextView)holder.getView(R.id.id_video_play_count)).setText(NumberFormatUtil.formatNumber(video.getPlayNum()));
        // Every row shares one listener, which receives only the row view, so it must work out the
        // row from that view.
        holder.itemView.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it bypass notification.
     */
    public List<VideoDirEntity> getDate() {
        return mDatas;
    }


    /**
     * Caches some views by id and exposes them through getters and setters; binding reads views
     * through getView instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        private TextView titleTextView;

        private ImageView backgroundCoverImageView;

        private ImageView vipTagImageView;

        private TextView playCountTextView;

        private TextView durationTimeLabel;

        private ImageView userHeaderImageView;

        private TextView userNickNameLabel;






        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            titleTextView = (TextView) itemView.findViewById(R.id.id_title);

            backgroundCoverImageView = (ImageView)itemView.findViewById(R.id.id_background_cover);


            /**
             * 精品标识：1、精品 2、vip
             */
            vipTagImageView = (ImageView)itemView.findViewById(R.id.id_vip);
            playCountTextView = (TextView)itemView.findViewById(R.id.id_audio_play_count);
            durationTimeLabel =(TextView)itemView.findViewById(R.id.id_duration_time);
            userHeaderImageView = (ImageView)itemView.findViewById(R.id.id_user_header);
            userNickNameLabel = (TextView)itemView.findViewById(R.id.id_user_nickname);
        }

        /**
         * Calls findViewById on every use and returns null if the layout has no view with that id.
         */
        View getView(int id) {
            return view.findViewById(id);
        }

        public ImageView getBackgroundCoverImageView() {
            return backgroundCoverImageView;
        }

        public TextView getDurationTimeLabel() {
            return durationTimeLabel;
        }


        public TextView getPlayCountTextView() {
            return playCountTextView;
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public ImageView getUserHeaderImageView() {
            return userHeaderImageView;
        }

        public TextView getUserNickNameLabel() {
            return userNickNameLabel;
        }

        public ImageView getVipTagImageView() {
            return vipTagImageView;
        }

        public void setBackgroundCoverImageView(ImageView backgroundCoverImageView) {
            this.backgroundCoverImageView = backgroundCoverImageView;
        }

        public void setDurationTimeLabel(TextView durationTimeLabel) {
            this.durationTimeLabel = durationTimeLabel;
        }


        public void setPlayCountTextView(TextView playCountTextView) {
            this.playCountTextView = playCountTextView;
        }

        public void setTitleTextView(TextView titleTextView) {
            this.titleTextView = titleTextView;
        }

        public void setUserHeaderImageView(ImageView userHeaderImageView) {
            this.userHeaderImageView = userHeaderImageView;
        }

        public void setUserNickNameLabel(TextView userNickNameLabel) {
            this.userNickNameLabel = userNickNameLabel;
        }

        public void setVipTagImageView(ImageView vipTagImageView) {
            this.vipTagImageView = vipTagImageView;
        }
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
