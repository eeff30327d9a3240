/*
 * Shows e-book directory entries in a RecyclerView as cover cards, each with a title, a like count
 * and a play count. The constructors seed the public mDatas list, and setDate or addDate grow it
 * later. onCreateViewHolder sizes each cover from the screen width, and onBindViewHolder reads the
 * entry at that position into the holder. setDate only appends, so its caller must notify the
 * adapter, while addDate sends the matching change notice itself. Every bound row gets the current
 * click listener, so setOnItemClickListener must come before binding for rows to pick it up.
 */
package com.dalsaro.app.activitys.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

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

public class PersonalEBookAdapter extends RecyclerView.Adapter<PersonalEBookAdapter.ViewHolder> {
    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private View.OnClickListener listener;
    /**
     * Public, and also returned by getDate, so outside edits change what is shown without any
     * notification reaching the RecyclerView.
     */
    public List<EBookDirEntity> mDatas = new ArrayList<EBookDirEntity>();

    public PersonalEBookAdapter(Context context, List<EBookDirEntity> dirs) {
        mContext = context;
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    /**
     * mDatas is still a fresh empty list here, so the refresh clear removes nothing and the result
     * matches the two-argument constructor.
     */
    public PersonalEBookAdapter(Context context, List<EBookDirEntity> dirs, boolean refresh) {
        mContext = context;
        if (refresh) mDatas.clear();
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    public void onAttachedToRecyclerView(RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);
        mParent = parent;
    }


    @Override
    public PersonalEBookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_audio_list, parent, false);
        // Cover width is a fixed share of the screen width; height keeps the cover aspect ratio
        ViewGroup.LayoutParams lp = view.findViewById(R.id.id_cover).getLayoutParams();
        // Example: with a display width of 1080, the width is about 126.35 and is cast to 126. The
        // height is 126.35 / 0.71568627, about 176.5, cast to 176; it uses the float width, not
        // the truncated one.
        float computeWidth = DensityUtil.getDisplayWidth() * 0.116987176f;
        lp.width = (int) computeWidth;
        lp.height = (int) (computeWidth / 0.71568627f);
        view.findViewById(R.id.id_cover).setLayoutParams(lp);
        return new ViewHolder(view);
    }

    /**
     * Appends without notifying, so the caller must call a notify method or the RecyclerView's
     * view of the count falls behind getItemCount.
     */
    public void setDate(List<EBookDirEntity> _datas) {
        mDatas.addAll(_datas);
    }

    /**
     * With refresh the list is emptied first and redrawn whole. Example: 10 existing rows plus 5
     * new ones, without refresh, notifies positions 10 to 14.
     */
    public void addDate(List<EBookDirEntity> _datas, boolean refresh) {
        if (refresh) mDatas.clear();
        int start = mDatas.size();
        // _datas must be non-null here, unlike in the constructors, because addAll throws on a
        // null list.
        mDatas.addAll(_datas);
        if (refresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, _datas.size());
        }
    }

    @Override
    public void onBindViewHolder(PersonalEBookAdapter.ViewHolder holder, int position) {
        EBookDirEntity findModel = mDatas.get(position);
        // The Mongolian font is applied on every bind, so a recycled view carries it whatever it
        // showed before.
        holder.titleTextView.setTypeface(AppApplication.getMongolFont());
        holder.titleTextView.setText(findModel.getTitle() != null ? findModel.getTitle() : "");
        // The like count fills the collect label and the directory play count fills the other
        // label; NumberFormatUtil decides how each number is shortened.
        holder.collectCountTextView.setText(NumberFormatUtil.formatNumber(findModel.getLikeNum()));
        holder.lickCountTextView.setText(NumberFormatUtil.formatNumber(findModel.getPlayNumDir()));
        // This layout has item-count views that e-book rows never use, so both are hidden on every
        // bind.
        holder.itemCountTextView.setVisibility(View.GONE);
        holder.itemCountImageView.setVisibility(View.GONE);
        // The entity's cover path is appended to the client's resource base URL to build the image
        // address.
        GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + findModel.getEbookCover(), 15);
        // Every row shares one listener and no position is passed, so the handler must work out
        // the row from the clicked view.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Returns the live list itself, so changes made through it bypass the notifications.
     */
    public List<EBookDirEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolTextView titleTextView;
        MongolLabel collectCountTextView;
        MongolLabel lickCountTextView;
        ImageView backgroundCoverImageView;
        MongolLabel itemCountTextView;
        ImageView itemCountImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (MongolTextView) itemView.findViewById(R.id.id_title);
            // The fixed padding of 3 on each side is set once per holder, since holders are reused
            // across rows.
            titleTextView.setPadding(3, 3, 3, 3);
            backgroundCoverImageView = (ImageView) itemView.findViewById(R.id.id_cover);
            collectCountTextView = (MongolLabel) itemView.findViewById(R.id.id_collect_count_textview);
            lickCountTextView = (MongolLabel) itemView.findViewById(R.id.id_lick_count_textview);
            itemCountTextView = (MongolLabel) itemView.findViewById(R.id.id_item_count_textview);
            itemCountImageView = (ImageView) itemView.findViewById(R.id.id_item_count_imageview);

        }
    }
}
