/*
 * Shows VideoDirEntity rows in a RecyclerView, each with a cover image, a play-length label in the
 * active language and an edit checkbox. setData fills mDatas and always redraws the whole list.
 * setEditable only changes a flag, which the next bind reads. Each new row is measured in
 * onCreateViewHolder and its height is stored in a shared field, so every bind sizes its cover to
 * the height of the most recently created row.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class HistoryCollectedVideoListAdapter extends RecyclerView.Adapter<HistoryCollectedVideoListAdapter.ViewHolder> {


    /**
     * Public backing list. RecyclerView positions index straight into it, so code that changes it
     * directly must also call a notify method.
     */
    public List<VideoDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Read by onBindViewHolder and by each new ViewHolder. Changing it redraws nothing until the
     * adapter is notified.
     */
    private boolean editable;
    int width;
    int height;

    public HistoryCollectedVideoListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getmId();
    }

    public VideoDirEntity getItem(int position) {
        return mDatas.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_video_list, parent, false);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the row reports its natural size.
        // Each inflation overwrites the shared width and height.
        view.measure(0, 0);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        Log.e("TAG", width + "");
        Log.e("TAG", height + "");

        return new ViewHolder(view);
    }

    /**
     * With isClear the old entries are dropped, otherwise the new ones are appended. A null list
     * adds nothing, so setData(null, true) just empties the adapter.
     */
    public void setData(List<VideoDirEntity> mList, boolean isClear) {
        if (isClear) {
            mDatas.clear();
        }
        if (mList != null) {
            mDatas.addAll(mList);
        }
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int itemHeight = height;

        ViewGroup.LayoutParams layoutParams = holder.videoCover.getLayoutParams();
        // Every cover gets the last measured row height. For example, a row measured at 300 px
        // gives each bound cover a height of 300 px.
        layoutParams.height=itemHeight;
        holder.videoCover.setLayoutParams(layoutParams);


        VideoDirEntity item = mDatas.get(position);
        // When isKpzg is 1 the cover value is loaded as given. Any other value is prefixed with
        // the resource base URL.
        if (item.getIsKpzg()==1)
        {
            GlideUtil.showImg(holder.videoCover, item.getVideoCover(), 12);
        }
       else
        {
            GlideUtil.showImg(holder.videoCover, HttpApiClient.getInstance().getResourceUrl() + item.getVideoCover(), 12);
        }

        Long timeLong = item.getTotalTime();
        // A null total time is shown as zero, which also keeps the multiplication below from
        // unboxing null.
        if (timeLong == null) {
            timeLong = Long.parseLong("0");
        }

        String timeString;
        if (AppApplication.getMongolLanguage()) {
            // The stored time is multiplied by 1000 before formatting, so 90 becomes 90000. The
            // language flag picks the Mongolian or the default template.
            timeString = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_video_time_length_mn), TimeFenMUtil.formatTime(timeLong * 1000));
        } else {
            timeString = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_video_time_length), TimeFenMUtil.formatTime(timeLong * 1000));
        }
        holder.timeTextview.setText(timeString);


        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        // The entity's selected value decides the tick on every bind, whatever the reused box
        // showed before.
        if (item.getSelected() == BaseEntity.SELECTED) {
            holder.editCheckbox.setChecked(true);
        } else {
            holder.editCheckbox.setChecked(false);
        }

    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Stores the flag only. Call a notify method afterwards so rows already on screen show or hide
     * their checkboxes.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * An inner class, not a static one, so it can read the adapter's editable flag when a row is
     * created. onBindViewHolder then sets visibility again for each position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView videoCover;
        MongolTextView titleTextview;
        MongolLabel timeTextview;
        LinearLayout itemContainer;
        CheckBox editCheckbox;

        ViewHolder(View view) {
            super(view);
            videoCover = view.findViewById(R.id.id_video_cover_imageview);
            titleTextview = view.findViewById(R.id.id_video_title_textview);
            timeTextview = view.findViewById(R.id.id_video_time_textview);
            editCheckbox = view.findViewById(R.id.id_history_edit);

            if (editable) {
                editCheckbox.setVisibility(View.VISIBLE);
            } else {
                editCheckbox.setVisibility(View.GONE);
            }

        }
    }

}
