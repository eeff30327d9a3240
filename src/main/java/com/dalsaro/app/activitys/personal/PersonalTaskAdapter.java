/*
 * Shows user tasks as rows of a task name and the points it awards. The name is Mongolian or
 * Chinese, following the app language flag. The constructors seed mDatas, setDate appends
 * silently, and addDate appends or replaces and then notifies. onBindViewHolder reads the task at
 * each position. Both text views get the Mongolian font on every bind, whichever language is
 * chosen.
 */
package com.dalsaro.app.activitys.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.UserTaskEntity;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class PersonalTaskAdapter extends RecyclerView.Adapter<PersonalTaskAdapter.ViewHolder> {

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private View.OnClickListener listener;
    public List<UserTaskEntity> mDatas = new ArrayList<UserTaskEntity>();

    public PersonalTaskAdapter(Context context, List<UserTaskEntity> dirs) {
        mContext = context;
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    /**
     * The list starts empty, so refresh has no effect and this matches the two-argument
     * constructor.
     */
    public PersonalTaskAdapter(Context context, List<UserTaskEntity> dirs, boolean refresh) {
        mContext = context;
        if (refresh) mDatas.clear();
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    public void onAttachedToRecyclerView(RecyclerView parent) {
        super.onAttachedToRecyclerView(parent);
        mParent = parent;
    }


    @Override
    public PersonalTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_task_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Adds rows without telling the RecyclerView; a notify call must follow.
     */
    public void setDate(List<UserTaskEntity> _datas) {
        mDatas.addAll(_datas);
    }

    /**
     * With refresh the list is emptied first and redrawn whole. Otherwise the range begins after
     * the existing rows.
     */
    public void addDate(List<UserTaskEntity> _datas, boolean refresh) {
        // Clearing before taking start makes the refresh case begin at 0; a null _datas throws in
        // addAll.
        if (refresh) mDatas.clear();
        int start = mDatas.size();
        mDatas.addAll(_datas);
        if (refresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, _datas.size());
        }
    }

    @Override
    public void onBindViewHolder(PersonalTaskAdapter.ViewHolder holder, int position) {
        UserTaskEntity findModel = mDatas.get(position);
        holder.titleTextView.setTypeface(AppApplication.getMongolFont());
        holder.contentTextView.setTypeface(AppApplication.getMongolFont());
        String name = "";
        String integralText = "";
        // A true flag picks getName and a false one picks getNameCn; the points text is built the
        // same way in both branches.
        if (AppApplication.getMongolLanguage()) {
            name = findModel.getName();
            // For example, an integral of 20 becomes "+20".
            integralText = "+" + findModel.getIntegral();
        } else {
            name = findModel.getNameCn();
            integralText = "+" + findModel.getIntegral();
        }
        // A missing name in the chosen language shows as an empty title rather than failing.
        holder.titleTextView.setText(name != null ? name : "");
        holder.contentTextView.setText(integralText);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<UserTaskEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolTextView titleTextView;
        MongolTextView contentTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (MongolTextView) itemView.findViewById(R.id.id_title);
            // Views are looked up once per inflated row and kept for every later bind.
            contentTextView = (MongolTextView) itemView.findViewById(R.id.id_content);

        }
    }
}
