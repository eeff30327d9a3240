/*
 * Shows watch-history or collected audio entries, each with a cover, a title, a subtitle built
 * from the entry's audio item and a check box for edit mode. Pages are fed in through addDate,
 * which either replaces the list or appends to it with a range insert. On every bind, the editable
 * flag decides whether the check box shows, and each entry's selected flag decides whether it is
 * checked.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryCollectedAudioListAdapter extends RecyclerView.Adapter<CHistoryCollectedAudioListAdapter.ViewHolder> {
    public List<AudioDirEntity> mDatas = new ArrayList<>();

    private Context mContext;
    private View.OnClickListener listener;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;
    private boolean editable;

    public CHistoryCollectedAudioListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public CHistoryCollectedAudioListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(mContext).inflate(R.layout.citem_history_audio_list, parent, false);
        RelativeLayout coverImageContainer = root.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams params = coverImageContainer.getLayoutParams();
        // With a 1080-pixel display the cover is about 124.6 wide, stored as 124, and 124.6 /
        // 0.7058824 is about 176.5, stored as 176 high.
        float coverWidth = DensityUtil.getDisplayWidth() * 0.115384616f;
        params.width = (int) coverWidth;
        params.height = (int) (coverWidth / 0.7058824f);
        coverImageContainer.setLayoutParams(params);
        return new CHistoryCollectedAudioListAdapter.ViewHolder(root);
    }

    /**
     * Appending notifies only the new range: with 20 rows and 10 new ones, positions 20 to 29 are
     * reported as inserted, so rows above keep their state. Replacing redraws every row.
     */
    public void addDate(List<AudioDirEntity> data, boolean replace) {
        if (replace) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        } else {
            int lastIndexBeforeRefresh = mDatas.size();
            if (lastIndexBeforeRefresh < 0) {
                lastIndexBeforeRefresh = 0;
            }
            mDatas.addAll(data);
            notifyItemRangeInserted(lastIndexBeforeRefresh, data.size());
        }
    }

    @Override
    public void onBindViewHolder(CHistoryCollectedAudioListAdapter.ViewHolder holder, int position) {
        AudioDirEntity audioDirEntity = mDatas.get(position);
        String title = audioDirEntity.getTitleCn();
        String subTitle = "";
        AudioEntity audioEntity = audioDirEntity.getAudio();
        if (audioEntity != null) {
            // The subtitle is the str_watched_item format filled with the audio's Chinese title.
            // Without an audio item it stays empty.
            subTitle = String.format(mContext.getResources().getString(R.string.str_watched_item), audioEntity.getTitleCn());
        }
        holder.audioDirTitle.setText(title == null ? "" : title);
        holder.audioTitle.setText(subTitle == null ? "" : subTitle);
        GlideUtil.showImg(holder.coverImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 5);

        // Visibility and checked state are both set on every bind because holders are recycled
        // between rows.
        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }
        // The check box only mirrors the entity's selected flag; nothing in this adapter writes a
        // tap back to the entity.
        if (audioDirEntity.getSelected() == BaseEntity.SELECTED) {
            holder.editCheckbox.setChecked(true);
        }else{
            holder.editCheckbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public AudioDirEntity getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * No refresh happens here, so rows on screen change only after the caller rebinds them, for
     * example with notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Holds the views found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        TextView audioDirTitle;
        TextView audioTitle;
        CheckBox editCheckbox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.id_cover_imageview);
            audioDirTitle = itemView.findViewById(R.id.id_title);
            audioTitle = itemView.findViewById(R.id.id_sub_title);
            editCheckbox = itemView.findViewById(R.id.id_history_edit);
        }
    }
}
