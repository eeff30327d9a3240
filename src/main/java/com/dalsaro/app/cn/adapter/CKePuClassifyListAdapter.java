/*
 * Lists category names in a RecyclerView and draws one selected entry on a different background.
 * setCurrentPosition records the selected index and rebinds every row, and onBindViewHolder picks
 * each row's background by comparing its position with that index.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.entity.ClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class CKePuClassifyListAdapter extends RecyclerView.Adapter<CKePuClassifyListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Filled once from the constructor's list; code that edits this public list directly must
     * notify the adapter itself.
     */
    public List<ClassifyEntity> mDatas = new ArrayList<ClassifyEntity>();

    /**
     * Defaults to 0, so the first entry is highlighted until setCurrentPosition is called; a
     * negative or out-of-range value highlights nothing.
     */
    private int currentPosition;

    public CKePuClassifyListAdapter(Context context, List<ClassifyEntity> list) {
        this.mContext = context;
        if (list != null) {
            this.mDatas.addAll(list);
        };;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_audio_classify_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String value = mDatas.get(position).getClassNameCn();
        if (currentPosition == position) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_classify_button_more);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_classify_button);
        }
        // A null name shows as empty, and other names are trimmed, so " Physics " shows as
        // "Physics".
        holder.getTitleTextView().setText(value!=null?value.trim():"");

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {


        private TextView titleTextView;
        public RelativeLayout backgroundLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.id_classify_title);
            backgroundLayout = itemView.findViewById(R.id.id_cover_image_container);


        }


        public TextView getTitleTextView() {
            return titleTextView;
        }


        public void setTitleTextView(TextView titleTextView) {
            this.titleTextView = titleTextView;
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full rebind is needed because both the old and the new selected rows change
        // background.
        notifyDataSetChanged();
    }
}
