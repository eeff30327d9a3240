/*
 * Lists e-books from history or favourites in the same row layout as the audio history list:
 * cover, title, an empty subtitle and an edit-mode checkbox. Rows come from addDate. setEditable
 * and each entry's selected flag control the checkbox, and getItem maps a position back to its
 * entry. The type passed to the second constructor stays fixed for the adapter's life and can swap
 * the row's type icon.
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
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

/**
 * 收藏、历史的电子书列表adapter
 */
public class HistoryCollectedEBookListAdapter extends RecyclerView.Adapter<HistoryCollectedEBookListAdapter.ViewHolder> {

    private Context mContext;
    // 为7时使用阅读图标
    private int mType;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    public List<EBookDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    private boolean editable;

    /**
     * Leaves mType at 0, so the layout's own type icon is kept.
     */
    public HistoryCollectedEBookListAdapter(Context pContext) {
        super();

        this.mContext = pContext;
    }

    public HistoryCollectedEBookListAdapter(Context pContext, int type) {
        super();

        this.mContext = pContext;
        this.mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_audio_list, parent, false);
        RelativeLayout coverContainer = view.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
        // Same sizing as the audio history rows: on a 1080 px display the cover box is 124 px by
        // 176 px.
        float coverPreviemWidth = (float) DensityUtil.getDisplayWidth() * 0.115384616f;
        layoutParams.width = (int) coverPreviemWidth;
        layoutParams.height = (int) (coverPreviemWidth / 0.7058824f);
        coverContainer.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    /**
     * A clear replaces everything and rebinds all rows; otherwise only the appended range from the
     * old size is announced, so 20 rows plus 10 new gives positions 20 to 29.
     */
    public void addDate(List<EBookDirEntity> items, boolean isClear) {
        if (isClear) {
            mDatas.clear();
            mDatas.addAll(items);
            notifyDataSetChanged();
        } else {
            int curSize = mDatas.size();
            mDatas.addAll(items);
            notifyItemRangeInserted(curSize, items.size());
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        EBookDirEntity entity = mDatas.get(pos);
        holder.audioDirTitle.setTypeface(AppApplication.getMongolFont());

        String title = "";
        String watchedTitleMsg = "";
        if (AppApplication.getMongolLanguage()) {
            title = entity.getTitle();

        } else {
            title = entity.getTitleCn();
        }

        if (title == null) {
            title = "";
        }

        holder.audioDirTitle.setText(title);

        // E-book rows have no subtitle, so it is cleared on each bind to drop text a recycled
        // holder may still show.
        watchedTitleMsg = "";
        holder.audioTitle.setText(watchedTitleMsg);

        // The icon is set but not reset, which holds because mType is the same for every row of
        // this adapter.
        if (7 == mType) {
            holder.typeIconImageView.setImageResource(R.mipmap.ic_read_count);
        }

        GlideUtil.showImg(holder.coverImageView, HttpApiClient.getInstance().getResourceUrl() +
                entity.getEbookCover(), 5);

        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        // The ticked state comes from comparing the entity's selected flag with
        // BaseEntity.SELECTED, so changing a selection means updating the entity and rebinding.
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

    public EBookDirEntity getItem(int index) {
        return mDatas.get(index);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        MongolTextView audioDirTitle;
        MongolTextView audioTitle;

        ImageView coverImageView;

        CheckBox editCheckbox;

        ImageView typeIconImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            coverImageView = itemView.findViewById(R.id.id_cover_imageview);
            audioDirTitle = itemView.findViewById(R.id.id_title);
            audioTitle = itemView.findViewById(R.id.id_sub_title);
            editCheckbox = itemView.findViewById(R.id.id_history_edit);
            typeIconImageView = itemView.findViewById(R.id.id_item_type_icon);
        }
    }
}
