/*
 * Shows audio directory entries as cards sized from the screen width, each with a round cover, a
 * title and a play-state icon. The constructor builds a looping frame animation once as a
 * template. Each selected row gets its own mutated copy, started separately, and the other rows
 * get a static icon. addDate either replaces or appends the data and issues the matching notify
 * call, so the RecyclerView's view of the list stays in step with mDatas.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the radio grid. Selected rows show a looping frame animation, each row its own copy.
 */
public class CRadioListAdapter extends RecyclerView.Adapter<CRadioListAdapter.ViewHolder> {
    /**
     * Public backing list, and addDate is the only shown method that changes it.
     */
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Template animation that is never placed in a view; rows receive copies made from its
     * constant state.
     */
    private AnimationDrawable animationDrawable;
    public CRadioListAdapter(Context context) {
        this.mContext = context;
        showFrameAnimByCode();
    }

    /**
     * Eight frames of 150 ms loop every 1200 ms. Every selected row is given its own copy of this
     * Drawable, since a drawable has one callback.
     */
    private void showFrameAnimByCode(){
        animationDrawable = new AnimationDrawable();
        // Frame order in the addFrame calls is playback order, 01 through 08.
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_radio_list, parent, false);
        LinearLayout linearLayout = view.findViewById(R.id.id_radio_list_item_container);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Card width is this fraction of the display width and the height is width divided by 1.9.
        // For example, a 1080 px display gives 479.44, so the width is 479 px and the height is
        // (int)(479.44 / 1.9) = 252 px. The height uses the unrounded float width.
        float itemW = 0.44392523f * DensityUtil.getDisplayWidth();
        layoutParams.width = (int) itemW;
        layoutParams.height = (int) (itemW/1.9f);

        linearLayout.setLayoutParams(layoutParams);

            return new ViewHolder(view);
    }

    /**
     * A null datas list throws NullPointerException from ArrayList.addAll.
     */
    public void addDate(List<AudioDirEntity> datas,boolean clear) {
        if(clear) {
            mDatas.clear();
        }
        // A clear redraws the whole list; otherwise the new items are reported as inserted at the
        // current end of the list.
        int curSize = mDatas.size();
        mDatas.addAll(datas);
        if(clear) {
            this.notifyDataSetChanged();
        } else {
            // For example, with 10 items present and 5 added, positions 10 to 14 are reported as
            // inserted and the existing rows are not rebound.
            this.notifyItemRangeInserted(curSize,datas.size());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AudioDirEntity item = mDatas.get(position);
        // Any value other than -1 counts as selected, including 0.
        if(item.getSelected() != -1){
            // newDrawable().mutate() gives a copy with its own frame state, so each row animates
            // independently. A new copy is made on every bind of a selected row.
            AnimationDrawable rowAnimation = (AnimationDrawable) animationDrawable.getConstantState().newDrawable().mutate();
            holder.plaingImageview.setImageDrawable(rowAnimation);
            rowAnimation.start();
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.color_detail_group_action));
        }else {
            // Setting the static icon replaces any animation a recycled row was showing. The title
            // colour is also reset for the same reason.
            holder.plaingImageview.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_radio_play_state));
            holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        holder.titleTextView.setText(item.getTitleCn() != null ? item.getTitleCn() : "");

        // The cover URL is the API client's resource base URL with the entry's image path
        // appended.
        GlideUtil.showCircleImg(holder.coverImageView,HttpApiClient.getInstance().getResourceUrl() + item.getImagePath());
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the title, cover and play-state views, which are looked up once for each inflated
     * card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ShapeableImageView coverImageView;
        ImageView plaingImageview;
        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_radio_title_textview);
            coverImageView = itemView.findViewById(R.id.id_radio_cover_imageview);
            plaingImageview = itemView.findViewById(R.id.id_radio_plaing);
        }

    }

}
