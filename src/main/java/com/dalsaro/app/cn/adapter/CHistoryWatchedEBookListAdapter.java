/*
 * Binds watched-history entries of one category into a RecyclerView list, reusing the audio
 * history row layout with a cover, the Chinese title, a formatted watched date and an edit
 * checkbox. The category passed to the two-argument constructor only affects the type icon, which
 * is replaced when the category equals 7. addDate replaces or appends to the public mDatas list
 * and notifies either all rows or just the appended range, and getItem reads the same list.
 * setEditable only stores the flag read while binding.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.WatchedEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class CHistoryWatchedEBookListAdapter extends RecyclerView.Adapter<CHistoryWatchedEBookListAdapter.ViewHolder> {
    private Context mContext;
    public List<WatchedEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private int mType;//收藏类型

    /**
     * With this constructor mType stays 0, so the type icon is never replaced.
     */
    public CHistoryWatchedEBookListAdapter(Context context)
    {
        mContext=context;
    }

    public CHistoryWatchedEBookListAdapter(Context context,int type)
    {
        mContext=context;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.citem_history_audio_list, parent, false);

            final RelativeLayout cover_rl = view.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams lp = cover_rl.getLayoutParams();
            // The cover is sized as in the audio lists: a 1040 px display gives a cover of about
            // 120 by 170 px, set once per created view.
            float w = DensityUtil.getDisplayWidth()*0.115384616f;
            lp.width = (int) w;
            lp.height = (int) (w/0.7058824f);
            cover_rl.setLayoutParams(lp);


        return new ViewHolder(view);
    }

    /**
     * true replaces the list and redraws all rows; false appends and reports only the inserted
     * range. data must not be null, since ArrayList.addAll throws on null.
     */
    public void addDate(List<WatchedEntity> data,boolean needDatachanged)
    {
        if(needDatachanged)
        {
            mDatas.clear();
            mDatas.addAll(data);
            this.notifyDataSetChanged();
        }
        else
        {
            // Insertion starts at the pre-append size, so 6 existing rows plus 2 new ones reports
            // rows 6 and 7 as inserted.
            int oldPos=mDatas.size();
            int newPos = 0;
            if(oldPos<0)
            {
                newPos=0;
            }
            else
            {
                newPos=oldPos;
            }
            mDatas.addAll(data);
            this.notifyItemRangeInserted(newPos,data.size());
        }
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final WatchedEntity content=mDatas.get(i);
        String mTitle= content.getTitleNameCn();

        String date = String.format(mContext.getResources().getString(R.string.str_watched_date),content.getUpdateTime());
        // mType is fixed for each adapter, so every bound row takes the same branch. For any other
        // type, the icon from the layout stays.
        if(7 == mType){
            holder.typeIconImageView.setImageResource(R.mipmap.ic_read_count);
        }
        holder.audioDirTitle.setText((mTitle == null)?"":mTitle);
        holder.audioTitle.setText(date);

        // The cover URL is the resource base URL followed by the entity's image path.
        GlideUtil.showImg(holder.coverImageView,HttpApiClient.getInstance().getResourceUrl()+content.getImgPath(),5);

        if(editable)
        {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.editCheckbox.setVisibility(View.GONE);
        }

        // Only a getSelected value of 1 checks the box; both states are written on each bind
        // because holders are reused.
        if(content.getSelected()==1)
        {
            holder.editCheckbox.setChecked(true);
        }
        else
        {
            holder.editCheckbox.setChecked(false);
        }
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public WatchedEntity getItem(int position)
    {
        return mDatas.get(position);
    }

    private boolean editable;

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * Looks up the row views once, including the type icon that onBindViewHolder may replace.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView,typeIconImageView;
        TextView audioDirTitle;
        TextView audioTitle;
        CheckBox editCheckbox;
        public ViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.id_cover_imageview);
            audioDirTitle = view.findViewById(R.id.id_title);
            audioTitle = view.findViewById(R.id.id_sub_title);
            editCheckbox = view.findViewById(R.id.id_history_edit);
            typeIconImageView = view.findViewById(R.id.id_item_type_icon);
        }
    }
}
