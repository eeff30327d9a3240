/*
 * Binds a list of VideoEntity items to cards in a RecyclerView. Each card shows a cover image, a
 * title chosen by the app's language setting, and like and collect counts. The adapter keeps its
 * own list, filled by the constructors and appended to by setDate, and every card shares the one
 * click listener set through setOnItemClickListener.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class PersonalVideoListAdapter extends RecyclerView.Adapter<PersonalVideoListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * This is the adapter's own ArrayList, and the element references are copied into it, so later
     * changes to the caller's list itself are not seen here.
     */
    public List<VideoEntity> mDatas = new ArrayList<>();
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private View.OnClickListener listener;

    public PersonalVideoListAdapter(Context context, List<VideoEntity> dataList, boolean isClear) {
        this.mContext = context;
        if (isClear) {
            mDatas.clear();
        }
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    public PersonalVideoListAdapter(Context context, List<VideoEntity> dataList) {
        this.mContext = context;
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mParent = recyclerView;
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getmId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_personal_video_list, parent, false);
        return new ViewHolder(view);
    }


    public void setDate(List<VideoEntity> dataList) {
        // This appends to the end of mDatas without calling any notify method.
        mDatas.addAll(dataList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.coverImageView.getLayoutParams();
        // The cover is sized from the display width: its width is 0.51357466 of the display width
        // and its height is that width divided by 1.4012346, both truncated to int. On a 1080 px
        // display that gives 554 by 395 px.
        float coverWidth = 0.51357466f * DensityUtil.getDisplayWidth();
        lp.width = (int) coverWidth;
        lp.height = (int) (coverWidth / 1.4012346f);
        holder.coverImageView.setLayoutParams(lp);
        VideoEntity videoModel = mDatas.get(position);
        GlideUtil.showImg(holder.coverImageView, videoModel.getVideoCover(), 15);
        String videoTitle;
        // When getMongolLanguage() is true the card uses getTitle; when it is false it uses
        // getTitleCn.
        if (AppApplication.getMongolLanguage()) {
            videoTitle = videoModel.getTitle();
        } else {
            videoTitle = videoModel.getTitleCn();
        }
        holder.titleTextView.setText(videoTitle);
        // The author name and avatar are hidden on every card, and the counts are turned into
        // strings by appending an empty string.
        holder.usernameTextView.setVisibility(View.GONE);
        holder.headerImageView.setVisibility(View.GONE);
        holder.likeCountTextView.setText(videoModel.getLikeNum() + "");
        holder.collectCountTextView.setText(videoModel.getCollectNum() + "");
        // The same listener is set on every card and receives the clicked card view, not a
        // position.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The holder looks up the card's views once for each inflated layout, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        RelativeLayout coverContainer;
        MongolTextView titleTextView;
        ShapeableImageView headerImageView;
        MongolLabel usernameTextView, likeCountTextView, collectCountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverContainer = itemView.findViewById(R.id.id_video_cover_container);
            coverImageView = itemView.findViewById(R.id.id_video_cover_imageview);
            titleTextView = itemView.findViewById(R.id.id_video_title_textview);
            headerImageView = itemView.findViewById(R.id.id_video_player_ahead_imageview);
            usernameTextView = itemView.findViewById(R.id.id_video_player_name_textview);
            likeCountTextView = itemView.findViewById(R.id.id_video_like_count_textview);
            collectCountTextView = itemView.findViewById(R.id.id_video_collect_count_textview);
        }
    }

}
