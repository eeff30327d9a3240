/*
 * Shows special entries as wide cover cards with a title container, in a plain
 * RecyclerView.Adapter. onCreateViewHolder sizes the card and its title container from the display
 * width. onBindViewHolder sets the title text by language and loads the cover from the resource
 * base URL. Entries build up in mDatas through setDate, which does not notify RecyclerView, or
 * addDate, which does.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class VipFregmentAdapter extends RecyclerView.Adapter<VipFregmentAdapter.ViewHolder> {
    /**
     * Public and handed out by getDate itself, so edits made elsewhere skip RecyclerView
     * notification.
     */
    public List<SpecialEntity> mDatas = new ArrayList<>();
    private Context mContext;

    public VipFregmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public VipFregmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_vip_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        RelativeLayout itemContainer = holder.itemContainer;
        ViewGroup.LayoutParams layoutParams = itemContainer.getLayoutParams();
        int width = DensityUtil.getDisplayWidth();
        // Card width is 0.8870192 of the display width and height is that scaled width divided by
        // 1.845; for 1080 pixels this gives 957 by 519.
        layoutParams.width = (int) (width * 0.8870192f);
        layoutParams.height = (int) (width * 0.8870192f / 1.845f);
        itemContainer.setLayoutParams(layoutParams);
        itemContainer.setGravity(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout itemTitleContainerLayout = holder.itemTitleContainer;
        ViewGroup.LayoutParams itemTitleContainerLayoutParams = itemTitleContainerLayout.getLayoutParams();
        // The title container is 0.30352303 of the unrounded card width, 290 pixels at 1080, and
        // copies the card height so both stay equal.
        itemTitleContainerLayoutParams.width = (int) (width * 0.8870192f * 0.30352303f);
        itemTitleContainerLayoutParams.height = layoutParams.height;
        itemTitleContainerLayout.setLayoutParams(itemTitleContainerLayoutParams);

        return holder;
    }

    /**
     * Appends without any notify call; a null list throws NullPointerException.
     */
    public void setDate(List<SpecialEntity> list) {
        mDatas.addAll(list);
    }

    /**
     * The insert position is the old size, computed before the refresh check. A refresh empties
     * the list, so the whole list is redrawn.
     */
    public void addDate(List<SpecialEntity> list, boolean refresh) {
        int position = mDatas.size();
        if (position < 0) position = 0;
        if (refresh) {
            mDatas.clear();
        }
        mDatas.addAll(list);
        if (refresh) {
            notifyDataSetChanged();
        } else {
            // Without refresh, position is the old size: 10 items plus 5 new ones report an insert
            // of 5 starting at 10.
            notifyItemRangeInserted(position, list.size());
        }
    }

    @Override
    public void onBindViewHolder(VipFregmentAdapter.ViewHolder holder, int position) {
        SpecialEntity entity = mDatas.get(position);
        MongolTextView titleTextView = holder.descTextView;
        // Picks getName in Mongolian mode and getNameCn otherwise, and passes it to setText as it
        // is.
        String name = AppApplication.getMongolLanguage() ? entity.getName() : entity.getNameCn();
        titleTextView.setText(name);
        // The cover URL is the resource base plus the entity's cover path; the 10dp value is
        // converted to pixels with dip2px before it is passed.
        GlideUtil.showImg(holder.vipCoverImageview, HttpApiClient.getInstance().getResourceUrl() + entity.getCover(), DensityUtil.dip2px(mContext, 10.0f), R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public List<SpecialEntity> getDate() {
        return mDatas;
    }

    /**
     * Finds its views once in the constructor and reuses them on each bind, unlike
     * VideoItemListAdapter, whose getView searches the row on every call.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemContainer;
        RelativeLayout itemTitleContainer;
        MongolTextView descTextView;
        ImageView vipCoverImageview;

        public ViewHolder(View view) {
            super(view);
            this.itemContainer = view.findViewById(R.id.id_vip_item_container);
            this.vipCoverImageview = view.findViewById(R.id.id_vip_cover_imageview);
            this.itemTitleContainer = view.findViewById(R.id.id_vip_item_title_container);
            this.descTextView = view.findViewById(R.id.id_vip_title_textview);
        }
    }
}
