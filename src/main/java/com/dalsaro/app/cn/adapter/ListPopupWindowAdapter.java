/*
 * Adapts a list of strings to a ListView-style widget, one text row per string. Recycled rows are
 * reused through a holder kept in the view's tag. A null list counts as empty, and each item's id
 * is its position.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.app.R;

import java.util.ArrayList;

public class ListPopupWindowAdapter extends BaseAdapter {

    private ArrayList<String> mArrayList;

    private Context mContext;

    public ListPopupWindowAdapter(ArrayList<String> arrayList,Context context) {
        mArrayList = arrayList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. The holder stored in the
        // tag lets later binds skip findViewById.
        if (convertView == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item, null, false);
            viewHolder.itemTextView = (TextView) view.findViewById(R.id.itemTextView);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mArrayList != null){
            String text = mArrayList.get(position);
            // The text view is null if the item layout lacks that id; in that case the row is
            // returned unchanged.
            if (viewHolder.itemTextView != null){
                viewHolder.itemTextView.setText(text);
            }
        }

        return view;
    }

    private class ViewHolder{
        TextView itemTextView;
    }
}
