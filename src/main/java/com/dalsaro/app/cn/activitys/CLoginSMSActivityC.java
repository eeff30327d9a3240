/*
 * Runs a login screen that takes a phone number and a one-time SMS code. onCreate sets up the
 * window and toolbar, then initView sizes views from the display width and adds the register and
 * WeChat buttons in code, and initOnClick wires the rest to onClick. onClick dispatches on each
 * view's tag read as an integer. sendMessage requests a code and, when the server answers 1,
 * createCounter swaps the send button for a 60-second countdown whose timer lives in mTimer, also
 * cleared by onDestroy. doLogin posts phone and code and, on success, stores the user in shared
 * preferences and LitePal before opening the main screen.
 */
package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.dalsaro.app.utils.RandomUtil;
import com.dalsaro.app.utils.SMSUtils;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;

public class CLoginSMSActivityC extends CBaseActivity implements View.OnClickListener {
    private EditText phoneEditText;
    private EditText smsEditText;
    /**
     * Send-code control, hidden while the countdown runs; every path that changes it (send
     * success, send error, countdown end) also flips counter, so exactly one of the two is
     * visible.
     */
    private TextView sendSmsButton;
    private TextView counter;

    /**
     * Running countdown, or null when none runs; createCounter builds a timer only while this is
     * null, so repeated taps on send cannot start two countdowns at once.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a translucent status bar the layout draws underneath it, which is why the toolbar
        // below is pushed down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.cactivity_login_sms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.temp_top);
        if (toolbar != null) {
            // The cast requires the toolbar's parent to be a RelativeLayout; any other parent type
            // throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();//获取原来的控件宽高
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the page background hides the soft keyboard of whichever activity
                // AppApplication reports as active.
                CLoginSMSActivityC.HideKeyboard(AppApplication.getActiveActivity());
            }
        });

        initView();
        initOnClick();

    }

    private void initView() {
        TextView licenseTextView = (TextView)findViewById(R.id.id_user_license);
        TextView licenseAndView = (TextView)findViewById(R.id.id_user_license_and);
        TextView licenseSecureView = (TextView) findViewById(R.id.id_user_secure_license);
        TextView forgetTextView = (TextView)findViewById(R.id.id_user_forget_password_textview);

        phoneEditText = (EditText) findViewById(R.id.id_phone_edit);
        smsEditText = (EditText) findViewById(R.id.id_sms_edit);
        sendSmsButton = (TextView) findViewById(R.id.id_sms_send_button);

        licenseTextView.setText(getResources().getString(R.string.str_license1));
        licenseAndView.setText(getResources().getString(R.string.str_licenseand));
        licenseSecureView.setText(getResources().getString(R.string.str_license2));
        forgetTextView.setText(getResources().getString(R.string.str_password_reset));
        sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
        licenseAndView.setText(getResources().getString(R.string.str_licenseand));
        phoneEditText.setHint(getResources().getString(R.string.str_login_mobile));
        smsEditText.setHint(getResources().getString(R.string.str_login_smscode));
        ((TextView)findViewById(R.id.id_go_username_button_textview)).setText(getResources().getString(R.string.str_login_username));
        ((TextView)findViewById(R.id.id_username_activity_login_textview)).setText(getResources().getString(R.string.str_login));

        counter = findViewById(R.id.id_second);

        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        LinearLayout loginContainer = (LinearLayout) findViewById(R.id.id_login_bar_container_linearlayout);
        int windowW = DensityUtil.getDisplayWidth();
        ViewGroup.LayoutParams loginContainerParams = loginContainer.getLayoutParams();
        // Container width is 75% of the display, rounded to nearest: on a 1080 px display, 1080 *
        // 0.75 + 0.5 = 810.5, truncated to 810.
        loginContainerParams.width = (int) (windowW * 0.75 + 0.5);

        RelativeLayout goUsernameButton = (RelativeLayout) findViewById(R.id.id_go_username_button);
        ViewGroup.LayoutParams goUsernameParams = goUsernameButton.getLayoutParams();
        // Both large round buttons are squares 40% of display width, e.g. 432 px on a 1080 px
        // display.
        int btnWidth = (int) (windowW * 0.4f);
        goUsernameParams.width = btnWidth;
        goUsernameParams.height = btnWidth;
        goUsernameButton.setLayoutParams(goUsernameParams);
        findViewById(R.id.id_go_username_button_imageview).setOnClickListener(this);

        RelativeLayout loginActivityLogin = (RelativeLayout) findViewById(R.id.id_sms_activity_login);
        LinearLayout.LayoutParams loginParams = (LinearLayout.LayoutParams) loginActivityLogin.getLayoutParams();

        loginParams.width = btnWidth;
        loginParams.height = btnWidth;
        // A negative start margin of half its own width (-216 px in that example) pulls the login
        // button back over the view before it in the row.
        loginParams.setMarginStart(- btnWidth / 2);
        loginActivityLogin.setLayoutParams(loginParams);
        findViewById(R.id.id_sms_activity_login_imageview).setOnClickListener(this);
        LinearLayout buttonsGroup = (LinearLayout) findViewById(R.id.id_login_buttons_group);

        ViewGroup.LayoutParams buttonsGroupParams = buttonsGroup.getLayoutParams();
        // Group size tracks display width with a fixed ratio: for 1080 px, width 644.55 becomes
        // 644 px and height 644.55 / 1.0700637 ≈ 602.35 becomes 602 px.
        float groupWidth = windowW * 0.59680283f;
        buttonsGroupParams.width = (int) groupWidth;
        buttonsGroupParams.height = (int) (groupWidth / 1.0700637f);
        buttonsGroup.setLayoutParams(buttonsGroupParams);


        // Each code-built button is a quarter of the group width: 644.55 * 0.25 ≈ 161.1, so
        // buttonW is 161.
        float buttonSize = groupWidth * 0.25f;
        int buttonW = (int) buttonSize;

        RelativeLayout registerButton = new RelativeLayout(this);
        TextView registerButtonTextView = new TextView(this);
        registerButtonTextView.setTextSize(15);
        registerButton.setBackgroundResource(R.drawable.circle_register_button);
        registerButtonTextView.setText(getResources().getString(R.string.str_register));
        LinearLayout.LayoutParams registerParms = new LinearLayout.LayoutParams(buttonW, buttonW);
        // Start margin centres the register button's row offset: 644.55 / 2 - 161.14 * 1.5 ≈ 80.6,
        // truncated to 80 px, and it sits one button height (161 px) down.
        int leftMargin = (int) (groupWidth / 2.0f - buttonSize * 1.5);
        registerParms.setMargins(leftMargin, buttonW, 0, 0);
        registerButton.setLayoutParams(registerParms);
        registerButton.setOnClickListener(this);
        // onClick parses this string tag to pick the register branch; the WeChat button below uses
        // "4".
        registerButton.setTag("3");

        RelativeLayout.LayoutParams registerButtonTextViewParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        registerButtonTextViewParms.addRule(RelativeLayout.CENTER_IN_PARENT);
        registerButtonTextView.setLayoutParams(registerButtonTextViewParms);
        registerButton.addView(registerButtonTextView);
        buttonsGroup.addView(registerButton);

        ImageButton wechatLoginButton = new ImageButton(this);
        wechatLoginButton.setImageResource(R.mipmap.ic_go_wechat);
        wechatLoginButton.setBackgroundColor(Color.TRANSPARENT);
        wechatLoginButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams wechatLoginButtonParms = new LinearLayout.LayoutParams(buttonW, buttonW);
        // The WeChat button sits two button heights down (322 px in the example) and is pulled 2
        // dp back toward the register button before it.
        wechatLoginButtonParms.setMargins(DensityUtil.dip2px(this, -2), buttonW + buttonW, 0, 0);
        wechatLoginButton.setLayoutParams(wechatLoginButtonParms);
        wechatLoginButton.setOnClickListener(this);
        wechatLoginButton.setTag("4");
        buttonsGroup.addView(wechatLoginButton);
    }

    private void initOnClick() {
        // Listeners here feed onClick, which parses each view's tag with Integer.parseInt, so
        // these views need numeric tags or the click throws NumberFormatException.
        sendSmsButton.setOnClickListener(this);
        findViewById(R.id.id_user_forget_password_button).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tag 1 on the nav back button is the value onClick maps to the password login screen; it
        // is set again on every resume.
        findViewById(R.id.id_nav_backbutton).setTag(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The tag is turned to text before parsing, so both String tags such as "3" and Integer
        // tags such as 1 reach the same cases.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1:{
                this.startActivity(CLoginUsernameActivityC.class);
                // Finishing here means the two login screens replace each other rather than piling
                // up on the back stack.
                this.finish();
            }break;
            case 2: {
                doLogin();
            }break;
            case 3: {
                this.startActivity(CLoginRegisterActivityC.class);
            }break;
            case 4: {
                CheckBox licenseCheckBox = (CheckBox) findViewById(R.id.select_user_license);
                // WeChat login is held behind the same license checkbox as doLogin.
                if (! licenseCheckBox.isChecked()) {
                    ToastUtil.showToastLong(getString(R.string.msg_license));
                    return;
                }

                final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                // Builds a WeChat SDK authorization request for the user-info scope with state
                // "wechat_login"; sendReq hands it to the SDK and the answer is not returned to
                // this method.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                msgApi.sendReq(req);
                }
                break;
            case 6: {
                sendMessage();
            }break;
            case 7: {
                Intent intent = new Intent();
                intent.setClass(this, CLoginForgetPasswordActivityC.class);
                this.startActivity(intent);
            }
            default:break;
        }
    }


    /**
     * Checks run in order: license checkbox, non-empty phone and code, then phone format; the
     * first two show a toast, while a number rejected by SMSUtils.checkPhoneNumber ends the method
     * with no message and no request.
     */
    public void doLogin()
    {
        CheckBox licenseCheckBox = (CheckBox) findViewById(R.id.select_user_license);
        if (! licenseCheckBox.isChecked()) {
            ToastUtil.showToastLong(getString(R.string.msg_license));
            return;
        }
        final String phone = phoneEditText.getText().toString();
        String smsCode = smsEditText.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            ToastUtil.showToastLong(this.getResources().getString(R.string.msg_sms_empty));
            return;
        }

