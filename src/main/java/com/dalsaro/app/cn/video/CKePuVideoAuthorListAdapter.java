/*
 * Lists ArtistEntity items in a RecyclerView, one row per entry inflated from
 * citem_kepu_author_list. Binding copies each entry's like count, works count and Chinese name
 * into the row's three text views. The constructor fills the backing list and setDate appends to
 * it; the row count is the size of that list.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.entity.ArtistEntity;

import java.util.ArrayList;
import java.util.List;

public class CKePuVideoAuthorListAdapter extends RecyclerView.Adapter<CKePuVideoAuthorListAdapter.ViewHolder> {

    /**
     * Public, so callers can change it directly. getItem, getItemCount and binding all read this
     * one list, so the RecyclerView only sees a change after the matching notify call.
     */
    public List<ArtistEntity> mDatas = new ArrayList<>(); // 初始化一个默认空的 List.

    private Context mContext;

    /**
     * A null list leaves the adapter with no rows. Otherwise the entries are copied in order, so
     * later changes to the caller's list do not reach the adapter.
     */
    public CKePuVideoAuthorListAdapter(Context context, List<ArtistEntity> list, boolean isPullRefresh) {
        mContext = context;
        if (isPullRefresh) { // 下拉刷新：清空列表
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_kepu_author_list, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Appends to the current rows without notifying the RecyclerView. Unlike the constructor it
     * does not accept null, because ArrayList.addAll throws on a null collection.
     */
    public void setDate(List<ArtistEntity> list) {
        mDatas.addAll(list);
    }

    /**
     * Position must be in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
     */
    public ArtistEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every row gets its text, the summary row ("-1") and the artists after it alike, so a
        // recycled holder never keeps another row's text.
        ArtistEntity item = mDatas.get(position);

        holder.likeCountTextview.setText(item.getLikeNum());
        holder.videoCollectTextView.setText(item.getWorksNum());
        // A null Chinese name is shown as an empty label.
        holder.authorNameTextLabel.setText(item.getArtistNameCn() != null ? item.getArtistNameCn() : "");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView authorNameTextLabel;
        TextView likeCountTextview;
        TextView videoCollectTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            authorNameTextLabel = (TextView) itemView.findViewById(R.id.id_item_author_name);
            likeCountTextview = (TextView) itemView.findViewById(R.id.id_like_count_textview);
            videoCollectTextView = (TextView) itemView.findViewById(R.id.id_video_dir_author_lick_count);
        }
    }
}
