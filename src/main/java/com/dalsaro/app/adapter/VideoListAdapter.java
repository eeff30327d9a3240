/*
 * Binds video entries for a ByRecyclerView through BaseRecyclerAdapter, which inflates
 * item_home_video_list and calls bindView for each row. Position 0 is sized as a wide card and
 * every later position as a narrower half-width card. onAttachedToRecyclerView gives a grid layout
 * a span lookup that matches this, with the whole row for the first data row and for header,
 * footer, state and load-more rows, and two spans otherwise. Title, duration and artist text are
 * chosen by AppApplication.getMongolLanguage(), as in VideoItemListAdapter.
 */
package com.dalsaro.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class VideoListAdapter extends BaseRecyclerAdapter<VideoDirEntity> {
    private boolean isStaggered = false;

    public VideoListAdapter() {
        super(R.layout.item_home_video_list);
    }

    public VideoListAdapter(List<VideoDirEntity> list) {
        super(R.layout.item_home_video_list, list);
    }

    @Override
    protected void bindView(BaseByViewHolder<VideoDirEntity> holder, VideoDirEntity itemData, int position) {
        // Both branches set width and height because holders are recycled: a view first bound at
        // position 0 may be rebound to a later position and must shrink again.
        if (position == 0) {
            RelativeLayout view = (RelativeLayout) holder.getView(R.id.id_item_container);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int width = DensityUtil.getDisplayWidth();
            // Position 0 spans 0.8333333333 of the display width with height width / 1.7777778;
            // for a 1080-pixel display that is about 900 by 506.
            layoutParams.width = (int) (width * 0.8333333333f);
            layoutParams.height = (int) (width * 0.8333333333f / 1.7777778f);
            view.setLayoutParams(layoutParams);
        }else {
            RelativeLayout view = (RelativeLayout) holder.getView(R.id.id_item_container);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int width = DensityUtil.getDisplayWidth();
            // Later rows take half that width minus 13dp and the halved height minus 10dp, with
            // dip2px converting both; at 1080 pixels the base size before these margins is about
            // 450 by 253.
            layoutParams.width = (int) (width * 0.8333333333f) / 2;
            layoutParams.width = layoutParams.width - DensityUtil.dip2px(view.getContext(),13f);
            layoutParams.height = (int) ((width * 0.8333333f / 1.7777778f/2));
            layoutParams.height = layoutParams.height - DensityUtil.dip2px(view.getContext(),10f);
            view.setLayoutParams(layoutParams);
        }

        ImageView imageView = (ImageView) holder.getView(R.id.id_video_cover_imageview);
        VideoDirEntity entity = getItemData(position);
        GlideUtil.showImg(imageView, HttpApiClient.getInstance().getResourceUrl()+entity.getVideoCover(), 12);
        holder.getView(R.id.id_vip).setVisibility(entity.getBoutique()==2?View.VISIBLE:View.INVISIBLE);
        MongolTextView titleTextView = (MongolTextView) holder.getView(R.id.id_video_title_textview);
        // Mongolian mode shows getShortName here, not the full video name; Chinese mode uses
        // getVideoNameCn.
        String name = AppApplication.getMongolLanguage()?entity.getShortName():entity.getVideoNameCn();
        titleTextView.setText((name!=null?name:""));
        MongolLabel timeLabel = (MongolLabel) holder.getView(R.id.id_video_time_textview);
        // A null total time counts as 0; the value is multiplied by 1000 before
        // TimeFenMUtil.formatTime, so 90 becomes 90000.
        Long totalTime = (entity.getTotalTime()==null?Long.parseLong("0"):entity.getTotalTime());
        timeLabel.setText(AppApplication.getMongolLanguage() ?
                String.format(timeLabel.getContext().getResources().getString(R.string.str_video_time_length_mn), TimeFenMUtil.formatTime(totalTime*1000)) :
                String.format(timeLabel.getContext().getResources().getString(R.string.str_video_time_length), TimeFenMUtil.formatTime(totalTime*1000)));

        // The tmp_time icon is tinted white with a color filter on every bind.
        ImageView icon = (ImageView) holder.getView(R.id.tmp_time);
        icon.setColorFilter(Color.WHITE);

        // Only the first artist fills the avatar and name. Without artists these views are
        // cleared.
        if(entity.getArtistList()!=null && entity.getArtistList().size()>0) {
            // Both branches cast the avatar view to ShapeableImageView, so the layout must declare
            // it with that type or binding throws ClassCastException.
            ShapeableImageView userHeaderImageView = (ShapeableImageView) holder.getView(R.id.id_video_player_ahead_imageview);
            GlideUtil.showCircleImg(userHeaderImageView, HttpApiClient.getInstance().getResourceUrl() + entity.getArtistList().get(0).getHeadPath());
            MongolLabel nickNameLabel = (MongolLabel) holder.getView(R.id.id_video_player_name_textview);
            name = AppApplication.getMongolLanguage()?entity.getArtistList().get(0).getArtistName():entity.getArtistList().get(0).getArtistNameCn();
            nickNameLabel.setText(name!=null?name:"");
        } else {
            ((ShapeableImageView) holder.getView(R.id.id_video_player_ahead_imageview)).setImageDrawable(null);
            ((MongolLabel) holder.getView(R.id.id_video_player_name_textview)).setText("");
        }
        TextView textView = (TextView) holder.getView(R.id.id_video_play_count);
        textView.setText(NumberFormatUtil.formatNumber(entity.getPlayNum()));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set before the adapter is attached gets this lookup;
        // setting the manager afterwards leaves the default of one span per item.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The cast assumes the RecyclerView is a ByRecyclerView; a grid-managed plain
            // RecyclerView would throw ClassCastException here.
            ByRecyclerView byShadowRecyclerView = (ByRecyclerView) recyclerView;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // Header, footer, refresh header, state and load-more rows fill the whole row,
                    // as does the first data row, where position minus the custom top item count
                    // is 0; every other row takes 2 spans, so with a span count of 4 two video
                    // cards share a row.
                    return byShadowRecyclerView.isLoadMoreView(position) ||
                            byShadowRecyclerView.isFootView(position) ||
                            byShadowRecyclerView.isStateView(position) ||
                            byShadowRecyclerView.isRefreshHeader(position) ||
                            byShadowRecyclerView.isHeaderView(position) ? gridManager.getSpanCount() :
                            position - byShadowRecyclerView.getCustomTopItemViewCount() == 0 ? gridManager.getSpanCount() : 2;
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
