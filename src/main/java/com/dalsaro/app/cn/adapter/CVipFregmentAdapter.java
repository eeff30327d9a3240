/*
 * Shows special-topic cards in a RecyclerView from a list that the adapter owns and also exposes.
 * Each card's size is fixed once, when its holder is created, from the display width; binding only
 * fills in the title and cover. setDate appends without notifying the RecyclerView. addDate
 * appends or replaces and sends the matching notification.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CVipFregmentAdapter extends RecyclerView.Adapter<CVipFregmentAdapter.ViewHolder> {

    /**
     * Public and also returned by getDate, so outside code can change the list; any such change
     * needs a matching notify call.
     */
    public List<SpecialEntity> mDatas = new ArrayList<>();
    private Context mContext;

    public CVipFregmentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_home_vip_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        RelativeLayout layout = viewHolder.itemContainer;
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // On a 1080 px display the card is 1080 × 0.8870192 ≈ 958 px wide and (int)(958 / 1.845) =
        // 519 px high. The title area gets (int)(0.30352303 × 958) = 290 px wide at the same 519
        // px height.
        float width = DensityUtil.getDisplayWidth() * 0.8870192F;
        layoutParams.width = (int) width;
        layoutParams.height = (int) (width / 1.845F);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout titleLayout = viewHolder.itemTitleContainer;
        ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
        titleLayoutParams.width = (int) (0.30352303F * width);
        titleLayoutParams.height = layoutParams.height;
        titleLayout.setLayoutParams(titleLayoutParams);

        return viewHolder;
    }

    /**
     * Appends only; the caller must notify the adapter itself.
     */
    public void setDate(List<SpecialEntity> list) {
        this.mDatas.addAll(list);
    }

    /**
     * isRefresh drops the current items first and redraws the whole list. Otherwise the new items
     * are reported as inserted after the old ones.
     */
    public void addDate(List<SpecialEntity> list, boolean isRefresh) {
        // Size is read before a possible clear, but on refresh it goes unused because the whole
        // list is redrawn. Appending 5 items to 10 reports an insert of 5 starting at index 10.
        int oldSize = this.mDatas.size();
        int start = 0;
        if (isRefresh) {
            this.mDatas.clear();
        }
        start = oldSize < 0 ? 0 : oldSize;
        this.mDatas.addAll(list);
        if (isRefresh) {
            this.notifyDataSetChanged();
        } else {
            this.notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SpecialEntity specialEntity = mDatas.get(i);

        viewHolder.descTextView.setText(specialEntity.getNameCn());
        String cover = specialEntity.getCover();

        // Cover corners are rounded by 10 dp converted to pixels, with a placeholder shown while
        // loading and an error image on failure.
        GlideUtil.showImg(viewHolder.vipCoverImageview, HttpApiClient.getInstance().getResourceUrl() + cover, DensityUtil.dip2px(mContext, 10),
                R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<SpecialEntity> getDate() {
        return mDatas;
    }

    /**
     * Caches the four views found once per inflated item, so binding skips the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView vipCoverImageview;
        RelativeLayout itemContainer;
        RelativeLayout itemTitleContainer;
        TextView descTextView;

        public ViewHolder(View view) {
            super(view);

            itemContainer = (RelativeLayout) view.findViewById(R.id.id_vip_item_container);
            vipCoverImageview = (ImageView) view.findViewById(R.id.id_vip_cover_imageview);
            itemTitleContainer = (RelativeLayout) view.findViewById(R.id.id_vip_item_title_container);
            descTextView = (TextView) view.findViewById(R.id.id_vip_title_textview);
        }
    }
}
