/*
 * Shows a single-column list of special entities, first from the local LitePal cache and then from
 * the server. onCreateView inflates the layout, builds the adapter over dataList and starts the
 * network request. onViewStateRestored then fills dataList from the cache. A non-empty server
 * response replaces dataList and rewrites the cache. Tapping a row starts an activity chosen by
 * the item's type, passing the item as the "item" extra. dataList is shared by the adapter, the
 * click handler, the cache load and the callback, so all of them change it in place.
 */
package com.dalsaro.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.AudioSpecialList;
import com.dalsaro.app.activitys.VideoSpecialList;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CEBookSpecialList;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class VipFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter keeps this exact list instance, so it is cleared and refilled but never
     * reassigned; a new list would no longer be seen by the adapter.
     */
    private List<SpecialEntity> dataList = new ArrayList<>();
    private BaseRecyclerAdapter vipAdapter;
    private int pageNo = 1;
    private ByRecyclerView vipRecyclerView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_nav_refresh) {

        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // show the locally cached list until the network data arrives
        LitePal.useDefault();
        // This runs after onCreateView, so vipAdapter already exists here. Cached rows replace
        // dataList, and an empty table leaves the list as it is.
        List cachedList = LitePal.findAll(SpecialEntity.class);
        if (cachedList != null && cachedList.size() > 0) {
            dataList.clear();
            dataList.addAll(cachedList);
            vipAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The flag is added to the host activity's window, so it affects the whole activity, not
        // only this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final View rootView = inflater.inflate(R.layout.fragment_vip, container, false);
        rootView.findViewById(R.id.id_search_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        vipRecyclerView = rootView.findViewById(R.id.id_vip_recyclerview);
        // initAdapter must come first because the fetch callback and onViewStateRestored both call
        // vipAdapter.notifyDataSetChanged.
        initAdapter();
        getVipListData();
        return rootView;
    }

    private void initAdapter() {
        vipAdapter = new BaseRecyclerAdapter<SpecialEntity>(R.layout.item_home_vip_list, dataList) {
            @Override
            protected void bindView(BaseByViewHolder<SpecialEntity> holder, final SpecialEntity item, int position) {
                RelativeLayout itemView = holder.getView(R.id.id_vip_item_container);
                ViewGroup.LayoutParams itemContainerLayoutParams = itemView.getLayoutParams();
                // Each card is 0.887 of the screen width with a 1.845:1 ratio; on a 1080px display
                // width_f is about 957.98, so the card is 957×519 and the title strip is 290×519.
                float width_f = DensityUtil.getDisplayWidth() * 0.8870192f;
                itemContainerLayoutParams.width = (int)width_f;
                itemContainerLayoutParams.height = (int)(width_f / 1.845f);
                itemView.setLayoutParams(itemContainerLayoutParams);
                RelativeLayout titleContainerView = holder.getView(R.id.id_vip_item_title_container);
                ViewGroup.LayoutParams titleLayoutParams = titleContainerView.getLayoutParams();
                titleLayoutParams.width = (int)(width_f*0.30352303f);
                titleLayoutParams.height = (int)(width_f / 1.845f);
                titleContainerView.setLayoutParams(titleLayoutParams);
                MongolTextView titleTextView = holder.getView(R.id.id_vip_title_textview);
                // With the Mongolian language on, the title shows getName; otherwise it shows
                // getNameCn.
                if (AppApplication.getMongolLanguage()){
                    titleTextView.setText(item.getName());
                }else{
                    titleTextView.setText(item.getNameCn());
                }
                ImageView imageView = holder.getView(R.id.id_vip_cover_imageview);
                String cover = item.getCover();
                // The cover path from the entity is appended to the resource base URL before it is
                // loaded.
                GlideUtil.showImg(imageView, HttpApiClient.getInstance().getResourceUrl() + cover, DensityUtil.dip2px(VipFragment.this.getContext(), 10), R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);

            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        vipRecyclerView.setLayoutManager(layoutManager);
        vipRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20)));
        vipRecyclerView.setAdapter(vipAdapter);
        vipRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The click position indexes dataList directly, which works because the adapter
                // renders the same list.
                SpecialEntity item = dataList.get(position);
                Intent intent = new Intent();
                intent.putExtra("item", item);
                // Types 1 and 2 open their screens; type 0 (e-books) opens the one e-book special list.
                if (item.getType() == 1) {
                    intent.setClass(getContext(), AudioSpecialList.class);
                    getActivity().startActivity(intent);
                } else if (item.getType() == 2) {
                    intent.setClass(getContext(), VideoSpecialList.class);
                    getActivity().startActivity(intent);
                } else if (item.getType() == 0) {
                    intent.setClass(getContext(), CEBookSpecialList.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getVipListData() {
        HttpJsonParser httpJsonParser = new HttpJsonParser();
        Type type = new TypeToken<List<SpecialEntity>>(){}.getType();
        // Only one request is made, for page 1 with a limit of 100, so later pages are never
        // loaded.
        httpJsonParser.sendGetRequest("/api/app/vipsubject/index", "&page=1&limit=100", type, new HttpJsonParser.Callback<List<SpecialEntity>>() {
            @Override
            public void onSuccess(List<SpecialEntity> data) {
                // A null or empty response keeps the list currently shown, which may be the cached
                // rows, and leaves the cache untouched.
                if (data != null && data.size() > 0) {
                    dataList.clear();
                    dataList.addAll(data);
                    vipAdapter.notifyDataSetChanged();
                    LitePal.useDefault();
                    // All old rows are deleted before saving, so the table holds exactly the
                    // latest response for the next onViewStateRestored.
                    LitePal.deleteAll(SpecialEntity.class);
                    LitePal.saveAll(dataList);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }
}
