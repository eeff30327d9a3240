/*
 * Shows a single-column list of VIP special entries loaded from the server, caches them in the
 * default LitePal database, and opens a list screen matching each entry's type when tapped.
 * onCreateView builds the adapter over dataList and starts the request. A successful non-empty
 * reply replaces the list, refreshes the adapter and rewrites the cache. When view state is
 * restored, cached rows replace the list, so content can appear without the network. The adapter
 * and the click handler both read dataList, so it is changed in place and never reassigned.
 */
package com.dalsaro.app.cn.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CAudioSpecialList;
import com.dalsaro.app.cn.activitys.CEBookSpecialList;
import com.dalsaro.app.cn.activitys.CVideoSpecialList;
import com.dalsaro.app.entity.SpecialEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

import org.litepal.LitePal;

public class CVipFragment extends BaseFragment implements View.OnClickListener{

    private ByRecyclerView vipRecyclerView;
    private BaseRecyclerAdapter vipAdapter;
    /**
     * Shared with the adapter by reference, so clear and addAll followed by notifyDataSetChanged
     * is what updates the screen.
     */
    private List<SpecialEntity> dataList = new ArrayList<>();
    private int pageNo = 1;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_nav_refresh) {
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView, so vipAdapter already exists here; the cache is read from the
        // default database.
        LitePal.useDefault();
        List<SpecialEntity>dbDataList = LitePal.findAll(SpecialEntity.class);
        // An empty cache leaves the current list untouched instead of blanking it.
        if( dbDataList != null && dbDataList.size() > 0 ){
            dataList.clear();
            dataList.addAll(dbDataList);
            vipAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //设置状态栏透明
        Activity activity = getActivity();
        // Puts a translucent status bar on the whole host activity window, not only this fragment.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View contentView = inflater.inflate(R.layout.cfragment_vip, container, false);
        //隐藏搜索按按钮
        contentView.findViewById(R.id.id_search_button).setVisibility(View.GONE);
        //隐藏通知按按钮
        contentView.findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        vipRecyclerView = contentView.findViewById(R.id.id_vip_recyclerview);
        initAdapter();
        getVipListData();
        return contentView;
    }


    private void initAdapter(){
        vipAdapter = new BaseRecyclerAdapter<SpecialEntity>(R.layout.citem_home_vip_list, dataList) {
            @Override
            protected void bindView(BaseByViewHolder<SpecialEntity> holder, SpecialEntity item, int position) {
                RelativeLayout itemContainerRl = holder.getView(R.id.id_vip_item_container);
                ViewGroup.LayoutParams rllp= itemContainerRl.getLayoutParams();
                // Item width is about 88.7% of the display width, and height keeps a 1.845 ratio.
                // For a 1080 px display the width is 957.98, stored as 957, and the height is
                // 957.98 / 1.845 = 519.2, stored as 519.
                float itemWidth = DensityUtil.getDisplayWidth()*0.8870192f;
                rllp.width = (int) itemWidth;
                int itemHeight = (int) (itemWidth/1.845f);
                rllp.height = itemHeight;
                itemContainerRl.setLayoutParams(rllp);
                RelativeLayout titleRl = holder.getView(R.id.id_vip_item_title_container);
                ViewGroup.LayoutParams titlelp= titleRl.getLayoutParams();
                // The title area takes about 30.35% of the unrounded item width, for example
                // 957.98 * 0.30352303 = 290.8, stored as 290, and it uses the full item height.
                titlelp.width  = (int) (itemWidth*0.30352303f);
                titlelp.height = itemHeight;
                titleRl.setLayoutParams(titlelp);
                TextView title = holder.getView(R.id.id_vip_title_textview);
                title.setText(item.getNameCn());
                ImageView coverView = holder.getView(R.id.id_vip_cover_imageview);
                // The cover path from the entity is appended to the client's resource base URL,
                // and the image gets 10 dp rounding with placeholder and error images.
                GlideUtil.showImg(coverView, HttpApiClient.getInstance().getResourceUrl() + item.getCover(),
                        DensityUtil.dip2px(getContext(), 10), R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
            }

        };
        // A span count of 1 gives one item per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        vipRecyclerView.setLayoutManager(gridLayoutManager);
        // Adds 20 dp spacing, converted to pixels, around items through the project's decoration.
        vipRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 20),DensityUtil.dip2px(getContext(), 20)));
        vipRecyclerView.setAdapter(vipAdapter);

        vipRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                // The position is used directly as an index into dataList, so the list must match
                // what the adapter shows.
                SpecialEntity item =  dataList.get(i);
                Intent intent = new Intent();
                // The whole entity travels to the next screen under the key "item".
                intent.putExtra("item", item);
                // 判断不同类型的列表
                if(item.getType() == 1){
                    intent.setClass(getContext(), CAudioSpecialList.class);
                    getActivity().startActivity(intent);
                }else if(item.getType() == 2){
                    intent.setClass(getContext(), CVideoSpecialList.class);
                    getActivity().startActivity(intent);
                }else if(item.getType() == 0){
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

    private void getVipListData(){
        HttpJsonParser<List<SpecialEntity>> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<List<SpecialEntity>>() {}.getType();
        // Always asks for the first page with up to 100 rows in one request.
        String params = "&page=1&limit=100";
        httpJsonParser.sendGetRequest("/api/app/vipsubject/index", params, type, new HttpJsonParser.Callback<List<SpecialEntity>>() {
            @Override
            public void onSuccess(List<SpecialEntity> specialEntityList) {
                // A null or empty reply keeps both the shown list and the cache as they were.
                if( specialEntityList != null && specialEntityList.size() > 0 ){
                    CVipFragment.this.dataList.clear();
                    CVipFragment.this.dataList.addAll(specialEntityList);
                    CVipFragment.this.vipAdapter.notifyDataSetChanged();
                    LitePal.useDefault();
                    // Clearing the table before saving makes the cache hold exactly the latest
                    // reply, with no rows left over from earlier fetches.
                    LitePal.deleteAll(SpecialEntity.class);
                    LitePal.saveAll(CVipFragment.this.dataList);
                }


            }
            // On failure, only the stack trace is printed, and the list keeps whatever it already
            // showed.
            @Override
            public void onError(Exception e) {
                // 处理错误情况
                e.printStackTrace();
            }
        });
    }
}
