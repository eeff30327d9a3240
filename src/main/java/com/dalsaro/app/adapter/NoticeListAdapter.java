/*
 * Shows message notices, each with an unread marker, a title, a subtitle, a creation date and a
 * selection checkbox. The subtitle comes from the Mongolian or Chinese string resource, depending
 * on AppApplication.getMongolLanguage(), and the date is cut to its first 10 characters. The
 * constructor copies the given messages. showSelectBox switches the checkboxes on or off and
 * rebinds every row. getDatas returns the live list, so a caller can read and change each entity's
 * selected flag.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Public and mutable; it is the same list that getDatas returns.
     */
    public List<MessageEntity> mDatas = new ArrayList<>();
    private boolean editable;
    private PagerGridLayoutManager mParentLayoutManager;
    private RecyclerView noticeList;

    /**
     * Copies the elements of data into this adapter's own list; a null data leaves it empty.
     */
    public NoticeListAdapter(Context mContext, List<MessageEntity> data, boolean refrush) {
        this.mContext = mContext;
        if (refrush) {
            mDatas.clear();
        }
        if (data != null) {
            mDatas.addAll(data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_result_msg, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MessageEntity mItem = mDatas.get(position);
        if (editable) {
            viewHolder.noticeSelectStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.noticeSelectStatus.setVisibility(View.GONE);
        }

        // A read notice hides the marker; an unread one shows it.
        if (mItem.isRead()) {
            viewHolder.noticeReadStatus.setVisibility(View.GONE);
        } else {
            viewHolder.noticeReadStatus.setVisibility(View.VISIBLE);
        }
        String cTime = mItem.getCreateTime();
        // Only strings longer than 10 characters are cut, so "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd"; null or empty values are passed through as they are.
        if (!TextUtils.isEmpty(cTime) && cTime.length() > 10) {
            cTime = cTime.substring(0, 10);
        }
        // Both branches set the same title and date; only the subtitle resource differs.
        if (AppApplication.getMongolLanguage()) {
            viewHolder.noticeTitle.setText(mItem.getMsgTitle());
            viewHolder.noticeSubTitle.setText(mContext.getResources().getString(R.string.str_notice_subtitle_mn));
            viewHolder.noticeDate.setText(cTime);

        } else {
            viewHolder.noticeTitle.setText(mItem.getMsgTitle());
            viewHolder.noticeSubTitle.setText(mContext.getResources().getString(R.string.str_notice_subtitle));
            viewHolder.noticeDate.setText(cTime);
        }
        // Only the value 1 counts as selected; the checked state is set on every bind because
        // holders are recycled.
        if (mItem.getSelected() == 1) {
            viewHolder.noticeSelectStatus.setChecked(true);
        } else {
            viewHolder.noticeSelectStatus.setChecked(false);
        }
    }

    /**
     * A value of 1 shows the checkboxes and any other value hides them; all rows are rebound so
     * the change appears at once.
     */
    public void showSelectBox(int v) {
        this.editable = v == 1 ? true : false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Static, so it cannot read the adapter's editable flag; checkbox visibility is set in
     * onBindViewHolder instead.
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
            longClickBackground = itemView.findViewById(R.id.id_notice_item_background_layout);
            noticeReadStatus = itemView.findViewById(R.id.id_notice_read_status_imageview);
            noticeSelectStatus = itemView.findViewById(R.id.id_notice_select_checkbox);
            noticeTitle = itemView.findViewById(R.id.id_notice_notice_title_textview);
            noticeSubTitle = itemView.findViewById(R.id.id_notice_notice_watch_textview);
            noticeDate = itemView.findViewById(R.id.id_notice_notice_date_textview);
        }
    }

    /**
     * Unlike HorizontalRecyclerViewAdapter.getItem, this throws IndexOutOfBoundsException for an
     * index outside the list.
     */
    public MessageEntity getItem(int position) {
        return mDatas.get(position);
    }

    public List<MessageEntity> getDatas() {
        return this.mDatas;
    }
}
