/*
 * Shows watch-history or collected videos with a wide cover, a title, a formatted length and an
 * edit check box. Entries come in through setData, which can replace or append and redraws the
 * whole list either way, and getItemId exposes each entry's own id. Depending on the entry's
 * isKpzg value, the cover path is used as given or prefixed with the resource URL. The editable
 * flag and each entry's selected flag drive the check box.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryCollectedVideoListAdapter extends RecyclerView.Adapter<CHistoryCollectedVideoListAdapter.ViewHolder> {
    public List<VideoDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private boolean editable;

    public CHistoryCollectedVideoListAdapter(Context context) {
        this.mContext = context;
    }

    int height = 0;
    int width = 0;


    /**
     * Gives each row its entity id. RecyclerView uses it only when stable ids are turned on with
     * setHasStableIds.
     */
    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getmId();
    }

    public VideoDirEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public CHistoryCollectedVideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View root = LayoutInflater.from(mContext).inflate(R.layout.citem_history_video_list, parent, false);
        RelativeLayout videoCoverContainer = (RelativeLayout) root.findViewById(R.id.id_video_cover_container);
        ViewGroup.LayoutParams params = videoCoverContainer.getLayoutParams();
        // On a 1080-pixel display coverWidth is 900, so the container is 450 wide and 900 /
        // 1.7777778 / 2, about 253, high.
        float coverWidth = DensityUtil.getDisplayWidth() * 0.8333333F;
        params.width = (int) (coverWidth / 2.0);
        params.height = (int) (coverWidth / 1.7777778F / 2.0);
        videoCoverContainer.setLayoutParams(params);
        return new ViewHolder(root);
    }


    /**
     * A null list with replace true empties the adapter; with replace false it adds nothing but
     * still redraws.
     */
    public void setData(List<VideoDirEntity> list, boolean replace) {
        if (replace)
            mDatas.clear();
        if (list != null)
            mDatas.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoDirEntity videoDirEntity = mDatas.get(position);
        // Only an isKpzg value of 1 uses the cover string unchanged; every other value gets the
        // resource URL in front.
        if (videoDirEntity.getIsKpzg() == 1) {
            GlideUtil.showImg(holder.videoCover, videoDirEntity.getVideoCover(), 12);
        } else {
            GlideUtil.showImg(holder.videoCover, HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getVideoCover(), 12);
        }

        String videoTitle = videoDirEntity.getVideoNameCn();
        holder.titleTextview.setText(videoTitle != null ? videoTitle : "");

        // A missing length counts as 0. The length is multiplied by 1000 before formatting, so 90
        // is passed to TimeFenMUtil.formatTime as 90000.
        Long totalTime = videoDirEntity.getTotalTime();
        if (totalTime == null) {
            totalTime = Long.parseLong("0");
        }
        String fmTime = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_video_time_length), TimeFenMUtil.formatTime(totalTime * 1000L));
        holder.timeTextview.setText(fmTime);

        // Both check box states are set on each bind because holders are recycled.
        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }
        if (videoDirEntity.getSelected() == BaseEntity.SELECTED) {
            holder.editCheckbox.setChecked(true);
        }else{
            holder.editCheckbox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Rows already bound keep their old check box visibility until they are rebound.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
    }

    /**
     * Not static, so the constructor can read the adapter's editable flag; onBindViewHolder sets
     * the visibility again on each bind anyway.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        ImageView videoCover;
        TextView titleTextview;
        TextView timeTextview;
        CheckBox editCheckbox;

        ViewHolder(View itemView) {
            super(itemView);
            videoCover = (ImageView) itemView.findViewById(R.id.id_video_cover_imageview);
            titleTextview = itemView.findViewById(R.id.id_video_title_textview);
            timeTextview = itemView.findViewById(R.id.id_video_time_textview);
            editCheckbox = itemView.findViewById(R.id.id_history_edit);
            if(editable){
                editCheckbox.setVisibility(View.VISIBLE);
            }else{
                editCheckbox.setVisibility(View.GONE);
            }
        }
    }
}
