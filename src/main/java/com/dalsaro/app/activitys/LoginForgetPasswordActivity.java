/*
 * Lets a user reset a password with a phone number, an SMS code and a new password. onCreate sizes
 * the controls from the display width and fills texts and hints in Mongolian or the default
 * language, chosen by AppApplication.getMongolLanguage(). The send button checks the phone number
 * and asks the server for a code. Only a reply of 1 hides that button behind a 60-second countdown
 * kept in mTimer, and the button returns when the countdown ends. The submit image checks the
 * fields and posts them to /api/app/user/pwd, and a successful reply closes the screen. onDestroy
 * cancels any running countdown.
 */
package com.dalsaro.app.activitys;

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
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.RandomUtil;
import com.dalsaro.app.utils.SMSUtils;
import com.dalsaro.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import net.prirelio.mongollibrary.MongolTextView;

public class LoginForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEdittext, passwordEdittext, smsEdittext;
    private MongolTextView sendSmsButton;
    private TextView counter;
    /**
     * Countdown that blocks re-sending; it is null whenever no countdown runs, and createCounter
     * and onFinish rely on that to keep at most one timer alive.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Toolbar tempToolbarTop = findViewById(R.id.temp_top);
        if (tempToolbarTop != null) {
            // The cast assumes the toolbar's parent is a RelativeLayout. The top margin equal to
            // the status bar height moves the toolbar below the status bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tempToolbarTop
                    .getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            tempToolbarTop.setLayoutParams(layoutParams);
        }
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty background hides the soft keyboard through
                // BaseActivity.HideKeyboard, on the activity that AppApplication reports as
                // active.
                HideKeyboard(AppApplication.getActiveActivity());
            }
        });
        // The shared top bar layout has notice and search buttons that this screen does not use,
        // so they are removed from the layout.
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        LinearLayout loginBarContainerLayout = findViewById(R.id.id_login_bar_container_linearlayout);
        ViewGroup.LayoutParams layoutParams = loginBarContainerLayout.getLayoutParams();
        // Adding 0.5 before the int cast rounds to the nearest pixel: a 1080 px display gives
        // 810.5, cast to 810.
        layoutParams.width = (int) (DensityUtil.getDisplayWidth() * 0.75 + 0.5f);
        loginBarContainerLayout.setLayoutParams(layoutParams);

        MongolTextView registerButtonTextView = findViewById(R.id.id_register_button_textview);
        MongolTextView userLicenseTextView = findViewById(R.id.id_user_license);
        MongolTextView userSecureLicenseTextView = findViewById(R.id.id_user_secure_license);

        RelativeLayout registerLoginButton = findViewById(R.id.id_register_login_button);
        ViewGroup.LayoutParams registerLoginButtonParams = registerLoginButton.getLayoutParams();
        // The button is square, with both sides 40% of the display width, so 1080 px gives 432 ×
        // 432.
        registerLoginButtonParams.width = registerLoginButtonParams.height = (int) (DensityUtil.getDisplayWidth() * 0.4f);
        registerLoginButton.setLayoutParams(registerLoginButtonParams);

        LinearLayout loginButtonsLayoutGroup = findViewById(R.id.id_login_buttons_group);
        ViewGroup.LayoutParams params = loginButtonsLayoutGroup.getLayoutParams();
        float groupWidth = (float) DensityUtil.getDisplayWidth() * 0.59680283f;
        params.width = (int) groupWidth;
        // The height is derived from the unrounded float width. On a 1080 px display the width is
        // 644.547 → 644, and the height is 644.547 / 1.0700637 ≈ 602.3 → 602.
        params.height = (int) (groupWidth / 1.0700637f);
        loginButtonsLayoutGroup.setLayoutParams(params);

        usernameEdittext = findViewById(R.id.id_username_edit);
        passwordEdittext = findViewById(R.id.id_password_edit);
        smsEdittext = findViewById(R.id.id_sms_edit);
        sendSmsButton = findViewById(R.id.id_sms_send_button);

        // Only the Mongolian branch swaps the input typeface; the other branch keeps the layout's
        // font and sets only the texts.
        if (AppApplication.getMongolLanguage()) {
            registerButtonTextView.setText(getResources().getString(R.string.str_add_submit_mn));
            userLicenseTextView.setText(getResources().getString(R.string.str_license1_mn));
            userSecureLicenseTextView.setText(getResources().getString(R.string.str_license2_mn));
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send_mn));
            usernameEdittext.setTypeface(AppApplication.getMongolFont());
            usernameEdittext.setHint(getResources().getString(R.string.str_login_mobile_mn));
            passwordEdittext.setTypeface(AppApplication.getMongolFont());
            passwordEdittext.setHint(getResources().getString(R.string.str_login_smscode_mn));
            smsEdittext.setTypeface(AppApplication.getMongolFont());
            smsEdittext.setHint(getResources().getString(R.string.str_login_smscode_mn));
        } else {
            registerButtonTextView.setText(getResources().getString(R.string.str_add_submit));
            userLicenseTextView.setText(getResources().getString(R.string.str_license1));
            userSecureLicenseTextView.setText(getResources().getString(R.string.str_license2));
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
            usernameEdittext.setHint(getResources().getString(R.string.str_login_mobile));
            passwordEdittext.setHint(getResources().getString(R.string.str_login_smscode));
            smsEdittext.setHint(getResources().getString(R.string.str_login_smscode));
        }
        counter = findViewById(R.id.id_second);
        initOnClick();
    }

    private void initOnClick() {
        // Only these two views dispatch to this activity's onClick, so any other tap reaches the
        // id checks below with no match.
        findViewById(R.id.id_register_login_button_imageview).setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first for every view, before the id dispatch here.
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
        // Cancelling stops later ticks from touching views of a destroyed activity, and nulling
        // keeps the rule that null means idle.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void createCounter() {
        // Without this guard, a second successful send during a countdown would start a second
        // timer that writes to the same counter view.
        if (mTimer == null) {
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                        // Integer division truncates, so 59,987 ms remaining shows as 59.
                        int second = (int) (millisUntilFinished / 1000);
                        counter.setText(String.valueOf(second));
                    }
                }

                @Override
                public void onFinish() {
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    // Clearing the field lets the next successful send build a new timer in
                    // createCounter.
                    mTimer.cancel();
                    mTimer = null;
                }
            }.start();
        }
    }

    public void sendMessage() {
        String phone = usernameEdittext.getText().toString();
        // If SMSUtils rejects the number, no request is sent and the screen does not change here.
        if (SMSUtils.checkPhoneNumber(phone)) {
            new HttpJsonParser<>().sendRegisterRequest(phone, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    // Only a reply of exactly 1 starts the countdown; any other value leaves the
                    // send button visible so the user can try again.
                    if (response == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The error text is shown, and the send button comes back in case it was
                    // hidden.
                    ToastUtil.showToastLong(e.getMessage());
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                }
            });
        }
    }

    private void doResetPassword() {
        String phone = usernameEdittext.getText().toString();
        String password = passwordEdittext.getText().toString();
        String smsCode = smsEdittext.getText().toString();

        // All three fields are needed. An empty one shows a long toast in the current language and
        // stops before the phone check.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(smsCode)) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_register_empty_mn));
            } else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_register_empty));
            }
            return;
        }
        if (SMSUtils.checkPhoneNumber(phone)) {
            Map<String, String> resetMap = new HashMap<>();
            resetMap.put("phone", phone);
            // A new token is made for each request by RandomUtil.getNumLargeLetter(40) and is not
            // kept anywhere.
            resetMap.put("token", RandomUtil.getNumLargeLetter(40));
            resetMap.put("password", password);
            resetMap.put("code", smsCode);

            // onSuccess does not look at the returned Integer. Reaching it shows the success
            // toast, and finish() returns to the previous screen.
            new HttpJsonParser<>().parseJson("/api/app/user/pwd", resetMap, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    String resetMessage = getResources().getString(R.string.str_reset_password_success);
                    if (AppApplication.getMongolLanguage()) {
                        resetMessage = getResources().getString(R.string.str_reset_password_success_mn);
                    }
                    ToastUtil.showToast(resetMessage);
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    // The error is logged with its stack trace and shown as a toast. The screen
                    // stays open, so the user can correct the fields and submit again.
                    Log.e("TAG", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    ToastUtil.showToastLong(e.getMessage());
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
