/*
 * Shows artists in a RecyclerView, one ArtistEntity per row from citem_author_list. Each row shows
 * a circular head image, the category and name, the like count and works count, and a button
 * label. Data comes only from the constructors or from setDate. Neither sends a change notice, so
 * the caller notifies RecyclerView after setDate. getItem lets callers fetch the entity at a row's
 * position.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CAudioAuthorListAdapter extends RecyclerView.Adapter<CAudioAuthorListAdapter.ViewHolder> {

    private RecyclerView mParent;
    public List<ArtistEntity> mDatas = new ArrayList<>();
    private   View.OnClickListener listener;
    private Context mContext;

    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * Copies the entries; a null list leaves the adapter empty.
     */
    public CAudioAuthorListAdapter(Context context,List<ArtistEntity> datas) {
        this.mContext = context;
        if(datas!=null){
            mDatas.addAll(datas);
        }
    }
    public CAudioAuthorListAdapter(Context context, List<ArtistEntity> datas,boolean isClear) {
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
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.citem_author_list, parent, false);


        return new ViewHolder(rootView);
    }

    public void setDate(List<ArtistEntity> datas) {
        // Appends without notifying RecyclerView; a null list throws NullPointerException from
        // addAll.
        mDatas.addAll(datas) ;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ArtistEntity data = mDatas.get(position);

        // The button text is the same string on every row and is read through the active
        // activity's resources, not mContext.
        holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in));
        String authorType = data.getCatNameCn();
        holder.authorTypeTextLabel.setText(authorType!=null?authorType:"");
        String authorName = data.getArtistNameCn();
        holder.authorNameTextLabel.setText(authorName!=null?authorName:"");
        // A null count is shown as "0"; any other value is shown as its plain text, for example
        // 1200 becomes "1200".
        holder.authorLickCountTextLabel.setText(data.getLikeNum()!=null?data.getLikeNum()+"":"0");
        holder.authorWorksCountTextLabel.setText(data.getWorksNum()!=null?data.getWorksNum()+"":"0");


        // The head image URL is the resource base URL followed by the artist's head path.
        GlideUtil.showCircleImg(holder.authorHeaderImageView,HttpApiClient.getInstance().getResourceUrl()+ data.getHeadPath());


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Reads straight from the backing list, so a position outside 0 to size − 1 throws
     * IndexOutOfBoundsException.
     */
    public ArtistEntity getItem(int position){
        return mDatas.get(position);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView authorNameTextLabel;
        ImageView authorHeaderImageView;
        TextView authorTypeTextLabel;
        TextView authorLickCountTextLabel;
        TextView authorWorksCountTextLabel;
        TextView authorHomeButtonTextview;





        public ViewHolder(View rootView) {
            super(rootView);
            this.authorNameTextLabel = rootView.findViewById(R.id.id_item_author_name);
            this.authorHeaderImageView = rootView.findViewById(R.id.id_author_header);
            this.authorTypeTextLabel = rootView.findViewById(R.id.id_item_author_type);
            this.authorLickCountTextLabel = rootView.findViewById(R.id.id_like_count_textview);
            this.authorWorksCountTextLabel = rootView.findViewById(R.id.id_author_read_count);
            this.authorHomeButtonTextview = rootView.findViewById(R.id.id_author_home);


            // Both containers are made visible once, when the holder is created; binding never
            // changes them, so they stay visible when rows are recycled.
            rootView.findViewById(R.id.id_like_count_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.id_ebook_count_container).setVisibility(View.VISIBLE);

        }

    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
