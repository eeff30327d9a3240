/*
 * Shows user tasks in a RecyclerView, one UserTaskEntity per row, with the task name and its
 * reward points prefixed by a plus sign. The list is filled by the constructors, by setDate
 * without any change notice, or by addDate, which notifies a full reset or an appended range.
 */
package com.dalsaro.app.cn.activitys.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.UserTaskEntity;

import java.util.ArrayList;
import java.util.List;

public class CPersonalTaskAdapter extends RecyclerView.Adapter<CPersonalTaskAdapter.ViewHolder> {

    private RecyclerView mParent;
    public List<UserTaskEntity> mDatas = new ArrayList<>();
    private   View.OnClickListener listener;
    private Context mContext;

    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * A null list leaves the adapter empty.
     */
    public CPersonalTaskAdapter(Context context,List<UserTaskEntity> datas) {
        this.mContext = context;
        if(datas!=null){
            mDatas.addAll(datas);
        }
    }
    public CPersonalTaskAdapter(Context context, List<UserTaskEntity> datas,boolean isClear) {
        this.mContext = context;
        if(isClear){
            mDatas.clear();
        }
        if(datas!=null){
            mDatas.addAll(datas);
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.citem_personal_task_list, parent, false);


        return new ViewHolder(rootView);
    }

    public void setDate(List<UserTaskEntity> datas) {
        // No notify call is made, and a null list throws NullPointerException.
        mDatas.addAll(datas) ;
    }
    /**
     * The start index is read after the optional clear; with 3 rows and 2 new ones, rows 3 and 4
     * are reported as inserted.
     */
    public void addDate(List<UserTaskEntity> datas,boolean isClear) {
        if(isClear){
            mDatas.clear();
        }
        int startIndex = mDatas.size();
        if(startIndex<0){
            startIndex = 0;
        }
        mDatas.addAll(datas) ;
        if(isClear){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(startIndex,datas.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserTaskEntity data = mDatas.get(position);

        String title = data.getNameCn();
        // The points are always shown with a leading plus sign, so 30 becomes "+30"; only the
        // title has a null fallback.
        String integral = "+"+ data.getIntegral();

        holder.titleTextView.setText(title!=null?title:"");
        holder.contentTextView.setText(integral);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView contentTextView;




        public ViewHolder(View rootView) {
            super(rootView);
            this.titleTextView = rootView.findViewById(R.id.id_title);
            this.contentTextView = rootView.findViewById(R.id.id_content);

        }

    }


    /**
     * Returns the live list, not a copy.
     */
    public List<UserTaskEntity> getDate(){
        return mDatas;
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
