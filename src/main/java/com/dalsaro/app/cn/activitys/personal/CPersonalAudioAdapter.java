/*
 * Backs a RecyclerView list of audio directories: it keeps its own list of AudioDirEntity items,
 * inflates one item layout per holder, and fills each row with a title, three counts and a cover
 * image. Data enters through a constructor, and setDate or addDate append more later, but only
 * addDate tells the RecyclerView what changed. Every row gets the same click listener, read from
 * the field at bind time, so rows bound before setOnItemClickListener keep the old value until
 * they are bound again.
 */
package com.dalsaro.app.cn.activitys.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 听单
 */
public class CPersonalAudioAdapter extends RecyclerView.Adapter<CPersonalAudioAdapter.ViewHolder> {

    /**
     * Live backing list. It is public and also returned by getDate, so any outside change must be
     * followed by a matching notify call, or positions and counts go out of step.
     */
    public List<AudioDirEntity> mDatas;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private Context mContext;
    private View.OnClickListener listener;

    /**
     * The adapter copies list into its own mDatas, so later changes to list are not seen. A null
     * list gives an empty list.
     */
    public CPersonalAudioAdapter(Context context, List<AudioDirEntity> list) {
        mDatas = new ArrayList<>();
        this.mContext = context;
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * mDatas is created just above, so clearing it removes nothing, and this constructor ends in
     * the same state as the two-argument one whatever clean is.
     */
    public CPersonalAudioAdapter(Context context, List<AudioDirEntity> list, boolean clean) {
        mDatas = new ArrayList<>();
        this.mContext = context;
        if (clean) {
            mDatas.clear();
        }
        if (list != null) {
            this.mDatas.addAll(list);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_personal_audio_list, parent, false);

        // Cover width is a fraction of the screen width; height follows the cover aspect ratio
        ViewGroup.LayoutParams params = view.findViewById(R.id.id_cover).getLayoutParams();
        params.width = (int) (DensityUtil.getDisplayWidth() * 0.116987176f);
        // Height is derived from the unrounded width. For example, a 1080 px wide display gives a
        // width of (int)126.35 = 126 and a height of (int)(126.35 / 0.7157) = 176.
        params.height = (int) (DensityUtil.getDisplayWidth() * 0.116987176f / 0.71568626f);
        view.findViewById(R.id.id_cover).setLayoutParams(params);

        return new ViewHolder(view);
    }

    /**
     * This appends without notifying the adapter, so the caller must refresh the view itself. A
     * null list throws.
     */
    public void setDate(List<AudioDirEntity> list) {
        this.mDatas.addAll(list);
    }

    public void addDate(List<AudioDirEntity> list, boolean clean) {
        if (clean) {
            mDatas.clear();
        }
        // Any items already in the list are kept unless clean is true. A null list throws in addAll.
        int oldSize = mDatas.size();
        if (oldSize < 0) {
            oldSize = 0;
        }
        mDatas.addAll(list);
        // newSize is the number of appended items, not the new total. With 10 rows and 5 added,
        // rows 10 to 14 are reported as inserted.
        int newSize = list.size();
        if (clean) {
            // After a clear, every old position is gone, so a full refresh is used instead of a
            // range insert.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(oldSize, newSize);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioDirEntity entity = mDatas.get(position);
        holder.titleTextView.setText(entity.getTitleCn() != null ? entity.getTitleCn() : "");
        // The collect view shows likeNum and the lick view shows playNumDir.
        holder.collectCountTextView.setText(NumberFormatUtil.formatNumber(entity.getLikeNum()));
        holder.lickCountTextView.setText(NumberFormatUtil.formatNumber(entity.getPlayNumDir()));
        holder.itemCountTextView.setText(NumberFormatUtil.formatNumber(entity.getDirSum()));
        // The cover URL is the client's resource base joined directly to the entity's image path,
        // with no separator added here.
        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + entity.getImagePath(), 15);
        // The same listener goes on every row and receives only the clicked view, so the row
        // position is not passed to it.
        holder.itemView.setOnClickListener(listener);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<AudioDirEntity> getDate() {
        return mDatas;
    }

    /**
     * Looks up the five row views once per inflated row, so binding makes no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        ImageView backgroundCoverImageView;
        TextView collectCountTextView;
        TextView lickCountTextView;
        TextView itemCountTextView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_title);
            backgroundCoverImageView = itemView.findViewById(R.id.id_cover);
            collectCountTextView = itemView.findViewById(R.id.id_collect_count_textview);
            lickCountTextView = itemView.findViewById(R.id.id_lick_count_textview);
            itemCountTextView = itemView.findViewById(R.id.id_item_count_textview);
        }
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
