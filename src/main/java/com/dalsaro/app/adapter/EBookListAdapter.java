/*
 * Binds e-book entries from the shared mDatas list to grid cells, each with a cover sized from the
 * display width, a title in the current language, a formatted play count and a tag for one
 * boutique value. Callers fill the list through setDate or addDate. onBindViewHolder reads it by
 * position. The listener stored by setOnItemClickListener is attached to each row at bind time, so
 * it must be set before rows are bound.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

/**
 * 电子书列表
 */
public class EBookListAdapter extends RecyclerView.Adapter<EBookListAdapter.ViewHolder> {

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    public List<EBookDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    public EBookListAdapter(Context pContext) {
        super();

        this.mContext = pContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_ebook_list, parent, false);
        RelativeLayout coverContainer = view.findViewById(R.id.id_cover_image_container);
        ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
        // Width is a fixed fraction of the display width and height is that width divided by
        // 0.703125, so on a 1080 px wide display the container becomes 241 px by 342 px.
        float coverPreviemWidth = (float) DensityUtil.getDisplayWidth() * 0.22327045f;
        layoutParams.width = (int) coverPreviemWidth;
        layoutParams.height = (int) (coverPreviemWidth / 0.703125f);
        coverContainer.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    /**
     * Appends without any notify call, unlike addDate, so rows already on screen change only once
     * the adapter is notified.
     */
    public void setDate(List<EBookDirEntity> results) {
        mDatas.addAll(results);
    }

    /**
     * With isClear the old entries are dropped first, so the list is replaced; either way
     * notifyDataSetChanged rebinds every visible row.
     */
    public void addDate(List<EBookDirEntity> items, boolean isClear) {
        if (isClear) {
            mDatas.clear();
        }
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        EBookDirEntity entity = mDatas.get(pos);
        holder.titleTextView.setTypeface(AppApplication.getMongolFont());
        holder.playCountTextView.setText(NumberFormatUtil.formatNumber(Long.valueOf(entity.getPlayNumDir())));

        // Only a boutique value of 2 shows the tag; INVISIBLE rather than GONE keeps its space, so
        // the row layout stays the same with or without it.
        if (2 == entity.getBoutique()) {
            holder.vipTagImageView.setVisibility(View.VISIBLE);
        } else {
            holder.vipTagImageView.setVisibility(View.INVISIBLE);
        }

        String name = "";
        if (AppApplication.getMongolLanguage()) {
            name = entity.getTitle();
        } else {
            name = entity.getTitleCn();
        }

        // A title missing in the chosen language is shown as empty text.
        if (name == null) {
            name = "";
        }

        holder.titleTextView.setText(name);

        // Cleared on each bind so a recycled holder keeps no text from an earlier row.
        holder.durationTimeLabel.setText("");

        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() +
                entity.getEbookCover(), 15);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolTextView titleTextView;
        TextView playCountTextView;
        ImageView backgroundCoverImageView;
        MongolLabel durationTimeLabel;
        ShapeableImageView userHeaderImageView;
        MongolLabel userNickNameLabel;
        ImageView vipTagImageView;

        /**
         * Text size is chosen from the language flag when the holder is created, so a language
         * switch reaches only holders created afterwards.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_title);
            titleTextView.setPadding(3, 3, 3, 3);
            if (AppApplication.getMongolLanguage()) {
                titleTextView.setTextSize(15f);
            } else {
                titleTextView.setTextSize(14f);
            }
            backgroundCoverImageView = itemView.findViewById(R.id.id_background_cover);
            vipTagImageView = itemView.findViewById(R.id.id_vip);
            playCountTextView = itemView.findViewById(R.id.id_audio_play_count);
            durationTimeLabel = itemView.findViewById(R.id.id_duration_time);
            userHeaderImageView = itemView.findViewById(R.id.id_user_header);
            userNickNameLabel = itemView.findViewById(R.id.id_user_nickname);
        }
    }

    public List<EBookDirEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;

    }
}
