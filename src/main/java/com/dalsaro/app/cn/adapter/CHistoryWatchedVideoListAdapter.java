/*
 * Binds watched video history entries into a RecyclerView list with a cover, the Chinese title,
 * the update time and an edit checkbox. setData fills the public mDatas list by replacing or
 * appending and always redraws every row; getItem and getItemId read the same list by position.
 * Cover URLs are built in two ways depending on the entity's getIsKpzg flag. setEditable only
 * stores the flag that binding and new holders read, so a refresh is needed before it shows.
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
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.WatchedEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryWatchedVideoListAdapter extends RecyclerView.Adapter<CHistoryWatchedVideoListAdapter.ViewHolder> {

    public List<WatchedEntity> mDatas = new ArrayList<>();
    private Context mContext;
    int width;
    int height;

    public CHistoryWatchedVideoListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The entity id serves as the row id; RecyclerView uses it only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getmId();
    }

    public WatchedEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.citem_history_video_list, parent, false);
        final RelativeLayout cover_rl = view.findViewById(R.id.id_video_cover_container);
        ViewGroup.LayoutParams lp = cover_rl.getLayoutParams();
        // The container is half of a 16:9 box based on a fixed fraction of the display width. On a
        // 1080 px display that box is about 900 by 506 px, giving about 450 by 253 px.
        float w = DensityUtil.getDisplayWidth() * 0.8333333f;
        float h = w / (16.0f / 9);
        lp.width = (int) (w / 2);
        lp.height = (int) (h / 2);
        cover_rl.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    /**
     * null data is ignored, so setData(null, true) clears the list. All rows are rebound even on
     * append.
     */
    public void setData(List<WatchedEntity> data, boolean isreplace) {
        if (isreplace) {
            mDatas.clear();
        }
        if (data != null)
            mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final WatchedEntity video = mDatas.get(position);

        // such entries carry a complete image URL
        if( video.getIsKpzg() == 1){
            GlideUtil.showImg(holder.videoCover, video.getImgPath(), 12);
        }else {
            GlideUtil.showImg(holder.videoCover, HttpApiClient.getInstance().getResourceUrl() + video.getImgPath(), 12);
        }

        String title = video.getTitleNameCn();
        holder.titleTextview.setText(title == null ? "" : title);

        // The update time is shown as stored, without the str_watched_date format used by the
        // other watched lists.
        String time = video.getUpdateTime();
        holder.timeTextview.setText(time);

        if(editable)
        {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        // Only a getSelected value of 1 checks the box; both states are written on every bind so
        // reused holders don't keep an old state.
        if(video.getSelected()==1)
        {
            holder.editCheckbox.setChecked(true);
        }
        else
        {
            holder.editCheckbox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    private boolean editable;

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * This is a non-static inner class so its constructor can read the adapter's editable flag;
     * every bind sets the visibility again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoCover;
        TextView titleTextview;
        TextView timeTextview;
        LinearLayout itemContainer;
        CheckBox editCheckbox;

        ViewHolder(View view) {
            super(view);
            videoCover = view.findViewById(R.id.id_video_cover_imageview);
            titleTextview = view.findViewById(R.id.id_video_title_textview);
            timeTextview = view.findViewById(R.id.id_video_time_textview);
            editCheckbox = view.findViewById(R.id.id_history_edit);
            if(editable)
                editCheckbox.setVisibility(View.VISIBLE);
            else
                editCheckbox.setVisibility(View.GONE);
        }
    }
}
