/*
 * Binds a list of audio directory entries to card rows in a RecyclerView. Entries enter through
 * the constructors, through setDate (append with no change notification) or through addDate
 * (optional clear, then notification). onCreateViewHolder inflates a row and sizes its cover from
 * the screen width. onBindViewHolder fills the title, three counters and the cover image, and
 * attaches the one shared click listener. The list is public and getDate returns it directly, so
 * outside edits only appear after a notify call.
 */
package com.dalsaro.app.activitys.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class PersonalAudioAdapter extends RecyclerView.Adapter<PersonalAudioAdapter.ViewHolder> {

    private Context mContext;

    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;

    public PersonalAudioAdapter(Context context, List<AudioDirEntity> data) {
        mContext = context;
        if (data != null) {
            mDatas.addAll(data);
        }
    }

    public PersonalAudioAdapter(Context context, List<AudioDirEntity> datas, boolean clear) {
        mContext = context;
        if (clear) {
            mDatas.clear();
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps a reference to the RecyclerView this adapter is attached to.
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_audio_list, parent, false);

        // Cover size scales with the screen width, keeping a fixed aspect ratio
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.id_cover).getLayoutParams();
        // Example: on a 1080 px wide display the width is about 126.35, stored as 126. The height
        // uses the unrounded width: 126.35 / 0.71568626 ≈ 176.5, stored as 176.
        float coverWidth = DensityUtil.getDisplayWidth() * 0.116987176f;
        layoutParams.width = (int) coverWidth;
        layoutParams.height = (int) (coverWidth / 0.71568626f);
        view.findViewById(R.id.id_cover).setLayoutParams(layoutParams);
        return new ViewHolder(view);

    }

    /**
     * Appends without notifying RecyclerView, so call it before the adapter is attached or follow
     * it with a notify call. A null list makes addAll throw.
     */
    public void setDate(List<AudioDirEntity> data) {
        mDatas.addAll(data);
    }

    /**
     * Example: with 10 items and no refresh, adding 5 gives start 10 and reports 5 insertions at
     * positions 10 to 14. On a refresh, start is 0 and everything is redrawn.
     */
    public void addDate(List<AudioDirEntity> data, boolean isRefresh) {
        if (isRefresh) {
            mDatas.clear();
        }
        // A refresh redraws the whole list; otherwise only the new items are reported, as inserted
        // after the old ones.
        int start = mDatas.size();
        mDatas.addAll(data);
        if (isRefresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, data.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioDirEntity data = mDatas.get(position);

        // Holders are reused, so the font and the null-title fallback to empty text are applied
        // again on every bind.
        holder.titleTextView.setTypeface(AppApplication.getMongolFont());
        holder.titleTextView.setText(data.getTitle() != null ? data.getTitle() : "");
        holder.collectCountTextView.setText(NumberFormatUtil.formatNumber(data.getLikeNum()));
        holder.lickCountTextView.setText(NumberFormatUtil.formatNumber(data.getPlayNumDir()));
        holder.itemCountTextView.setText(NumberFormatUtil.formatNumber(data.getDirSum()));
        // The image address is the client's resource base URL with the entry's image path
        // appended.
        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + data.getImagePath(), 15);
        // The listener is read at bind time, so rows bound before setOnItemClickListener keep the
        // old one until rebound. The view handed to the listener is the whole row.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<AudioDirEntity> getDate() {
        return mDatas;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no view searches. The
     * title's 3 px padding is also set only here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        MongolTextView titleTextView;
        MongolLabel collectCountTextView;
        MongolLabel lickCountTextView;
        MongolLabel itemCountTextView;
        ImageView backgroundCoverImageView;

        public ViewHolder(@NonNull View view) {
            super(view);
            titleTextView = view.findViewById(R.id.id_title);
            titleTextView.setPadding(3, 3, 3, 3);
            backgroundCoverImageView = view.findViewById(R.id.id_cover);
            collectCountTextView = view.findViewById(R.id.id_collect_count_textview);
            lickCountTextView = view.findViewById(R.id.id_lick_count_textview);
            itemCountTextView = view.findViewById(R.id.id_item_count_textview);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
