/*
 * Shows a mixed list of publisher and author entries held in mDatas, filled at construction and by
 * setDate. An entry whose artist id is "-1" is drawn as a publisher summary with share, collect
 * and like counts and no avatar. Any other entry is drawn as an author row with name, category,
 * avatar, like and book counts and a personal-center caption. getPublisherInfo finds that summary
 * entry for callers, and getItem maps a position to its entry. Texts switch between the Mongolian
 * and Chinese fields according to AppApplication.getMongolLanguage at bind time.
 */
package com.dalsaro.app.adapter;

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

/**
 * 电子书出版社列表
 */
public class EBookPublisherListAdapter extends RecyclerView.Adapter<EBookPublisherListAdapter.ViewHolder> {

    private Context mContext;
    public List<ArtistEntity> mDatas = new ArrayList<>();

    /**
     * Items are copied into the adapter's own list only when not null, so a null list leaves the
     * adapter empty.
     */
    public EBookPublisherListAdapter(Context pContext, List<ArtistEntity> items, boolean isClear) {
        super();

        this.mContext = pContext;

        if (isClear) {
            mDatas.clear();
        }

        if (items != null) {
            mDatas.addAll(items);
        }
    }

    /**
     * Scans in list order and returns the first entry with artist id "-1", or null when none
     * exists, as with an empty list.
     */
    public ArtistEntity getPublisherInfo() {
        ArtistEntity entity = null;
        for (ArtistEntity artistEntity : mDatas) {
            if ("-1".equals(artistEntity.getArtistId())) {
                entity = artistEntity;
                break;
            }
        }
        return entity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_author_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Appends without a notify call, so new rows appear only after the adapter is refreshed.
     */
    public void setDate(List<ArtistEntity> results) {
        mDatas.addAll(results);
    }

    /**
     * The index is a list position; one outside 0 to size-1 throws IndexOutOfBoundsException from
     * the list.
     */
    public ArtistEntity getItem(int index) {
        return mDatas.get(index);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {

        ArtistEntity entity = mDatas.get(pos);
        // Both branches set the visibility of the containers they use, because a recycled holder
        // may last have shown the other kind of row.
        if ("-1".equals(entity.getArtistId())) {
            holder.shareCountContainer.setVisibility(View.VISIBLE);
            holder.collcetCountContainer.setVisibility(View.VISIBLE);
            holder.ebookCountContainer.setVisibility(View.GONE);
            holder.likeCountContainer.setVisibility(View.VISIBLE);

            if (AppApplication.getMongolLanguage()) {
                // In the publisher row the type label carries the publisher's name instead of a
                // category.
                holder.authorTypeTextLabel.setText(entity.getArtistName());
            } else {
                holder.authorTypeTextLabel.setText(entity.getArtistNameCn());
            }

            // 点赞数量
            holder.likeCountTextview.setVisibility(View.VISIBLE);
            // A missing like count shows as empty text here, while author rows show "0".
            if (entity.getLikeNum() != null) {
                holder.likeCountTextview.setText(entity.getLikeNum());
            } else {
                holder.likeCountTextview.setText("");
            }

            // The label fields are reused for other counts in this row: the like-count label shows
            // collectNum and the works-count label shows shareNum.
            holder.authorLickCountTextLabel.setText(String.valueOf(entity.getCollectNum()));
            holder.authorLickCountTextLabel.setVisibility(View.VISIBLE);

            holder.authorNameTextLabel.setVisibility(View.GONE);

            holder.authorWorksCountTextLabel.setVisibility(View.VISIBLE);
            holder.authorWorksCountTextLabel.setText(String.valueOf(entity.getShareNum()));


            holder.authorHeaderImageView.setVisibility(View.GONE);
            holder.authorHomeButtonTextview.setVisibility(View.GONE);
        } else {
            holder.shareCountContainer.setVisibility(View.GONE);
            holder.collcetCountContainer.setVisibility(View.GONE);
            holder.ebookCountContainer.setVisibility(View.VISIBLE);
            holder.likeCountContainer.setVisibility(View.VISIBLE);

            holder.authorHomeButtonTextview.setVisibility(View.VISIBLE);
            holder.authorNameTextLabel.setVisibility(View.VISIBLE);
            holder.authorTypeTextLabel.setVisibility(View.VISIBLE);
            // 点赞数量
            holder.authorLickCountTextLabel.setVisibility(View.VISIBLE);
            // 上线书籍数
            holder.authorWorksCountTextLabel.setVisibility(View.GONE);
            holder.authorHeaderImageView.setVisibility(View.VISIBLE);
            holder.collectCountImageview.setVisibility(View.VISIBLE);
            holder.workCountImageview.setVisibility(View.VISIBLE);

            String name = "";
            String category = "";
            if (AppApplication.getMongolLanguage()) {
                name = entity.getArtistName();
                category = entity.getCatName();
                // The caption comes from the resources of the activity returned by
                // AppApplication.getActiveActivity, in the chosen language.
                holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in_mn));
            } else {
                name = entity.getArtistNameCn();
                category = entity.getCatNameCn();
                holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in));
            }

