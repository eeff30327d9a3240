/*
 * Shows a bottom sheet where the user picks WeChat or Alipay, one at a time, and can toggle a
 * points deduction that lowers the shown amount. The submit row calls pay(), which uses payType to
 * choose an order request to /api/app/vip/buyNew. For WeChat, the returned order fields are packed
 * into a PayReq and sent to the WeChat app from a background thread. While the sheet is shown, a
 * receiver registered in onShow and unregistered in onDismiss forwards WeChat's result code
 * through LocalHandler, which shows it in a dialog.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.WxOrderEntity;
import com.dalsaro.app.entity.WxOrderInfoEntity;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部支付方式选择弹窗
 */
public class CPaymentPopup extends BottomPopupView implements View.OnClickListener {
    CheckBox integral,wxPay,aliPay;
    /**
     * Copies each box's checked state into its selected state, so views styled on the selected
     * state follow the check mark.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setSelected(isChecked);
        }
    };
    TextView submitTextview,integralTextview,wxPayTextview,aliPayTextview;
    private TextView titleTextview,moneyTextview,money;
    /**
     * Written only by resetUIAndCheck. It stays 0 until the first onShow; after that it is 2 or 3,
     * and pay() dispatches on it.
     */
    int payType=0;//2 微信  3支付宝
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the popup, so the
     * result message and the dialog it opens run on that thread.
     */
    private LocalHandler mHandler = new LocalHandler();
    // WXPayEntryActivity broadcasts WeChat's pay result as "<package>.weixinpay" with errCode; while
    // the sheet shows, this hands it to the result handler.
    private final android.content.BroadcastReceiver payResultReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            mHandler.obtainMessage(1001, intent.getIntExtra("errCode", -1)).sendToTarget();
        }
    };
    /**
     * price is the full amount and newPrice is the amount after the optional points deduction.
     * quota is sent to the Alipay order, and integralCount is what the points box subtracts.
     */
    private double price;
    private double newPrice;
    private int id;
    private double quota=0;
    double integralCount;
    public CPaymentPopup(Context context,double price,int id,double quota,double integralCount) {
        super(context);
        this.price= price;
        this.newPrice=price;
        this.id=id;
        this.quota=quota;
        this.integralCount=integralCount;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_bottom_payment_type;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        titleTextview=(TextView)findViewById(R.id.id_personal_user_payment_list_title_textview);
        money=(TextView)findViewById(R.id.id_money_textview);
        moneyTextview=(TextView)findViewById(R.id.id_pay_money_textview);
        submitTextview=(TextView)findViewById(R.id.id_submit_button_textview);
        integralTextview=(TextView)findViewById(R.id.id_count_down_text_view15);
        wxPayTextview=(TextView)findViewById(R.id.id_count_down_text_view30);
        aliPayTextview=(TextView)findViewById(R.id.id_count_down_text_view60);

        integral=(CheckBox)findViewById(R.id.id_timer_count_down15);
        integral.setOnCheckedChangeListener(checkedChangeListener);
        wxPay=(CheckBox)findViewById(R.id.id_timer_count_down30);
        wxPay.setOnCheckedChangeListener(checkedChangeListener);
        aliPay=(CheckBox)findViewById(R.id.id_timer_count_down60);


        findViewById(R.id.id_pay_integral).setOnClickListener(this);
        findViewById(R.id.id_pay_wechat).setOnClickListener(this);
        findViewById(R.id.id_pay_alibaba).setOnClickListener(this);



        findViewById(R.id.tmp_item3).setOnClickListener(this);

    }

    @Override
    protected void onShow() {
        super.onShow();
        getContext().registerReceiver(payResultReceiver, new android.content.IntentFilter(getContext().getPackageName() + ".weixinpay"), Context.RECEIVER_NOT_EXPORTED);
        // Displays the lower of price and newPrice, the same rule onClick uses after a toggle.
        if(price>newPrice){
            money.setText(String.valueOf(newPrice));
        }else{
            money.setText(String.valueOf(price));
        }

        titleTextview.setText(getContext().getResources().getString(R.string.str_personal_pay));
        moneyTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type));
        submitTextview.setText(getResources().getString(R.string.str_add_submit));
        integralTextview.setText(getResources().getString(R.string.str_personal_pay_type_intgral));
        wxPayTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_wechat));
        aliPayTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_alibaba));
        // Each show resets the payment method to WeChat.
        resetUIAndCheck(2);
    }




    @Override
    public void onClick(View v) {
        // The row toggles the box by hand and then recomputes the amount. Example: price 100 and
        // integralCount 30 show 70 when checked and 100 when unchecked. If integralCount is 0 or
        // negative, newPrice is not below price, so price is shown.
        if(v.getId()==R.id.id_pay_integral){
            if(integral.isChecked()) {
                integral.setChecked(false);
            }else{
                integral.setChecked(true);
            }
            if(integral.isChecked()){
               newPrice=price-integralCount;
            }else{
                newPrice=price;
            }
            if(price>newPrice){
                money.setText(String.valueOf(newPrice));
            }else{
                money.setText(String.valueOf(price));
            }

        }else if(v.getId()==R.id.id_pay_wechat){
            resetUIAndCheck(2);
        }else if(v.getId()==R.id.id_pay_alibaba){
            resetUIAndCheck(3);
        }else if(v.getId()==R.id.tmp_item3){
            pay();
        }
    }

    /**
     * Both boxes are cleared first so that at most one stays checked. A value other than 2 or 3
     * leaves both unchecked but is still stored in payType.
     */
    private void resetUIAndCheck(int pay){
        wxPay.setChecked(false);
        aliPay.setChecked(false);
        payType=pay;
        switch (pay){
            case 2:
                wxPay.setChecked(true);
                break;
            case 3:
                aliPay.setChecked(true);
                break;
        }
    }

    private void pay(){
        // This checks the boxes rather than payType. Because resetUIAndCheck sets both together, a
        // checked box always matches the stored payType.
        if(!wxPay.isChecked()&&!aliPay.isChecked()){
            ToastUtil.showToast("请选择支付方式");
            return;
        }
        switch (payType){
            case 2:
                getWechatOrder();
                break;
            case 3:
                getAliOrder();
                break;
        }
    }

    public void getWechatOrder(){
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String uid = SharedPreferencesUtil.getData("uid",-1).toString();
        params.put("token", token);
        params.put("uid", uid);
        // flag 2 goes with the WeChat order here, and flag 1 goes with the Alipay order in
        // getAliOrder. tmp is "1" with points selected and "0" without.
        params.put("flag", 2);
        params.put("id", id);
         if(integral.isChecked()){ //1积分
            params.put("tmp", "1");
        }else{
            params.put("tmp", "0");
        }


        HttpJsonParser<WxOrderEntity> parser = new HttpJsonParser<>();
        parser.parseJson("/api/app/vip/buyNew", params, WxOrderEntity.class, new HttpJsonParser.Callback<WxOrderEntity>() {
            @Override
            public void onSuccess(WxOrderEntity entity) {
                // The parsed order's WeChat payload feeds requestWxPay, which launches the WeChat
                // app.
                requestWxPay(entity.getWeChatPay());
            }

            @Override
            public void onError(Exception e) {
                // Request or parse failures appear as a long toast of the exception message.
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    public void getAliOrder(){
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String uid = SharedPreferencesUtil.getData("uid",-1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("flag", 1);
        params.put("id", id);
        // Unlike the WeChat request, tmp carries the quota value, and it is sent only when points
        // are checked; otherwise the key is omitted.
        if(integral.isChecked()){//1积分
            params.put("tmp", quota);
        }

        HttpJsonParser<String> parser = new HttpJsonParser<>();
        parser.parseJson("/api/app/vip/buyNew", params, String.class, new HttpJsonParser.Callback<String>() {
            @Override
            public void onSuccess(String entity) {


            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }



    private void requestWxPay(WxOrderInfoEntity weChatPay){
        // sendReq runs on a fresh thread. The outcome comes back later as the broadcast that
        // payResultReceiver picks up while the sheet is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new IWXAPI is created for each payment, using the appid the server returned
                // with the order.
                IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), weChatPay.getAppid());
                PayReq request = new PayReq();//调起微信APP的对象
                request.appId = weChatPay.getAppid();
                //微信支付系统生成的商户号
                request.partnerId = weChatPay.getPartnerid();
                //微信返回的预支付交易会话ID
                request.prepayId = weChatPay.getPrepayid();
                //随机字符串
                request.nonceStr = weChatPay.getNoncestr();
                request.timeStamp = weChatPay.getTimestamp();//时间戳
                request.packageValue = weChatPay.getPackageX();
                request.sign = weChatPay.getSign();

                wxapi.sendReq(request);//拉起微信进行支付
            }
        }).start();
    }

    class LocalHandler extends  Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is the Integer errCode from the broadcast, or -1 when the intent had no such
            // extra; the dialog shows that number as is.
            if(msg.what == 1001){
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("支付结果");
                builder.setMessage(msg.obj.toString());
                builder.show();
            }
        }
    }

    @Override
    protected void onDismiss() {
        // Pairs with the registration in onShow, so the receiver is live only while the sheet is
        // shown.
        getContext().unregisterReceiver(payResultReceiver);
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at a third of the screen; for example, a 2400 px screen gives (int)(2400
        // × 0.33) = 792 px.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .33f);
    }

    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press after closing the sheet.
        dismiss();
        return true;
    }


}
