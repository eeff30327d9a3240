package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.activitys.VideoClassifyListActivity;
import com.dalsaro.app.cn.activitys.CClassifyListActivityC;
import com.dalsaro.app.cn.activitys.CEBookClassifyListActivityC;
import com.dalsaro.app.cn.activitys.CKePuVideoYearAndClassifyListActivityC;
import com.dalsaro.app.cn.fragments.CAudioFragment;
import com.dalsaro.app.cn.fragments.CBookFragment;
import com.dalsaro.app.cn.fragments.CKePuVideoFragment;
import com.dalsaro.app.cn.fragments.CVideoFragment;
import com.dalsaro.app.entity.ClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid or strip of categories for the Chinese UI. Tapping a category opens the list screen that
 * the type picks (2 audio, 7 e-book, 4 video, 8 KePu) with that category. The entry with id -1 is
 * the "更多" cell the tab fragments add; tapping it asks the fragment to show every category.
 */
public class CClassifyListAdapter extends RecyclerView.Adapter<CClassifyListAdapter.ViewHolder> {

    /**
     * Id of the synthetic "更多" entry added by the tab fragments.
     */
    private static final int MORE_ID = -1;

    private Context mContext;
    public List<ClassifyEntity> mDatas = new ArrayList<>();
    private final int _mType;
    private Fragment mFragment;
    /**
     * KePu only: the years and the full category list handed to the year-and-category screen.
     */
    private List<String> mYearList = new ArrayList<>();
    private List<ClassifyEntity> mAllDatas = new ArrayList<>();

    /**
     * refresh has no effect here: the rows start empty.
     */
    public CClassifyListAdapter(Context context, List<ClassifyEntity> list, boolean refresh, int type) {
        mContext = context;
        if (list != null) {
            mDatas.addAll(list);
        }
        _mType = type;
    }

    /**
     * Replaces (refresh) or extends the rows. Nothing is notified; the callers notify afterwards.
     */
    public void setDate(List<ClassifyEntity> list, boolean refresh) {
        if (refresh) {
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * The tab fragment that owns the list; its changeShowAllButtonClick is called for "更多".
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Kept by reference: the KePu fragment fills the list when its years request returns.
     */
    public void setYearList(List<String> yearList) {
        mYearList = yearList != null ? yearList : new ArrayList<String>();
    }

    /**
     * Kept by reference, like setYearList.
     */
    public void setmAllDatas(List<ClassifyEntity> allDatas) {
        mAllDatas = allDatas != null ? allDatas : new ArrayList<ClassifyEntity>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_audio_classify_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read when the tap happens, so a recycled holder opens the row it shows.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= mDatas.size()) {
                return;
            }
            onItemClick(mDatas.get(position), position);
        });
        return holder;
    }

    private void onItemClick(ClassifyEntity entity, int position) {
        if (entity.getId() == MORE_ID) {
            showAllClassify();
            return;
        }
        Intent intent = new Intent();
        if (8 == _mType) {
            // The year-and-category screen adds its own "全部" entries to both lists, so it gets
            // copies. A year position of -1 selects its "全部" year.
            intent.putExtra("_yearPosition", -1);
            intent.putExtra("_classifyPosition", indexInAll(entity, position));
            intent.putStringArrayListExtra("_yearList", new ArrayList<>(mYearList));
            intent.putParcelableArrayListExtra("_classifyList", new ArrayList<>(mAllDatas));
            intent.setClass(mContext, CKePuVideoYearAndClassifyListActivityC.class);
        } else {
            intent.putExtra("parentId", entity.getId());
            intent.putExtra("parentName", entity.getClassName());
            intent.putExtra("parentNameCn", entity.getClassNameCn());
            if (7 == _mType) {
                intent.setClass(mContext, CEBookClassifyListActivityC.class);
            } else if (4 == _mType) {
                intent.setClass(mContext, VideoClassifyListActivity.class);
            } else {
                intent.setClass(mContext, CClassifyListActivityC.class);
            }
        }
        mContext.startActivity(intent);
    }

    /**
     * Position of the tapped category in the full list, found by id; the shown list is a prefix of
     * it, so the row position is the fallback.
     */
    private int indexInAll(ClassifyEntity entity, int position) {
        for (int i = 0; i < mAllDatas.size(); i++) {
            if (mAllDatas.get(i).getId() == entity.getId()) {
                return i;
            }
        }
        return position;
    }

    private void showAllClassify() {
        if (mFragment instanceof CAudioFragment) {
            ((CAudioFragment) mFragment).changeShowAllButtonClick(true);
        } else if (mFragment instanceof CBookFragment) {
            ((CBookFragment) mFragment).changeShowAllButtonClick(true);
        } else if (mFragment instanceof CVideoFragment) {
            ((CVideoFragment) mFragment).changeShowAllButtonClick(true);
        } else if (mFragment instanceof CKePuVideoFragment) {
            ((CKePuVideoFragment) mFragment).changeShowAllButtonClick(true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassifyEntity entity = mDatas.get(position);
        String name = entity.getClassNameCn();
        // A null name shows as empty text; others are trimmed.
        holder.getTitleTextView().setText(name != null ? name.trim() : "");
        // Both branches set the background, because a recycled holder may carry the other one.
        if (entity.getId() == MORE_ID) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_classify_button_more);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.bg_classify_button);
        }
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
    }
}
