/*
 * Binds watched-history entries into a RecyclerView list that shows a cover, the Chinese title, a
 * formatted watched date and an edit checkbox. addDate replaces or appends to the public mDatas
 * list and notifies either all rows or only the appended range, and getItem reads the same list.
 * Binding is synchronous, with all text taken straight from the entity. setEditable only stores
 * the flag read during binding, so rows change only when rebound.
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

public class CHistoryWatchedAudioListAdapter extends RecyclerView.Adapter<CHistoryWatchedAudioListAdapter.ViewHolder> {
    private Context mContext;
    public List<WatchedEntity> mDatas = new ArrayList<>();
    private View.OnClickListener listener;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;


    public CHistoryWatchedAudioListAdapter(Context context)
    {
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.citem_history_audio_list, parent, false);

            final RelativeLayout cover_rl = view.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams lp = cover_rl.getLayoutParams();
            // Cover width is a fixed fraction of the display width, and height is width divided by
            // the second factor. A 1040 px display gives about 120 by 170 px.
            float w = DensityUtil.getDisplayWidth()*0.115384616f;
            lp.width = (int) w;
            lp.height = (int) (w/0.7058824f);
            cover_rl.setLayoutParams(lp);


        return new ViewHolder(view);
    }

    /**
     * true replaces the list and redraws everything; false appends and announces only the new
     * range. data must not be null, since ArrayList.addAll rejects null.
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
            // The inserted range starts at the old size, so 4 existing rows plus 3 new ones
            // reports rows 4 to 6 as inserted.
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

        // The entity's update time fills the str_watched_date format string; a null title is shown
        // as an empty string.
        String date = String.format(mContext.getResources().getString(R.string.str_watched_date),content.getUpdateTime());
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

        // A row counts as selected only when getSelected returns 1; any other value unchecks the
        // box. Both branches run on every bind so reused holders don't keep an old state.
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

    /**
     * position must be within mDatas, or List.get throws IndexOutOfBoundsException.
     */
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
     * Caches the row's views once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        TextView audioDirTitle;
        TextView audioTitle;
        CheckBox editCheckbox;
        public ViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.id_cover_imageview);
            audioDirTitle = view.findViewById(R.id.id_title);
            audioTitle = view.findViewById(R.id.id_sub_title);
            editCheckbox = view.findViewById(R.id.id_history_edit);
        }
    }
}