            if (name == null) {
                name = "";
            }

            holder.authorNameTextLabel.setText(name);

            if (category == null) {
                category = "";
            }
            holder.authorTypeTextLabel.setText(category);


            // Counts default to "0" when absent; concatenating with "" turns the value into text,
            // so 12 becomes "12".
            String likeNum = "0";
            if (entity.getLikeNum() != null) {
                likeNum = "" + entity.getLikeNum();
            }

            holder.likeCountTextview.setText(likeNum);


            String bookNum = "0";
            if (entity.getWorksNum() != null) {
                bookNum = "" + entity.getWorksNum();
            }
            holder.ebookCountTextview.setText(bookNum);

            // The avatar URL is the API client's resource base plus the head path, loaded as a
            // circle into the header view.
            String headerImageUrl = HttpApiClient.getInstance().getResourceUrl() +
                    entity.getHeadPath();

            GlideUtil.showCircleImg(holder.authorHeaderImageView, headerImageUrl);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the views of one item_author_list row; both row kinds share these views and differ
     * only in which are visible and what text they get.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout shareCountContainer;
        LinearLayout collcetCountContainer;
        LinearLayout ebookCountContainer;
        MongolLabel authorNameTextLabel;
        ImageView authorHeaderImageView;
        MongolTextView authorTypeTextLabel;
        MongolLabel authorLickCountTextLabel;
        MongolTextView authorHomeButtonTextview;
        MongolLabel authorWorksCountTextLabel;
        ImageView collectCountImageview;
        ImageView workCountImageview;
        // 点赞区域
        LinearLayout likeCountContainer;
        ImageView likeCountImageview;
        // 点赞数量
        MongolLabel likeCountTextview;
        // 阅读书籍图片
        ImageView ebookCountImageview;
        // 阅读数量
        MongolLabel ebookCountTextview;

        public ViewHolder(View itemView) {
            super(itemView);
            shareCountContainer = itemView.findViewById(R.id.id_share_count_container);
            collcetCountContainer = itemView.findViewById(R.id.id_collect_count_container);
            ebookCountContainer = itemView.findViewById(R.id.id_ebook_count_container);
            authorNameTextLabel = itemView.findViewById(R.id.id_item_author_name);
            authorHeaderImageView = itemView.findViewById(R.id.id_author_header);
            authorTypeTextLabel = itemView.findViewById(R.id.id_item_author_type);
            authorLickCountTextLabel = itemView.findViewById(R.id.id_author_lick_count);
            authorWorksCountTextLabel = itemView.findViewById(R.id.id_author_work_count);
            authorHomeButtonTextview = itemView.findViewById(R.id.id_author_home);
            collectCountImageview = itemView.findViewById(R.id.id_collect_count_imageview);
            workCountImageview = itemView.findViewById(R.id.id_work_count_imageview);
            likeCountContainer = itemView.findViewById(R.id.id_like_count_container);
            likeCountImageview = itemView.findViewById(R.id.id_like_count_imageview);
            likeCountTextview = itemView.findViewById(R.id.id_like_count_textview);
            ebookCountImageview = itemView.findViewById(R.id.id_read_count_imageview);
            ebookCountTextview = itemView.findViewById(R.id.id_author_read_count);

        }
    }
}
