/*
 * Shows WatchedEntity rows with a cover, a title in the active language, a watched-date label, an
 * optional type icon and an edit checkbox. addDate either replaces the list with a full refresh or
 * appends and announces only the inserted range. mType is fixed when the adapter is built and only
 * decides whether each bind swaps in the ic_read_count icon. The cover box is sized from the
 * display width when each row is created.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.WatchedEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class HistoryWatchedEBookListAdapter extends RecyclerView.Adapter<HistoryWatchedEBookListAdapter.ViewHolder>  {


    /**
     * Public backing list. Direct changes to it need a matching notify call.
     */
    public List<WatchedEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private boolean editable;
    private View.OnClickListener listener;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    /**
     * Set only by the two-argument constructor and never changed afterwards.
     */
    private int mType;

    /**
     * Leaves mType at 0, so this adapter never replaces the type icon from the layout.
     */
    public HistoryWatchedEBookListAdapter(Context context)
    {
        mContext=context;
    }

    public HistoryWatchedEBookListAdapter(Context context,int type)
    {
        mContext=context;
        mType = type;
    }



    /**
     * Static, and only caches child views, including the type icon looked up from the shared row
     * layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        MongolTextView audioDirTitle;
        MongolTextView audioTitle;
        CheckBox editCheckbox;
        ImageView typeIconImageView;
        public ViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.id_cover_imageview);
            audioDirTitle = view.findViewById(R.id.id_title);
            audioTitle = view.findViewById(R.id.id_sub_title);
            editCheckbox = view.findViewById(R.id.id_history_edit);
            typeIconImageView = view.findViewById(R.id.id_item_type_icon);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_history_audio_list,parent,false);

        RelativeLayout idCover=view.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams layoutParams = idCover.getLayoutParams();
        float cent = 0.115384616f;
        // For example, a 1080 px display gives a cover width of about 124.6, stored as 124, and a
        // height of 124.6 / 0.7058824 ≈ 176.5, stored as 176.
        float itemWight = DensityUtil.getDisplayWidth() * cent;
        layoutParams.width = (int) itemWight;
        int itemHeight = (int) (itemWight / 0.7058824f);
        layoutParams.height = itemHeight;
        idCover.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }



    /**
     * A null list throws from addAll. Appending to 10 rows with 5 new ones announces 5 insertions
     * starting at position 10.
     */
    public void addDate(List<WatchedEntity> list,boolean isClear){
        int begin;
        if (isClear){
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }else {
            begin = mDatas.size();
            if (begin < 0)
                begin = 0;
            mDatas.addAll(list);

            notifyItemRangeInserted(begin, list.size());
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WatchedEntity content=mDatas.get(position);
        // The Mongolian typeface is set on every bind, whichever language is active.
        holder.audioDirTitle.setTypeface(AppApplication.getMongolFont());
        String title;
        String watchedDateText;

        if (AppApplication.getMongolLanguage())
        {
            title= content.getTitleName();
            watchedDateText = String.format(mContext.getResources().getString(R.string.str_watched_date_mn),content.getUpdateTime());
        }
        else {
            title = content.getTitleNameCn();
            watchedDateText = String.format(mContext.getResources().getString(R.string.str_watched_date),content.getUpdateTime());
        }


        // Because mType never changes, either every bind sets ic_read_count or none does. There is
        // no else branch, so other adapters keep the layout's own icon.
        if (7 == mType)
        {
            holder.typeIconImageView.setImageResource(R.mipmap.ic_read_count);
        }
        // A missing title in the chosen language is shown as empty text.
        if (title==null)
        {
            title = "";
        }
        holder.audioDirTitle.setText( title);
        holder.audioTitle.setText(watchedDateText);
        // The cover URL is the resource base URL plus the entity's image path.
        GlideUtil.showImg(holder.coverImageView,
                HttpApiClient.getInstance().getResourceUrl()+content.getImgPath(), 5);

        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }


        // The literal 1 ticks the box, and any other selected value leaves it unchecked.
        if (content.getSelected() == 1) {
            holder.editCheckbox.setChecked(true);
        } else {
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

    /**
     * Stores the flag only. Rows already bound change after the adapter is notified.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
