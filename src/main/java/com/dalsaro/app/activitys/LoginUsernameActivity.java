/*
 * Shows a phone-and-password login screen whose texts come from either the Mongolian or the
 * default string resources, depending on AppApplication.getMongolLanguage(). It also offers
 * buttons for SMS login, registration, password reset and a WeChat SDK authorization request.
 * onCreate inflates the layout and moves the toolbar below the status bar. It then calls initView,
 * which sizes and labels the views and adds the register and WeChat buttons in code, and
 * initOnClick, which wires the layout views. Every click goes through onClick, which dispatches on
 * the view's numeric tag. A password login must pass the license, empty-field and phone-number
 * checks in doLogin; on success the session is saved to shared preferences and LitePal and
 * MainActivity opens.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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

public class LoginUsernameActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets the content draw underneath it, so the toolbar below
        // gets the status bar height as its top margin to avoid being covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_username);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.temp_top);
        if (mToolbar != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            mToolbar.setLayoutParams(params);
        }
        // A tap anywhere on the background hides the soft keyboard of whichever activity is
        // currently active.
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.HideKeyboard(AppApplication.getActiveActivity());
            }
        });




        initView();
        initOnClick();
    }

    private void initView() {
        float tmpsize;
        usernameEditText = findViewById(R.id.id_username_edit);
        usernameEditText.setTypeface(AppApplication.getMongolFont());
        LinearLayout container = findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The input container takes 75% of the display width, rounded to the nearest pixel; on a
        // 1080 px wide display, 810.5 becomes 810.
        params.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5f);
        container.setLayoutParams(params);
        passwordEditText = findViewById(R.id.id_password_edit);
        passwordEditText.setTypeface(AppApplication.getMongolFont());

        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        MongolTextView licenseTextview = (MongolTextView) findViewById(R.id.id_user_license);
        MongolTextView licenseAndTextview = (MongolTextView) findViewById(R.id.id_user_license_and);
        MongolTextView secureLicenseTextview = (MongolTextView) findViewById(R.id.id_user_secure_license);
        MongolTextView passwordResetTextview = (MongolTextView) findViewById(R.id.id_user_forget_password_textview);
        // Both branches fill the same views and differ only in the string resources they use; the
        // Mongolian font is applied to the edit texts before the branch, whichever language is
        // chosen.
        if (AppApplication.getMongolLanguage()) {

            licenseTextview.setText(getResources().getString(R.string.str_license1_mn));
            licenseAndTextview.setText(getResources().getString(R.string.str_licenseand_mn));
            secureLicenseTextview.setText(getResources().getString(R.string.str_license2_mn));
            passwordResetTextview.setText(getResources().getString(R.string.str_password_reset_mn));

            usernameEditText.setHint(getResources().getString(R.string.str_login_mobile_mn));
            passwordEditText.setHint(getResources().getString(R.string.str_login_password_mn));

            MongolTextView goSmsButtonTextView = (MongolTextView) findViewById(R.id.id_go_sms_button_textview);
            goSmsButtonTextView.setText(getResources().getString(R.string.str_login_sms_mn));
            MongolTextView loginButtonTextView = (MongolTextView) findViewById(R.id.id_username_activity_login_textview);
            loginButtonTextView.setText(getResources().getString(R.string.str_login_mn));
        } else {
            licenseTextview.setText(getResources().getString(R.string.str_license1));
            licenseAndTextview.setText(getResources().getString(R.string.str_licenseand));
            secureLicenseTextview.setText(getResources().getString(R.string.str_license2));
            passwordResetTextview.setText(getResources().getString(R.string.str_password_reset));
            usernameEditText.setHint(getResources().getString(R.string.str_login_mobile));
            passwordEditText.setHint(getResources().getString(R.string.str_login_password));
            MongolTextView goSmsButtonTextView = (MongolTextView) findViewById(R.id.id_go_sms_button_textview);
            goSmsButtonTextView.setText(getResources().getString(R.string.str_login_sms));
            MongolTextView loginButtonTextView = (MongolTextView) findViewById(R.id.id_username_activity_login_textview);
            loginButtonTextView.setText(getResources().getString(R.string.str_login));
        }
        RelativeLayout gosmsLayout = (RelativeLayout) findViewById(R.id.id_go_sms_button);
        params = gosmsLayout.getLayoutParams();
        // The size is truncated to a whole pixel and then shared by the SMS and login round
        // buttons; for example, 1080 * 0.4 gives 432.
        tmpsize = (int) (DensityUtil.getDisplayWidth() * 0.4f);
        params.width = (int) tmpsize;
        params.height = (int) tmpsize;
        gosmsLayout.setLayoutParams(params);

        RelativeLayout loginLayout = (RelativeLayout) findViewById(R.id.id_username_activity_login);
        LinearLayout.LayoutParams  params2 = (LinearLayout.LayoutParams) loginLayout.getLayoutParams();
        params2.width = (int) tmpsize;
        params2.height = (int) tmpsize;
        // A negative start margin of half the button size pulls the login button back over half of
        // the SMS button; with 432 px the margin is -216.
        params2.setMarginStart(-(int) (tmpsize / 2));
        loginLayout.setLayoutParams(params2);

        LinearLayout buttonGroup = findViewById(R.id.id_login_buttons_group);
        params = buttonGroup.getLayoutParams();
        // The button group's width is a fixed fraction of the display and its height is derived
        // from that width by a fixed ratio; 1080 gives about 644.5 wide and 602 high.
        tmpsize = (float) (DensityUtil.getDisplayWidth()) * 0.59680283f;
        params.width = (int) tmpsize;
        params.height = (int) (tmpsize / 1.0700637f);
        buttonGroup.setLayoutParams(params);
        // The register and WeChat buttons are square, each a quarter of the group width, so about
        // 161 px for a 1080 px display.
        float buttonSize = tmpsize * 0.25f;
        RelativeLayout registerButton = new RelativeLayout(this);
        MongolTextView registerTextView = new MongolTextView(this);
        registerTextView.setTextSize(15.0f);
        registerButton.setBackgroundResource(R.drawable.circle_register_button);
        if (AppApplication.getMongolLanguage()) {
            registerTextView.setText(getResources().getString(R.string.str_register_mn));
        } else {
            registerTextView.setText(getResources().getString(R.string.str_register));
        }
        params2 = new LinearLayout.LayoutParams((int) buttonSize, (int) buttonSize);
        // The start margin is half the group width minus one and a half buttons: 322.3 - 241.7
        // truncates to 80. The top margin is one button size, 161.
        params2.setMargins((int) ((tmpsize/ 2.0f) - (buttonSize * 1.5)), (int) buttonSize, 0, 0);

        registerButton.setLayoutParams(params2);
        registerButton.setOnClickListener(this);
        // The tag is what onClick switches on; "3" opens the registration screen.
        registerButton.setTag("3");
        RelativeLayout.LayoutParams registerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        registerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        registerTextView.setLayoutParams(registerTextParams);
        registerButton.addView(registerTextView);
        buttonGroup.addView(registerButton);


        ImageButton wechatButton = new ImageButton(this);
        wechatButton.setImageResource(R.mipmap.ic_go_wechat);
        wechatButton.setBackgroundColor(Color.TRANSPARENT);
        wechatButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params2 = new LinearLayout.LayoutParams((int) buttonSize, (int) buttonSize);
        // The WeChat button follows the register button in the linear layout, two button sizes
        // down and 2 dp to the left, so the two buttons form a diagonal.
        params2.setMargins(DensityUtil.dip2px(this, -2), (int) buttonSize + (int) buttonSize, 0, 0);
        wechatButton.setLayoutParams(params2);
        wechatButton.setOnClickListener(this);
        // Tag "4" sends the WeChat authorization request in onClick.
        wechatButton.setTag("4");
        buttonGroup.addView(wechatButton);


    }

    /**
     * onClick routes these views by their tags, so a view wired here without a tag does nothing
     * when tapped.
     */
    private void initOnClick() {
        findViewById(R.id.id_go_sms_button_imageview).setOnClickListener(this);
        findViewById(R.id.id_go_sms_button_imageview).setOnClickListener(this);
        findViewById(R.id.id_username_activity_login_imageview).setOnClickListener(this);
        findViewById(R.id.id_user_forget_password_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views without a tag, such as ones that only inherit this listener, are ignored after the
        // base class has handled the click.
        if (view.getTag() == null) {
            return;
        }
        // The tag text must parse as an integer; for example, "3" becomes 3 and selects the
        // registration case.
        int tag_id = Integer.parseInt(view.getTag().toString());

        switch (tag_id) {
            case 1: // goSMS
                startActivity(LoginSMSActivity.class);
                // Finishing here means the back key from the SMS screen does not return to this
                // one.
                finish();
                break;
            case 2: // Login
                doLogin();
                break;
            case 3:
                this.startActivity(LoginRegisterActivity.class);
                break;
            case 4: // 微信第三方登录
                // The WeChat path requires the same license consent as doLogin before anything is
                // sent.
                CheckBox checkBox = (CheckBox) findViewById(R.id.select_user_license);
                if (!checkBox.isChecked()) {
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(getString(R.string.msg_license_mn));
                    } else {
                        ToastUtil.showToastLong(getString(R.string.msg_license));
                    }
                    return;
                }
                // The request asks for the user-info scope with a fixed state string. The SDK
                // delivers its answer elsewhere, so this case ends once the request has been
                // handed over.
                IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                api.sendReq(req);
                break;
            // Tag 6 opens the forget-password screen and leaves this one on the back stack.
            case 6:
                Intent mIntent = new Intent();
                mIntent.setClass(this, LoginForgetPasswordActivity.class);
                startActivity(mIntent);
                break;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Performs the checks in order: license, then empty fields, then phone format. Each of the
     * first two failures shows a localized toast and stops.
     */
    public void doLogin() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.select_user_license);
        if (!checkBox.isChecked()) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getString(R.string.msg_license_mn));
            } else {
                ToastUtil.showToastLong(getString(R.string.msg_license));
            }
            return;
        }
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getString(R.string.msg_username_empty_mn));
            } else {
                ToastUtil.showToastLong(getString(R.string.msg_username_empty));
            }
            return;
        }


        // If the phone number fails SMSUtils.checkPhoneNumber, no request is sent and no message
        // is shown.
        if (SMSUtils.checkPhoneNumber(username)) {
            Map<String, Object> params = new HashMap<>();
            params.put("phone", username);
            // A fresh 40-character random token is generated for each attempt and sent with the
            // credentials.
            params.put("token", RandomUtil.getNumLargeLetter(40));
            params.put("password", password);
            params.put("accessEnd", 2);
            HttpJsonParser<UserDetailEntity> parser = new HttpJsonParser<>();
            // The progress indicator is shown before the request, and each callback dismisses it
            // first.
            show();

            parser.parseJson("/api/app/user/login", params, UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>(){
                @Override
                public void onSuccess(UserDetailEntity userDetailEntity) {
                    dismiss();
                    SharedPreferencesUtil.putData("phone", username);
                    SharedPreferencesUtil.putData("token",userDetailEntity.getToken());
                    SharedPreferencesUtil.putData("uid", userDetailEntity.getUid());
                    SharedPreferencesUtil.putData("userinfo", userDetailEntity);
                    // Deleting every cached UserDetailEntity before saving keeps at most one user
                    // row in the default LitePal database.
                    LitePal.useDefault();
                    LitePal.deleteAll(UserDetailEntity.class);
                    userDetailEntity.save();
                    // MainActivity replaces this screen, so back does not return to the login
                    // form.
                    startActivity(MainActivity.class);
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    dismiss();
                    String msg = e.getMessage();
                    // A message containing [ or { is treated as a JSON body with msg and msgMn
                    // fields. Any other text, or one that does not parse as an object, is shown
                    // as it is.
                    if (!TextUtils.isEmpty(msg) && (msg.indexOf("[") != -1 || msg.indexOf("{") != -1)) {
                        //错误返回json
                        try {
                            JsonObject json = new Gson().fromJson(msg, JsonObject.class);
                            if (AppApplication.getMongolLanguage()) {
                                ToastUtil.showToastLong(json.get("msgMn").getAsString());
                            } else {
                                ToastUtil.showToastLong(json.get("msg").getAsString());
                            }
                        } catch (JsonParseException | ClassCastException ex) {
                            ToastUtil.showToastLong(msg);
                        }
                    } else {
                        // A message without brackets, including an empty or null one, is shown as
                        // it is.
                        ToastUtil.showToastLong(e.getMessage());
                    }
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