        if (SMSUtils.checkPhoneNumber(phone)) {
            Map<String, Object> actionParams = new HashMap<>();
            actionParams.put("phone", phone);

            // Each attempt sends a new 40-character value from RandomUtil as "token"; the token
            // saved after login is the one the server returns in the bean.
            actionParams.put("token", RandomUtil.getNumLargeLetter(40));
            actionParams.put("code", smsCode);
            actionParams.put("accessEnd", 2);

            HttpJsonParser<UserDetailEntity> httpJsonParser = new HttpJsonParser<>();
            httpJsonParser.parseJson("/api/app/user/quick", actionParams, UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
                @Override
                public void onSuccess(UserDetailEntity bean) {
                    Log.e("TAG", "login success");
                    SharedPreferencesUtil.putData("phone", phone);
                    SharedPreferencesUtil.putData("token", bean.getToken());
                    SharedPreferencesUtil.putData("uid", bean.getUid());
                    SharedPreferencesUtil.putData("userinfo", bean);
                    // useDefault selects the default LitePal database, deleteAll clears every
                    // stored UserDetailEntity, and save writes this one, leaving the logged-in
                    // user as the only row.
                    LitePal.useDefault();
                    LitePal.deleteAll(UserDetailEntity.class);
                    bean.save();

                    startActivity(CMainActivityC.class);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("TAG", "login failed", e);
                    String msg = e.getMessage();
                    // Uses toString when the exception has no message, so the toast never shows an
                    // empty string.
                    ToastUtil.showToastLong(TextUtils.isEmpty(msg) ? e.toString() : msg);
                }
            });
        }
    }

    private void createCounter() {
        if (mTimer == null) {
            // Counts down 60,000 ms in 1,000 ms steps; onTick writes the remaining seconds into
            // counter.
            mTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Ticks can still arrive while the activity is finishing, so the view update
                    // is skipped then.
                    if(isFinishing())
                        return;

                    // Integer division floors the time left: 42,300 ms shows "42" and 999 ms shows
                    // "0".
                    int second = (int) (millisUntilFinished / 1000);
                    counter.setText(String.valueOf(second));
                }
                public void onFinish() {
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    mTimer.cancel();
                    // Clearing mTimer lets the next successful send build a new countdown; left
                    // non-null, createCounter would never start another.
                    mTimer = null;
                }
            };
            mTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a running countdown so neither onTick nor onFinish touches this activity's views
        // after it is destroyed.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Requests a code only for a number SMSUtils.checkPhoneNumber accepts, else does nothing. A
     * reply of 1 starts the countdown and shows counter in place of the send button, any other
     * value leaves the screen unchanged, and an error shows the send button again.
     */
    public void sendMessage()
    {
        final String phone = phoneEditText.getText().toString();
        if (SMSUtils.checkPhoneNumber(phone)) {
            HttpJsonParser<Integer> httpJsonParser = new HttpJsonParser<>();
            httpJsonParser.sendRegisterRequest(phone, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer bean) {
                    if (bean == 1) {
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

    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
        }
    };

}
