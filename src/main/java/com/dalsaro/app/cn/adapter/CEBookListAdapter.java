/*
 * Shows a list of e-book entries as cards, each with a cover, a title, a formatted play count and
 * a tag for entries whose boutique value is 2. Each row is inflated with a cover container sized
 * from the display width, then bound from mDatas. Callers fill mDatas through setDate or addDate
 * and can read it back live through getDate. One click listener, set before binding, is attached
 * to every row.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CEBookListAdapter extends RecyclerView.Adapter<CEBookListAdapter.ViewHolder> {
    public List<EBookDirEntity> mDatas = new ArrayList<>();

    private Context mContext;
    private View.OnClickListener listener;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;

    public CEBookListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(mContext).inflate(R.layout.citem_home_ebook_list, parent, false);
        RelativeLayout coverImageContainer = root.findViewById(R.id.id_cover_image_container);
        ViewGroup.LayoutParams params = coverImageContainer.getLayoutParams();
        // The cover size follows the screen: with a 1080-pixel display the width is about 286.12,
        // stored as 286, and the height is 286.12 / 0.73195875, about 390.9, stored as 390. The
        // height is computed from the unrounded float width.
        float coverWidth = DensityUtil.getDisplayWidth() * 0.26492536F;
        params.width = (int) coverWidth;
        params.height = (int) (coverWidth / 0.73195875F);
        coverImageContainer.setLayoutParams(params);
        return new ViewHolder(root);
    }

    /**
     * Appends with no notify call, so rows already on screen change only after the caller requests
     * a refresh.
     */
    public void setDate(List<EBookDirEntity> list) {
        mDatas.addAll(list);
    }

    /**
     * With replace true the old rows are dropped first; either way the whole list is redrawn
     * through notifyDataSetChanged.
     */
    public void addDate(List<EBookDirEntity> data, boolean replace) {
        if (replace) {
            mDatas.clear();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EBookDirEntity ebookDirEntity = mDatas.get(position);
        holder.playCountTextView.setText(NumberFormatUtil.formatNumber(Long.valueOf(ebookDirEntity.getPlayNumDir()).longValue()));
        int boutique = ebookDirEntity.getBoutique();
        if (boutique == 2) {//VIP权限
            holder.vipTagImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the layout in both cases.
            holder.vipTagImageView.setVisibility(View.INVISIBLE);
        }
        String titleCn = ebookDirEntity.getTitleCn() == null ? "" : ebookDirEntity.getTitleCn();
        holder.titleTextView.setText(titleCn);
        // Cleared on each bind so a recycled holder carries no earlier text here.
        holder.durationTimeLabel.setText("");
        // The image address is the resource URL from HttpApiClient joined with the entry's cover
        // path.
        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + ebookDirEntity.getEbookCover(), 15);
        // The same listener goes on every row, and a later setOnItemClickListener call reaches
        // only rows bound after it. The listener receives only the clicked view, not the position.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the live list, so changes the caller makes alter the adapter's data directly, with
     * no notify.
     */
    public List<EBookDirEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated row. The title size is forced to 14 sp,
     * overriding whatever the layout sets.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        ImageView backgroundCoverImageView;
        ImageView vipTagImageView;
        TextView playCountTextView;
        TextView durationTimeLabel;

        ShapeableImageView userHeaderImageView;
        TextView userNickNameLabel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_title);
            titleTextView.setTextSize(14);
            backgroundCoverImageView = itemView.findViewById(R.id.id_background_cover);
            vipTagImageView = itemView.findViewById(R.id.id_vip);
            playCountTextView = itemView.findViewById(R.id.id_audio_play_count);
            durationTimeLabel = itemView.findViewById(R.id.id_duration_time);
            userHeaderImageView = itemView.findViewById(R.id.id_user_header);
            userNickNameLabel = itemView.findViewById(R.id.id_user_nickname);
        }

    }

}
