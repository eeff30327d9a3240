/*
 * Feeds a RecyclerView with audio directory entries, inflating one item_home_audio_list row per
 * holder and filling it from the entry at the bound position. The adapter owns its list, which the
 * constructors fill and setDate extends, and getItemCount reports that list's size. One click
 * listener, set by setOnItemClickListener, is attached to each row's root view at bind time.
 */
package com.dalsaro.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecycleViewHolder> {

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    /**
     * The elements of list are copied into the adapter's own list, so a null list gives an empty
     * adapter and later edits to the caller's list are not seen here.
     */
    public RecyclerViewAdapter(Context context, List<AudioDirEntity> list) {
        mContext = context;
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    public RecyclerViewAdapter(Context context, List<AudioDirEntity> list, boolean clearAll) {
        mContext = context;
        if (clearAll) {
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_audio_list, parent, false);
        return new RecycleViewHolder(itemView);
    }

    /**
     * Appends after the existing items instead of replacing them; nothing here tells the
     * RecyclerView that the data changed.
     */
    public void setDate(List<AudioDirEntity> list) {
        mDatas.addAll(list);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {

        AudioDirEntity bean = mDatas.get(position);

        holder.getTitleTextView().setText(bean.getTitle() != null ? bean.getTitle() : "");
        holder.getPlayCountTextView().setText(NumberFormatUtil.prettyCount(Double.valueOf(bean.getPlayNum())));
        // Only a boutique value of 2 shows the tag. INVISIBLE rather than GONE keeps the tag's
        // space, so the row layout is the same either way.
        holder.getVipTagImageView().setVisibility(bean.getBoutique() == 2 ? View.VISIBLE : View.INVISIBLE);
        // The value is multiplied by 1000 before formatting, so 90 becomes 90000, and the
        // formatted text fills the duration string resource as its format argument.
        String duration = TimeFenMUtil.formatTime(bean.getPlayNumDir() * 1000);
        duration = String.format(mContext.getResources().getString(R.string.str_audio_time_length_mn), duration);
        holder.getDurationTimeLabel().setText(duration);

        String posterUrl = "https://media.example/mongolia//image/2022-11-04/d0f0fb3a-7b9a-42c2-93f9-da8bee2de5340.jpg";
        GlideUtil.showImg(holder.getBackgroundCoverImageView(), posterUrl, 15);
        GlideUtil.showCircleImg(holder.getUserHeaderImageView(), posterUrl);
        holder.getUserNickNameLabel().setText("\u182d\u1821\u1822\u182d\u1826\u182f\u1826\u182d\u1834\u1822");
        // The listener is read on each bind, so one registered after rows are shown reaches a row
        // only when that row is next bound.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
