/*
 * Binds video directory items into a grid of cards where the first data item fills a whole row and
 * every later one takes half a row. bindView sizes each card's container from the display width,
 * then fills in the cover, VIP badge, title, duration, first artist and play count from the item.
 * onAttachedToRecyclerView installs the matching span lookup when the RecyclerView uses a
 * GridLayoutManager. The sizing in bindView and the spans in that lookup must therefore change
 * together.
 */
package com.dalsaro.app.cn.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class CVideoListAdapter extends BaseRecyclerAdapter<VideoDirEntity> {

    private boolean isStaggered = false;

    public CVideoListAdapter() {
        super(R.layout.citem_home_video_list);
    }

    public CVideoListAdapter( List<VideoDirEntity> list) {
        super(R.layout.citem_home_video_list,list);
    }

    @Override
    protected void bindView(BaseByViewHolder<VideoDirEntity> holder, VideoDirEntity item, int position) {

        // Position 0 is the full-width 16:9 card. On a 1080 px wide display the base width is 1080
        // × 0.9044369 ≈ 976.8. The card is then 976 px minus 10 dp wide and (int)(976.8 /
        // 1.7777778) = 549 px high; the cast applies to width before the subtraction.
        if(position == 0){
            RelativeLayout layout = (RelativeLayout)holder.getView(R.id.id_item_container);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            float width = DensityUtil.getDisplayWidth()*0.9044369F;
            layoutParams.width =   (int) width - DensityUtil.dip2px(layout.getContext(),10);
            layoutParams.height =  (int) (width/1.7777778F);
            layout.setLayoutParams(layoutParams);
        }else {
            RelativeLayout layout = (RelativeLayout)holder.getView(R.id.id_item_container);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            float width = DensityUtil.getDisplayWidth()*0.9044369F;
            layoutParams.width =   (int) (width/2.0) - DensityUtil.dip2px(layout.getContext(),10);
            layoutParams.height =  (int) (width/1.7777778F/2.0) - DensityUtil.dip2px(layout.getContext(),7);
            layout.setLayoutParams(layoutParams);
        }


        ImageView imageView = (ImageView) holder.getView(R.id.id_video_cover_imageview);
        VideoDirEntity entity = getItemData(position);

        // The cover path from the item is appended to the client's resource base URL, and 12 is
        // passed to GlideUtil along with the view and URL.
        String imgUrl = HttpApiClient.getInstance().getResourceUrl() + entity.getVideoCover();
        GlideUtil.showImg(imageView,imgUrl,12);

        // Only boutique value 2 shows the badge. INVISIBLE rather than GONE keeps the badge's
        // space in the layout, so the card does not shift.
        holder.getView(R.id.id_vip).setVisibility(entity.getBoutique() == 2?View.VISIBLE:View.INVISIBLE);

        TextView textView = (TextView) holder.getView(R.id.id_video_title_textview);
        String videoName = entity.getVideoNameCn();
        // Text is always set, even to empty, so a recycled holder never keeps the previous item's
        // title.
        if(videoName == null){
            videoName = "";
        }
        textView.setText(videoName);

        TextView timeTextView = (TextView) holder.getView(R.id.id_video_time_textview);
        Long totalTime = entity.getTotalTime();
        // A missing duration shows as zero. The value is multiplied by 1000 before formatting, so
        // 90 is passed to formatTime as 90000.
        if(totalTime == null){
            totalTime = Long.parseLong("0");
        }
        String time = TimeFenMUtil.formatTime(totalTime*1000);
        // The resource string is used as a format pattern with the formatted duration as its only
        // argument.
        String times = timeTextView.getContext().getResources().getString(R.string.str_video_time_length);
        timeTextView.setText(String.format(times,time));

        ImageView timeImageView = (ImageView) holder.getView(R.id.tmp_time);
        timeImageView.setColorFilter(Color.WHITE);

        // Only the first artist is used. With a null or empty list the avatar and name are
        // cleared.
        if(entity.getArtistList() != null && entity.getArtistList().size() > 0){
            ShapeableImageView headImageView = (ShapeableImageView) holder.getView(R.id.id_video_player_ahead_imageview);

            ArtistEntity artistEntity = entity.getArtistList().get(0);
            String headUrl = HttpApiClient.getInstance().getResourceUrl() + artistEntity.getHeadPath();
            GlideUtil.showCircleImg(headImageView,headUrl);
            TextView playerTextView = (TextView) holder.getView(R.id.id_video_player_name_textview);
            String name = artistEntity.getArtistNameCn();
            if(name == null){
                name = "";
            }
            playerTextView.setText(name);
        }else {
            ((ImageView) holder.getView(R.id.id_video_player_ahead_imageview)).setImageDrawable(null);
            ((TextView) holder.getView(R.id.id_video_player_name_textview)).setText("");
        }

        TextView playCountTextView = (TextView) holder.getView(R.id.id_video_play_count);
        // Play count is formatted by NumberFormatUtil and set on every bind, so recycled cards
        // always show the current item's count.
        playCountTextView.setText(NumberFormatUtil.formatNumber(entity.getPlayNum()));


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // The cast requires the host to be a ByRecyclerView; any other RecyclerView with a
            // grid manager throws ClassCastException here.
            final ByRecyclerView byRecyclerView = (ByRecyclerView) recyclerView;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Load-more, footer, state, refresh-header and header views always span the
                    // whole row.
                    if ((byRecyclerView.isLoadMoreView(position) || byRecyclerView.isFootView(position) || byRecyclerView.isStateView(position))
                            || byRecyclerView.isRefreshHeader(position) || byRecyclerView.isHeaderView(position)) {
                        return gridManager.getSpanCount();
                    } else {
                        // 第一个条目占满整行，其余条目占两格
                        if (position - byRecyclerView.getCustomTopItemViewCount() != 0) {
                            // Subtracting the custom top item count turns the adapter position
                            // into a data index. With a span count of 4, index 0 takes all 4
                            // columns and each later item takes 2, giving two per row beneath it.
                            return 2;
                        } else {
                            return gridManager.getSpanCount();
                        }
                    }
                }
            });
        }
    }


    public boolean isStaggered() {
        return isStaggered;
    }

    public void setStaggered(boolean staggered) {
        isStaggered = staggered;
    }
}
