/*
 * Shows a user's point-history entries in a RecyclerView, one IntegralDetailEntity per row. Each
 * row gets the description text, the creation time as a "yyyy-MM-dd HH:mm" date and the score with
 * a plus sign. Rows come from the constructors, from setDate without notifying, or from addDate,
 * which reports a full reset or an appended range.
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
import com.dalsaro.app.entity.IntegralEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CPersonalIntegralAdapter extends RecyclerView.Adapter<CPersonalIntegralAdapter.ViewHolder> {

    private RecyclerView mParent;
    public List<IntegralEntity.IntegralDetailEntity> mDatas = new ArrayList<>();
    private   View.OnClickListener listener;
    private Context mContext;
    /**
     * One formatter is shared by every row of this adapter; it uses the device's default locale
     * and time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public CPersonalIntegralAdapter(Context context, List<IntegralEntity.IntegralDetailEntity> datas) {
        this.mContext = context;
        if(datas!=null){
            mDatas.addAll(datas);
        }
    }
    public CPersonalIntegralAdapter(Context context, List<IntegralEntity.IntegralDetailEntity> datas,boolean isClear) {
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
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.citem_personal_integral_list, parent, false);


        return new ViewHolder(rootView);
    }

    public void setDate(List<IntegralEntity.IntegralDetailEntity> datas) {
        // Sends no change notice to RecyclerView; a null list throws NullPointerException.
        mDatas.addAll(datas) ;
    }
    /**
     * The start index is taken after the optional clear; with 8 rows, 4 new ones and no clear,
     * rows 8 to 11 are reported as inserted.
     */
    public void addDate(List<IntegralEntity.IntegralDetailEntity> datas,boolean isClear) {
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
        IntegralEntity.IntegralDetailEntity data = mDatas.get(position);

        holder.titleTextView.setText(data.getDetailCn()!=null?data.getDetailCn():"");

        Calendar oCal = Calendar.getInstance();  //当前日期
        // createTime is read as epoch milliseconds; for example 0 formats as 1970-01-01 00:00 when
        // the default zone is UTC.
        oCal.setTimeInMillis(data.getCreateTime());
        holder.titleDateTextView.setText(sdf.format(oCal.getTime()));
        // A score of 20 is shown as "+20".
        holder.addSizeTextview.setText("+"+data.getScore());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView titleDateTextView;
        TextView addSizeTextview;




        public ViewHolder(View rootView) {
            super(rootView);
            this.titleTextView = rootView.findViewById(R.id.id_title);
            this.titleDateTextView = rootView.findViewById(R.id.id_title_date);
            this.addSizeTextview = rootView.findViewById(R.id.id_personal_integral_add_size_textview);

        }

    }


    /**
     * Returns the live list, so direct edits need a notify call from the caller.
     */
    public List<IntegralEntity.IntegralDetailEntity> getDate(){
        return mDatas;
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
