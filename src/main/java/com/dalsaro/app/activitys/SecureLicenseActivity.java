/*
 * Shows the app's license agreement, fetched as HTML from the server and loaded into a WebView.
 * When opened with the extra "showbutton" set to 1, an agree button stays disabled during a five
 * second countdown. After that, tapping it stores "is_agreement" as "1" and closes the screen.
 * With any other value the button is hidden and the screen is only for reading.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;

public class SecureLicenseActivity extends BaseActivity {

    WebView webView;

    private CountDownTimer countDownTimer;
    /**
     * Ticks come every 1000 ms over 5000 ms. Each label shows the remaining whole seconds rounded
     * down, so 4999 ms shows 4.
     */
    private static final long INTERVAL = 1000;
    private static final long TOTAL_TIME = 5000;

    private Button countDownAgreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_license);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        webView = findViewById(R.id.id_content);
        countDownAgreeButton = findViewById(R.id.id_agree_button);

        // 是否显示同意按钮
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as -1, which hides the button.
            int showbutton = intent.getIntExtra("showbutton", -1);
            if (showbutton == 1) {
                countDownAgreeButton.setVisibility(View.VISIBLE);
                // The button stays disabled and has no listener until the countdown ends.
                countDownAgreeButton.setEnabled(false);
                startCountDown();
            } else {
                countDownAgreeButton.setVisibility(View.GONE);
            }
        }

        // SINGLE_COLUMN fits the agreement's text to the screen width, and the scrollbars stay
        // visible.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);// 设置滚动条不隐藏

        loadLicense();
    }

    private void loadLicense() {
        HttpJsonParser<String> parser = new HttpJsonParser<String>();
        parser.sendGetRequest("/api/app/relAgreement", new TypeToken<String>() {
                }.getType(),
                new HttpJsonParser.Callback<String>() {
                    @Override
                    public void onSuccess(String entity) {
                        Log.e("DETAIL TAGS", String.valueOf(entity));
                        if (entity != null) {
                            // The HTML is loaded as a string with no base URL, so relative paths
                            // in it are not resolved against the server.
                            webView.loadDataWithBaseURL(null, entity, "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the WebView stays empty, but the countdown and agree button
                        // still work.
                        e.printStackTrace();
                    }
                });
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsRemaining = millisUntilFinished / 1000;
                countDownAgreeButton.setText("同意 (" + secondsRemaining + "秒)");
            }

            @Override
            public void onFinish() {
                countDownAgreeButton.setEnabled(true);
                countDownAgreeButton.setText("同意");
                // The listener is attached only here, so the button cannot be tapped before the
                // countdown ends.
                countDownAgreeButton.setOnClickListener(v -> onAgreeButtonClicked());
            }
        };
        countDownTimer.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void onAgreeButtonClicked() {
        // Stored as the string "1", not as a number.
        SharedPreferencesUtil.putData("is_agreement", "1");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled on destroy so pending ticks do not update the button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
