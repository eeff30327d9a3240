/*
 * Registers a new account with a phone number, a password and an SMS code. onCreate makes the
 * status bar translucent, moves the toolbar below it, sizes the controls from the display width
 * and localizes the texts with AppApplication.getMongolLanguage(). Requesting a code works as on
 * the reset screen: a reply of 1 swaps the send button for a 60-second countdown held in mTimer.
 * Submitting first needs the license checkbox ticked, then non-empty fields and a valid number,
 * and posts to /api/app/user/registered. On success it goes to LoginUsernameActivity; on failure
 * it shows the server's message, taken from a JSON body when one is present. onDestroy cancels the
 * countdown.
 */
package com.dalsaro.app.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.RandomUtil;
import com.dalsaro.app.utils.SMSUtils;
import com.dalsaro.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.prirelio.mongollibrary.MongolTextView;

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEdittext, passwordEdittext, smsEdittext;
    private MongolTextView sendSmsButton;
    private TextView counter;
    /**
     * Countdown for the send button; it is null when idle, and createCounter, onFinish and
     * onDestroy keep that rule so at most one timer exists.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag lets the layout draw under the status bar. The toolbar
        // margin below then adds back the status bar height so the toolbar is not covered.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_register);
        Toolbar tempToolbarTop = findViewById(R.id.temp_top);
        if (tempToolbarTop != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tempToolbarTop
                    .getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            tempToolbarTop.setLayoutParams(layoutParams);
        }
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background hides the keyboard of the activity AppApplication
                // reports as active.
                HideKeyboard(AppApplication.getActiveActivity());
            }
        });
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        LinearLayout loginBarContainerLayout = findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams layoutParams = loginBarContainerLayout.getLayoutParams();
        // The 0.5 rounds before the cast: a 1080 px display gives 810.5 → 810.
        layoutParams.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5f);
        loginBarContainerLayout.setLayoutParams(layoutParams);

        MongolTextView registerButtonTextView = findViewById(R.id.id_register_button_textview);
        MongolTextView userLicenseTextView = findViewById(R.id.id_user_license);
        MongolTextView userSecureLicenseTextView = findViewById(R.id.id_user_secure_license);
        // This screen also shows a connecting text between the two license links, so it has one
        // more label to localize than the reset screen.
        MongolTextView userLicenseAndTextView = findViewById(R.id.id_user_license_and);

        if (AppApplication.getMongolLanguage()) {
            registerButtonTextView.setText(getResources().getString(R.string.str_register_mn));
            userLicenseTextView.setText(getResources().getString(R.string.str_license1_mn));
            userLicenseAndTextView.setText(getResources().getString(R.string.str_licenseand_mn));
            userSecureLicenseTextView.setText(getResources().getString(R.string.str_license2_mn));
        } else {
            registerButtonTextView.setText(getResources().getString(R.string.str_register));
            userLicenseTextView.setText(getResources().getString(R.string.str_license1));
            userLicenseAndTextView.setText(getResources().getString(R.string.str_licenseand));
            userSecureLicenseTextView.setText(getResources().getString(R.string.str_license2));
        }


        RelativeLayout registerLoginButton = findViewById(R.id.id_register_login_button);
        ViewGroup.LayoutParams registerLoginButtonParams = registerLoginButton.getLayoutParams();
        // Width and height share one value, so a 1080 px display gives a 432 px square.
        registerLoginButtonParams.width = registerLoginButtonParams.height = (int) (DensityUtil.getDisplayWidth() * 0.4f);
        registerLoginButton.setLayoutParams(registerLoginButtonParams);

        LinearLayout loginButtonsLayoutGroup = findViewById(R.id.id_login_buttons_group);
        ViewGroup.LayoutParams params = loginButtonsLayoutGroup.getLayoutParams();
        float groupWidth = (float) DensityUtil.getDisplayWidth() * 0.59680283f;
        params.width = (int) groupWidth;
        // The height divides the float width before truncation: on 1080 px, 644.547 becomes a 644
        // px width and a height of about 602.3 → 602.
        params.height = (int) (groupWidth / 1.0700637f);
        loginButtonsLayoutGroup.setLayoutParams(params);

        usernameEdittext = findViewById(R.id.id_username_edit);
        passwordEdittext = findViewById(R.id.id_password_edit);
        smsEdittext = findViewById(R.id.id_sms_edit);
        sendSmsButton = findViewById(R.id.id_sms_send_button);

        // Only Mongolian mode replaces the typeface of the three inputs. Unlike the reset screen,
        // the password field here gets the password hint.
        if (AppApplication.getMongolLanguage()) {
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send_mn));
            usernameEdittext.setTypeface(AppApplication.getMongolFont());
            passwordEdittext.setTypeface(AppApplication.getMongolFont());
            smsEdittext.setTypeface(AppApplication.getMongolFont());
            usernameEdittext.setHint(getResources().getString(R.string.str_login_mobile_mn));
            passwordEdittext.setHint(getResources().getString(R.string.str_login_password_mn));
            smsEdittext.setHint(getResources().getString(R.string.str_login_smscode_mn));
        } else {
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
            usernameEdittext.setHint(getResources().getString(R.string.str_login_mobile));
            passwordEdittext.setHint(getResources().getString(R.string.str_login_password));
            smsEdittext.setHint(getResources().getString(R.string.str_login_smscode));
        }
        counter = findViewById(R.id.id_second);
        initOnClick();
    }

    private void initOnClick() {
        // These two views are the only ones routed to this activity's onClick.
        findViewById(R.id.id_register_login_button_imageview).setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets every click first; only the register image and the send button are
        // handled here.
        super.onClick(v);
        if (v.getId() == R.id.id_register_login_button_imageview) {
            doRegister();
        } else if (v.getId() == R.id.id_sms_send_button) {
            sendMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks after destruction and clears the field so the null-means-idle rule still
        // holds.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void createCounter() {
        // Repeated successful sends during a countdown reuse the running timer and do not stack
        // new ones.
        if (mTimer == null) {
            // 60,000 ms total with a tick every 1,000 ms; each tick writes the whole seconds left
            // into counter.
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                        // Truncating division: 42,300 ms left shows 42.
                        int second = (int) (millisUntilFinished / 1000);
                        counter.setText(String.valueOf(second));
                    }
                }

                @Override
                public void onFinish() {
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    mTimer.cancel();
                    // Nulling here lets the next successful request start a new countdown.
                    mTimer = null;
                }
            }.start();
        }
    }

    public void sendMessage() {
        String phone = usernameEdittext.getText().toString();
        // An invalid number sends no request and leaves the screen unchanged.
        if (SMSUtils.checkPhoneNumber(phone)) {
            new HttpJsonParser<>().sendRegisterRequest(phone, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    // Only exactly 1 hides the button and shows the countdown; other replies leave
                    // the screen as it is.
                    if (response == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On failure the button is restored without any message; the error text is not
                    // shown on this path.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                }
            });
        }
    }

    private void doRegister() {
        // The license box is checked before anything is read from the inputs, so an unticked box
        // wins over empty fields.
        if (!( (CheckBox)findViewById(R.id.select_user_license)).isChecked()){
            // License accept check
            if (AppApplication.getMongolLanguage()){
                ToastUtil.showToastLong(getString(R.string.msg_license_mn));
            }else{
                ToastUtil.showToastLong(getString(R.string.msg_license));
            }
            return;
        }
        String phone = usernameEdittext.getText().toString();
        String password = passwordEdittext.getText().toString();
        String smsCode = smsEdittext.getText().toString();

        // Empty fields show a short toast here, where the reset screen uses a long one, and return
        // before the phone check.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(smsCode)) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToast(getResources().getString(R.string.msg_register_empty_mn));
            } else {
                ToastUtil.showToast(getResources().getString(R.string.msg_register_empty));
            }
            return;
        }
        if (SMSUtils.checkPhoneNumber(phone)) {
            Map<String, String> registerMap = new HashMap<>();
            registerMap.put("phone", phone);
            // A new token is generated for each request by RandomUtil.getNumLargeLetter(40) and is
            // not stored.
            registerMap.put("token", RandomUtil.getNumLargeLetter(40));
            registerMap.put("password", password);
            registerMap.put("code", smsCode);
            HttpJsonParser parser = new HttpJsonParser<>();
            // show() runs just before the request. dismiss() is called in onError; onSuccess
            // leaves through finish().
            show();
            parser.parseJson("/api/app/user/registered", registerMap, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    String registerMessage = getResources().getString(R.string.str_register_success);
                    if (AppApplication.getMongolLanguage()) {
                        registerMessage = getResources().getString(R.string.str_register_success_mn);
                    }
                    ToastUtil.showToast(registerMessage);
                    // The user is sent to LoginUsernameActivity, and finish() takes this screen
                    // off the back stack.
                    startActivity(LoginUsernameActivity.class);
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    dismiss();
                    Log.e("TAG", String.valueOf(e.getMessage()));
                    String errorMessage;
                    errorMessage = e.getMessage();
                    // Server errors may carry a JSON body with localized messages
                    if (!TextUtils.isEmpty(errorMessage) && (errorMessage.indexOf("[") != -1
                            || errorMessage.indexOf("{") != -1)) {

                        try {
                            // Any RuntimeException in this block falls back to showing the raw
                            // message. That covers text that is not valid JSON, a body that is not
                            // an object, and a missing msg or msgMn key, where get returns null
                            // and getAsString throws.
                            JsonObject returnObj = new Gson().fromJson(errorMessage, JsonObject.class);
                            if (AppApplication.getMongolLanguage()) {
                                ToastUtil.showToastLong(returnObj.get("msgMn").getAsString());
                            } else {
                                ToastUtil.showToastLong(returnObj.get("msg").getAsString());
                            }
                        } catch (RuntimeException parseError) {
                            // For example, "{"msg": unfinished" contains "{" but fails to parse,
                            // so the whole string is shown as it is.
                            ToastUtil.showToastLong(errorMessage);
                        }
                    } else {
                        // Messages without "[" or "{", such as a plain network error, are shown
                        // unchanged.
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
