/*
 * Shows a list of EBookDirEntity rows from item_related_ebook, each with a zero-padded sort number
 * and a title chosen by AppApplication.getMongolLanguage(). The constructor and setData both add
 * the given entries to the adapter's own ArrayList, and onBindViewHolder reads that list by
 * position.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.entity.EBookDirEntity;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class EBookHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<EBookHorizontalRecyclerViewAdapter.ViewHolder> {

    private List<EBookDirEntity> mEBookList = new ArrayList<>();
    private int currentBookId = 0;
    private LayoutInflater mInflater;

    public EBookHorizontalRecyclerViewAdapter(Context context, List<EBookDirEntity> list, int currentBookId) {
        this.mInflater = LayoutInflater.from(context);
        if (list != null) {
            mEBookList.addAll(list);
        }
        this.currentBookId = currentBookId;
    }

    /**
     * isCleared true replaces the contents and false appends; a null list leaves nothing added. No
     * notify call is made, so the caller must refresh the RecyclerView afterwards.
     */
    public void setData(List<EBookDirEntity> list, boolean isCleared) {
        if (isCleared) {
            mEBookList.clear();
        }
        if (list != null) {
            mEBookList.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_related_ebook, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EBookDirEntity eBookDirEntity = mEBookList.get(position);
        int sort = eBookDirEntity.getSort();
        // Single-digit sort values get a leading zero: 7 shows as "07", while 12 shows as "12".
        holder.rowNumberTextView.setText(sort < 10 ? "0" + sort : String.valueOf(sort));
        // The Mongolian font is applied in both language branches, so Chinese titles are drawn
        // with it too.
        holder.rowTitleTextView.setTypeface(AppApplication.getMongolFont());
        if (AppApplication.getMongolLanguage()) {
            holder.rowTitleTextView.setText(eBookDirEntity.getTitle());
        } else {
            holder.rowTitleTextView.setText(eBookDirEntity.getTitleCn());
        }

    }

    @Override
    public int getItemCount() {
        return mEBookList.size();
    }


    /**
     * Looks up the row's views once per inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView rowNumberTextView;
        MongolTextView rowTitleTextView;
        MongolLabel rowDuarationTextView;
        MongolLabel rowFilesizeTextView;

        ViewHolder(View itemView) {
            super(itemView);
            rowNumberTextView = itemView.findViewById(R.id.id_row_number);
            rowTitleTextView = itemView.findViewById(R.id.id_row_title);
            // Title padding is 1 raw pixel on each side.
            rowTitleTextView.setPadding(1, 1, 1, 1);
            rowDuarationTextView = itemView.findViewById(R.id.id_row_duaration);
            rowFilesizeTextView = itemView.findViewById(R.id.id_row_play_number);
        }
    }

    private static final String TAG = "com.dalsaro.app.adapter.EBookHorizontalRecyclerViewAdapter";
}
