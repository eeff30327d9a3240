/*
 * Shows a list of watched-video history rows, each with a cover image, a title, an update time and
 * a checkbox. The title comes from the Mongolian or Chinese field, depending on
 * AppApplication.getMongolLanguage(). setData replaces or appends to the backing list and always
 * rebinds every row. setEditable only stores the flag, so rows already on screen keep their old
 * checkbox visibility until they are bound again. onCreateViewHolder measures each newly inflated
 * row and keeps its height in a shared field, which onBindViewHolder then forces onto every cover
 * image.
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
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.WatchedEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class HistoryWatchedVideoListAdapter extends RecyclerView.Adapter<HistoryWatchedVideoListAdapter.ViewHolder> {

    private Context mContext;
    private boolean editable;
    /**
     * Public and mutable: getItem, getItemId and getItemCount read this same list, so a caller
     * that edits it directly must notify the adapter itself.
     */
    public List<WatchedEntity> mDatas = new ArrayList<>();
    /**
     * Size of the most recently inflated row, overwritten by each onCreateViewHolder call and zero
     * until the first holder is created.
     */
    int width, height;

    public HistoryWatchedVideoListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public long getItemId(int position) {
        // Returns the entity id as the item id, which RecyclerView only uses when stable ids are
        // enabled on the adapter.
        return mDatas.get(position).getmId();
    }

    public WatchedEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_history_video_list, parent, false);
        // A spec of 0 means MeasureSpec.UNSPECIFIED with size 0, so the row reports its own
        // wrap-content size rather than the size its parent will give it.
        mView.measure(0, 0);
        width = mView.getMeasuredWidth();
        height = mView.getMeasuredHeight();
        Log.e("TAG", width + "");
        Log.e("TAG", height + "");
        return new ViewHolder(mView);
    }

    /**
     * With refrush true the list is replaced, otherwise data is appended; a null data only clears
     * (when refrush) or changes nothing, but the full rebind still runs.
     */
    public void setData(List<WatchedEntity> data, boolean refrush) {
        if (refrush) {
            mDatas.clear();
        }
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ViewGroup.LayoutParams layoutParams = viewHolder.videoCover.getLayoutParams();
        // Every cover is given the measured row height, so covers keep one height whatever their
        // image size.
        layoutParams.height = height;
        viewHolder.videoCover.setLayoutParams(layoutParams);
        WatchedEntity mItem = mDatas.get(position);
        // When getIsKpzg() returns 1 the image path goes to Glide unchanged; any other value
        // prefixes it with the API client's resource URL.
        if (mItem.getIsKpzg() == 1) {
            GlideUtil.showImg(viewHolder.videoCover, mItem.getImgPath(), 12);
        } else {
            GlideUtil.showImg(viewHolder.videoCover, HttpApiClient.getInstance().getResourceUrl() + mItem.getImgPath(), 12);
        }

        String str = AppApplication.getMongolLanguage() ? mItem.getTitleName() : mItem.getTitleNameCn();
        // A missing title is shown as an empty string instead of passing null to setText.
        if (str == null) {
            str = "";
        }
        viewHolder.titleTextview.setText(str);


        viewHolder.timeTextview.setText(mItem.getUpdateTime());
        // Visibility and checked state are both set on every bind because a recycled holder keeps
        // whatever the previous row left on it.
        if (editable) {
            viewHolder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.editCheckbox.setVisibility(View.GONE);
        }
        // Only the value 1 counts as selected; the checkbox just mirrors the entity flag and
        // nothing here writes a tap back to it.
        if (mItem.getSelected() == 1) {
            viewHolder.editCheckbox.setChecked(true);
        } else {
            viewHolder.editCheckbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setEditable(boolean status) {
        this.editable = status;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoCover;
        MongolTextView titleTextview;
        MongolLabel timeTextview;
        CheckBox editCheckbox;
        LinearLayout itemContainer;

        ViewHolder(View itemView) {
            super(itemView);
            videoCover = itemView.findViewById(R.id.id_video_cover_imageview);
            titleTextview = itemView.findViewById(R.id.id_video_title_textview);
            timeTextview = itemView.findViewById(R.id.id_video_time_textview);
            editCheckbox = itemView.findViewById(R.id.id_history_edit);
            // Reads the adapter's flag at creation time only; onBindViewHolder sets the visibility
            // again on every bind.
            if (editable) {
                editCheckbox.setVisibility(View.VISIBLE);
            } else {
                editCheckbox.setVisibility(View.GONE);
            }
        }
    }
}
