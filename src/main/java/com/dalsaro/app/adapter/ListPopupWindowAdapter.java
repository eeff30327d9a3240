/*
 * Supplies a list of plain strings to an AdapterView, one row of R.layout.item per string. It
 * holds the caller's list itself rather than a copy, so changes to that list show after
 * notifyDataSetChanged. A null list is treated as empty.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaro.app.R;

import java.util.ArrayList;

public class ListPopupWindowAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mArrayList;

    public ListPopupWindowAdapter(ArrayList<String> list, Context context) {
        mArrayList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList == null ? null : mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View mView;
        // A new row stores its ViewHolder as the view tag, so a recycled convertView skips the
        // findViewById lookup.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflated without a parent, so the layout root's own layout params are not applied.
            mView = LayoutInflater.from(mContext).inflate(R.layout.item, null, false);
            mViewHolder.itemTextView = mView.findViewById(R.id.itemTextView);
            mView.setTag(mViewHolder);
        } else {
            mView = convertView;
            mViewHolder = (ViewHolder) mView.getTag();
        }

        if (mArrayList != null) {
            String showText = mArrayList.get(position);
            // Guards against a layout that has no itemTextView.
            if (mViewHolder.itemTextView != null) {
                mViewHolder.itemTextView.setText(showText);
            }
        }
        return mView;
    }

    private class ViewHolder {
        TextView itemTextView;
    }
}
