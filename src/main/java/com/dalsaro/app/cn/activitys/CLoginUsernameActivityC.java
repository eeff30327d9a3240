/*
 * Runs a login screen that takes a phone number and a password. onCreate sets up the window and
 * toolbar, then initView sizes views from the display width and adds the register and WeChat
 * buttons in code, and initOnClick wires the layout's buttons to onClick. onClick ignores untagged
 * views and dispatches on each tag read as an integer: SMS login, password login, registration,
 * WeChat authorization or password reset. doLogin validates input, posts it between the base
 * class's show() and dismiss(), and on success saves the user to shared preferences and LitePal,
 * opens the main screen and finishes.
 */
package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

public class CLoginUsernameActivityC extends CBaseActivity implements View.OnClickListener {
    /**
     * Despite the name this field holds a phone number: its hint is the mobile string and doLogin
     * sends a request only when it passes SMSUtils.checkPhoneNumber.
     */
    private EditText usernameEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent status bar lets the layout draw underneath it, hence the toolbar's top
        // margin of the status bar height below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.cactivity_login_username);

        Toolbar toolbar = (Toolbar) findViewById(R.id.temp_top);
        if (toolbar != null) {
            // The cast requires a RelativeLayout parent; any other parent throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();//获取原来的控件宽高
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the page background hides the soft keyboard of the activity
                // AppApplication reports as active.
                CLoginUsernameActivityC.HideKeyboard(AppApplication.getActiveActivity());
            }
        });

        initView();
        initOnClick();
    }

    private void initView() {
        usernameEditText = (EditText) findViewById(R.id.id_username_edit);
        LinearLayout loginContainer = (LinearLayout) findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams loginContainerParams = loginContainer.getLayoutParams();
        // 75% of display width, rounded to nearest: 1080 px gives 1080 * 0.75 + 0.5 = 810.5,
        // truncated to 810.
        loginContainerParams.width = (int) ((DensityUtil.getDisplayWidth()) * 0.75 + 0.5);
        loginContainer.setLayoutParams(loginContainerParams);
        passwordEditText = (EditText) findViewById(R.id.id_password_edit);
        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);

        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        TextView licenseTextView = (TextView)findViewById(R.id.id_user_license);
        TextView licenseAndView = (TextView)findViewById(R.id.id_user_license_and);
        TextView licenseSecureView = (TextView) findViewById(R.id.id_user_secure_license);
        TextView forgetTextView = (TextView)findViewById(R.id.id_user_forget_password_textview);

        licenseTextView.setText(getResources().getString(R.string.str_license1));
        licenseAndView.setText(getResources().getString(R.string.str_licenseand));
        licenseSecureView.setText(getResources().getString(R.string.str_license2));
        forgetTextView.setText(getResources().getString(R.string.str_password_reset));

        usernameEditText.setHint(getResources().getString(R.string.str_login_mobile));
        passwordEditText.setHint(getResources().getString(R.string.str_login_password));
        ((TextView)findViewById(R.id.id_go_sms_button_textview)).setText(getResources().getString(R.string.str_login_sms));
        ((TextView)findViewById(R.id.id_username_activity_login_textview)).setText(getResources().getString(R.string.str_login));

        RelativeLayout goSmsButton = (RelativeLayout) findViewById(R.id.id_go_sms_button);
        ViewGroup.LayoutParams goSmsParams = goSmsButton.getLayoutParams();
        int windowW = DensityUtil.getDisplayWidth();
        // Both large round buttons are squares 40% of display width, 432 px on a 1080 px display.
        int btnWidth = (int) (windowW * 0.4f);
        goSmsParams.width = btnWidth;
        goSmsParams.height = btnWidth;
        goSmsButton.setLayoutParams(goSmsParams);

        RelativeLayout loginActivityLogin = (RelativeLayout) findViewById(R.id.id_username_activity_login);
        LinearLayout.LayoutParams loginParams = (LinearLayout.LayoutParams) loginActivityLogin.getLayoutParams();

        loginParams.width = btnWidth;
        loginParams.height = btnWidth;
        // Half-width negative start margin (-216 px there) pulls the login button back over the
        // view before it in the row.
        loginParams.setMarginStart(- btnWidth / 2);
        loginActivityLogin.setLayoutParams(loginParams);
        LinearLayout buttonsGroup = (LinearLayout) findViewById(R.id.id_login_buttons_group);

        ViewGroup.LayoutParams buttonsGroupParams = buttonsGroup.getLayoutParams();
        // Width tracks the display and height keeps a fixed ratio: 1080 px gives 644 x 602.
        float groupWidth = windowW * 0.59680283f;
        buttonsGroupParams.width = (int) groupWidth;
        buttonsGroupParams.height = (int) (groupWidth / 1.0700637f);
        buttonsGroup.setLayoutParams(buttonsGroupParams);


        float buttonSize = groupWidth * 0.25f;
        int buttonW = (int) buttonSize;

        RelativeLayout registerButton = new RelativeLayout(this);
        TextView registerButtonTextView = new TextView(this);
        registerButtonTextView.setTextSize(15);
        registerButton.setBackgroundResource(R.drawable.circle_register_button);
        registerButtonTextView.setText(getResources().getString(R.string.str_register));
        LinearLayout.LayoutParams registerParms = new LinearLayout.LayoutParams(buttonW, buttonW);
        // For that group, 644.55 / 2 - 161.14 * 1.5 ≈ 80.6, so the register button starts 80 px in
        // and one button height (161 px) down.
        int leftMargin = (int) (groupWidth / 2.0f - buttonSize * 1.5);
        registerParms.setMargins(leftMargin, buttonW, 0, 0);
        registerButton.setLayoutParams(registerParms);
        registerButton.setOnClickListener(this);
        // onClick parses this tag to open registration; the WeChat button below uses "4".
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
        // Two button heights down (322 px in the example) and pulled 2 dp back toward the register
        // button.
        wechatLoginButtonParms.setMargins(DensityUtil.dip2px(this, -2), buttonW + buttonW, 0, 0);
        wechatLoginButton.setLayoutParams(wechatLoginButtonParms);
        wechatLoginButton.setOnClickListener(this);
        wechatLoginButton.setTag("4");
        buttonsGroup.addView(wechatLoginButton);

    }

    private void initOnClick() {
        // These views reach onClick, which skips null tags but parses any other tag with
        // Integer.parseInt, so a non-numeric tag throws NumberFormatException.
        findViewById(R.id.id_go_sms_button_imageview).setOnClickListener(this);
        findViewById(R.id.id_go_sms_button_imageview).setOnClickListener(this);
        findViewById(R.id.id_username_activity_login_imageview).setOnClickListener(this);
        findViewById(R.id.id_user_forget_password_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Views without a tag stop here, before parseInt would fail on a null tag.
        if(v.getTag() == null)
            return;

        switch (Integer.parseInt(v.getTag().toString())) {
            case 1:{
                this.startActivity(CLoginSMSActivityC.class);
                // Finishing here lets the SMS and password screens replace each other rather than
                // stack.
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
                // WeChat login needs the same license checkbox as doLogin.
                if (! licenseCheckBox.isChecked()) {
                    ToastUtil.showToastLong(getString(R.string.msg_license));
                    return;
                }

                // Builds a WeChat SDK authorization request for the user-info scope with state
                // "wechat_login"; sendReq passes it to the SDK and no answer comes back to this
                // method.
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                msgApi.sendReq(req);
            }
            break;
            // Tags are per screen: here 6 opens password reset, while the SMS screen uses 6 to
            // send a code and 7 for reset.
            case 6: {
                Intent intent = new Intent();
                intent.setClass(this, CLoginForgetPasswordActivityC.class);
                this.startActivity(intent);
            }

            default:break;
        }
    }

    /**
     * Checks run in order: license checkbox, non-empty username and password, then phone format; a
     * username rejected by SMSUtils.checkPhoneNumber ends the method with no toast and no request.
     */
    public void doLogin()
    {
        CheckBox licenseCheckBox = (CheckBox) findViewById(R.id.select_user_license);
        if (! licenseCheckBox.isChecked()) {
            ToastUtil.showToastLong(getString(R.string.msg_license));
            return;
        }
        final String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.showToastLong(getString(R.string.msg_username_empty));
            return;
        }

        if (SMSUtils.checkPhoneNumber(username)) {
            Map<String, Object> actionParams = new HashMap<>();
            actionParams.put("phone", username);

            // Each attempt sends a new 40-character value from RandomUtil as "token"; the saved
            // token comes from the server's bean.
            actionParams.put("token", RandomUtil.getNumLargeLetter(40));
            actionParams.put("password", password);
            actionParams.put("accessEnd", 2);

            HttpJsonParser<UserDetailEntity> httpJsonParser = new HttpJsonParser<>();
            // Each callback branch calls dismiss() first, so the indicator is cleared after
            // success and after failure.
            show(); //显示提交中
            httpJsonParser.parseJson("/api/app/user/login", actionParams, UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
                @Override
                public void onSuccess(UserDetailEntity bean) {
                    dismiss();  //取消提交
                    Log.e("TAG", "login success");
                    SharedPreferencesUtil.putData("phone", username);
                    SharedPreferencesUtil.putData("token", bean.getToken());
                    SharedPreferencesUtil.putData("uid", bean.getUid());
                    SharedPreferencesUtil.putData("userinfo", bean);
                    // Selects the default LitePal database and deletes every stored
                    // UserDetailEntity before save, leaving this user as the only row.
                    LitePal.useDefault();
                    LitePal.deleteAll(UserDetailEntity.class);
                    bean.save();

                    startActivity(CMainActivityC.class);
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // main screen does not return here.
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    dismiss();
                    String msg = e.getMessage();
                    // A message containing "[" or "{" is parsed as a JSON object, and its "msg"
                    // field is shown. Any other message, or one without a readable "msg" field, is
                    // shown as it is.
                    if(!TextUtils.isEmpty(msg) && (msg.indexOf("[") != -1 || msg.indexOf("{") != -1)) {
                        // A message such as {"msg":"Wrong password"} shows "Wrong password"; one
                        // like "Error [500]" contains "[" too, so parsing is tried, fails, and the
                        // catch below shows the raw text.
                        try {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(msg, JsonObject.class);
                            ToastUtil.showToastLong(jsonObject.get("msg").getAsString());
                        } catch (RuntimeException parseException) {
                            ToastUtil.showToastLong(msg);
                        }
                    }
                    else {
                        ToastUtil.showToastLong(e.getMessage());
                    }
                    // The stack trace is printed for every error, after the toast has been shown.
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
