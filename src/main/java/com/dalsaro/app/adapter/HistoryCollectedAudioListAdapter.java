/*
 * Lists audio albums from history or favourites, each with a cover, the album title, a line naming
 * its contained audio entry and a checkbox for edit mode. Rows are loaded through addDate.
 * setEditable switches the checkboxes on or off, and each entry's own selected flag decides
 * whether its box is ticked, so selection lives in the entities rather than the views. getItem
 * gives callers the entry behind a position.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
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

import net.prirelio.mongollibrary.MongolTextView;

/**
 * 收藏、历史的音频详情页面的adapter
 */
public class HistoryCollectedAudioListAdapter extends RecyclerView.Adapter<HistoryCollectedAudioListAdapter.ViewHolder> {

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    private boolean editable;

    public HistoryCollectedAudioListAdapter(Context pContext) {
        super();

        this.mContext = pContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_audio_list, parent, false);
        RelativeLayout coverContainer = view.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
        // Width is a fixed fraction of the display width and height is width divided by 0.7058824;
        // on a 1080 px display that gives 124 px by 176 px.
        float coverPreviemWidth = (float) DensityUtil.getDisplayWidth() * 0.115384616f;
        layoutParams.width = (int) coverPreviemWidth;
        layoutParams.height = (int) (coverPreviemWidth / 0.7058824f);
        coverContainer.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    /**
     * items must not be null, since addAll throws NullPointerException for a null collection.
     */
    public void addDate(List<AudioDirEntity> items, boolean isClear) {
        if (isClear) {
            mDatas.clear();
            mDatas.addAll(items);
            notifyDataSetChanged();
        } else {
            // Appending announces only the new range: with 10 rows and 5 new items, positions 10
            // to 14 are inserted and existing rows are not rebound.
            int curSize = mDatas.size();
            mDatas.addAll(items);
            notifyItemRangeInserted(curSize, items.size());
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        AudioDirEntity entity = mDatas.get(pos);
        holder.audioDirTitle.setTypeface(AppApplication.getMongolFont());

        String title = "";
        String watchedTitleMsg = "";
        if (AppApplication.getMongolLanguage()) {
            title = entity.getTitle();
            // When the album has an audio entry, its title in the chosen language fills the
            // localized format string; without one the subtitle stays empty.
            AudioEntity audioEntity = entity.getAudio();
            if (audioEntity != null) {
                watchedTitleMsg = String.format(mContext.getResources().getString(R.string.str_watched_item_mn), audioEntity.getTitle());
            }
        } else {
            title = entity.getTitleCn();
            AudioEntity audioEntity = entity.getAudio();
            if (audioEntity != null) {
                watchedTitleMsg = String.format(mContext.getResources().getString(R.string.str_watched_item), audioEntity.getTitleCn());
            }
        }

        if (title == null) {
            title = "";
        }

        holder.audioDirTitle.setText(title);
        if (watchedTitleMsg == null) {
            watchedTitleMsg = "";
        }
        holder.audioTitle.setText(watchedTitleMsg);

        GlideUtil.showImg(holder.coverImageView, HttpApiClient.getInstance().getResourceUrl() +
                entity.getImagePath(), 5);

        // Visibility and checked state are set on every bind because holders are recycled;
        // skipping a branch would leave another row's checkbox state.
        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        if (entity.getSelected() == BaseEntity.SELECTED) {
            holder.editCheckbox.setChecked(true);
        } else {
            holder.editCheckbox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public AudioDirEntity getItem(int index) {
        return mDatas.get(index);
    }

    /**
     * Only stores the flag; rows already bound change after the adapter is notified.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MongolTextView audioDirTitle;
        MongolTextView audioTitle;

        ImageView coverImageView;

        CheckBox editCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);

            coverImageView = itemView.findViewById(R.id.id_cover_imageview);
            audioDirTitle = itemView.findViewById(R.id.id_title);
            audioTitle = itemView.findViewById(R.id.id_sub_title);
            editCheckbox = itemView.findViewById(R.id.id_history_edit);
        }
    }
}
