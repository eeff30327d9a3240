/*
 * Shows video directories as cards with cover, title, VIP mark, duration, first artist and play
 * count. The adapter keeps its own copy of the entries in mDatas. addDate appends to it or
 * replaces it and notifies RecyclerView; setDate only appends and leaves notification to the
 * caller. Each newly created holder has its card sized from the display width. Every bound item
 * view gets the single listener set through setOnItemClickListener, so that listener must work out
 * the item from the View it receives. Rows bound before the listener is set keep the older
 * listener until they are bound again.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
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

public class CVideoItemListAdapter extends RecyclerView.Adapter<CVideoItemListAdapter.ViewHolder> {
    private View.OnClickListener listener;
    /**
     * This is the live backing list. getDate returns it directly, so any change made through that
     * reference needs a matching notify call.
     */
    public List<VideoDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public CVideoItemListAdapter(Context context, List<VideoDirEntity> videoList){
        mContext = context;
        if (videoList != null){
            mDatas.addAll(videoList);
        }
    }

    /**
     * mDatas is still empty here, so clear removes nothing and the result matches the two-argument
     * constructor.
     */
    public CVideoItemListAdapter(Context context,List<VideoDirEntity> videoList,boolean clear){
        mContext = context;
        if (clear){
            mDatas.clear();
        }
        if (videoList != null){
            mDatas.addAll(videoList);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @Override
    public CVideoItemListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //使用LayoutInflater 将布局解析成view
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_home_video_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.id_item_container);
        ViewGroup.LayoutParams layoutParams = bg.getLayoutParams();
        // Sizing happens once per created holder, not on each bind. With a display width of 1080:
        // width = 900, card width = 450, card height = 900 / 1.7778 / 2 ≈ 253.1, stored as 253.
        float width = DensityUtil.getDisplayWidth() * 0.8333333f;
        layoutParams.width = (int) (width / 2.0f);
        layoutParams.height = (int) (width / 1.77777777778f / 2.0f);
        bg.setLayoutParams(layoutParams);
        return holder;
    }

    /**
     * Appends without any notify call, so the caller must notify RecyclerView or the new rows stay
     * unseen until the next refresh. A null list throws when addAll runs.
     */
    public void setDate(List<VideoDirEntity> list){
        mDatas.addAll(list);
    }

    public void addDate(List<VideoDirEntity> list,boolean clear){
        if (clear){
            mDatas.clear();
        }
        // The old size is read before appending, so the inserted range starts at the first new
        // index. Example: 10 items plus 5 new ones gives notifyItemRangeInserted(10, 5). After a
        // clear, the whole data set is refreshed instead.
        int position = mDatas.size();
        mDatas.addAll(list);
        if (clear){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(position,list.size());
        }
    }

    @Override
    public void onBindViewHolder(CVideoItemListAdapter.ViewHolder holder, final int position) {
        VideoDirEntity baseEntity = mDatas.get(position);
        // Views are found by id on each bind through getView.
        ImageView bg = (ImageView) holder.getView(R.id.id_video_cover_imageview);
        GlideUtil.showImg(bg, HttpApiClient.getInstance().getResourceUrl() +baseEntity.getVideoCover(), 7);

        TextView title_textview = (TextView) holder.getView(R.id.id_video_title_textview);
        String videoNameCn = baseEntity.getVideoNameCn();
        if( videoNameCn == null ){
            videoNameCn = "";
        }
        title_textview.setText(videoNameCn);

        //vip图标
        ImageView vip_imgview = (ImageView) holder.getView(R.id.id_vip);
        // getBoutique() == 2 shows the VIP mark. Any other value makes it INVISIBLE, which, unlike
        // GONE, keeps its space in the layout.
        if( baseEntity.getBoutique() == 2 ){
            vip_imgview.setVisibility(View.VISIBLE);
        }else{
            vip_imgview.setVisibility(View.INVISIBLE);
        }

        //时间
        TextView time_textview = (TextView) holder.getView(R.id.id_video_time_textview);
        Long totalTime = baseEntity.getTotalTime();
        // A missing total time counts as 0. The value is multiplied by 1000 before
        // TimeFenMUtil.formatTime, and the result goes into the str_video_time_length format
        // string.
        if(totalTime == null){
            totalTime = Long.parseLong("0");
        }
        String formatTime = null;
        if (totalTime != null) {
            formatTime = TimeFenMUtil.formatTime(totalTime*1000);
            time_textview.setText(String.format(time_textview.getContext().getResources().getString(R.string.str_video_time_length),formatTime));
        }else{
            time_textview.setText("");
        }

        //头像
        if(baseEntity.getArtistList() != null && baseEntity.getArtistList().size() >0){
            ShapeableImageView avatorView = (ShapeableImageView) holder.getView(R.id.id_video_player_ahead_imageview);
            GlideUtil.showCircleImg(avatorView, HttpApiClient.getInstance().getResourceUrl() + baseEntity.getArtistList().get(0).getHeadPath());

            TextView user_name = (TextView) holder.getView(R.id.id_video_player_name_textview);
            String artistNameCn = baseEntity.getArtistList().get(0).getArtistNameCn();
            if(artistNameCn == null){
                artistNameCn = "";
            }
            user_name.setText(artistNameCn);
        }else{
            ShapeableImageView avatorView = (ShapeableImageView) holder.getView(R.id.id_video_player_ahead_imageview);
            avatorView.setImageDrawable(null);
            TextView user_name = (TextView) holder.getView(R.id.id_video_player_name_textview);
            user_name.setText("");
        }
        //播放数
        TextView play_count_textview = (TextView) holder.getView(R.id.id_video_play_count);
        play_count_textview.setText(NumberFormatUtil.formatNumber(baseEntity.getPlayNum()));
        // The same listener object is set on every row. It is null until setOnItemClickListener
        // has been called.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<VideoDirEntity> getDate(){
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches some child views at construction and exposes them through getters and setters, while
     * getView searches the item view again on every call.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        private ImageView backgroundCoverImageView;
        private TextView  titleTextView;
        private TextView durationTimeLabel;
        private ImageView userHeaderImageView;
        private TextView userNickNameLabel;
        private ImageView vipTagImageView;
        private TextView playCountTextView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            titleTextView = view.findViewById(R.id.id_title);
            backgroundCoverImageView = view.findViewById(R.id.id_background_cover);
            vipTagImageView = view.findViewById(R.id.id_vip);
            playCountTextView = view.findViewById(R.id.id_audio_play_count);
            durationTimeLabel = view.findViewById(R.id.id_duration_time);
            userHeaderImageView = view.findViewById(R.id.id_user_header);
            userNickNameLabel = view.findViewById(R.id.id_user_nickname);
        }

        View getView(int resId)
        {
            return view.findViewById(resId);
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


}
