/*
 * Resets a password from three inputs: phone number, new password and a code requested from the
 * server. The send button passes the phone number to sendRegisterRequest. A reply of 1 swaps that
 * button for a 60-second countdown, and the button comes back when the countdown ends. The submit
 * image validates the inputs and posts them with a generated token to /api/app/user/pwd. Success
 * closes the screen. onCreate also sizes several views from the display width.
 */
package com.dalsaro.app.cn.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

public class CLoginForgetPasswordActivityC extends CBaseActivity implements View.OnClickListener {

    private EditText usernameEdittext;
    private EditText passwordEdittext;
    private EditText smsEdittext;
    private TextView sendSmsButton;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_forget_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.temp_top);
        if(toolbar != null) {
            // The cast requires the toolbar's parent to give RelativeLayout params. The top margin
            // equals the status bar height, so the toolbar sits below it.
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
        // Adding 0.5 before the int cast rounds to the nearest pixel; a 1080 px wide display gives
        // 810.5, stored as 810.
        params_login_bar_linlayout.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5);
        linlayout_login_bar_container.setLayoutParams(params_login_bar_linlayout);

        TextView registerTextview = (TextView) findViewById(R.id.id_register_button_textview);
        TextView userLicenseTextview = (TextView) findViewById(R.id.id_user_license);
        TextView userSecureLicenseTextview = (TextView) findViewById(R.id.id_user_secure_license);
        RelativeLayout button_registerlogon = (RelativeLayout) findViewById(R.id.id_register_login_button);
        ViewGroup.LayoutParams params = button_registerlogon.getLayoutParams();
        // Height is set equal to width, so the button area is square; 1080 px gives 432 x 432.
        params.width = (int) (0.4f * DensityUtil.getDisplayWidth());
        params.height = params.width;
        button_registerlogon.setLayoutParams(params);

        LinearLayout buttons_group = (LinearLayout) findViewById(R.id.id_login_buttons_group);
        ViewGroup.LayoutParams params_buttons = buttons_group.getLayoutParams();
        // On a 1080 px display the width is 644.55 and is stored as 644. The height is 644.55 /
        // 1.0700637 ≈ 602.3, stored as 602.
        float buttonsWidth = DensityUtil.getDisplayWidth() * 0.59680283f;
        params_buttons.width = (int) buttonsWidth;
        params_buttons.height = (int) (buttonsWidth / 1.0700637f);
        buttons_group.setLayoutParams(params_buttons);

        usernameEdittext = findViewById(R.id.id_username_edit);
        passwordEdittext = findViewById(R.id.id_password_edit);

        smsEdittext = findViewById(R.id.id_sms_edit);
        sendSmsButton = findViewById(R.id.id_sms_send_button);

        registerTextview.setText(getResources().getString(R.string.str_add_submit));
        userLicenseTextview.setText(getResources().getString(R.string.str_license1));
        userSecureLicenseTextview.setText(getResources().getString(R.string.str_license2));
        sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
        usernameEdittext.setHint(getResources().getString(R.string.str_login_mobile));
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
        // The base class handles the click first; the id checks then send the submit image to
        // doResetPassword and the send button to sendMessage.
        super.onClick(v);
        if (v.getId() == R.id.id_register_login_button_imageview) {
            doResetPassword();
        } else if (v.getId() == R.id.id_sms_send_button) {
            sendMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls that would write to the counter view after the
        // activity is gone.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A null mTimer means no countdown is running. createCounter, onFinish and onDestroy all keep
     * to that rule.
     */
    private CountDownTimer mTimer;
    private void createCounter() {
        // The null check stops a second successful request from starting a parallel timer while
        // one is still running.
        if(mTimer == null) {
            mTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(!isFinishing()) {
                        // Integer division truncates, so 59,990 ms left shows as 59.
                        int second = (int) (millisUntilFinished / 1000);
                        counter.setText(String.valueOf(second));
                    }
                }
                @Override
                public void onFinish() {
                    // Resetting mTimer to null here lets the next successful request build a fresh
                    // timer.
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
        // When checkPhoneNumber returns false, no request is sent and the UI is left unchanged.
        if(SMSUtils.checkPhoneNumber(userPhone)) {
            HttpJsonParser<Integer> loader = new HttpJsonParser<Integer>();
            loader.sendRegisterRequest(userPhone, Integer.class,new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    // Only a reply of exactly 1 starts the countdown; any other value leaves the
                    // send button visible.
                    if(response == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The exception message is shown, and the send button is restored in case a
                    // countdown had hidden it.
                    ToastUtil.showToastLong(e.getMessage());
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                }
            });
        }
    }

    private void doResetPassword() {

        String userPhone = usernameEdittext.getText().toString();
        final String userPassword = passwordEdittext.getText().toString();
        final String userSmsNumber = smsEdittext.getText().toString();

        // Empty fields are checked before the phone format. A format failure returns without a
        // toast from this method.
        if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userPassword) || TextUtils.isEmpty(userSmsNumber)) {
            ToastUtil.showToastLong(getResources().getString(R.string.msg_register_empty));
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
        loader.parseJson("/api/app/user/pwd", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                // The Integer reply is not inspected; any successful callback shows the success
                // toast and closes the screen.
                ToastUtil.showToast(getResources().getString(R.string.str_reset_password_success));
                finish();
            }

            @Override
            public void onError(Exception e) {
                // The fallback to toString gives the log and the toast text even when the
                // exception carries no message.
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                Log.e("TAG", msg);
                ToastUtil.showToastLong(msg);
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
