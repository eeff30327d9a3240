/*
 * Shows audio albums in a RecyclerView, one AudioDirEntity per row. Each row gets a cover sized
 * from the screen width, a title, a play count, a formatted duration, an optional VIP tag, and the
 * head image and name of the first listed artist. The adapter starts empty. setDate appends
 * silently, and addDate appends and always refreshes the whole list.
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

import com.google.android.material.imageview.ShapeableImageView;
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

public class CAudioListAdapter extends RecyclerView.Adapter<CAudioListAdapter.ViewHolder> {

    private RecyclerView mParent;
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private   View.OnClickListener listener;
    private Context mContext;

    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * Starts with an empty list; rows arrive only through setDate or addDate.
     */
    public CAudioListAdapter(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.citem_home_audio_list, parent, false);

       RelativeLayout coverBackgroundContainer =  rootView.findViewById(R.id.id_cover_image_container);
        ViewGroup.LayoutParams layoutParams = coverBackgroundContainer.getLayoutParams();
        // The width is a fixed fraction of the display width, and the height is the float width
        // divided by a fixed ratio, each truncated; with a 1080 px display, 1080 × 0.26492537 ≈
        // 286.12 gives width 286, and 286.12 / 0.73195876 ≈ 390.9 gives height 390.
        float coverWidth = DensityUtil.getDisplayWidth()*  0.26492537f;
        layoutParams.width =  (int) coverWidth;
        layoutParams.height =  (int) (coverWidth/0.73195876f);
        coverBackgroundContainer.setLayoutParams(layoutParams);

        return new ViewHolder(rootView);
    }

    public void setDate(List<AudioDirEntity> datas) {
        // Sends no change notice, so RecyclerView sees the new rows only after a later notify
        // call.
        mDatas.addAll(datas) ;
    }
    /**
     * Always calls notifyDataSetChanged, whether or not the list was cleared, so every visible row
     * is rebound.
     */
    public void addDate(List<AudioDirEntity> datas,boolean isClear) {
        if(isClear){
            mDatas.clear();
        }
        mDatas.addAll(datas) ;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioDirEntity data = mDatas.get(position);

        holder.playCountTextView.setText(NumberFormatUtil.formatNumber(Long.valueOf(data.getPlayNumDir())));

        // The tag shows only when boutique equals 2; INVISIBLE keeps its space in the layout so
        // the row layout stays the same.
        holder.vipTagImageView.setVisibility(data.getBoutique() ==2?View.VISIBLE:View.INVISIBLE);
        String audioTitle = data.getTitleCn();
        // The total time is multiplied by 1000L, so the product is a long before it reaches
        // TimeFenMUtil.formatTime, and the result is inserted into the duration string resource.
        String audioTotalTime = String.format(mContext.getResources().getString(R.string.str_audio_time_length), TimeFenMUtil.formatTime(data.getTotalTime()*1000L));
        holder.titleTextView.setText(audioTitle!=null?audioTitle:"");
        holder.durationTimeLabel.setText(audioTotalTime);


        GlideUtil.showImg(holder.backgroundCoverImageView,HttpApiClient.getInstance().getResourceUrl()+data.getImagePath(),15);


        // Only the first artist in the list is shown.
        if(data.getArtistList()!=null&&data.getArtistList().size()>0){
            String headerPath = "";
            // A null head path leaves the URL empty, so GlideUtil gets an empty string and the
            // ic_load_error image instead of a URL ending in "null".
            if(data.getArtistList().get(0).getHeadPath()!=null){
                headerPath = HttpApiClient.getInstance().getResourceUrl()+ data.getArtistList().get(0).getHeadPath();
            }
            GlideUtil.showCircleImg(holder.userHeaderImageView,headerPath,R.mipmap.ic_load_error);
            String nickName = data.getArtistList().get(0).getArtistNameCn();
            holder.userNickNameLabel.setText(nickName!=null?nickName:"");
        } else {
            GlideUtil.showCircleImg(holder.userHeaderImageView,"",R.mipmap.ic_load_error);
            holder.userNickNameLabel.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView backgroundCoverImageView;
        ImageView vipTagImageView;
        TextView durationTimeLabel;
        TextView playCountTextView;
        ShapeableImageView userHeaderImageView;
        TextView userNickNameLabel;



        public ViewHolder(View rootView) {
            super(rootView);
            this.titleTextView = rootView.findViewById(R.id.id_title);
            this.backgroundCoverImageView = rootView.findViewById(R.id.id_background_cover);
            this.vipTagImageView = rootView.findViewById(R.id.id_vip);
            this.playCountTextView = rootView.findViewById(R.id.id_audio_play_count);
            this.durationTimeLabel = rootView.findViewById(R.id.id_duration_time);
            this.userHeaderImageView = rootView.findViewById(R.id.id_user_header);
            this.userNickNameLabel = rootView.findViewById(R.id.id_user_nickname);

        }

    }


    /**
     * Returns the live list; direct edits by the caller need a notify call.
     */
    public List<AudioDirEntity> getDate(){
        return mDatas;
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
