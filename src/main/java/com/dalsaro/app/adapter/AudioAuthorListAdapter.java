/*
 * Lists artists with a round avatar, a name, a category, a like count and a works count, in
 * Mongolian or Chinese by the app language flag. The constructors seed mDatas and setDate appends
 * to it without notifying. onBindViewHolder fills the holder from the entry at each position, and
 * getItem lets callers fetch that entry by position. The home-button label is read through the
 * resources of AppApplication's active activity, so binding depends on one being active.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class AudioAuthorListAdapter extends RecyclerView.Adapter<AudioAuthorListAdapter.ViewHolder> {

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private View.OnClickListener listener;

    /**
     * Public and mutable from outside; changes made there are not reported to the RecyclerView.
     */
    public List<ArtistEntity> mDatas = new ArrayList<ArtistEntity>();

    public AudioAuthorListAdapter(Context context, List<ArtistEntity> dirs) {
        mContext = context;
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    /**
     * mDatas is empty at this point, so the refresh clear changes nothing.
     */
    public AudioAuthorListAdapter(Context context, List<ArtistEntity> dirs, boolean refresh) {
        mContext = context;
        if (refresh) mDatas.clear();
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    public void onAttachedToRecyclerView(RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);
        mParent = parent;
    }


    @Override
    public AudioAuthorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_author_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only appends; a notify call must follow for new rows to appear.
     */
    public void setDate(List<ArtistEntity> _datas) {
        mDatas.addAll(_datas);
    }

    @Override
    public void onBindViewHolder(AudioAuthorListAdapter.ViewHolder holder, int position) {
        ArtistEntity findModel = mDatas.get(position);
        String category = "";
        String title = "";
        // One flag picks the category, button label and name together, so a single row never mixes
        // languages.
        if (AppApplication.getMongolLanguage()) {
            category = findModel.getCatName();
            // The label string comes from the active activity's resources rather than mContext.
            holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in_mn));
            title = findModel.getArtistName();
        } else {
            category = findModel.getCatNameCn();
            holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in));
            title = findModel.getArtistNameCn();
        }
        // A null category or name in the chosen language shows as an empty string.
        holder.authorTypeTextLabel.setText(category != null ? category : "");
        holder.authorNameTextLabel.setText(title != null ? title : "");
        // A null like count shows as "0"; otherwise string concatenation gives its text, so 42
        // shows as "42". The works count below follows the same rule.
        holder.authorLickCountTextLabel.setText(findModel.getLikeNum() != null ? "" + findModel.getLikeNum() : "0");
        holder.authorWorksCountTextLabel.setText(findModel.getWorksNum() != null ? "" + findModel.getWorksNum() : "0");
        // The head path is appended to the resource base URL, and showCircleImg draws the avatar
        // cropped to a circle.
        GlideUtil.showCircleImg(holder.authorHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + findModel.getHeadPath());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Uses List.get directly, so a position outside 0 to size minus 1 throws.
     */
    public ArtistEntity getItem(int position) {
        return mDatas.get(position);
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolLabel authorNameTextLabel;
        ImageView authorHeaderImageView;
        MongolTextView authorTypeTextLabel;
        MongolLabel authorLickCountTextLabel;//点赞
        MongolLabel authorWorksCountTextLabel;//作品曲目
        MongolTextView authorHomeButtonTextview;

        /**
         * Each view is found once here and reused on every bind of this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            authorNameTextLabel = (MongolLabel) itemView.findViewById(R.id.id_item_author_name);
            authorHeaderImageView = (ImageView) itemView.findViewById(R.id.id_author_header);
            authorTypeTextLabel = (MongolTextView) itemView.findViewById(R.id.id_item_author_type);
            authorLickCountTextLabel = (MongolLabel) itemView.findViewById(R.id.id_author_lick_count);
            authorWorksCountTextLabel = (MongolLabel) itemView.findViewById(R.id.id_author_work_count);
            authorHomeButtonTextview = (MongolTextView) itemView.findViewById(R.id.id_author_home);

        }
    }
}
