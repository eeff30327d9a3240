/*
 * Links a third-party sign-in to a phone number. The screen is opened with code, unionId, openId
 * and type extras; the user requests an SMS code and then submits the phone number and code.
 * onCreate reads the extras before initView labels and sizes the views and initOnClick wires the
 * send button, and onClick dispatches clicks by numeric view tag. sendMessage requests a code and,
 * on a result of 1, swaps the send button for a 60-second countdown held in mTimer. doLogin sends
 * the bind request and on success stores the returned session in shared preferences and LitePal,
 * as the password login does, then opens MainActivity.
 */
package com.dalsaro.app.activitys;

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
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SMSUtils;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class LoginWechatBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEditText;
    private EditText smsEditText;
    private MongolTextView sendSmsButton;
    private CountDownTimer mTimer;
    private TextView counter;
    /**
     * These four values are copied from the launching intent in onCreate and later sent with the
     * bind request; each one is null if its extra was absent.
     */
    private String code;
    private String unionId;
    private String openId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_bind);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.temp_top);
        if (mToolbar != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            mToolbar.setLayoutParams(params);
        }
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.HideKeyboard(AppApplication.getActiveActivity());
            }
        });
        // The extras are read before initView, so they are set by the time any click can call
        // doLogin.
        code = getIntent().getStringExtra("code");
        unionId = getIntent().getStringExtra("unionId");
        openId = getIntent().getStringExtra("openId");
        type = getIntent().getStringExtra("type");



        initView();
        initOnClick();
    }


    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.id_phone_edit);
        MongolTextView mActivityLoginTextView = (MongolTextView) findViewById(R.id.id_username_activity_login_textview);
        smsEditText = (EditText) findViewById(R.id.id_sms_edit);
        sendSmsButton = (MongolTextView) findViewById(R.id.id_sms_send_button);
        // Only the Mongolian branch switches the edit texts to the Mongolian font; the default
        // branch keeps the layout's typeface.
        if (AppApplication.getMongolLanguage()) {
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send_mn));
            phoneEditText.setTypeface(AppApplication.getMongolFont());
            smsEditText.setTypeface(AppApplication.getMongolFont());
            phoneEditText.setHint(getResources().getString(R.string.str_login_mobile_mn));
            smsEditText.setHint(getResources().getString(R.string.str_login_smscode_mn));
            mActivityLoginTextView.setText(getResources().getString(R.string.str_bind_mn));
        } else {
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
            mActivityLoginTextView.setText(getResources().getString(R.string.str_bind));
            phoneEditText.setHint(getResources().getString(R.string.str_login_mobile));
            smsEditText.setHint(getResources().getString(R.string.str_login_smscode));
        }

        counter = (TextView) findViewById(R.id.id_second);

        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        LinearLayout mContainer = (LinearLayout) findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        params.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5f);
        mContainer.setLayoutParams(params);
        // The switch to username login is hidden on this screen because only SMS binding is
        // offered.
        findViewById(R.id.id_go_username_button).setVisibility(View.GONE);



        // The bind button is square at 40% of the display width; 1080 px gives 432 x 432.
        float tmpsize = DensityUtil.getDisplayWidth() * 0.4f;
        RelativeLayout mButton = (RelativeLayout) findViewById(R.id.id_sms_activity_login);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) mButton.getLayoutParams();
        buttonParams.width = (int) tmpsize;
        buttonParams.height = (int) tmpsize;
        mButton.setLayoutParams(buttonParams);

        // This image view reaches onClick and is routed by its tag.
        findViewById(R.id.id_sms_activity_login_imageview).setOnClickListener(this);

        LinearLayout buttonGroup = findViewById(R.id.id_login_buttons_group);
        params = buttonGroup.getLayoutParams();
        // The group uses the same width fraction and aspect ratio as the username screen, giving
        // about 644 x 602 on a 1080 px display.
        tmpsize = (float) (DensityUtil.getDisplayWidth()) * 0.59680283f;
        params.width = (int) tmpsize;
        params.height = (int) (tmpsize / 1.0700637f);
        buttonGroup.setLayoutParams(params);

    }


    private void initOnClick() {
        sendSmsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back button is hidden again each time the screen resumes, not only when it is first
        // built.
        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every view routed here must carry a tag whose text parses as an integer.
        int tag_id = Integer.parseInt(view.getTag().toString());

        switch (tag_id) {
            case 1: // go to username login
                startActivity(LoginUsernameActivity.class);
                finish();
                break;
            case 2: // Login
                doLogin();
                break;

            case 3:
                this.startActivity(LoginRegisterActivity.class);
                break;

            case 4:
                IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                api.sendReq(req);
                break;

            // Tag 6 belongs to the send-code button wired in initOnClick.
            case 6:
                sendMessage();
                break;

        }
    }

    public void doLogin() {
        final String phone = phoneEditText.getText().toString();
        String sms = smsEditText.getText().toString();
        // Both the phone number and the SMS code are required before the phone format is checked.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty_mn));
            } else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty));
            }
            return;
        }
        // An invalid phone number sends nothing and shows no message.
        if (SMSUtils.checkPhoneNumber(phone)) {
            HttpJsonParser<UserDetailEntity> httpJsonParser = new HttpJsonParser<>();
            // The query is built by plain concatenation, for example
            // phone=P&openId=O&unionId=U&validCode=C&type=T, using the values taken from the
            // intent.
            httpJsonParser.sendGetRequest("/api/app/user/app_third_bind", "phone=" + phone+"&openId="+openId+"&unionId="+unionId+"&validCode="+sms+"&type="+type,UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
                @Override
                public void onSuccess(UserDetailEntity userDetailEntity) {
                    SharedPreferencesUtil.putData("phone", phone);
                    SharedPreferencesUtil.putData("token",userDetailEntity.getToken());
                    SharedPreferencesUtil.putData("uid",userDetailEntity.getUid());
                    SharedPreferencesUtil.putData("userinfo", userDetailEntity);
                    LitePal.useDefault();
                    LitePal.deleteAll(UserDetailEntity.class);
                    userDetailEntity.save();
                    // This activity is not finished here, so it stays beneath MainActivity on the
                    // back stack.
                    startActivity(MainActivity.class);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("TAG", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    String msg = e.getMessage();
                    // If the exception has no message, its toString text is shown instead, so the
                    // toast is never empty.
                    ToastUtil.showToastLong(TextUtils.isEmpty(msg) ? e.toString() : msg);
                }
            });
        }
    }

    private void createCounter() {
        // The null check stops a second timer from starting while one is already counting down.
        if (mTimer == null) {
            // The countdown lasts 60 seconds and ticks once a second.
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks that arrive while the activity is finishing skip the view update.
                    if (LoginWechatBindActivity.this.isFinishing()) {
                        return;
                    }

                    // Remaining milliseconds are truncated to whole seconds; for example, 59,800
                    // shows as 59.
                    int seconds = (int) (millisUntilFinished / 1000);
                    counter.setText(String.valueOf(seconds));
                }

                @Override
                public void onFinish() {
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    // Clearing the field lets the next successful send build a new timer through
                    // createCounter.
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
        // Cancelling on destroy stops further ticks and onFinish from touching this activity's
        // views.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public void sendMessage() {
        String phone = phoneEditText.getText().toString();
        if (SMSUtils.checkPhoneNumber(phone)) {
            HttpJsonParser<Integer> mParser = new HttpJsonParser<>();
            mParser.sendRegisterRequest(phone, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer t) {
                    // Only a result of 1 starts the countdown; any other value leaves the send
                    // button visible and the counter as it was.
                    if (t.intValue() == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On failure the send button is restored and the counter hidden, so the user
                    // can retry at once.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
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
}
