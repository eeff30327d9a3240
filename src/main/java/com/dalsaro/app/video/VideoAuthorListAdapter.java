/*
 * Binds a list of artist entries into RecyclerView author rows, choosing one of two row kinds by
 * the entry's artist id. Entries whose id is neither "-1" nor "-2" become full author cards with
 * name, category, like and works counts and a round avatar. The two special ids become summary
 * rows that reuse the same layout but hide most of it. Text comes from either the Mongolian or the
 * Chinese fields of each entry, picked on every bind by AppApplication.getMongolLanguage(), and
 * mDatas is the one list that counting, lookup and binding all read.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class VideoAuthorListAdapter extends RecyclerView.Adapter<VideoAuthorListAdapter.ViewHolder> {
    /**
     * Backing list read by getItemCount, getItem and onBindViewHolder; it is public, so a caller
     * that changes it directly must notify the adapter itself.
     */
    public List<ArtistEntity> mDatas = new ArrayList<>();
    private Context mContext;

    /**
     * Copies the given entries into the adapter's own new list rather than keeping the caller's
     * list, so later changes to datas are not seen; a null datas leaves the adapter empty.
     */
    public VideoAuthorListAdapter(Context context, List<ArtistEntity> datas,
                                  boolean isRefresh) {
        mContext = context;

        if (isRefresh) {
            mDatas.clear();
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_author_list,
                parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Appends to the current entries without clearing and without notifying, so the caller must
     * call a notify method afterwards for new rows to appear; a null list makes addAll throw.
     */
    public void setDate(List<ArtistEntity> list) {
        mDatas.addAll(list);
    }

    /**
     * No bounds check: a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public ArtistEntity getItem(int position) {
        return mDatas.get(position);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 将数据设置给Holder内中的视图
        ArtistEntity entity = mDatas.get(position);


        // Ordinary artist entry: every author view is made visible again and the like container
        // hidden, because a recycled holder may still carry the visibility a "-1" or "-2" row gave
        // it.
        if (!"-1".equals(entity.getArtistId()) && !"-2".equals(entity.getArtistId())) {
            holder.likeCountContainer.setVisibility(View.GONE);
            holder.authorNameTextLabel.setVisibility(View.VISIBLE);
            holder.authorHomeButtonTextview.setVisibility(View.VISIBLE);
            holder.authorTypeTextLabel.setVisibility(View.VISIBLE);
            holder.authorLickCountTextLabel.setVisibility(View.VISIBLE);
            holder.authorWorksCountTextLabel.setVisibility(View.VISIBLE);
            holder.authorHeaderImageView.setVisibility(View.VISIBLE);
            holder.collectCountImageview.setVisibility(View.VISIBLE);
            holder.workCountImageview.setVisibility(View.VISIBLE);
            String artistName = "";
            String artistCat = "";

            // Name, category and the home-button caption all follow the same language flag, so a
            // single row never mixes the two languages.
            if (AppApplication.getMongolLanguage()) {
                artistName = entity.getArtistName();
                artistCat = entity.getCatName();
                holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources()
                        .getString(R.string.str_personal_center_in_mn));
            } else {
                artistName = entity.getArtistNameCn();
                artistCat = entity.getCatNameCn();
                holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources()
                        .getString(R.string.str_personal_center_in));
            }

            // Missing names or categories show as empty text and missing counts as "0"; a likeNum
            // of 12 shows "12", a null one shows "0".
            holder.authorNameTextLabel.setText(artistName == null ? "" : artistName);
            holder.authorTypeTextLabel.setText(artistCat == null ? "" : artistCat);
            holder.authorLickCountTextLabel.setText(entity.getLikeNum() != null ? "" + entity.getLikeNum() : "0");
            holder.authorWorksCountTextLabel.setText(entity.getWorksNum() != null ? "" + entity.getWorksNum() : "0");
            // The avatar URL is the client's resource base URL with the head path appended as is,
            // with no separator added, so the stored path must fit directly onto that base.
            GlideUtil.showCircleImg(holder.authorHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + entity.getHeadPath());
        } else {
            // Summary rows put their label in the category view, which both special cases leave in
            // place, while the name view is hidden.
            if (AppApplication.getMongolLanguage()) {
                holder.authorTypeTextLabel.setText(entity.getArtistName());
            } else {
                holder.authorTypeTextLabel.setText(entity.getArtistNameCn());
            }
            // Id "-1" shows the like container with likeNum, plus the collect icon beside the
            // lick-count label, which here carries worksNum; works label, avatar, home button and
            // works icon are hidden.
            if ("-1".equals(entity.getArtistId())) {
                holder.likeCountContainer.setVisibility(View.VISIBLE);
                holder.likeCountTextview.setText(entity.getLikeNum());
                holder.collectCountImageview.setVisibility(View.VISIBLE);
                holder.authorLickCountTextLabel.setText(entity.getWorksNum());
                holder.authorLickCountTextLabel.setVisibility(View.VISIBLE);
                holder.authorHomeButtonTextview.setVisibility(View.GONE);
                holder.authorNameTextLabel.setVisibility(View.GONE);
                holder.authorWorksCountTextLabel.setVisibility(View.GONE);
                holder.authorHeaderImageView.setVisibility(View.GONE);
                holder.workCountImageview.setVisibility(View.GONE);
            } else if ("-2".equals(entity.getArtistId())) {
                holder.likeCountContainer.setVisibility(View.VISIBLE);
                holder.likeCountTextview.setText(entity.getLikeNum());
                holder.authorHomeButtonTextview.setVisibility(View.GONE);
                holder.authorNameTextLabel.setVisibility(View.GONE);
                holder.authorLickCountTextLabel.setVisibility(View.GONE);
                holder.authorWorksCountTextLabel.setVisibility(View.GONE);
                holder.authorHeaderImageView.setVisibility(View.GONE);
                holder.collectCountImageview.setVisibility(View.GONE);
                holder.workCountImageview.setVisibility(View.GONE);
            } else {
                holder.likeCountContainer.setVisibility(View.GONE);
                holder.authorHomeButtonTextview.setVisibility(View.GONE);
                holder.authorNameTextLabel.setVisibility(View.GONE);
                holder.authorLickCountTextLabel.setVisibility(View.GONE);
                holder.authorWorksCountTextLabel.setVisibility(View.GONE);
                holder.authorHeaderImageView.setVisibility(View.GONE);
                holder.collectCountImageview.setVisibility(View.GONE);
                holder.workCountImageview.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Looks up the row's child views once per inflated row so binding never searches the view
     * tree; each cast must match the widget type declared in item_author_list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView authorHeaderImageView;
        MongolLabel authorNameTextLabel;
        MongolTextView authorTypeTextLabel;
        MongolLabel authorLickCountTextLabel;
        MongolLabel authorWorksCountTextLabel;
        MongolTextView authorHomeButtonTextview;
        ImageView collectCountImageview;
        ImageView workCountImageview;

        LinearLayout likeCountContainer;
        ImageView likeCountImageview;
        MongolLabel likeCountTextview;

        public ViewHolder(View view) {
            super(view);
            authorNameTextLabel = (MongolLabel) view.findViewById(R.id.id_item_author_name);
            authorHeaderImageView = (ImageView) view.findViewById(R.id.id_author_header);
            authorTypeTextLabel = (MongolTextView) view.findViewById(R.id.id_item_author_type);
            authorLickCountTextLabel = (MongolLabel) view.findViewById(R.id.id_author_lick_count);
            authorWorksCountTextLabel = (MongolLabel) view.findViewById(R.id.id_author_work_count);
            authorHomeButtonTextview = (MongolTextView) view.findViewById(R.id.id_author_home);
            collectCountImageview = (ImageView) view.findViewById(R.id.id_collect_count_imageview);
            workCountImageview = (ImageView) view.findViewById(R.id.id_work_count_imageview);

            likeCountContainer = (LinearLayout) view.findViewById(R.id.id_like_count_container);
            likeCountImageview = (ImageView) view.findViewById(R.id.id_like_count_imageview);
            likeCountTextview = (MongolLabel) view.findViewById(R.id.id_like_count_textview);
        }
    }


}
