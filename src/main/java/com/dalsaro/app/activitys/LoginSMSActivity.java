/*
 * Drives a login screen that uses a phone number and an SMS code. onCreate moves the toolbar below
 * the translucent status bar. initView then sets texts in Mongolian or default strings, sizes
 * views from the display width and builds the register and WeChat buttons in code, and initOnClick
 * wires the listeners. Clicks on the registered controls land in onClick, which reads the view's
 * tag as an integer and dispatches to code request, login, registration, WeChat authorisation,
 * forgot password or username login. Requesting a code swaps the send button for a 60-second
 * countdown held in mTimer. A successful login stores the returned user in SharedPreferences and
 * LitePal before opening MainActivity.
 */
package com.dalsaro.app.activitys;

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
import com.dalsaro.app.base.BaseActivity;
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

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class LoginSMSActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null whenever no countdown is running; createCounter only builds a timer while it is null,
     * so repeated sends cannot stack two timers.
     */
    private CountDownTimer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the content starts at the very top of the screen, which is
        // why the toolbar below gets a top margin equal to the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_sms);

        Toolbar toolbar = findViewById(R.id.temp_top);
        if(toolbar != null){
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this),0,0);//4个参数按顺序分别是左上右下
            toolbar.setLayoutParams(layoutParams);
        }
        // Tapping the background hides the soft keyboard of the currently active activity.
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            //设置点击事件
            @Override
            public void onClick(View view) {
                BaseActivity.HideKeyboard(AppApplication.getActiveActivity());
            }
        });
        // initView must run before initOnClick, because initOnClick uses sendSmsButton, which
        // initView assigns.
        initView();
        initOnClick();
    }

    /**
     * counter shows the remaining seconds and takes the place of sendSmsButton while a code
     * request is cooling down; the two are always toggled as a pair.
     */
    private TextView counter;
    private EditText phoneEditText;
    private EditText smsEditText;
    private MongolTextView sendSmsButton;
    private void initView(){


        MongolTextView license = (MongolTextView)findViewById(R.id.id_user_license);
        MongolTextView licenseand = (MongolTextView)findViewById(R.id.id_user_license_and);
        MongolTextView licenseSecure = (MongolTextView)findViewById(R.id.id_user_secure_license);

        MongolTextView forgetTextView = (MongolTextView)findViewById(R.id.id_user_forget_password_textview);
        phoneEditText = (EditText)findViewById(R.id.id_phone_edit);
        smsEditText = (EditText)findViewById(R.id.id_sms_edit);
        sendSmsButton = (MongolTextView)findViewById(R.id.id_sms_send_button);
        // Mongolian mode picks the _mn variant of every label and hint and switches both input
        // fields to the Mongolian font; the other branch leaves the typeface as the layout defines
        // it.
        if(AppApplication.getMongolLanguage()){
            license.setText(getResources().getString(R.string.str_license1_mn));
            licenseand.setText(getResources().getString(R.string.str_licenseand_mn));
            licenseSecure.setText(getResources().getString(R.string.str_license2_mn));
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send_mn));

            phoneEditText.setTypeface(AppApplication.getMongolFont());
            licenseand.setText(getResources().getString(R.string.str_licenseand_mn));
            forgetTextView.setText(getResources().getString(R.string.str_password_reset_mn));
            smsEditText.setTypeface(AppApplication.getMongolFont());
            phoneEditText.setHint(getResources().getString(R.string.str_login_mobile_mn));
            smsEditText.setHint(getResources().getString(R.string.str_login_smscode_mn));
            MongolTextView goUsernameTextView = (MongolTextView)findViewById(R.id.id_go_username_button_textview);
            goUsernameTextView.setText(getResources().getString(R.string.str_login_username_mn));
            MongolTextView usernameActivityLoginTextView = (MongolTextView)findViewById(R.id.id_username_activity_login_textview);
            usernameActivityLoginTextView.setText(getResources().getString(R.string.str_login_mn));
        }else {
            license.setText(getResources().getString(R.string.str_license1));
            licenseand.setText(getResources().getString(R.string.str_licenseand));
            licenseSecure.setText(getResources().getString(R.string.str_license2));
            forgetTextView.setText(getResources().getString(R.string.str_password_reset));
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
            licenseand.setText(getResources().getString(R.string.str_licenseand));
            phoneEditText.setHint(getResources().getString(R.string.str_login_mobile));
            smsEditText.setHint(getResources().getString(R.string.str_login_smscode));
            MongolTextView goUsernameTextView = (MongolTextView)findViewById(R.id.id_go_username_button_textview);
            goUsernameTextView.setText(getResources().getString(R.string.str_login_username));
            MongolTextView usernameActivityLoginTextView = (MongolTextView)findViewById(R.id.id_username_activity_login_textview);
            usernameActivityLoginTextView.setText(getResources().getString(R.string.str_login));
        }
        counter = (TextView)findViewById(R.id.id_second);

        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams containerParams = linearLayout.getLayoutParams();
        // Example on a 1080-pixel-wide display: 1080 * 0.75 + 0.5 = 810.5, truncated to 810; the
        // added 0.5 makes the int cast round to the nearest pixel.
        containerParams.width = (int)(DensityUtil.getDisplayWidth() * 0.75 + 0.5);
        linearLayout.getLayoutParams().width = containerParams.width;

        RelativeLayout goUsername = (RelativeLayout)findViewById(R.id.id_go_username_button);
        ViewGroup.LayoutParams layoutParams = goUsername.getLayoutParams();
        // The username-switch button is a square whose side is 40% of the display width, e.g. 432
        // by 432 on a 1080-pixel display.
        layoutParams.width = (int)(DensityUtil.getDisplayWidth() * 0.4f);
        layoutParams.height = layoutParams.width;
        goUsername.setLayoutParams(layoutParams);
        findViewById(R.id.id_go_username_button_imageview).setOnClickListener(this);

        RelativeLayout loginSMS = (RelativeLayout)findViewById(R.id.id_sms_activity_login);
        LinearLayout.LayoutParams  linearLayoutParams = (LinearLayout.LayoutParams)loginSMS.getLayoutParams();

        // The SMS-login button copies that square size, and a negative start margin of half its
        // width (-216 in the example) pulls it left so it overlaps the username button by half.
        linearLayoutParams.width = layoutParams.width;
        linearLayoutParams.height = layoutParams.height;
        linearLayoutParams.setMarginStart(- linearLayoutParams.width / 2);

        loginSMS.setLayoutParams(linearLayoutParams);
        findViewById(R.id.id_sms_activity_login_imageview).setOnClickListener(this);

        LinearLayout loginButtonsGroup = (LinearLayout)findViewById(R.id.id_login_buttons_group);
        ViewGroup.LayoutParams groupParams = loginButtonsGroup.getLayoutParams();
        // Worked numbers for a 1080-pixel display: the width is 1080 * 0.59680283 ≈ 644.55, stored
        // as 644, and the height is 644.55 / 1.0700637 ≈ 602.3, stored as 602; the height is
        // derived from the unrounded width.
        float groupWidth = DensityUtil.getDisplayWidth() * 0.59680283f;
        groupParams.width = (int)groupWidth;
        groupParams.height = (int)(groupWidth / 1.0700637f);

        loginButtonsGroup.setLayoutParams(groupParams);

        // Both generated buttons are square, with a side of a quarter of the group width, about
        // 161 pixels in the example.
        float buttonSize = groupWidth * 0.25f;
        RelativeLayout registerButton = new RelativeLayout (this);
        MongolTextView registerTextView = new MongolTextView(this);
        registerTextView.setTextSize(15);
        registerButton.setBackgroundResource(R.drawable.circle_register_button);
        if(AppApplication.getMongolLanguage()){
            registerTextView.setText(getResources().getString(R.string.str_register_mn));
        }else {
            registerTextView.setText(getResources().getString(R.string.str_register));
        }
        LinearLayout.LayoutParams  linearLayoutParamsRegister = new LinearLayout.LayoutParams ((int)buttonSize, (int)buttonSize);

        // The left margin is half the group width minus one and a half button sides: 322.3 - 241.7
        // ≈ 80 pixels in the example. The top margin pushes the button down by one side.
        linearLayoutParamsRegister.setMargins((int)(groupWidth / 2.0f - buttonSize * 1.5), (int)buttonSize, 0, 0);

        registerButton.setLayoutParams(linearLayoutParamsRegister);
        registerButton.setOnClickListener(this);
        // This string tag is parsed back to 3 in onClick, which opens the registration screen.
        registerButton.setTag("3");

        RelativeLayout.LayoutParams  relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        registerTextView.setLayoutParams(relativeLayoutParams);

        registerButton.addView(registerTextView);

        loginButtonsGroup.addView(registerButton);
        ImageButton goWechatButton = new ImageButton(this);

        goWechatButton.setImageResource(R.mipmap.ic_go_wechat);
        goWechatButton.setBackgroundColor(Color.TRANSPARENT);
        goWechatButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams  linearLayoutWeChatParams = new LinearLayout.LayoutParams ((int)buttonSize, (int)buttonSize);
        // The top margin is twice the truncated button side (322 in the example), and the small
        // negative left margin of 2 dp pulls this button toward the register button.
        linearLayoutWeChatParams.setMargins(DensityUtil.dip2px(this,-2), (int)buttonSize + (int)buttonSize, 0, 0);
        goWechatButton.setLayoutParams(linearLayoutWeChatParams);
        goWechatButton.setOnClickListener(this);
        // Tag 4 routes to the WeChat authorisation branch of onClick.
        goWechatButton.setTag("4");
        loginButtonsGroup.addView(goWechatButton);

    }
    private void initOnClick(){
        sendSmsButton.setOnClickListener(this);
        findViewById(R.id.id_user_forget_password_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tag 1 on this view maps to the username-login branch in onClick; it is set in onResume,
        // after initView has run.
        findViewById(R.id.id_nav_backbutton).setTag(1);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every view reaching this method needs a tag whose string form is an integer: a missing
        // tag throws NullPointerException and a non-numeric one throws NumberFormatException. Tags
        // with no matching case fall through and do nothing.
        int tagId = Integer.parseInt(view.getTag().toString());
        switch (tagId) {

            case 1://用户名登录
                // Switching to username login finishes this screen, whereas registration and
                // forgot password leave it on the back stack.
                startActivity(LoginUsernameActivity.class);
                finish();
                break;
            case 2:
                doLogin();

                break;
            case 3:
                startActivity(LoginRegisterActivity.class);
                break;
            case 4:
                CheckBox checkBox =  findViewById(R.id.select_user_license);

                // WeChat login, like doLogin, refuses to proceed until the licence checkbox is
                // ticked, and shows a long toast in the current language.
                if(!checkBox.isChecked())
                {
                    if(AppApplication.getMongolLanguage()){
                        ToastUtil.showToastLong(getString(R.string.msg_license_mn));
                    }else {
                        ToastUtil.showToastLong(getString(R.string.msg_license));
                    }
                    return;
                }
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

                // Asks WeChat for user-info scope with a fixed state value; no response to this
                // request is handled in this class.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                api.sendReq(req);
                break;
            case 6:
                sendMessage();
                break;
            case 7:
                //忘记密码
                Intent intent = new Intent();
                intent.setClass(this,LoginForgetPasswordActivity.class);
                startActivity(intent);
        }
    }
    /**
     * The checks run in order: licence ticked, then both fields non-empty, then
     * SMSUtils.checkPhoneNumber. A number that fails the last check returns without any message.
     * Every call sends a fresh 40-character random token and accessEnd 2.
     */
    public void doLogin(){
        CheckBox checkBox =  findViewById(R.id.select_user_license);
        if(!checkBox.isChecked()){
            if(AppApplication.getMongolLanguage()){
                ToastUtil.showToastLong(getString(R.string.msg_license_mn));
            }else {
                ToastUtil.showToastLong(getString(R.string.msg_license));
            }
            return;
        }
        final String phoneNumber = phoneEditText.getText().toString();
        final String smsCode = smsEditText.getText().toString();
        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode)){
            if(AppApplication.getMongolLanguage()){
                ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty_mn));
            }else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty));
            }
            return;
        }
        if (SMSUtils.checkPhoneNumber(phoneNumber)) {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", phoneNumber);
            params.put("token", RandomUtil.getNumLargeLetter(40));
            params.put("code", smsCode);
            params.put("accessEnd", 2);

            HttpJsonParser<UserDetailEntity> httpJsonParser = new HttpJsonParser<>();
            httpJsonParser.parseJson("/api/app/user/quick"
                    , params
                    , UserDetailEntity.class
                    , new HttpJsonParser.Callback<UserDetailEntity>() {
                        @Override
                        public void onSuccess(UserDetailEntity result) {
                            Log.e("TAG","login success");
                            // On success the phone, token, uid and whole entity go to
                            // SharedPreferences. All existing UserDetailEntity rows are deleted
                            // before the save, so the LitePal table ends up holding only this
                            // user. MainActivity is started without finishing this screen.
                            SharedPreferencesUtil.putData("phone", phoneNumber);
                            SharedPreferencesUtil.putData("token", result.getToken());
                            SharedPreferencesUtil.putData("uid", result.getUid());
                            SharedPreferencesUtil.putData("userinfo", result);

                            LitePal.useDefault();
                            LitePal.deleteAll(UserDetailEntity.class);
                            result.save();
                            startActivity(MainActivity.class);
                        }

                        @Override
                        public void onError(Exception error) {
                            // The toast falls back to the exception's toString when the message is
                            // null or empty, so it always shows some text.
                            Log.e("TAG", "login failed", error);
                            error.printStackTrace();
                            String message = error.getMessage();
                            ToastUtil.showToastLong(TextUtils.isEmpty(message) ? error.toString() : message);
                        }
                    });


        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick from writing to counter after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void createCounter() {
        if (mTimer == null) {
            // A 60-second countdown that ticks every second; on a tick with 59,500 ms left,
            // integer division shows 59.
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                        int seconds = (int) (millisUntilFinished / 1000);
                        counter.setText(String.valueOf(seconds));
                    }
                }

                @Override
                public void onFinish() {
                    // Restores the send button and nulls mTimer so the next successful request can
                    // start a fresh countdown.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    mTimer.cancel();
                    mTimer = null;
                }
            };
            mTimer.start();
        }
    }

    /**
     * Requests an SMS code for the entered number without the licence check; an invalid number
     * returns silently. Only a result of exactly 1 starts the countdown and hides the send button,
     * and any other value leaves the screen unchanged. onError makes the send button visible
     * again.
     */
    public void sendMessage() {
        final String phoneNumber = phoneEditText.getText().toString();

        if (SMSUtils.checkPhoneNumber(phoneNumber)) {
            HttpJsonParser<Integer> httpJsonParser = new HttpJsonParser<>();
            httpJsonParser.sendRegisterRequest(phoneNumber
                    , Integer.class
                    , new HttpJsonParser.Callback<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            if (result == 1) {
                                createCounter();
                                sendSmsButton.setVisibility(View.GONE);
                                counter.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            sendSmsButton.setVisibility(View.VISIBLE);
                            counter.setVisibility(View.GONE);
                        }
                    });
        }
    }


    //监听手机按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes every message to the base Handler without acting on it.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
