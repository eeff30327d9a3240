/*
 * A RecyclerView adapter that renders a list of ArtistEntity items using the citem_author_list row
 * layout. Items whose artistId is "-1" or "-2" become summary rows: they show like or works counts
 * and hide the author widgets. Every other item is a normal author row with name, category, like
 * and works counts, a personal-center label and a circular avatar loaded through GlideUtil. Items
 * live in the public mDatas list, which the constructor fills and setDate extends, and binding
 * reads from it by position.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CVideoAuthorListAdapter extends RecyclerView.Adapter<CVideoAuthorListAdapter.ViewHolder> {
    /**
     * Owned by the adapter; the constructor and setDate only ever append to it.
     */
    public List<ArtistEntity> mDatas = new ArrayList<>();
    private Context mContext;

    /**
     * Looks each view up once, when the row is created, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView authorNameTextLabel;

        ImageView authorHeaderImageView;

        TextView authorTypeTextLabel;

        TextView authorLickCountTextLabel;

        TextView authorWorksCountTextLabel;

        TextView authorHomeButtonTextview;

        ImageView collectCountImageview;

        ImageView workCountImageview;

        LinearLayout likeCountContainer;
        ImageView likeCountImageview;
        TextView likeCountTextview;

        LinearLayout videoCollectContainer;
        TextView videoCollectTextView;

        public ViewHolder(View itemView) {
            super(itemView);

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
            videoCollectContainer = itemView.findViewById(R.id.id_video_dir_collect_count_container);
            videoCollectTextView = itemView.findViewById(R.id.id_video_dir_author_lick_count);
        }

    }

    public CVideoAuthorListAdapter(Context context, List<ArtistEntity> datas, boolean isClear) {
        mContext = context;
        if (isClear) {
            mDatas.clear();
        }
        // The caller's items are copied into the adapter's own list, so later changes to the
        // caller's list are not seen; a null list leaves the adapter empty.
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public CVideoAuthorListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_author_list, viewGroup, false);
        return new CVideoAuthorListAdapter.ViewHolder(view);
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must call a notify method before
     * new rows appear; a null list makes addAll throw.
     */
    public void setDate(List<ArtistEntity> datas) {
        mDatas.addAll(datas);
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
     */
    public ArtistEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public void onBindViewHolder(CVideoAuthorListAdapter.ViewHolder viewHolder, int position) {
        ArtistEntity item = mDatas.get(position);
        // Ids "-1" and "-2" mark summary rows that reuse the author layout with the author views
        // hidden; any other id is a normal author row.
        if ("-1".equals(item.getArtistId()) || "-2".equals(item.getArtistId())) {
            viewHolder.authorTypeTextLabel.setText(item.getArtistNameCn());
            // A "-1" row shows the like count and shows the works count twice: once in
            // authorLickCountTextLabel beside the collect icon, and once in the collect container.
            if ("-1".equals(item.getArtistId())) {
                viewHolder.likeCountContainer.setVisibility(View.VISIBLE);
                viewHolder.likeCountTextview.setText(item.getLikeNum());
                viewHolder.collectCountImageview.setVisibility(View.VISIBLE);
                viewHolder.authorLickCountTextLabel.setText(item.getWorksNum());
                viewHolder.authorLickCountTextLabel.setVisibility(View.VISIBLE);
                viewHolder.videoCollectContainer.setVisibility(View.VISIBLE);
                viewHolder.videoCollectTextView.setText(item.getWorksNum());

                viewHolder.authorHomeButtonTextview.setVisibility(View.GONE);
                viewHolder.authorNameTextLabel.setVisibility(View.GONE);
                viewHolder.authorWorksCountTextLabel.setVisibility(View.GONE);
                viewHolder.authorHeaderImageView.setVisibility(View.GONE);
                viewHolder.workCountImageview.setVisibility(View.GONE);
            } else if ("-2".equals(item.getArtistId())) {
                // A "-2" row keeps only the like container and its count.
                viewHolder.likeCountContainer.setVisibility(View.VISIBLE);
                viewHolder.videoCollectContainer.setVisibility(View.GONE);
                viewHolder.likeCountTextview.setText(item.getLikeNum());

                viewHolder.authorHomeButtonTextview.setVisibility(View.GONE);
                viewHolder.authorNameTextLabel.setVisibility(View.GONE);
                viewHolder.authorLickCountTextLabel.setVisibility(View.GONE);
                viewHolder.authorWorksCountTextLabel.setVisibility(View.GONE);
                viewHolder.authorHeaderImageView.setVisibility(View.GONE);
                viewHolder.collectCountImageview.setVisibility(View.GONE);
                viewHolder.workCountImageview.setVisibility(View.GONE);
            } else {
                viewHolder.likeCountContainer.setVisibility(View.GONE);
                viewHolder.authorHomeButtonTextview.setVisibility(View.GONE);
                viewHolder.authorNameTextLabel.setVisibility(View.GONE);
                viewHolder.authorLickCountTextLabel.setVisibility(View.GONE);
                viewHolder.authorWorksCountTextLabel.setVisibility(View.GONE);
                viewHolder.authorHeaderImageView.setVisibility(View.GONE);
                viewHolder.collectCountImageview.setVisibility(View.GONE);
                viewHolder.workCountImageview.setVisibility(View.GONE);
            }
        } else {
            // Rows are recycled, so a normal row switches back on the views that a summary row may
            // have hidden.
            viewHolder.likeCountContainer.setVisibility(View.GONE);
            viewHolder.videoCollectContainer.setVisibility(View.GONE);
            viewHolder.authorNameTextLabel.setVisibility(View.VISIBLE);
            viewHolder.authorHomeButtonTextview.setVisibility(View.VISIBLE);
            viewHolder.authorTypeTextLabel.setVisibility(View.VISIBLE);
            viewHolder.authorLickCountTextLabel.setVisibility(View.VISIBLE);
            viewHolder.authorWorksCountTextLabel.setVisibility(View.VISIBLE);
            viewHolder.authorHeaderImageView.setVisibility(View.VISIBLE);
            viewHolder.collectCountImageview.setVisibility(View.VISIBLE);
            viewHolder.workCountImageview.setVisibility(View.VISIBLE);

            String name = item.getArtistNameCn();
            String type = item.getCatNameCn();
            // The button text is read from the active activity's resources rather than from
            // mContext.
            String authorHomeShowContent = AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in);
            viewHolder.authorHomeButtonTextview.setText(authorHomeShowContent);

            viewHolder.authorNameTextLabel.setText(name == null ? "" : name);
            viewHolder.authorTypeTextLabel.setText(type == null ? "" : type);
            // Missing counts show "0"; other counts are turned into text by string concatenation.
            viewHolder.authorLickCountTextLabel.setText(item.getLikeNum() == null ? "0" : item.getLikeNum() + "");
            viewHolder.authorWorksCountTextLabel.setText(item.getWorksNum() == null ? "0" : item.getWorksNum() + "");
            String headerPath = item.getHeadPath();

            // The avatar URL is the API client's resource base followed by the item's head path,
            // drawn as a circle.
            GlideUtil.showCircleImg(viewHolder.authorHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + headerPath);

        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in mDatas, summary rows included.
        return mDatas.size();
    }

}
