/*
 * Binds a list of label strings to item views that are each forced to 81 dp wide, and gives one
 * item a different background. That item is highlighted only when setClickable(true) has been
 * called and its position equals the one given to setCurrentPosition. setCurrentPosition redraws
 * every row. setClickable only stores the flag, so a change to it shows up on the next rebind.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CKePuYearClassifyListAdapter extends RecyclerView.Adapter<CKePuYearClassifyListAdapter.ViewHolder> {
    /**
     * Filled with a copy of the constructor's list, so later changes to the caller's list are not
     * seen here. Because the field is public, edits made to it directly also need a notify call
     * before they appear.
     */
    public List<String> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Defaults to 0, so once clickable is true the first item is highlighted until another
     * position is set.
     */
    private int currentPosition;
    private boolean clickable;

    public CKePuYearClassifyListAdapter(Context context, List<String> datas) {
        this.mContext = context;
        if(datas != null){
            mDatas.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_audio_classify_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = mDatas.get(position);
        // Null entries show as empty text, and other entries lose their leading and trailing
        // whitespace.
        holder.getTitleTextView().setText(item != null ? item.trim() : "");
        if(clickable && currentPosition == position){
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_classify_button_more);
        }else{
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_classify_button);
        }
        // The width is set on every bind and overrides whatever width the inflated layout
        // declared. dip2px converts the fixed 81 dp into pixels for the device.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width  =  DensityUtil.dip2px(mContext,81);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }



    /**
     * notifyDataSetChanged rebinds every row, so the previously highlighted item gets the plain
     * background again.
     */
    public void setCurrentPosition(int position){
        this.currentPosition = position;
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Looks up the title and the background container once for each inflated view so that binding
     * does not search the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout backgroundLayout;
        private TextView titleTextView;

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public void setTitleTextView(TextView titleTextView) {
            this.titleTextView = titleTextView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_classify_title);
            backgroundLayout =  itemView.findViewById(R.id.id_cover_image_container);
        }

    }


}
