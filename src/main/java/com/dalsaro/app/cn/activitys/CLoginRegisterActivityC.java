/*
 * Registers a new account from a phone number, a password and a code requested from the server.
 * The license checkbox must be ticked. Sending a code works as it does on the password-reset
 * screen: a reply of 1 from sendRegisterRequest hides the send button behind a 60-second
 * countdown. Submitting validates the inputs and posts them with a generated token to
 * /api/app/user/registered. show() runs before that request. Success opens CLoginUsernameActivityC
 * and closes this screen. Failure calls dismiss() and shows the server's "msg" text when the error
 * message parses as JSON.
 */
package com.dalsaro.app.cn.activitys;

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
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.RandomUtil;
import com.dalsaro.app.utils.SMSUtils;
import com.dalsaro.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CLoginRegisterActivityC extends CBaseActivity implements View.OnClickListener {

    private EditText usernameEdittext;
    private EditText passwordEdittext;
    private EditText smsEdittext;
    private TextView sendSmsButton;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the layout draws beneath it. The toolbar margin set below
        // then pushes the toolbar down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.cactivity_login_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.temp_top);
        if(toolbar != null) {
            // The cast requires the toolbar's parent to give RelativeLayout params.
            RelativeLayout.LayoutParams lp =( RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(lp);
        }

        // Tapping the background layout hides the soft keyboard of whichever activity is active.
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(AppApplication.getActiveActivity());
            }
        });

        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        LinearLayout linlayout_login_bar_container = (LinearLayout) findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams params_login_bar_linlayout = linlayout_login_bar_container.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel; a 1080 px display gives 810.
        params_login_bar_linlayout.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5);
        linlayout_login_bar_container.setLayoutParams(params_login_bar_linlayout);

        TextView registerTextview = (TextView) findViewById(R.id.id_register_button_textview);
        TextView userLicenseTextview = (TextView) findViewById(R.id.id_user_license);
        TextView userSecureLicenseTextview = (TextView) findViewById(R.id.id_user_secure_license);
        TextView textview_user_license_and = (TextView) findViewById(R.id.id_user_license_and);
        registerTextview.setText(getResources().getString(R.string.str_register));
        userLicenseTextview.setText(getResources().getString(R.string.str_license1));
        textview_user_license_and.setText(getResources().getString(R.string.str_licenseand));
        userSecureLicenseTextview.setText(getResources().getString(R.string.str_license2));
        RelativeLayout button_registerlogon = (RelativeLayout) findViewById(R.id.id_register_login_button);
        ViewGroup.LayoutParams params = button_registerlogon.getLayoutParams();
        // Height copies width, so the button area is square; 1080 px gives 432 x 432.
        params.width = (int) (0.4f * DensityUtil.getDisplayWidth());
        params.height = params.width;
        button_registerlogon.setLayoutParams(params);

        LinearLayout buttons_group = (LinearLayout) findViewById(R.id.id_login_buttons_group);
        ViewGroup.LayoutParams params_buttons = buttons_group.getLayoutParams();
        // A 1080 px display gives a 644 px width and a height of about 644.55 / 1.0700637 ≈ 602
        // px.
        float buttonsWidth = DensityUtil.getDisplayWidth() * 0.59680283f;
        params_buttons.width = (int) buttonsWidth;
        params_buttons.height = (int) (buttonsWidth / 1.0700637f);
        buttons_group.setLayoutParams(params_buttons);

        usernameEdittext = findViewById(R.id.id_username_edit);
        passwordEdittext = findViewById(R.id.id_password_edit);

        smsEdittext = findViewById(R.id.id_sms_edit);
        sendSmsButton = findViewById(R.id.id_sms_send_button);


        sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
        usernameEdittext.setHint(getResources().getString(R.string.str_login_mobile));
        passwordEdittext.setHint(getResources().getString(R.string.str_login_password));
        smsEdittext.setHint(getResources().getString(R.string.str_login_smscode));
        counter = findViewById(R.id.id_second);
        initOnClick();
    }

    private void initOnClick() {
        findViewById(R.id.id_register_login_button_imageview).setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After the base class handles the click, the submit image goes to doRegister and the send
        // button to sendMessage.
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
        // Cancelling stops ticks from updating the counter view once the activity is destroyed.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A null mTimer means no countdown is running. onFinish and onDestroy both reset it so
     * createCounter can build a new one.
     */
    private CountDownTimer mTimer;
    private void createCounter() {
        if(mTimer == null) {
            mTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(!isFinishing()) {
                        // Integer division truncates; 30,500 ms left shows as 30.
                        int second = (int) (millisUntilFinished / 1000);
                        counter.setText(String.valueOf(second));
                    }
                }
                @Override
                public void onFinish() {
                    // The countdown has ended, so the send button returns and mTimer is cleared
                    // for the next request.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    mTimer.cancel();
                    mTimer = null;
                }
            };
            mTimer.start();
        }
    }

    public void sendMessage() {
        String userPhone = usernameEdittext.getText().toString();
        // An invalid phone number sends nothing and changes no view.
        if(SMSUtils.checkPhoneNumber(userPhone)) {
            HttpJsonParser<Integer> loader = new HttpJsonParser<Integer>();
            loader.sendRegisterRequest(userPhone, Integer.class,new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    // Only a reply of exactly 1 starts the countdown and swaps the button for the
                    // counter.
                    if(response == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On error the send button is restored without any toast.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                }
            });
        }
    }

    private void doRegister() {
        // The checkbox is checked before any field is read, so an unticked box stops registration
        // even when all inputs are filled.
        CheckBox licenseCheckbox = (CheckBox) findViewById(R.id.select_user_license);
        if (!licenseCheckbox.isChecked()) {
            ToastUtil.showToastLong(getString(R.string.msg_license));
            return;
        }

        String userPhone = usernameEdittext.getText().toString();
        final String userPassword = passwordEdittext.getText().toString();
        final String userSmsNumber = smsEdittext.getText().toString();

        // Empty fields are checked before the phone format. A format failure returns silently from
        // this method.
        if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPassword) || TextUtils.isEmpty(userSmsNumber)) {
            ToastUtil.showToast(getResources().getString(R.string.msg_register_empty));
            return;
        }
        if (!SMSUtils.checkPhoneNumber(userPhone)) {
            return;
        }

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("phone", userPhone);
        // A new token value is computed on every submission.
        params.put("token", RandomUtil.getNumLargeLetter(40));
        params.put("password", userPassword);
        params.put("code", userSmsNumber);

        HttpJsonParser<Integer> loader = new HttpJsonParser<Integer>();
        // onError calls dismiss(); the success path calls neither and leaves the screen through
        // finish().
        show();
        loader.parseJson("/api/app/user/registered", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                ToastUtil.showToast(getResources().getString(R.string.str_register_success));
                // The Integer reply is not inspected; any successful callback moves on to
                // CLoginUsernameActivityC.
                startActivity(CLoginUsernameActivityC.class);
                finish();
            }

            @Override
            public void onError(Exception e) {
                dismiss();
                Log.e("TAG", String.valueOf(e.getMessage()));
                String str = e.getMessage();
                // a JSON error body carries the message to show in its "msg" field
                if(!TextUtils.isEmpty(str) && (str.indexOf("[") != -1 || str.indexOf("{") != -1)) {
                    // The message is parsed as a JSON object and its "msg" field is read. Messages
                    // without brackets are shown unchanged.
                    // If that fails, the raw message is shown instead.
                    String msg = str;
                    // Malformed JSON, an array such as "[1]", or a "msg" that is itself an object
                    // or array makes Gson throw a RuntimeException. Each of these lands in the
                    // catch.
                    try {
                        JsonObject jsonObject = new Gson().fromJson(str, JsonObject.class);
                        // These guards keep the raw text when "msg" is absent or JSON null. An
                        // error body {"msg":"taken"} shows "taken".
                        if (jsonObject != null && jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
                            msg = jsonObject.get("msg").getAsString();
                        }
                    } catch (RuntimeException ex) {
                        msg = str;
                    }
                    ToastUtil.showToastLong(msg);
                } else {
                    // Empty messages and messages with no bracket take this branch unparsed.
                    ToastUtil.showToastLong(e.getMessage());
                }
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
