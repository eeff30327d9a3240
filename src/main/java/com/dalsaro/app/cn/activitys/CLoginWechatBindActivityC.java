/*
 * Binds an account from a third-party sign-in to a phone number checked by an SMS code. onCreate
 * reads the code, unionId, openId and type extras, builds the layout and wires clicks, and onClick
 * routes each click by the view's numeric tag. sendMessage asks the server for an SMS code; a
 * result of 1 starts a 60-second countdown that replaces the send button until the timer finishes
 * or onDestroy cancels it. doLogin sends the bind request using the stored extras. On success it
 * saves the returned user and opens the main screen.
 */
package com.dalsaro.app.cn.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SMSUtils;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.litepal.LitePal;

public class CLoginWechatBindActivityC extends CBaseActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText smsEditText;
    private CountDownTimer mTimer;
    private TextView counter;
    private TextView sendSmsButton;
    private String type;
    private String openId;
    private String unionId;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏全透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.cactivity_login_bind);

        Toolbar toolbar = (Toolbar)findViewById(R.id.temp_top);
        if(toolbar!=null) {
            //设置占位图上边距为状态栏高度
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(lp);
        }

        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(AppApplication.getActiveActivity());
            }
        });

        // doLogin reuses these values unchanged. A missing extra stays null and is concatenated
        // into the query as the text "null".
        code = this.getIntent().getStringExtra("code");
        unionId = this.getIntent().getStringExtra("unionId");
        openId = this.getIntent().getStringExtra("openId");
        type = this.getIntent().getStringExtra("type");

        initView();

        initOnClick();

    }

    private void initView() {

        phoneEditText = (EditText) findViewById(R.id.id_phone_edit);
        TextView usernameTextView = (TextView) findViewById(R.id.id_username_activity_login_textview);
        smsEditText = (EditText) findViewById(R.id.id_sms_edit);

        sendSmsButton = (TextView) findViewById(R.id.id_sms_send_button);
        sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));

        usernameTextView.setText(getResources().getString(R.string.str_bind));
        phoneEditText.setHint(getResources().getString(R.string.str_login_mobile));
        smsEditText.setHint(getResources().getString(R.string.str_login_smscode));

        counter = (TextView) findViewById(R.id.id_second);

        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);

        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        LinearLayout barLinearLayout = (LinearLayout) findViewById(R.id.id_login_bar_container_linearlayout);

        ViewGroup.LayoutParams barLP = barLinearLayout.getLayoutParams();
        // The bar is 75% of the display width, rounded to the nearest pixel: 1366 × 0.75 = 1024.5,
        // plus 0.5 truncates to 1025.
        barLP.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5);
        barLinearLayout.setLayoutParams(barLP);

        findViewById(R.id.id_go_username_button).setVisibility(View.GONE);

        // The SMS area is a square whose side is 40% of the display width, truncated, for example
        // 432 × 432 on a 1080-pixel display.
        float smsButtonWidth = DensityUtil.getDisplayWidth() * 0.4f;
        RelativeLayout smsButtonRelativeLayout = (RelativeLayout) findViewById(R.id.id_sms_activity_login);
        LinearLayout.LayoutParams smsButtonRLP = (LinearLayout.LayoutParams) smsButtonRelativeLayout.getLayoutParams();
        smsButtonRLP.width = (int) smsButtonWidth;
        smsButtonRLP.height = (int) smsButtonWidth;
        smsButtonRelativeLayout.setLayoutParams(smsButtonRLP);

        findViewById(R.id.id_sms_activity_login_imageview).setOnClickListener(this);

        LinearLayout buttonsLl = (LinearLayout) findViewById(R.id.id_login_buttons_group);

        ViewGroup.LayoutParams params = buttonsLl.getLayoutParams();
        // The height comes from the unrounded float width, keeping a width-to-height ratio near
        // 1.07: on 1080 pixels the width is 644.547, which becomes 644, and the height is 644.547
        // / 1.0700637 ≈ 602.3, which becomes 602.
        float buttonsLlWidth = DensityUtil.getDisplayWidth() * 0.59680283f;
        params.width = (int) buttonsLlWidth;
        params.height = (int) (buttonsLlWidth / 1.07006370f);
        buttonsLl.setLayoutParams(params);

    }

    private void initOnClick() {
        sendSmsButton.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every view routed here must carry a tag whose string form parses as an integer. A
        // missing tag throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Tag 5 and unlisted values do nothing.
        final int index = Integer.parseInt(v.getTag().toString());
        switch (index) {
            case 1:
                startActivity(CLoginUsernameActivityC.class);
                finish();
                break;
            case 2:
                doLogin();
                break;
            case 3:
                startActivity(CLoginRegisterActivityC.class);
                break;
            case 4:
                // Requests WeChat authorization with the userinfo scope through the SDK. The state
                // string is returned with the WeChat response rather than to this method.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                api.sendReq(req);
                break;
            case 5:
                break;
            case 6:
                sendMessage();
                break;
        }
    }

    public void doLogin() {
        final String phone = phoneEditText.getText().toString();
        String verifyCode = smsEditText.getText().toString();

        // Both fields must be non-empty before the phone format is checked; otherwise only a toast
        // is shown.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty));
            return;
        }
        // 检测电话号码格式
        if (SMSUtils.checkPhoneNumber(phone)) {

            // Runs only when SMSUtils.checkPhoneNumber accepts the number; otherwise no request is
            // sent.
            HttpJsonParser<UserDetailEntity> parser = new HttpJsonParser<>();
            parser.sendGetRequest("/api/app/user/app_third_bind",
                    "phone=" + phone + "&openId=" + openId + "&unionId=" + unionId
                            + "&validCode=" + verifyCode + "&type=" + type,
                    UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
                        @Override
                        public void onSuccess(UserDetailEntity userDetailEntity) {

                            // Session values go to shared preferences first. LitePal.useDefault
                            // then switches back from any database selected elsewhere, such as
                            // last_watched_DB by the main screen, and deleteAll before save
                            // replaces any stored users with this one.
                            SharedPreferencesUtil.putData("phone", phone);
                            SharedPreferencesUtil.putData("token", userDetailEntity.getToken());
                            SharedPreferencesUtil.putData("uid", userDetailEntity.getUid());
                            SharedPreferencesUtil.putData("userinfo", userDetailEntity);
                            LitePal.useDefault();
                            LitePal.deleteAll(UserDetailEntity.class);
                            userDetailEntity.save();

                            startActivity(CMainActivityC.class);

                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e("TAG", "bind request failed", e);
                            e.printStackTrace();
                            String msg = e.getMessage();
                            // The toast shows the exception message, or toString() when that
                            // message is null or empty.
                            ToastUtil.showToastLong(TextUtils.isEmpty(msg) ? e.toString() : msg);
                        }
                    });
        }
    }

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void createCounter() {
        if (mTimer == null) {

            // The null guard keeps repeated taps during a countdown from starting a second timer:
            // 60,000 ms in total, with a tick every 1,000 ms.
            mTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                        // Integer division truncates, so 42,700 ms remaining shows 42. Ticks that
                        // arrive while the activity is finishing are ignored.
                        int second = (int) (millisUntilFinished / 1000);
                        counter.setText(String.valueOf(second));
                    }
                }

                @Override
                public void onFinish() {
                    // Clearing mTimer after restoring the button lets the next successful send
                    // create a new timer.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    mTimer.cancel();
                    mTimer = null;
                }
            };
            mTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops later ticks and onFinish from touching this activity's views after
        // it is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void sendMessage() {


        String phone = phoneEditText.getText().toString();
        // A number that fails the check sends nothing. A server result of exactly 1 starts the
        // countdown, any other result leaves the button as it is, and an error shows the button
        // again and hides the counter.
        if (SMSUtils.checkPhoneNumber(phone)) {
            HttpJsonParser<Integer> parser = new HttpJsonParser<>();
            parser.sendRegisterRequest(phone, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    if (integer == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
