/*
 * Lists authors and one kind of publisher entry in a single RecyclerView, using one row layout for
 * both. An entry whose artistId is the string "-1" is bound as a publisher row showing share,
 * collect and like counts, and getPublisherInfo finds that entry. Any other entry is bound as an
 * author row with a round head image, like and works counts and a home button. Data comes in
 * through the constructor or setDate and is read back by position through getItem.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CEBookPublisherListAdapter extends RecyclerView.Adapter<CEBookPublisherListAdapter.ViewHolder> {
    public List<ArtistEntity> mDatas = new ArrayList<>();

    private Context mContext;

    /**
     * A null list leaves the adapter empty. Since mDatas starts empty, replace has nothing to
     * clear at this point.
     */
    public CEBookPublisherListAdapter(Context context, List<ArtistEntity> list, boolean replace) {
        this.mContext = context;
        if (replace) {
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * Returns the first entry whose artistId equals "-1", or null when none does. The constant is
     * on the left of equals, so a null artistId simply fails to match.
     */
    public ArtistEntity getPublisherInfo() {

        for (ArtistEntity artistEntity : mDatas) {
            if ("-1".equals(artistEntity.getArtistId())) {
                return artistEntity;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(mContext).inflate(R.layout.citem_author_list, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Appends with no notify call, so rows already shown update only after the caller requests a
     * refresh.
     */
    public void setDate(List<ArtistEntity> list) {
        mDatas.addAll(list);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1, as
     * ArrayList.get does.
     */
    public ArtistEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArtistEntity artistEntity = mDatas.get(position);
        // Both branches set the visibility of the four count containers, because a holder bound as
        // one kind of row can be reused for the other.
        if ("-1".equals(artistEntity.getArtistId())) {
            holder.shareCountContainer.setVisibility(View.VISIBLE);
            holder.collcetCountContainer.setVisibility(View.VISIBLE);
            holder.ebookCountContainer.setVisibility(View.GONE);
            holder.likeCountContainer.setVisibility(View.VISIBLE);
            // In a publisher row the fields shift: artistName fills the type label, catNameCn
            // fills the publisher name and artistNameCn fills the name label.
            holder.authorTypeTextLabel.setText(artistEntity.getArtistName());
            holder.authorNameTextLabel.setVisibility(View.VISIBLE);
            holder.publisherNameTextView.setText(artistEntity.getCatNameCn());
            holder.publisherNameTextView.setVisibility(View.VISIBLE);

            holder.authorNameTextLabel.setText(artistEntity.getArtistNameCn());

            holder.likeCountTextview.setVisibility(View.VISIBLE);
            holder.likeCountTextview.setText(artistEntity.getLikeNum());

            // Concatenating with "" hands the count to setText as a string, whatever its type.
            holder.authorLickCountTextLabel.setText(artistEntity.getCollectNum() + "");
            holder.authorLickCountTextLabel.setVisibility(View.VISIBLE);

            holder.authorWorksCountTextLabel.setVisibility(View.VISIBLE);
            // In this branch the works-count label shows the share count.
            holder.authorWorksCountTextLabel.setText(artistEntity.getShareNum() + "");

            holder.authorHeaderImageView.setVisibility(View.GONE);
            holder.authorHomeButtonTextview.setVisibility(View.GONE);

        } else {

            holder.shareCountContainer.setVisibility(View.GONE);
            holder.collcetCountContainer.setVisibility(View.GONE);
            holder.ebookCountContainer.setVisibility(View.VISIBLE);
            holder.likeCountContainer.setVisibility(View.VISIBLE);

            holder.authorHomeButtonTextview.setVisibility(View.VISIBLE);
            holder.authorTypeTextLabel.setVisibility(View.VISIBLE);
            holder.publisherNameTextView.setVisibility(View.GONE);

            holder.authorHeaderImageView.setVisibility(View.VISIBLE);

            holder.collectCountImageview.setVisibility(View.GONE);

            holder.workCountImageview.setVisibility(View.GONE);
            String authorName = artistEntity.getArtistNameCn();
            String authorType = artistEntity.getCatNameCn();
            // The button text is read through the activity that AppApplication reports as active,
            // not through mContext.
            holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in));
            // A null name or type shows as empty text, and a null like or works count shows as
            // "0".
            holder.authorNameTextLabel.setText(authorName == null ? "" : authorName);
            holder.authorTypeTextLabel.setText(authorType == null ? "" : authorType);
            holder.likeCountTextview.setText(artistEntity.getLikeNum() != null ? artistEntity.getLikeNum() + "" : "0");
            holder.ebookCountTextview.setText(artistEntity.getWorksNum() != null ? artistEntity.getWorksNum() + "" : "0");
            // The head image address is the resource URL joined with headPath, drawn as a circle
            // by GlideUtil.
            GlideUtil.showCircleImg(holder.authorHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + artistEntity.getHeadPath());

        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches each sub-view of the row once per inflated row. Which of them are shown depends on
     * the row kind chosen in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout shareCountContainer;
        LinearLayout ebookCountContainer;
        LinearLayout collcetCountContainer;

        TextView authorNameTextLabel;
        ImageView authorHeaderImageView;
        TextView authorTypeTextLabel;
        TextView publisherNameTextView;


        TextView authorWorksCountTextLabel;
        TextView authorLickCountTextLabel;
        ImageView collectCountImageview;
        ImageView workCountImageview;


        TextView authorHomeButtonTextview;

        LinearLayout likeCountContainer;
        ImageView likeCountImageview;
        TextView likeCountTextview;


        ImageView ebookCountImageview;
        TextView ebookCountTextview;

        public ViewHolder(@NonNull View itemView) {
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


            publisherNameTextView = itemView.findViewById(R.id.id_item_publisher_name);
        }

    }

}
