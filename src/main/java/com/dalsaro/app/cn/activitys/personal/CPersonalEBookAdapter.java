/*
 * Shows e-book entries in a RecyclerView. Each row is inflated from the personal audio item
 * layout, its cover view is resized from the screen width, and it is filled from one
 * EBookDirEntity in mDatas. Rows come from the constructors, from setDate (which sends no change
 * notice) or from addDate (which notifies either a full reset or an appended range). The listener
 * from setOnItemClickListener is attached to rows only when they are bound, so rows bound before
 * it is set keep the old handler until they are bound again.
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
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CPersonalEBookAdapter extends RecyclerView.Adapter<CPersonalEBookAdapter.ViewHolder> {

    private RecyclerView mParent;
    /**
     * Public and also returned by getDate, so code that edits it directly must call a notify
     * method itself, or RecyclerView keeps showing the old rows.
     */
    public List<EBookDirEntity> mDatas = new ArrayList<>();
    private   View.OnClickListener listener;
    private Context mContext;

    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * Copies the entries into the adapter's own list; a null list leaves the adapter empty.
     */
    public CPersonalEBookAdapter(Context context,List<EBookDirEntity> datas) {
        this.mContext = context;
        if(datas!=null){
            mDatas.addAll(datas);
        }
    }
    public CPersonalEBookAdapter(Context context, List<EBookDirEntity> datas,boolean isClear) {
        this.mContext = context;
        if(isClear){
            mDatas.clear();
        }
        if(datas!=null){
            mDatas.addAll(datas);
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.citem_personal_audio_list, parent, false);

       View coverBackgroundContainer =  rootView.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams layoutParams = coverBackgroundContainer.getLayoutParams();
        // The width is a fixed fraction of the display width, and the height is that float width
        // divided by a fixed ratio, each truncated to int; with a 1080 px display, 1080 ×
        // 0.116987176 ≈ 126.35 gives width 126, and 126.35 / 0.71568627 ≈ 176.5 gives height 176.
        float coverWidth = DensityUtil.getDisplayWidth()*  0.116987176f;
        layoutParams.width =  (int) coverWidth;
        layoutParams.height =  (int) (coverWidth/0.71568627f);
        rootView.findViewById(R.id.id_cover).setLayoutParams(layoutParams);

        return new ViewHolder(rootView);
    }

    /**
     * Appends without notifying RecyclerView; a null list throws NullPointerException from
     * ArrayList.addAll.
     */
    public void setDate(List<EBookDirEntity> datas) {
        mDatas.addAll(datas) ;
    }
    /**
     * The start index is read after the optional clear, so it is the position of the first new
     * row; with 10 rows, 5 new ones and no clear, rows 10 to 14 are reported as inserted, while a
     * clear triggers a full refresh.
     */
    public void addDate(List<EBookDirEntity> datas,boolean isClear) {
        if(isClear){
            mDatas.clear();
        }
        int startIndex = mDatas.size();
        if(startIndex<0){
            startIndex = 0;
        }
        mDatas.addAll(datas) ;
        if(isClear){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(startIndex,datas.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EBookDirEntity data = mDatas.get(position);

        holder.titleTextView.setText(data.getTitleCn()!=null?data.getTitleCn():"");
        holder.collectCountTextView.setText(NumberFormatUtil.formatNumber(data.getLikeNum()));
        holder.lickCountTextView.setText(NumberFormatUtil.formatNumber(data.getPlayNumDir()));
        // The item-count views of the shared layout are hidden on every e-book row.
        holder.itemCountTextView.setVisibility(View.GONE);
        holder.itemCountImageView.setVisibility(View.GONE);

        // The cover URL is HttpApiClient's resource base URL followed by the entity's cover path.
        GlideUtil.showImg(holder.backgroundCoverImageView,HttpApiClient.getInstance().getResourceUrl()+data.getEbookCover(),15);
        // Every row shares one listener; a null listener removes the earlier handler from a
        // recycled row.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView backgroundCoverImageView;
        TextView collectCountTextView;
        TextView lickCountTextView;
        TextView itemCountTextView;
        ImageView itemCountImageView;



        public ViewHolder(View rootView) {
            super(rootView);
            this.titleTextView = rootView.findViewById(R.id.id_title);
            this.backgroundCoverImageView = rootView.findViewById(R.id.id_cover);
            this.collectCountTextView = rootView.findViewById(R.id.id_collect_count_textview);
            this.lickCountTextView = rootView.findViewById(R.id.id_lick_count_textview);
            this.itemCountTextView = rootView.findViewById(R.id.id_item_count_textview);
            this.itemCountImageView = rootView.findViewById(R.id.id_item_count_imageview);

        }

    }


    /**
     * Returns the live list, not a copy.
     */
    public List<EBookDirEntity> getDate(){
        return mDatas;
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
