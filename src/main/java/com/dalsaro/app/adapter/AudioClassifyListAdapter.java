/*
 * Shows categories as a list of vertical Mongolian or Chinese titles. Tapping one records it as
 * the current position and opens a sub-category screen, passing that category's id and both names.
 * The type given to the four-argument constructor picks the screen: 7 opens the e-book category
 * list, and any other value, including the default -1, opens the general list. Click handlers are
 * attached once per holder in onCreateViewHolder and read the holder's position at tap time, so
 * they follow the row through recycling. currentPosition and isClick are shared adapter state that
 * is also readable and settable from outside.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.ClassifyListActivity;
import com.dalsaro.app.activitys.EBookClassifyListActivity;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.ClassifyEntity;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class AudioClassifyListAdapter extends RecyclerView.Adapter<AudioClassifyListAdapter.ViewHolder> {
    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public List<ClassifyEntity> mDatas = new ArrayList<>();
    private boolean firstLoad = true;
    /**
     * Flips on repeat taps of the same row: tapping row 2 gives (2, true), tapping it again gives
     * (2, false), and a third tap gives (2, true). A tap on a different row always sets it to
     * true.
     */
    private boolean isClick;
    private int currentPosition;
    /**
     * Stays -1 unless the four-argument constructor sets it; only the value 7 changes the screen
     * that opens.
     */
    private int _mType = -1;

    public AudioClassifyListAdapter(Context context, List<ClassifyEntity> dirs) {
        mContext = context;
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    public AudioClassifyListAdapter(Context context, List<ClassifyEntity> dirs, boolean refresh) {
        mContext = context;
        if (refresh) mDatas.clear();
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    /**
     * Only this constructor sets the type, so adapters built with the other constructors always
     * open the general category list.
     */
    public AudioClassifyListAdapter(Context context, List<ClassifyEntity> dirs, boolean refresh, int _mtype) {
        mContext = context;
        if (refresh) mDatas.clear();
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
        _mType = _mtype;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);
        mParent = parent;
    }


    @Override
    public AudioClassifyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_audio_classify_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        ItemClickEvent(vh);
        return vh;
    }


    /**
     * Attached once when the holder is created, not in onBindViewHolder, so rebinding never stacks
     * listeners.
     */
    private void ItemClickEvent(ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            // NO_POSITION means the row is no longer tied to the data, for example during a
            // removal, and the tap is ignored.
            if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (!isClick) {
                setCurrentPosition(holder.getAbsoluteAdapterPosition(), true);
            } else {
                // The stored position is the absolute one, but it is compared with the binding
                // position; the two are equal while this adapter is used on its own.
                setCurrentPosition(holder.getAbsoluteAdapterPosition(), !(getCurrentPosition() == holder.getBindingAdapterPosition()));
            }
            // The extras are read at currentPosition, which was just set to the tapped row, so
            // they describe the tapped category.
            Intent entent = new Intent();
            entent.putExtra("parentId", mDatas.get(currentPosition).getId());
            entent.putExtra("parentName", mDatas.get(currentPosition).getClassName());
            entent.putExtra("parentNameCn", mDatas.get(currentPosition).getClassNameCn());
            // Type 7 lists e-book categories
            if (7 == _mType) {
                entent.setClass(mContext, EBookClassifyListActivity.class);
            } else {
                entent.setClass(mContext, ClassifyListActivity.class);
            }
            // mContext should be an activity context, because the intent carries no new-task flag.
            mContext.startActivity(entent);
            // Rebinds every row after the tap; the binding shown reads only the titles, not the
            // current position.
            notifyDataSetChanged();
        });
    }

    /**
     * Appends without notifying the RecyclerView.
     */
    public void setDate(List<ClassifyEntity> _datas) {
        mDatas.addAll(_datas);
    }

    @Override
    public void onBindViewHolder(AudioClassifyListAdapter.ViewHolder holder, int position) {
        ClassifyEntity findModel = mDatas.get(position);
        holder.getTitleTextView().setTypeface(AppApplication.getMongolFont());
        String name = "";
        if (AppApplication.getMongolLanguage()) {
            name = findModel.getClassName();
        } else {
            name = findModel.getClassNameCn();
        }
        // Leading and trailing whitespace is trimmed, and a null name shows as empty.
        holder.getTitleTextView().setText(name != null ? name.trim() : "");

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

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (MongolTextView) itemView.findViewById(R.id.id_classify_title);
            // The padding of 3 on each side is set once per holder, since holders are reused.
            titleTextView.setPadding(3, 3, 3, 3);
        }

        public MongolTextView getTitleTextView() {
            return titleTextView;
        }

        public void setTitleTextView(MongolTextView titleTextView) {
            this.titleTextView = titleTextView;
        }
    }
}
