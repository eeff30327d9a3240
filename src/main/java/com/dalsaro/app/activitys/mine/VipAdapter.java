/*
 * Backs the VIP plan list. Each row shows a plan's logo, price and description in the chosen
 * language, and its buy button asks the server for an amount before opening PaymentPopup. mDatas
 * is the adapter's own list: the constructor fills it, and setDate and addDate change it later.
 * Only addDate notifies the RecyclerView, so after setDate the caller has to trigger a refresh
 * itself.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.VipEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {
    public List<VipEntity> mDatas;
    private Context mContext;

    /**
     * Copies the given elements into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter. The isRefresh clear acts on that just-created empty list, and a null list
     * gives an empty adapter.
     */
    public VipAdapter(Context context, List<VipEntity> list, boolean isRefresh) {
        mDatas = new ArrayList<>();
        //要保存的一个数据集
        mContext = context; //上下文

        if (isRefresh) {
            mDatas.clear();
        }

        if (list != null) {
            mDatas.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_personal_vip_list, parent, false);
        return new ViewHolder(item);
    }

    //设置数据
    public void setDate(List<VipEntity> list) {
        // Appends without clearing and without notifying, so the RecyclerView is not told about
        // the new rows.
        mDatas.addAll(list);
    }

    //添加数据
    public void addDate(List<VipEntity> list, boolean isRefresh) {
        // With isRefresh, clears the list and redraws everything; otherwise only the appended
        // range is announced.
        if (isRefresh) {
            mDatas.clear();
        }

        // Taken after any clear, so a refresh starts at 0; with 5 existing rows and 3 new ones,
        // the non-refresh path calls notifyItemRangeInserted(5, 3).
        int startPosition = mDatas.size();
        if (startPosition < 0) {
            startPosition = 0;
        }
        mDatas.addAll(list);
        if (isRefresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(startPosition, list.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipEntity content = mDatas.get(position);
        // The Mongolian font is applied in both languages; only the text source changes.
        holder.descTextView.setTypeface(AppApplication.getMongolFont());
        if (AppApplication.getMongolLanguage()) {
            // Mongolian mode shows getExplain and the other mode shows getExplainCn; a null text
            // becomes empty so a recycled row does not keep an earlier plan's description.
            holder.descTextView.setText(content.getExplain()!=null?content.getExplain():"");
            holder.vipBuyButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_buy_mn));
        } else {
            holder.descTextView.setText(content.getExplainCn()!=null?content.getExplainCn():"");
            holder.vipBuyButtonTextview.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_buy));
        }
        // The price gets a yuan sign, so a price of 30 is shown as "¥30".
        holder.priceTextview.setText("¥" + content.getPrice());

        GlideUtil.showImg(holder.vipCoverImageview, HttpApiClient.getInstance().getResourceUrl() + content.getLogoPath());
        // The listener is replaced on every bind and captures this position's entity, so a
        // recycled row buys the plan it currently shows.
        holder.vipBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAmountAndPay(content);
            }
        });
    }

    private void loadAmountAndPay(VipEntity content) {
        HttpJsonParser<Double> mJsonParser = new HttpJsonParser<>();
        // Sends the plan id as the query "id=…". The Double reply is passed, together with the
        // plan's price, id and quota, to a new PaymentPopup that is destroyed on dismiss. Errors
        // are only printed, so a failed tap shows the user nothing.
        mJsonParser.sendGetRequest("/api/app/vip/getAmount", "id="+content.getId(), new TypeToken<Double>() {
        }.getType(), new HttpJsonParser.Callback<Double>() {
            @Override
            public void onSuccess(Double data) {
                Log.e("DETAIL TAGS", data.toString());
                new XPopup.Builder(mContext)
                        .hasShadowBg(false)
                        .moveUpToKeyboard(false)
                        .isViewMode(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PaymentPopup(mContext, content.getPrice(), content.getId(), content.getQuota(), data))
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

    public List<VipEntity> getDate() {
        return mDatas;
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binds reuse them instead of
     * searching again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView vipCoverImageview;
        TextView priceTextview;
        MongolTextView descTextView;
        MongolTextView vipBuyButtonTextview;
        RelativeLayout vipBuyButton;

        public ViewHolder(View itemView) {
            super(itemView);
            priceTextview = (TextView) itemView.findViewById(R.id.id_vip_price);
            vipBuyButton = (RelativeLayout) itemView.findViewById(R.id.id_personal_vip_buy_button);
            descTextView = (MongolTextView) itemView.findViewById(R.id.id_vip_desc);
            vipCoverImageview = (ImageView) itemView.findViewById(R.id.id_vip_cover);
            vipBuyButtonTextview = (MongolTextView) itemView.findViewById(R.id.id_personal_vip_buy_button_textview);
        }
    }
}
