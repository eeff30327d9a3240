/*
 * Binds downloaded video directory entries into a RecyclerView list with a cover, the Chinese
 * title, a downloaded-size line and an edit checkbox. setData fills the public mDatas list by
 * replacing or appending, and always redraws every row; getItem and getItemId read the same list
 * by position. Each bind first shows a zero size, then starts a worker thread that computes the
 * real size. The worker posts the size back to the UI thread, and it is applied only if the row
 * still holds the same entity. setEditable only stores a flag that binding reads, so a refresh is
 * needed before it shows.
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

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.fragments.CHistoryFragment;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.download.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryDownloadedVideoListAdapter extends RecyclerView.Adapter<CHistoryDownloadedVideoListAdapter.ViewHolder> {

    public List<VideoDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    int width;
    int height;

    public CHistoryDownloadedVideoListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the entity id as the row id; RecyclerView uses this only when stable ids are enabled
     * on the adapter.
     */
    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getmId();
    }

    public VideoDirEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.citem_history_video_list, parent, false);
        final RelativeLayout cover_rl = view.findViewById(R.id.id_video_cover_container);
        ViewGroup.LayoutParams lp = cover_rl.getLayoutParams();
        // The container is half of a 16:9 box whose width is a fixed fraction of the display. A
        // 1080 px display gives a box of about 900 by 506 px, so the container is about 450 by 253
        // px.
        float w = DensityUtil.getDisplayWidth() * 0.8333333f;
        float h = w / (16.0f / 9);
        lp.width = (int) (w / 2);
        lp.height = (int) (h / 2);
        cover_rl.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    /**
     * null data is skipped, so setData(null, true) just empties the list. notifyDataSetChanged is
     * used even when appending, so every row is rebound.
     */
    public void setData(List<VideoDirEntity> data, boolean isreplace) {
        if (isreplace) {
            mDatas.clear();
        }
        if (data != null)
            mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final VideoDirEntity video = mDatas.get(position);

        // The cover URL is the resource base URL followed by the entity's cover path.
        GlideUtil.showImg(holder.videoCover, HttpApiClient.getInstance().getResourceUrl() + video.getVideoCover(), 12);
        String title = video.getVideoNameCn();
        holder.titleTextview.setText(title == null ? "" : title);

        final String sizeText = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_file_size),"0Kb");
        holder.timeTextview.setText(sizeText);
        // The tag is stored under the text view's own id as key and holds the entity, so the later
        // result can be matched to it by reference.
        holder.timeTextview.setTag(R.id.id_video_time_textview, video);

        // the downloaded size is computed off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resources come from the text view's context, and getDirSizeDownload gets the
                // entity id as a string; this runs once per bind on its own thread.
                final String final_newtext = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_file_size),
                        DownloadUtil.get().getDirSizeDownload(4,""+video.getmId()));

                // The result is posted to the active activity's UI thread and then again through
                // the fragment's static activity, so both references must be non-null when the
                // worker finishes.
                AppApplication.getActiveActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CHistoryFragment.fregmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the holder now shows a different entity, the computed size is
                                // dropped, so a recycled row never shows another item's size.
                                if (holder.timeTextview.getTag(R.id.id_video_time_textview) == video)
                                    holder.timeTextview.setText(final_newtext);
                            }
                        });

                    }
                });

            }
        }).start();

        // Visibility and checked state are reset on every bind because holders are reused across
        // entities.
        if(editable)
        {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        if(video.getSelected()==BaseEntity.SELECTED)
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
     * onBindViewHolder sets the same visibility again on each bind anyway.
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
