/*
 * Shows a bottom sheet where the user picks WeChat or Alipay, can toggle a points deduction, and
 * submits a purchase of one product. onShow registers a receiver for the pay-result broadcast,
 * fills the labels in Mongolian or the other language, and preselects WeChat. onDismiss
 * unregisters that receiver, so the two calls must stay paired. Submitting asks
 * /api/app/vip/buyNew for an order, and for WeChat the returned signed fields go to the WeChat SDK
 * on a worker thread. The outcome comes back as a broadcast, which LocalHandler turns into a
 * dialog showing the errCode.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalsaro.app.AppApplication;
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

import net.prirelio.mongollibrary.MongolTextView;

public class PaymentPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * 2：微信支付；3: 支付宝
     */
    int payType = 0;

    CheckBox aliPay;
    CheckBox wxPay;
    CheckBox integral;
    // 积分
    MongolTextView integralTextview;
    // 微信
    MongolTextView wxPayTextview;
    // 支付宝
    MongolTextView aliPayTextview;
    MongolTextView titleTextview;
    MongolTextView moneyTextview;
    MongolTextView submitTextview;
    private TextView money;
    /**
     * price is the full amount from the caller. newPrice is price minus integralCount while the
     * points box is checked, and equals price otherwise.
     */
    private double price;
    private double newPrice;

    private int productId;
    /**
     * Subtracted from price when the points box is checked. quota, not this value, is what the
     * Alipay order sends as "tmp".
     */
    double integralCount;
    private double quota;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the popup, so handleMessage runs there.
     */
    private LocalHandler mHandler = new LocalHandler();
    // WXPayEntryActivity broadcasts WeChat's pay result as "<package>.weixinpay" with errCode; while
    // the sheet shows, this hands it to the result handler.
    private final android.content.BroadcastReceiver payResultReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // Message 1001 carries the errCode boxed as an Integer. -1 is used when the intent
            // lacks the extra.
            mHandler.obtainMessage(1001, intent.getIntExtra("errCode", -1)).sendToTarget();
        }
    };

    /**
     * newPrice starts equal to price, so the amount shown before any toggle is the full price.
     */
    public PaymentPopup(Context context, double price, int productId, double quota, double integralCount) {
        super(context);

        this.price = price;
        this.newPrice = price;
        this.productId = productId;
        this.quota = quota;
        this.integralCount = integralCount;

    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_payment_type;
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        this.titleTextview = findViewById(R.id.id_personal_user_payment_list_title_textview);
        this.money = findViewById(R.id.id_money_textview);
        this.moneyTextview = findViewById(R.id.id_pay_money_textview);
        submitTextview = (MongolTextView) findViewById(R.id.id_submit_button_textview);
        integralTextview = findViewById(R.id.id_count_down_text_view15);
        wxPayTextview = findViewById(R.id.id_count_down_text_view30);
        aliPayTextview = findViewById(R.id.id_count_down_text_view60);
        integral = findViewById(R.id.id_timer_count_down15);
        wxPay = findViewById(R.id.id_timer_count_down30);
        aliPay = findViewById(R.id.id_timer_count_down60);
        // The three option rows and the submit item share this listener, and onClick tells them
        // apart by view id.
        findViewById(R.id.id_pay_integral).setOnClickListener(this);
        findViewById(R.id.id_pay_wechat).setOnClickListener(this);
        findViewById(R.id.id_pay_alibaba).setOnClickListener(this);
        findViewById(R.id.tmp_item3).setOnClickListener(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The receiver is registered on every show and removed in onDismiss. RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering this action to it.
        getContext().registerReceiver(payResultReceiver, new android.content.IntentFilter(getContext().getPackageName() + ".weixinpay"), Context.RECEIVER_NOT_EXPORTED);
        // Shows the lower of price and newPrice. For example, price 30 with newPrice 25 shows
        // "25.0", since String.valueOf on a double prints a decimal part.
        if (price > newPrice){
            money.setText(String.valueOf(newPrice));
        } else{
            money.setText(String.valueOf(price));
        }
        if (AppApplication.getMongolLanguage()) {
            submitTextview.setText(getResources().getString(R.string.str_add_submit_mn));
            titleTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_mn));
            moneyTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_mn));
            // 积分
            integralTextview.setText(getResources().getString(R.string.str_personal_pay_type_intgral_mn));
            // 微信
            wxPayTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_wechat_mn));
            // 支付宝
            aliPayTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_alibaba_mn));
        } else {
            titleTextview.setText(getContext().getResources().getString(R.string.str_personal_pay));
            moneyTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type));
            submitTextview.setText(getResources().getString(R.string.str_add_submit));
            // 积分
            integralTextview.setText(getResources().getString(R.string.str_personal_pay_type_intgral));
            // 微信
            wxPayTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_wechat));
            // 支付宝
            aliPayTextview.setText(getContext().getResources().getString(R.string.str_personal_pay_type_alibaba));
        }

        // Preselects WeChat each time the sheet opens, which also resets payType to 2.
        resetUIAndCheck(2);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_pay_integral) {
            // The click lands on the row view, so the points box state is flipped here by hand.
            if (integral.isChecked()){
                integral.setChecked(false);
            } else {
                integral.setChecked(true);
            }
            // Example: with price 30 and integralCount 5, checking the box gives newPrice 25 and
            // shows "25.0". Unchecking restores newPrice to 30.
            if (integral.isChecked()){
                newPrice = price - integralCount;
            } else {
                newPrice = price;
            }
            if (price > newPrice){
                money.setText(String.valueOf(newPrice));
            } else{
                money.setText(String.valueOf(price));
            }
        } else if (v.getId() == R.id.id_pay_wechat){
            resetUIAndCheck(2);
        } else if (v.getId() == R.id.id_pay_alibaba){
            resetUIAndCheck(3);
        } else if (v.getId() == R.id.tmp_item3){
            pay();
        }
    }


    /**
     * Clears both payment boxes and checks only the one for type, so WeChat and Alipay act as a
     * radio pair while the points box is left alone. Any type other than 2 or 3 leaves both
     * unchecked.
     */
    private void resetUIAndCheck(int type){
        aliPay.setChecked(false);
        wxPay.setChecked(false);

        // 2：微信支付；3: 支付宝
        payType = type;

        switch (payType){
            case 3:
                aliPay.setChecked(true);
                break;
            case 2:
                // 微信
                wxPay.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void pay(){
        // Stops with a toast when neither method box is checked.
        if (!wxPay.isChecked() && !aliPay.isChecked()){
            ToastUtil.showToast("请选择支付方式");
            return;
        }

        // 2：微信支付；3: 支付宝

        switch (payType){
            case 3:
                getAliOrder();
                break;
            case 2:
                getWechatOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 创建支付订单流程
     */

    public void getWechatOrder(){
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("flag", 2);

        params.put("id", productId);
        if (integral.isChecked()){
            params.put("tmp", "1");
        }else {
            params.put("tmp", "0");
        }

        HttpJsonParser<WxOrderEntity> praser = new HttpJsonParser();
        praser.parseJson("/api/app/vip/buyNew", params, WxOrderEntity.class, new HttpJsonParser.Callback<WxOrderEntity>() {
            @Override
            public void onSuccess(WxOrderEntity wxOrderInfo) {
                requestWxPay(wxOrderInfo.getWeChatPay());
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the Alipay variant with flag 1. tmp is set to quota only when points are checked, and
     * is left out otherwise.
     */
    public void getAliOrder(){
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("flag", 1);
        params.put("id", productId);
        if (integral.isChecked()){
            params.put("tmp", quota);
        }
        HttpJsonParser<String> praser = new HttpJsonParser();
        praser.parseJson("/api/app/vip/buyNew", params, String.class, new HttpJsonParser.Callback<String>() {
            @Override
            public void onSuccess(String aliOrderInfo) {
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Copies each signed field of the server's order into a PayReq and hands it to the WeChat SDK
     * on a new thread. The fields reach the SDK exactly as received. The result does not return
     * here; it arrives through the broadcast that payResultReceiver handles.
     */
    private void requestWxPay(final WxOrderInfoEntity weChatPay) {
        new Thread(new Runnable() {
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), weChatPay.getAppid());
                PayReq req = new PayReq();

                req.appId = weChatPay.getAppid();
                req.partnerId = weChatPay.getPartnerid();
                req.prepayId = weChatPay.getPrepayid();
                req.nonceStr = weChatPay.getNoncestr();
                req.timeStamp = weChatPay.getTimestamp();
                req.packageValue = weChatPay.getPackageX();
                req.sign = weChatPay.getSign();
                api.sendReq(req);
            }
        }).start();
    }


    @Override
    protected void onDismiss() {
        // Must match the registration in onShow, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(payResultReceiver);
        Log.e("tag", "知乎评论 onDismiss");

    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 30% of screen height, so a 2000 px screen gives 600.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);
    }



    @Override
    protected boolean onBackPressed() {
        //在Activity的onBackPress中优先关闭弹窗
        dismiss();
        // Returning true consumes the back press after the sheet is closed.
        return true;
    }

    class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog message is the raw errCode from the broadcast, for example "-1" when the
            // intent carried none.
            if (msg.what == 1001) {

                // 支付结果弹框
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("支付结果");
                dialog.setMessage(msg.obj.toString());
                dialog.show();
            }
        }
    }

}
