/*
 * Shows VideoDirEntity rows with a cover, a name in the active language, a size label and an edit
 * checkbox. setData replaces or appends entries and always redraws the whole list. Each new row is
 * measured and its height is kept in a shared field, which every later bind applies to its cover.
 * On each bind the label gets a "0Kb" placeholder and a tag holding its entity. A thread then
 * fetches the directory size from DownloadUtil, and the result is written on the main thread only
 * while the label's tag is still that entity.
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
import com.dalsaro.app.fragments.HistoryFragment;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.download.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class HistoryDownloadedVideoListAdapter extends RecyclerView.Adapter<HistoryDownloadedVideoListAdapter.ViewHolder> {


    /**
     * Public backing list. Direct changes to it need a matching notify call.
     */
    public List<VideoDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private boolean editable;

    /**
     * Overwritten by every onCreateViewHolder call; the bind method reads only the height.
     */
    int width;
    int height;

    public HistoryDownloadedVideoListAdapter(Context context) {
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
        view.measure(0, 0);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        Log.e("TAG", width + "");
        Log.e("TAG", height + "");

        return new ViewHolder(view);
    }

    /**
     * With isClear the old entries are dropped. A null list adds nothing, so setData(null, true)
     * empties the adapter. Every call ends in a full refresh.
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
        // Each cover takes the height of the last measured row. For example, a 300 px measurement
        // gives every bound cover 300 px.
        layoutParams.height = itemHeight;
        holder.videoCover.setLayoutParams(layoutParams);

        VideoDirEntity item = mDatas.get(position);
        // Unlike the collected list, the cover value is always prefixed with the resource base
        // URL.
        GlideUtil.showImg(holder.videoCover, HttpApiClient.getInstance().getResourceUrl() + item.getVideoCover(), 12);

        String videoName;
        if (AppApplication.getMongolLanguage()) {
            videoName = item.getVideoName();
        } else {
            videoName = item.getVideoNameCn();
        }
        // A missing name in the chosen language is shown as empty text.
        if (videoName == null) {
            videoName = "";
        }

        holder.titleTextview.setText(videoName);

        String sizeText;
        if (AppApplication.getMongolLanguage()) {
            sizeText = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_file_size_mn), "0Kb");
        } else {
            sizeText = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_file_size), "0Kb");
        }


        holder.timeTextview.setText(sizeText);
        // The tag records which entity this label currently belongs to. Rebinding the holder
        // replaces it, so a late result for the previous entity fails the check below.
        holder.timeTextview.setTag(item);

        // compute the downloaded size off the main thread, then update the label
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on the worker thread. Both the resources and the size lookup for this
                // entity's id are read here, off the main thread.
                final String final_newtext;
                if (AppApplication.getMongolLanguage()) {
                    final_newtext = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_file_size_mn), DownloadUtil.get().getDirSizeDownload(4, item.getmId() + ""));
                } else {
                    final_newtext = String.format(holder.timeTextview.getContext().getResources().getString(R.string.str_file_size), DownloadUtil.get().getDirSizeDownload(4, item.getmId() + ""));

                }
                // Both runOnUiThread calls land on the main thread. The inner call is issued from
                // the main thread, so it runs at once.
                AppApplication.getActiveActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HistoryFragment.fregmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This is an identity check. A different object with the same
                                // contents fails it, while re-adding the same object through
                                // setData still passes.
                                if (holder.timeTextview.getTag() == item) {
                                    holder.timeTextview.setText(final_newtext);
                                }
                            }

                        });
                    }

                });
            }
        }).start();

        // Recomputed on every bind because holders move between positions.
        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        // Only BaseEntity.SELECTED checks the box. Any other value unchecks it.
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
     * Stores the flag only. Call a notify method to update rows already on screen.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * An inner class, so it reads the adapter's editable flag when a row is created;
     * onBindViewHolder overrides it per position.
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
