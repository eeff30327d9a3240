/*
 * Lists score records as rows that show detail text, a formatted time and a "+score" amount. The
 * constructors seed mDatas, setDate appends without notifying, and addDate appends or replaces and
 * then notifies. onBindViewHolder formats the record at each position. A single SimpleDateFormat
 * field formats the time of every row.
 */
package com.dalsaro.app.activitys.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.IntegralEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class PersonalIntegralAdapter extends RecyclerView.Adapter<PersonalIntegralAdapter.ViewHolder> {

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private View.OnClickListener listener;
    /**
     * The pattern prints year-month-day followed by 24-hour hours and minutes, in the device's
     * default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public List<IntegralEntity.IntegralDetailEntity> mDatas = new ArrayList<IntegralEntity.IntegralDetailEntity>();

    public PersonalIntegralAdapter(Context context, List<IntegralEntity.IntegralDetailEntity> dirs) {
        mContext = context;
        if (dirs != null) {
            mDatas.addAll(dirs);
        }
    }

    /**
     * mDatas is empty at construction, so the refresh flag makes no difference to the result.
     */
    public PersonalIntegralAdapter(Context context, List<IntegralEntity.IntegralDetailEntity> dirs, boolean refresh) {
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
    public PersonalIntegralAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_integral_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Appends silently; the caller must notify the adapter afterwards.
     */
    public void setDate(List<IntegralEntity.IntegralDetailEntity> _datas) {
        mDatas.addAll(_datas);
    }

    /**
     * With refresh the list is emptied first and redrawn whole. Example: 4 existing rows plus 3 new
     * ones, without refresh, notifies positions 4 to 6.
     */
    public void addDate(List<IntegralEntity.IntegralDetailEntity> _datas, boolean refresh) {
        // With refresh, clearing first makes start 0 and the whole list is redrawn; without it,
        // _datas must not be null.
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
    public void onBindViewHolder(PersonalIntegralAdapter.ViewHolder holder, int position) {
        IntegralEntity.IntegralDetailEntity findModel = mDatas.get(position);
        // A null detail is shown as an empty string.
        holder.titleTextView.setText(findModel.getDetail() != null ? findModel.getDetail() : "");
        // createTime is read as epoch milliseconds and turned into a Date through a new Calendar
        // on each bind.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(findModel.getCreateTime());
        holder.titleDateTextView.setText(sdf.format(calendar.getTime()));
        // The plus sign is added whatever the value, so a score of 10 shows as "+10".
        holder.addSizeTextview.setText("+" + findModel.getScore());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<IntegralEntity.IntegralDetailEntity> getDate() {
        return mDatas;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolTextView titleTextView;
        MongolLabel titleDateTextView;
        TextView addSizeTextview;


        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (MongolTextView) itemView.findViewById(R.id.id_title);
            titleDateTextView = (MongolLabel) itemView.findViewById(R.id.id_title_date);
            // The amount uses a plain TextView, so it is assigned without a cast, unlike the
            // Mongolian labels.
            addSizeTextview = itemView.findViewById(R.id.id_personal_integral_add_size_textview);


        }
    }
}
