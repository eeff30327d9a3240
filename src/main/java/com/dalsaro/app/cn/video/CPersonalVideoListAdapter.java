/*
 * Shows VideoEntity items in a RecyclerView as cards with a cover image, title, like count and
 * collect count, and hides the author avatar and name on every row. Each bind resizes the cover
 * from the display width and loads it through GlideUtil. It also attaches the one click listener
 * that all rows share, so that listener has to tell rows apart from the view it receives. The
 * backing list is filled by a constructor and grown by setDate. getItemId hands back each entity's
 * id, which RecyclerView uses only when stable ids are turned on.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CPersonalVideoListAdapter extends RecyclerView.Adapter<CPersonalVideoListAdapter.ViewHolder> {

    public List<VideoEntity> mDatas = new ArrayList<>(); // 初始化一个默认空的 List.

    private Context mContext;
    private View.OnClickListener listener;

    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView mParent;

    /**
     * Copies the entries of a non-null list in order; a null list leaves the adapter with no rows.
     */
    public CPersonalVideoListAdapter(Context context, List<VideoEntity> list) {
        mContext = context;
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    public CPersonalVideoListAdapter(Context context, List<VideoEntity> list, boolean isPullRefresh) {
        mContext = context;
        if (isPullRefresh) { // 下拉刷新：清空列表
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the RecyclerView this adapter has been attached to.
        mParent = recyclerView;
    }

    @Override
    public long getItemId(int position) {
        // Position must be valid. The id comes from getmId and only matters to the RecyclerView
        // when setHasStableIds(true) is set.
        return mDatas.get(position).getmId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_personal_video_list, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Appends without notifying the RecyclerView, and throws on a null list.
     */
    public void setDate(List<VideoEntity> list) {
        mDatas.addAll(list);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // 关键内容：修改 ImageView 的宽高
        ViewGroup.LayoutParams lp = holder.coverImageView.getLayoutParams();
        // The cover width is 0.51357466 of the display width, and the height keeps a
        // width-to-height ratio of 1.4012346. For a display width of 1080, width is 554.66, stored
        // as 554. Height is 554.66 / 1.4012346 = 395.8, stored as 395.
        float width = DensityUtil.getDisplayWidth() * 0.51357466F;
        lp.width = (int) width;
        lp.height = (int) (width / 1.4012346F);
        holder.coverImageView.setLayoutParams(lp);

        VideoEntity item = mDatas.get(position);

        GlideUtil.showImg(holder.coverImageView, item.getVideoCover(), 15);

        // 获取视频标题
        String videoTitle = item.getTitleCn();
        holder.titleTextView.setText(videoTitle);

        // 隐藏作者头像和名称
        holder.usernameTextView.setVisibility(View.GONE);
        holder.headerImageView.setVisibility(View.GONE);

        // 关键内容：点赞数量显示
        holder.likeCountTextView.setText(item.getLikeNum() + "");

        // 关键内容：收藏数量显示
        holder.collectCountTextView.setText(item.getCollectNum() + "");

        // Set on every bind, so a listener changed through setOnItemClickListener reaches rows
        // already on screen only when they are bound again. If no listener was ever set, null is
        // passed.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout coverContainer;
        ImageView coverImageView;
        TextView titleTextView;

        ShapeableImageView headerImageView;
        TextView usernameTextView;

        TextView likeCountTextView;
        TextView collectCountTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverContainer = (RelativeLayout) itemView.findViewById(R.id.id_video_cover_container);
            coverImageView = (ImageView) itemView.findViewById(R.id.id_video_cover_imageview);
            titleTextView = (TextView) itemView.findViewById(R.id.id_video_title_textview);
            headerImageView = (ShapeableImageView) itemView.findViewById(R.id.id_video_player_ahead_imageview);
            usernameTextView = (TextView) itemView.findViewById(R.id.id_video_player_name_textview);
            likeCountTextView = (TextView) itemView.findViewById(R.id.id_video_like_count_textview);
            collectCountTextView = (TextView) itemView.findViewById(R.id.id_video_collect_count_textview);
        }
    }

    /**
     * Stores the listener that onBindViewHolder attaches to each row's itemView.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
