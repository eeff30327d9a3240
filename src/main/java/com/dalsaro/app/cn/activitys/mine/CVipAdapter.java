/*
 * RecyclerView adapter for VIP plans. Each row shows a plan's description, price and cover image.
 * The buy button asks the server for the amount of that plan's id and then opens CPaymentPopup
 * with the plan's price, id, quota and that amount. The list lives in mDatas: setDate appends
 * without notifying, while addDate either replaces the list or appends to it and sends the
 * matching change notification.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.VipEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CVipAdapter extends RecyclerView.Adapter<CVipAdapter.ViewHolder> {

    /**
     * 列表数据是存放在这里
     */
    public List<VipEntity> mDatas = new ArrayList<>();
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 带参的构造
     *
     * @param context
     * @param elist
     * @param isReflash true为刷新，false为加载更多
     */
    public CVipAdapter(Context context, List<VipEntity> elist, boolean isReflash) {
        this.mContext = context;
        // 如果是刷新，就清空列表里数据
        if (isReflash) mDatas.clear();
        // 先加上一次获取的列表数据
        if (elist != null) mDatas.addAll(elist);
    }

    /**
     * 创建视图加载具体的每条展示的item样式
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public CVipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_personal_vip_list, parent, false);
        return new CVipAdapter.ViewHolder(view);
    }

    public void setDate(List<VipEntity> updateInfoEntities) {
        // 先加上一次获取的列表数据
        mDatas.addAll(updateInfoEntities);
    }

    /**
     * When the list is not being refreshed, new rows are appended and announced as a range. For
     * example, with 10 rows and 5 new ones, startPosition is 10 and notifyItemRangeInserted(10, 5)
     * is called. On pull refresh the list is cleared first and redrawn as a whole. A null data
     * list throws at addAll.
     */
    public void addDate(List<VipEntity> data, boolean isPullRefresh) {
        if (isPullRefresh) {
            //下拉刷新
            mDatas.clear();
        }
        //先把最后一条之后的position取到
        int startPosition = mDatas.size();
        if (startPosition < 0) {
            startPosition = 0;
        }
        //再把新的一页的数据加到最后一条的后面，然后加载完毕
        mDatas.addAll(data);
        if (isPullRefresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    @Override
    public void onBindViewHolder(CVipAdapter.ViewHolder holder, int position) {
        // Made final so the click listener below captures the plan shown in this row.
        final VipEntity content = mDatas.get(position);
        final String imgUrl = content.getLogoPath();
        String desc;
        // A missing Chinese description shows as empty text.
        desc = content.getExplainCn() != null ? content.getExplainCn() : "";
        holder.descTextView.setText(desc);
        holder.vipBuyButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_buy));
        holder.priceTextview.setText("¥" + content.getPrice());
        GlideUtil.showImg(holder.vipCoverImageview, HttpApiClient.getInstance().getResourceUrl() + imgUrl);
        // The listener is set again on each bind, so a recycled holder always buys the plan it
        // currently shows.
        holder.vipBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAmountAndPay(content);
            }
        });
    }

    /**
     * Sends a GET request with the query "id=<plan id>", for example "id=3", and parses a Double
     * amount. On success a centered payment popup opens without a dim background and is destroyed
     * when dismissed. An error is only logged, so nothing appears for the user.
     */
    private void loadAmountAndPay(final VipEntity vipEntity) {
        HttpJsonParser<Double> parser = new HttpJsonParser<>();
        Type type = new TypeToken<Double>() {
        }.getType();
        parser.sendGetRequest("/api/app/vip/getAmount", "id=" + vipEntity.getId(), type, new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double result) {
                Log.e("DETAIL TAGS", result.toString());
                // mContext is the context given to the constructor, which CVipActivityC passes as
                // the active activity.
                new XPopup.Builder(mContext)
                        .hasShadowBg(false) // 去掉半透明背景
                        .moveUpToKeyboard(false)   // 如果不加这个，评论弹窗会移动到软键盘上面
                        .isViewMode(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new CPaymentPopup(mContext, vipEntity.getPrice(), vipEntity.getId(), vipEntity.getQuota(), result))
                        .show();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //暴露集合出去方法
    public List<VipEntity> getDate() {
        // Returns the live list, not a copy; changes made through it need a notify call before the
        // rows update.
        return mDatas;
    }

    //创建ViewHolder类，类中的变量是代表每个item中视图的值
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView priceTextview;

        RelativeLayout vipBuyButton;

        TextView vipBuyButtonTextview;

        TextView descTextView;

        ImageView vipCoverImageview;

        public ViewHolder(View itemView) {
            super(itemView);
            priceTextview = itemView.findViewById(R.id.id_vip_price);
            vipBuyButton = itemView.findViewById(R.id.id_personal_vip_buy_button);
            descTextView = itemView.findViewById(R.id.id_vip_desc);
            vipCoverImageview = itemView.findViewById(R.id.id_vip_cover);
            vipBuyButtonTextview = itemView.findViewById(R.id.id_personal_vip_buy_button_textview);
        }
    }
}
