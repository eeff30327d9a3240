/*
 * Shows radio entries (AudioDirEntity) as fixed-size cards built from item_radio_list, each with a
 * round cover image, a title and a play-state icon. The card size comes from the display width
 * when a holder is created. Data arrives through addDate, which either replaces the list with a
 * full refresh or appends with a range-insert notice. An entry whose getSelected() is not -1 is
 * drawn as playing: it gets its own copy of a looping frame animation built once in the
 * constructor, plus a highlighted title. Other entries show a static icon and a black title.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

/**
 * @Desc: 电台列表适配器
 */
public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.ViewHolder> {

    /**
     * Public backing list read by position; addDate keeps RecyclerView notifications in step with
     * it.
     */
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Template drawable; each playing row is given its own copy, since a drawable has one callback.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Builds the animation template before any row is bound, since onBindViewHolder copies it.
     */
    public RadioListAdapter(Context context) {
        mContext = context;
        showFrameAnimByCode();
    }

    /**
     * Eight frames of 150 ms each, looped by setOneShot(false), make one 1200 ms cycle. Copies
     * made from its constant state share these frames and timings.
     */
    private void showFrameAnimByCode() {
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game01), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game02), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game03), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game04), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game05), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game06), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game07), 150);
        animationDrawable.addFrame(mContext.getResources().getDrawable(R.mipmap.ic_play_game08), 150);
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_radio_list, parent, false);
        LinearLayout container = view.findViewById(R.id.id_radio_list_item_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Card width is a fixed fraction of the display width, and height is width / 1.9 taken
        // from the unrounded float. On a 1080 px display the width is 479.44, so the card is 479
        // px wide and 252 px high.
        float width = (float) DensityUtil.getDisplayWidth() * 0.44392523364486f;
        layoutParams.width = (int) width;
        layoutParams.height = (int) (width / 1.9f);
        container.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    /**
     * With swipeRefresh the list is replaced and every row redrawn. Otherwise the new entries are
     * appended and only their range is announced: 10 existing plus 5 new gives
     * notifyItemRangeInserted(10, 5). A null list throws NullPointerException from addAll.
     */
    public void addDate(List<AudioDirEntity> list, boolean swipeRefresh) {
        if (swipeRefresh) {
            mDatas.clear();
        }
        // Taken after any clear, so it is the index of the first appended entry.
        int start = mDatas.size();
        mDatas.addAll(list);
        if (swipeRefresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        AudioDirEntity _curData = mDatas.get(position);
        if (_curData.getSelected() != -1) {
            // newDrawable gives a drawable with its own callback, and mutate keeps its state apart
            // from the template, so starting it animates only this row.
            AnimationDrawable rowAnimation = (AnimationDrawable) animationDrawable.getConstantState().newDrawable().mutate();
            holder.plaingImageview.setImageDrawable(rowAnimation);
            rowAnimation.start();
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.color_detail_group_action));
        } else {
            // The static icon replaces any animation a recycled holder showed before.
            holder.plaingImageview.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_radio_play_state));
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // With the Mongol-language flag set the title comes from getTitle, otherwise from
        // getTitleCn; null becomes an empty string.
        if (AppApplication.getMongolLanguage()) {
            holder.titleTextView.setText(_curData.getTitle() != null ? _curData.getTitle() : "");
        } else {
            holder.titleTextView.setText(_curData.getTitleCn() != null ? _curData.getTitleCn() : "");
        }


        // The cover URL is the resource base URL with the image path appended directly.
        GlideUtil.showCircleImg(holder.coverImageView,
                HttpApiClient.getInstance().getResourceUrl() + _curData.getImagePath());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the row's views once per holder, so binding does no layout lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //电台名称
        MongolTextView titleTextView;
        //电台图片
        ShapeableImageView coverImageView;
        //播放状态图片
        ImageView plaingImageview;


        public ViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.id_radio_title_textview);
            coverImageView = view.findViewById(R.id.id_radio_cover_imageview);
            plaingImageview = view.findViewById(R.id.id_radio_plaing);
        }
    }

}
