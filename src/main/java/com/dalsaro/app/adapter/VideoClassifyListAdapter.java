/*
 * Lists video categories as single text rows and, on a tap, opens VideoClassifyListActivity for
 * the tapped category. Both constructors and setDate copy entities into the adapter's own mDatas
 * list, which drives counting, binding and clicks. The click listener is attached once per holder
 * in onCreateViewHolder. It records the tapped position in currentPosition and isClick, reads that
 * category's id and names from mDatas, starts the activity, then rebinds every row.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.VideoClassifyListActivity;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.ClassifyEntity;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class VideoClassifyListAdapter extends RecyclerView.Adapter<VideoClassifyListAdapter.ViewHolder> {

    /**
     * Owned list. Callers' lists are copied in with addAll and not kept, so later changes to them
     * are not seen here.
     */
    public List<ClassifyEntity> mDatas = new ArrayList<>();
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private Context mContext;
    private boolean firstLoad = true;

    /**
     * Last tapped position, written only through setCurrentPosition and used to pick the category
     * sent to the next screen.
     */
    private int currentPosition;
    /**
     * Toggles when the same row is tapped repeatedly. Tapping position 3 gives (3, true), tapping
     * 3 again gives (3, false), a third tap gives (3, true), and then tapping 5 gives (5, true).
     */
    private boolean isClick;

    public VideoClassifyListAdapter(Context context, List<ClassifyEntity> dataList) {
        this.mContext = context;
        // A null list leaves the adapter empty.
        if(dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    public VideoClassifyListAdapter(Context context, List<ClassifyEntity> dataList, boolean isResert) {
        this.mContext = context;
        if (isResert) {
            mDatas.clear();
        }
        if (dataList != null)
            mDatas.addAll(dataList);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_audio_classify_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // Attaching the listener here, once per holder, works because it reads the holder's
        // position at tap time, so it stays correct after rebinds.
        ItemClickEvent(viewHolder);
        return viewHolder;
    }

    private void ItemClickEvent(ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(view -> {
            // A holder that has no adapter position, such as one being removed, ignores the tap.
            if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (isClick) {
                setCurrentPosition(viewHolder.getAbsoluteAdapterPosition(), getCurrentPosition() != viewHolder.getBindingAdapterPosition());
            } else {
                setCurrentPosition(viewHolder.getAbsoluteAdapterPosition(), true);
            }
            Intent intent = new Intent();
            // setCurrentPosition runs first, so these extras come from the category just tapped.
            intent.putExtra("parentId", mDatas.get(currentPosition).getId());
            intent.putExtra("parentName", mDatas.get(currentPosition).getClassName());
            intent.putExtra("parentNameCn", mDatas.get(currentPosition).getClassNameCn());
            intent.setClass(mContext, VideoClassifyListActivity.class);
            mContext.startActivity(intent);
            // Every row is rebound after the activity is started.
            notifyDataSetChanged();
        });
    }

    /**
     * Appends without calling a notify method, so new rows do not appear until the caller notifies
     * the adapter.
     */
    public void setDate(List<ClassifyEntity> dataList) {
        mDatas.addAll(dataList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        ClassifyEntity classifyEntity = mDatas.get(i);
        // The Mongol font is applied on every bind regardless of the language setting; a null name
        // is shown as empty text.
        holder.getTitleTextView().setTypeface(AppApplication.getMongolFont());
        String title;
        if (AppApplication.getMongolLanguage()) {
            title = classifyEntity.getClassName();
        } else {
            title = classifyEntity.getClassNameCn();
        }
        holder.getTitleTextView().setText(title == null ? "" : title);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isClick() {
        return isClick;
    }
    public void setCurrentPosition(int currentPosition, boolean isClick) {
        this.currentPosition = currentPosition;
        this.isClick = isClick;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private MongolTextView titleTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_classify_title);
        }

        public MongolTextView getTitleTextView() {
            return titleTextView;
        }

        public void setTitleTextView(MongolTextView titleTextView) {
            this.titleTextView = titleTextView;
        }
    }
}
