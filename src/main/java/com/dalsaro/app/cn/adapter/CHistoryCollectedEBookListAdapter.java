/*
 * Shows watch-history or collected e-book entries in the same row layout as the audio history
 * list, with a cover, a title, an empty subtitle and an edit check box. The type passed to the
 * second constructor stays fixed for the adapter's life and only decides the row icon. Pages
 * arrive through addDate, which either replaces the list with a full refresh or appends with a
 * range insert. On bind, setEditable and each entry's selected flag drive the check box.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryCollectedEBookListAdapter extends RecyclerView.Adapter<CHistoryCollectedEBookListAdapter.ViewHolder> {
    public List<EBookDirEntity> mDatas = new ArrayList<>();

    private Context mContext;
    private View.OnClickListener listener;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;
    private boolean editable;
    private int mType;

    /**
     * Leaves mType at 0, so rows keep the icon the layout declares.
     */
    public CHistoryCollectedEBookListAdapter(Context context) {
        this.mContext = context;
    }

    public CHistoryCollectedEBookListAdapter(Context context,int type){
        this.mContext = context;
        this.mType = type;
    }

    @Override
    public CHistoryCollectedEBookListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cover sizing matches the audio history list: about 124 by 176 on a 1080-pixel display.
        final View root = LayoutInflater.from(mContext).inflate(R.layout.citem_history_audio_list, parent, false);
        RelativeLayout coverImageContainer = root.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams params = coverImageContainer.getLayoutParams();
        float coverWidth = DensityUtil.getDisplayWidth() * 0.115384616f;
        params.width = (int) coverWidth;
        params.height = (int) (coverWidth / 0.7058824f);
        coverImageContainer.setLayoutParams(params);
        return new CHistoryCollectedEBookListAdapter.ViewHolder(root);
    }

    /**
     * With 15 rows and 5 appended, positions 15 to 19 are reported as inserted. With replace, the
     * old rows are dropped and every row is redrawn.
     */
    public void addDate(List<EBookDirEntity> data, boolean replace) {
        if (replace) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        } else {
            int lastIndexBeforeRefresh = mDatas.size();
            if (lastIndexBeforeRefresh < 0) {
                lastIndexBeforeRefresh = 0;
            }
            mDatas.addAll(data);
            notifyItemRangeInserted(lastIndexBeforeRefresh, data.size());
        }
    }

    @Override
    public void onBindViewHolder(CHistoryCollectedEBookListAdapter.ViewHolder holder, int position) {
        EBookDirEntity eBookDirEntity = mDatas.get(position);
        String title = eBookDirEntity.getTitleCn();
        holder.audioDirTitle.setText(title == null ? "" : title);
        // The shared layout's subtitle line is cleared for each e-book row.
        holder.audioTitle.setText("" );
        // Type 7 switches the icon to ic_read_count. Because mType never changes after
        // construction, every row of one adapter gets the same icon.
        if(7 == mType){
            holder.typeIconImageView.setImageResource(R.mipmap.ic_read_count);
        }
        // The cover address is the resource URL joined with the entry's cover path.
        GlideUtil.showImg(holder.coverImageView, HttpApiClient.getInstance().getResourceUrl() + eBookDirEntity.getEbookCover(), 5);

        // Set on every bind, because a recycled holder may come from a row shown in the other mode
        // or selection state.
        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }
        if (eBookDirEntity.getSelected() == BaseEntity.SELECTED) {
            holder.editCheckbox.setChecked(true);
        }else{
            holder.editCheckbox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public EBookDirEntity getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Takes effect only when rows are next bound, so the caller has to trigger the refresh.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        TextView audioDirTitle;
        TextView audioTitle;
        CheckBox editCheckbox;
        ImageView typeIconImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.id_cover_imageview);
            audioDirTitle = itemView.findViewById(R.id.id_title);
            audioTitle = itemView.findViewById(R.id.id_sub_title);
            editCheckbox = itemView.findViewById(R.id.id_history_edit);
            typeIconImageView = itemView.findViewById(R.id.id_item_type_icon);
        }
    }
}
