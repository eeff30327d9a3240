/*
 * Binds artist entities to author cards showing an avatar, a name, a category, a like count and a
 * works count. The click listener given to setOnItemClickListener is attached during binding, so
 * rows that are already bound keep the earlier listener until they are rebound. setDate appends
 * items without notifying, so the caller must trigger the redraw. The "personal center" button
 * text is read from the active activity's resources and not from the adapter's context.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CPhotoRecyclerViewAdapter extends RecyclerView.Adapter<CPhotoRecyclerViewAdapter.ViewHolder> {
    /**
     * Public backing list filled by copying from the constructor's list and by setDate.
     */
    public List<ArtistEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;
    private View.OnClickListener listener;

    public CPhotoRecyclerViewAdapter(Context context, List<ArtistEntity> datas) {
        this.mContext = context;
        if(datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * The list field starts empty at construction, so the clear flag leaves the result the same as
     * the two-argument constructor.
     */
    public CPhotoRecyclerViewAdapter(Context context, List<ArtistEntity> datas,boolean clear) {
        this.mContext = context;
        if(clear) {
            mDatas.clear();
        }
        if(datas != null) {
            mDatas.addAll(datas);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
       // Stores the RecyclerView this adapter is attached to when RecyclerView calls back.
       mParent = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_author_list, parent, false);
            return new ViewHolder(view);
    }

    /**
     * Appends to the end without clearing and without any notify call, so new rows stay invisible
     * until the caller notifies. Passing null throws NullPointerException from ArrayList.addAll.
     */
    public void setDate(List<ArtistEntity> datas) {
        this.mDatas.addAll(datas);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArtistEntity item  = mDatas.get(position);
        String type = item.getCatNameCn();
        // Requires AppApplication.getActiveActivity() to return an activity at bind time, because
        // its resources supply the string.
        holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in));
        holder.authorTypeTextLabel.setText(type != null ? type : "");
        String name = item.getArtistNameCn();
        holder.authorNameTextLabel.setText(name != null ? name : "");
        // A null count shows as "0", and any other value is turned into text by string
        // concatenation, for example 42 becomes "42".
        holder.authorLickCountTextLabel.setText( item.getLikeNum() != null ? item.getLikeNum() + "" : "0") ;
        holder.authorWorksCountTextLabel.setText( item.getWorksNum() != null ? item.getWorksNum() + "" : "0") ;
        // The avatar URL is the API client's resource base URL with the entity's head path
        // appended.
        GlideUtil.showCircleImg(holder.authorHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + item.getHeadPath());
        // Every row gets the same listener object, which receives only the clicked item view and
        // no position.
        holder.itemView.setOnClickListener(listener);
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Performs no bounds check, so an invalid position throws IndexOutOfBoundsException.
     */
    public ArtistEntity getItem(int position) {
        return mDatas.get(position);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener){
        this.listener = clickListener;

    }


    /**
     * Caches the card's text and avatar views, which are looked up once for each inflated view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView authorNameTextLabel;
        ImageView authorHeaderImageView;
        TextView authorTypeTextLabel;
        TextView authorLickCountTextLabel;
        TextView authorWorksCountTextLabel;
        TextView authorHomeButtonTextview;
        public ViewHolder(View itemView) {
            super(itemView);
                authorNameTextLabel = (TextView) itemView.findViewById(R.id.id_item_author_name);
            authorHeaderImageView  = itemView.findViewById(R.id.id_author_header);
            authorTypeTextLabel = (TextView) itemView.findViewById(R.id.id_item_author_type);
            authorLickCountTextLabel  = itemView.findViewById(R.id.id_author_lick_count);
            authorWorksCountTextLabel = (TextView) itemView.findViewById(R.id.id_author_work_count);
            authorHomeButtonTextview = itemView.findViewById(R.id.id_author_home);
        }

    }


}
