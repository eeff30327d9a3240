/*
 * Binds message entities to notice rows that show a title, a fixed subtitle string, a shortened
 * date, an unread marker and a selection checkbox. showSelectBox switches selection mode and
 * redraws every row with the checkbox shown or hidden. The checked state comes from each entity's
 * selected value, so callers change the entity and then notify to update the checkbox. getItem and
 * getDatas expose the same backing list the adapter renders.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class CNoticeListAdapter extends RecyclerView.Adapter<CNoticeListAdapter.ViewHolder>{
    /**
     * Holds a copy of the constructor's list rather than the caller's list itself.
     */
    public List<MessageEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView noticeList;
    private boolean editable;

    public CNoticeListAdapter(Context context, List<MessageEntity> datas,boolean clear) {
        this.mContext = context;
        if(clear) {
            mDatas.clear();
        }
        if(datas != null) {
            mDatas.addAll(datas);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_result_msg, parent, false);
            return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageEntity item  = mDatas.get(position);
        // editable is false until showSelectBox(1) is called, so checkboxes start hidden.
        if(editable){
            holder.noticeSelectStatus.setVisibility(View.VISIBLE);
        }else{
            holder.noticeSelectStatus.setVisibility(View.GONE);
        }
        // The unread marker is visible for every message not flagged as read. Both branches set
        // visibility because recycled views keep the last state they were given.
        if(item.isRead()){
            holder.noticeReadStatus.setVisibility(View.GONE);
        }else{
            holder.noticeReadStatus.setVisibility(View.VISIBLE);
        }
        String time = item.getCreateTime();
        // keep only the date part (yyyy-MM-dd)
        if(!TextUtils.isEmpty(time) && time.length() > 10){
            time = time.substring(0,10);
        }

        holder.noticeTitle.setText(item.getMsgTitle());
        holder.noticeSubTitle.setText(mContext.getResources().getString(R.string.str_notice_subtitle));
        holder.noticeDate.setText(time);
        // Only the value 1 checks the box, and any other value clears it. Both states are set on
        // every bind so a recycled row does not carry over a previous check.
        if(item.getSelected() == 1){
            holder.noticeSelectStatus.setChecked(true);
        }else{
            holder.noticeSelectStatus.setChecked(false);
        }
    }

    /**
     * 1 turns selection mode on and any other value turns it off, and all rows are then rebound.
     */
    public void showSelectBox(int show){
        editable = show == 1 ? true : false;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Performs no bounds check, so an invalid position throws IndexOutOfBoundsException.
     */
    public MessageEntity getItem(int position) {
        return mDatas.get(position);
    }

   /**
    * Returns the live backing list, not a copy, so changes made through it need a notify call to
    * appear.
    */
   public List<MessageEntity> getDatas(){
        return  mDatas;
   }

    /**
     * Caches the row's views, which include library vertical-text views for the title, subtitle
     * and date.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout longClickBackground;
        ImageView noticeReadStatus;
        CheckBox noticeSelectStatus;
        MongolTextView noticeTitle;
        MongolTextView noticeSubTitle;
        MongolLabel noticeDate;
        public ViewHolder(View itemView) {
            super(itemView);
            longClickBackground = (RelativeLayout) itemView.findViewById(R.id.id_notice_item_background_layout);
            noticeReadStatus = itemView.findViewById(R.id.id_notice_read_status_imageview);
            noticeSelectStatus = itemView.findViewById(R.id.id_notice_select_checkbox);
            noticeTitle  = itemView.findViewById(R.id.id_notice_notice_title_textview);
            noticeSubTitle  = itemView.findViewById(R.id.id_notice_notice_watch_textview);
            noticeDate   = itemView.findViewById(R.id.id_notice_notice_date_textview);
        }

    }


}
