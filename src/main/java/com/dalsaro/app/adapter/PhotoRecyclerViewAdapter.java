/*
 * Shows a list of ArtistEntity records as RecyclerView rows built from item_author_list. Each row
 * has a round avatar, a type label, a name, like and work counts, and a home-button caption. Data
 * lives in the public mDatas list, which the constructors and setDate fill and which getItemCount
 * and getItem read by position. At bind time the application's Mongol-language flag chooses which
 * entity fields and which string resource are shown. One shared click listener, set through
 * setOnItemClickListener, is put on every row.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

/**
 * @Desc: 作者列表适配器
 */
public class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<PhotoRecyclerViewAdapter.ViewHolder> {

    /**
     * Public, mutable backing list whose indexes are the row positions, so any outside change
     * needs the matching RecyclerView notify call for rows to stay in step.
     */
    public List<ArtistEntity> mDatas = new ArrayList<>();
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;
    private View.OnClickListener listener;
    private Context mContext;

    /**
     * Copies the given entries into mDatas; a null list leaves the adapter empty.
     */
    public PhotoRecyclerViewAdapter(Context context, List<ArtistEntity> list) {
        mContext = context;
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    public PhotoRecyclerViewAdapter(Context context, List<ArtistEntity> list, boolean swipeRefresh) {
        mContext = context;
        if (swipeRefresh) {
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * 当适配器被关联到RecyclerView时回调该方法
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mParent = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_author_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Appends to the end of mDatas, leaving the positions of existing rows unchanged; a null list
     * throws NullPointerException from addAll.
     */
    public void setDate(List<ArtistEntity> list) {
        mDatas.addAll(list);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        ArtistEntity _curData = mDatas.get(position);
        //作者类型与个人主页按钮文字
        String authorName = "";
        // With the Mongol-language flag set, the row uses getCatName and the Mongol caption;
        // otherwise it uses getCatNameCn and the other caption. Reading the strings through
        // getActiveActivity requires an activity to be active during binding.
        if (AppApplication.getMongolLanguage()) {
            authorName = _curData.getCatName();
            holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in_mn));
        } else {
            authorName = _curData.getCatNameCn();
            holder.authorHomeButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_in));
        }
        // A null name shows as an empty string, so the label never keeps text from the item this
        // recycled holder showed before.
        holder.authorTypeTextLabel.setText(authorName != null ? authorName : "");

        //作者名称
        if (AppApplication.getMongolLanguage()) {
            authorName = _curData.getArtistName();
        } else {
            authorName = _curData.getArtistNameCn();
        }
        holder.authorNameTextLabel.setText(authorName != null ? authorName : "");
        // Null counts show as "0"; otherwise the number becomes text by concatenation, so 42
        // becomes "42".
        holder.authorLickCountTextLabel.setText(_curData.getLikeNum() != null ? _curData.getLikeNum() + "" : "0");
        holder.authorWorksCountTextLabel.setText(_curData.getWorksNum() != null ? _curData.getWorksNum() + "" : "0");

        // The avatar URL is the API client's resource base URL followed directly by the entity's
        // head path, with no separator added here.
        GlideUtil.showCircleImg(holder.authorHeaderImageView,
                HttpApiClient.getInstance().getResourceUrl() + _curData.getHeadPath());
        // Every row gets the same listener, which receives only the clicked row View, not a
        // position, so callers map that view to an index before using getItem.
        holder.itemView.setOnClickListener(listener);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public ArtistEntity getItem(int pos) {
        return mDatas.get(pos);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        //作者类型
        MongolTextView authorTypeTextLabel;
        //头像
        ImageView authorHeaderImageView;
        //首页按钮标题
        MongolTextView authorHomeButtonTextview;
        //作者名称
        MongolLabel authorNameTextLabel;
        //点赞数量标题
        MongolLabel authorLickCountTextLabel;
        //作品数量标题
        MongolLabel authorWorksCountTextLabel;


        public ViewHolder(View view) {
            super(view);
            authorNameTextLabel = view.findViewById(R.id.id_item_author_name);
            authorHeaderImageView = view.findViewById(R.id.id_author_header);
            authorTypeTextLabel = view.findViewById(R.id.id_item_author_type);
            authorLickCountTextLabel = view.findViewById(R.id.id_author_lick_count);
            authorWorksCountTextLabel = view.findViewById(R.id.id_author_work_count);
            authorHomeButtonTextview = view.findViewById(R.id.id_author_home);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
