/*
 * Runs a phone-number login screen where the user asks for an SMS code, enters it and is logged in
 * through the quick-login endpoint; other buttons open username login, registration, WeChat login
 * or QQ login. Every click goes through onClick, which picks the action from the view's numeric
 * tag. sendMessage asks for a code and, when the server answers 1, swaps the send button for a
 * 60-second countdown from createCounter. mTimer is shared by createCounter, the timer's onFinish
 * and onDestroy, and is null whenever no countdown is running. doLogin checks both license boxes
 * and the two text fields, posts the login, then saves the returned user before opening the audio
 * list.
 */
package com.dalsaro.app.activitys;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abner.share.ShareUtils;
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
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;


public class LoginQQBindActivity extends BaseActivity implements View.OnClickListener {
    private CountDownTimer mTimer;
    private EditText phoneEditText;
    private EditText smsEditText;
    private MongolTextView sendSmsButton;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_sms);
        View v = findViewById(R.id.id_main_layout);
        // Tapping the background hides the soft keyboard of whichever activity AppApplication
        // reports as active.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(AppApplication.getActiveActivity());
            }
        });

        initView();
        initOnClick();

    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.id_phone_edit);
        smsEditText = (EditText) findViewById(R.id.id_sms_edit);
        sendSmsButton = (MongolTextView) findViewById(R.id.id_sms_send_button);
        // The send button text is chosen by AppApplication.getMongolLanguage(), as are the toasts
        // further down.
        if (AppApplication.getMongolLanguage()) {
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send_mn));
        } else {
            sendSmsButton.setText(getResources().getString(R.string.str_login_sms_send));
        }
        counter = findViewById(R.id.id_second);

        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        RelativeLayout gotoUserNameLoginButton = (RelativeLayout) findViewById(R.id.id_go_username_button);
        ViewGroup.LayoutParams params = gotoUserNameLoginButton.getLayoutParams();
        // Both round buttons are 40% of the display width, e.g. 432 px square on a 1080 px
        // display.
        int imgWidth = (int) (DensityUtil.getDisplayWidth() * 0.4f);
        params.width = imgWidth;
        params.height = imgWidth;
        gotoUserNameLoginButton.setLayoutParams(params);
        gotoUserNameLoginButton.setOnClickListener(this);

        RelativeLayout btn_login = (RelativeLayout) findViewById(R.id.id_sms_activity_login);
        LinearLayout.LayoutParams params_btn = (LinearLayout.LayoutParams) btn_login.getLayoutParams();
        params_btn.width = imgWidth;
        params_btn.height = imgWidth;
        // A negative start margin of half the width pulls the login button back over the username
        // button, e.g. -216 px for a 432 px button.
        params_btn.setMarginStart(-imgWidth / 2);
        btn_login.setLayoutParams(params_btn);
        btn_login.setOnClickListener(this);

        LinearLayout groupLayout = (LinearLayout) findViewById(R.id.id_login_buttons_group);
        params = groupLayout.getLayoutParams();
        // The group keeps a fixed width-to-height ratio, e.g. a 1080 px display gives a width of
        // about 644 px and a height of about 602 px.
        float mscaleWidth = DensityUtil.getDisplayWidth() * 0.59680283f;
        params.width = (int) mscaleWidth;
        params.height = (int) (mscaleWidth / 1.0700637f);
        groupLayout.setLayoutParams(params);

        // Each added icon is a quarter of the group width, about 161 px in the 1080 px example.
        float scaleWidth = mscaleWidth * 0.25f;
        ImageButton registerImageButton = new ImageButton(this);
        registerImageButton.setImageResource(R.mipmap.ic_go_register);
        registerImageButton.setBackgroundColor(Color.TRANSPARENT);
        registerImageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams((int) scaleWidth, (int) scaleWidth);
        // The left margin is half the group width minus 1.5 icons, e.g. 322 - 241 = 80 px, with a
        // top margin of one icon.
        bParams.setMargins((int) ((mscaleWidth / 2) - scaleWidth * 1.5), (int) scaleWidth, 0, 0);

        registerImageButton.setLayoutParams(bParams);
        registerImageButton.setOnClickListener(this);
        // onClick parses this tag as an integer, so every view with this listener needs a numeric
        // tag string; tag 3 opens registration.
        registerImageButton.setTag("3");
        groupLayout.addView(registerImageButton);

        ImageButton wechatImageButton = new ImageButton(this);
        wechatImageButton.setImageResource(R.mipmap.ic_go_wechat);
        wechatImageButton.setBackgroundColor(Color.TRANSPARENT);
        wechatImageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bParams = new LinearLayout.LayoutParams((int) scaleWidth, (int) scaleWidth);
        // The WeChat icon sits 2 dp to the left and two icon heights down, e.g. a top margin of
        // 322 px.
        bParams.setMargins(DensityUtil.dip2px(this, -2f), (int) scaleWidth + (int) scaleWidth, 0, 0);

        wechatImageButton.setLayoutParams(bParams);
        wechatImageButton.setOnClickListener(this);
        // Tag 4 starts WeChat login through ShareUtils with request code 1000.
        wechatImageButton.setTag("4");
        groupLayout.addView(wechatImageButton);
    }

    private void initOnClick() {
        sendSmsButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back button is hidden again on every resume, not only when the views are first
        // built.
        findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Tags 1, 2 and 6 are not set in this class, so they must come with those views. A tag
        // outside 1 to 6 falls through the switch and does nothing.
        super.onClick(v);
        // Views are dispatched by the numeric tag they carry
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1:
                startActivity(LoginUsernameActivity.class);
                // The SMS screen is closed when switching to username login, but it stays on the
                // back stack when registration is opened.
                finish();
                break;
            case 2:
                doLogin();
                break;
            case 3:
                startActivity(LoginRegisterActivity.class);
                break;
            case 4:
                ShareUtils.Companion.get().login(this, 1000);
                break;
            case 5:
                // QQ login uses request code 1002 and registers a listener for its result.
                ShareUtils.Companion.get().login(this, 1002).setOnQqCallBackListener(new ShareUtils.OnQqCallBackListener() {
                    @Override
                    public void onComplete(Object o) {

                    }

                    @Override
                    public void onError(UiError uiError) {

                    }
                });
                break;
            case 6:
                sendMessage();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public void doLogin() {
        CheckBox cb = (CheckBox) findViewById(R.id.select_user_license);
        boolean userLicense = cb.isChecked();
        // Both license boxes must be checked, and each failure shows the same license message
        // before returning.
        if (!userLicense) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getString(R.string.msg_license_mn));
            } else {
                ToastUtil.showToastLong(getString(R.string.msg_license));
            }
            return;
        }
        cb = (CheckBox) findViewById(R.id.select_secure_license);
        boolean secureLicense = cb.isChecked();
        if (!secureLicense) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getString(R.string.msg_license_mn));
            } else {
                ToastUtil.showToastLong(getString(R.string.msg_license));
            }
            return;
        }
        String phone = phoneEditText.getText().toString();
        String sms = smsEditText.getText().toString();
        // An empty phone number or code stops here. A phone number that fails
        // SMSUtils.checkPhoneNumber is dropped without a toast.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty_mn));
            } else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_sms_empty));
            }
            return;
        }
        if (SMSUtils.checkPhoneNumber(phone)) {
            Map<Object, Object> map = new HashMap<>();
            map.put("phone", phone);
            // random 40-character token of digits and letters
            map.put("token", RandomUtil.getNumLargeLetter(40));
            map.put("code", sms);
            // The request also carries a 40-character random token from RandomUtil and the fixed
            // accessEnd value 2.
            map.put("accessEnd", 2);
            HttpJsonParser parser = new HttpJsonParser();
            parser.parseJson("/api/app/user/quick", map, UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
                @Override
                public void onSuccess(UserDetailEntity userDetailEntity) {
                    // The phone, token, uid and full user object are stored in SharedPreferences
                    // before the database write.
                    SharedPreferencesUtil.putData("phone", phone);
                    SharedPreferencesUtil.putData("token", userDetailEntity.getToken());
                    SharedPreferencesUtil.putData("uid", userDetailEntity.getUid());
                    SharedPreferencesUtil.putData("userinfo", userDetailEntity);
                    LitePal.useDefault();
                    // All stored UserDetailEntity rows are deleted first, so after save the table
                    // holds only the user who just logged in.
                    LitePal.deleteAll(UserDetailEntity.class);
                    userDetailEntity.save();
                    // The next screen is started without calling finish, so this screen stays on
                    // the back stack.
                    startActivity(AudioListFregmentActivity.class);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("TAG", "login failed", e);
                    e.printStackTrace();
                    // Shows the exception message, or the exception's toString when the message is
                    // null.
                    ToastUtil.showToastLong(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            });
        }
    }

    private void createCounter() {
        // The null check stops a second tap from starting a second timer while one is still
        // running.
        if (mTimer == null) {
            // Counts down 60 seconds and ticks once per second.
            mTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millis) {
                    if (!isFinishing()) {
                        // Integer division drops the milliseconds, e.g. 59400 ms remaining shows
                        // as 59.
                        int second = (int) (millis / 1000);
                        counter.setText(String.valueOf(second));
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the send button comes back and mTimer is cleared so
                    // the next successful request can build a new timer.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                    mTimer.cancel();
                    mTimer = null;
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from touching the views after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    public void sendMessage() {
        String phone = phoneEditText.getText().toString();
        // Nothing is sent when the phone number fails the check.
        if (SMSUtils.checkPhoneNumber(phone)) {
            HttpJsonParser parser = new HttpJsonParser();
            parser.sendRegisterRequest(phone, Integer.class, new HttpJsonParser.Callback<Integer>() {
                @Override
                public void onSuccess(Integer response) {
                    // Only a response of 1 starts the countdown and swaps the button for the
                    // counter. Any other value leaves the send button as it was.
                    if (response == 1) {
                        createCounter();
                        sendSmsButton.setVisibility(View.GONE);
                        counter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On error the send button is shown again and the counter is hidden, so the
                    // user can retry.
                    sendSmsButton.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.GONE);
                }
            });
        }

    }
}
