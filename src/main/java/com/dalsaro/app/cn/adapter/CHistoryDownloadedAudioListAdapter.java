/*
 * Binds downloaded audio directory entries into a RecyclerView list, where each row shows a cover,
 * the Chinese title, a downloaded-size line and an edit checkbox. Rows come from the public mDatas
 * list, which addDate either replaces or extends, and getItem reads the same list by adapter
 * position. The size line starts as a zero placeholder and is later replaced by a background
 * thread, so a row may be rebound before its size arrives. setEditable only stores a flag that
 * binding reads, so the checkbox change shows only after the rows are rebound.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.cn.fragments.CHistoryFragment;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.download.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryDownloadedAudioListAdapter extends RecyclerView.Adapter<CHistoryDownloadedAudioListAdapter.ViewHolder> {
    private Context mContext;
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;


    public CHistoryDownloadedAudioListAdapter(Context context)
    {
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.citem_history_audio_list, parent, false);

            final RelativeLayout cover_rl = view.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams lp = cover_rl.getLayoutParams();
            // Cover width is a fixed fraction of the display width, and height is that width
            // divided by the second factor. A 1040 px display gives a cover of about 120 by 170
            // px. This is set once per created view, not on each bind.
            float w = DensityUtil.getDisplayWidth()*0.115384616f;
            lp.width = (int) w;
            lp.height = (int) (w/0.7058824f);
            cover_rl.setLayoutParams(lp);


        return new ViewHolder(view);
    }

    /**
     * With needDatachanged true the list is replaced and every row is rebound. Otherwise data is
     * appended and only the new range is announced. data must not be null, because
     * ArrayList.addAll throws NullPointerException on null.
     */
    public void addDate(List<AudioDirEntity> data,boolean needDatachanged)
    {
        if(needDatachanged)
        {
            mDatas.clear();
            mDatas.addAll(data);
            this.notifyDataSetChanged();
        }
        else
        {
            // The inserted range starts at the size before appending. With 10 rows and 5 new ones,
            // rows 10 to 14 are reported as inserted.
            int oldPos=mDatas.size();
            int newPos = 0;
            if(oldPos<0)
            {
                newPos=0;
            }
            else
            {
                newPos=oldPos;
            }
            mDatas.addAll(data);

            this.notifyItemRangeInserted(newPos,data.size());
        }
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final AudioDirEntity content=mDatas.get(i);
        String mTitle= content.getTitleCn();

        // The placeholder is shown at once, so a recycled row never keeps the previous item's size
        // while the real one is computed.
        final String sizeText = String.format(mContext.getResources().getString(R.string.str_file_size),"0 Kb");
        holder.audioDirTitle.setText(mTitle);
        holder.audioTitle.setText(sizeText);
        // The bound entity is stored as the tag, so the background result can check that this
        // holder still shows the same item.
        holder.audioTitle.setTag(content);

            // the downloaded size is computed off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getDirSizeDownload runs on the worker thread with the entity id passed as a
                    // string. One thread starts on every bind, including rebinds of the same row.
                    final String final_newtext = String.format(mContext.getResources().getString(R.string.str_file_size),
                            DownloadUtil.get().getDirSizeDownload(2,""+content.getmId()));

                    // The update is posted to the active activity's UI thread and from there again
                    // through the fragment's static activity, so both must be non-null when the
                    // worker finishes.
                    AppApplication.getActiveActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CHistoryFragment.fregmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reference comparison: if the holder was rebound to another
                                    // entity in the meantime, the stale size is dropped.
                                    if (holder.audioTitle.getTag() == content) {
                                        holder.audioTitle.setText(final_newtext);
                                    }
                                }
                            });

                        }
                    });

                }
            }).start();


        // The cover URL is the API client's resource base URL followed by the entity's image path.
        GlideUtil.showImg(holder.coverImageView,HttpApiClient.getInstance().getResourceUrl()+content.getImagePath(),15);

        // Visibility and checked state are both set on every bind because holders are reused;
        // skipping either would carry over the previous row's state.
        if(editable)
        {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        if(content.getSelected()==BaseEntity.SELECTED)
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

    /**
     * position must lie within mDatas, or List.get throws IndexOutOfBoundsException.
     */
    public AudioDirEntity getItem(int position)
    {
        return mDatas.get(position);
    }

    private boolean editable;

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * Looks up the row views once per created view, so binds don't search the hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        TextView audioDirTitle;
        TextView audioTitle;
        CheckBox editCheckbox;
        public ViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.id_cover_imageview);
            audioDirTitle = view.findViewById(R.id.id_title);
            audioTitle = view.findViewById(R.id.id_sub_title);
            editCheckbox = view.findViewById(R.id.id_history_edit);
        }
    }
}
