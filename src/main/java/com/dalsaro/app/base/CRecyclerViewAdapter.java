/*
 * Adapter that shows AudioDirEntity items as cards. It copies the given list into its own mDatas,
 * inflates citem_home_audio_list rows into CRecycleViewHolder, and binds each row's title,
 * formatted play count, VIP marker and duration from its entity. Cover, avatar and nickname are
 * filled with the same fixed values on every row, and one shared click listener is attached to
 * each row view.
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

/**
 * RecyclerView  Adapter
 */

public class CRecyclerViewAdapter extends RecyclerView.Adapter<CRecycleViewHolder> {

    /**
     * Applied at bind time, so rows bound before setOnItemClickListener keep the previous listener
     * until they are bound again.
     */
    private View.OnClickListener listener;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;
    private Context mContext;
    /**
     * Public and owned by the adapter: the constructors copy the caller's elements, so later
     * changes to the caller's list are not seen here.
     */
    public List<AudioDirEntity> mDatas = new ArrayList<>();

    public CRecyclerViewAdapter(Context ctx, List<AudioDirEntity> ls) {
        mContext = ctx;
        if (ls != null) {
            mDatas.addAll(ls);
        }
    }

    public CRecyclerViewAdapter(Context ctx, List<AudioDirEntity> ls, boolean clearAll) {
        mContext = ctx;
        if (clearAll) {
            mDatas.clear();
        }
        if (ls != null) {
            mDatas.addAll(ls);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @Override
    public CRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.citem_home_audio_list, parent, false);
        return new CRecycleViewHolder(itemView);
    }

    /**
     * Appends rather than replaces and does not notify the RecyclerView; new rows appear only
     * after the caller triggers a notify or rebind.
     */
    public void setDate(List<AudioDirEntity> list){
        mDatas.addAll(list);
    }

    @Override
    public void onBindViewHolder(CRecycleViewHolder holder, int position) {
        AudioDirEntity item = mDatas.get(position);
        // A null title is shown as an empty string, so a recycled row never keeps an old title.
        holder.getTitleTextView().setText(item.getTitle() != null ? item.getTitle() : "");
        holder.getPlayCountTextView().setText(NumberFormatUtil.prettyCount(Double.valueOf(item.getPlayNum())));

        // Only boutique value 2 shows the VIP tag; INVISIBLE rather than GONE keeps its space in
        // the row layout.
        holder.getVipTagImageView().setVisibility(item.getBoutique() == 2 ? View.VISIBLE : View.INVISIBLE);

        // The getPlayNumDir value is multiplied by 1000 before formatTime, so 90 is passed as
        // 90000; the result fills the str_audio_time_length template.
        String formatedDate = String.format(mContext.getResources().getString(R.string.str_audio_time_length),TimeFenMUtil.formatTime(item.getPlayNumDir() * 1000));
        holder.getDurationTimeLabel().setText(formatedDate);

        // Cover, avatar and nickname do not depend on item, so every row shows the same image and
        // label.
        GlideUtil.showImg(holder.getBackgroundCoverImageView(), "https://media-server.example/mongolia//image/2022-11-04/d0f0fb3a-7b9a-42c2-93f9-da8bee2de5340.jpg", 15);
        GlideUtil.showCircleImg(holder.getUserHeaderImageView(), "https://media-server.example/mongolia//image/2022-11-04/d0f0fb3a-7b9a-42c2-93f9-da8bee2de5340.jpg");
        holder.getUserNickNameLabel().setText("\u182d\u1821\u1822\u182d\u1826\u182f\u1826\u182d\u1834\u1822");
        // Setting the listener on every bind keeps recycled rows pointing at the current listener.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(View.OnClickListener clickListener){
        this.listener = clickListener;
    }
}
