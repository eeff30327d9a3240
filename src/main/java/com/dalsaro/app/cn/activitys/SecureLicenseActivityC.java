/*
 * Shows the agreement text, fetched as HTML from the server, in a WebView. When started with the
 * int extra "showbutton" equal to 1, an agree button is shown disabled behind a 5-second
 * countdown. Once the countdown ends the button is enabled, and a tap stores "is_agreement" as "1"
 * and closes the screen. The timer is cancelled when the user agrees and in onDestroy.
 */
package com.dalsaro.app.cn.activitys;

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
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;

public class SecureLicenseActivityC extends CBaseActivity {
    WebView licenseWebView;
    private Button countDownAgreeButton;
    private CountDownTimer countDownTimer;

    /**
     * The countdown length is 5 seconds, with ticks every second.
     */
    private static final long TOTAL_TIME = 5000; // 5 seconds
    private static final long INTERVAL = 1000;   // 1 second interval

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_license);
        // Pushes the toolbar below the status bar by giving it a top margin equal to the status
        // bar height.
        Toolbar _toolbar = (Toolbar)this.findViewById(R.id.id_toolbar);
        if (null != _toolbar) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)_toolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            _toolbar.setLayoutParams(params);
        }
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        licenseWebView = findViewById(R.id.id_content);
        countDownAgreeButton = findViewById(R.id.id_agree_button);

        Intent intent = getIntent();
        if (intent != null) {
            int shouldShow = intent.getIntExtra("showbutton", -1);
            // Any other value, including the default -1 when the extra is missing, hides the
            // button.
            if (shouldShow == 1) {
                countDownAgreeButton.setVisibility(View.VISIBLE);
                countDownAgreeButton.setEnabled(false);
                // The button gets no click listener until onFinish, so taps during the countdown
                // do nothing.
                startCountDown();
            } else {
                countDownAgreeButton.setVisibility(View.GONE);
            }
        }
        WebSettings webSettings = licenseWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        licenseWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        licenseWebView.setScrollbarFadingEnabled(false);
        loadLicense();
    }

    private void loadLicense() {
        HttpJsonParser<String> paser = new HttpJsonParser<>();
        paser.sendGetRequest("/api/app/relAgreement", new TypeToken<String>() {}.getType(), new HttpJsonParser.Callback<String>() {
            @Override
            public void onSuccess(String licenseHtml) {
                Log.e("DETAIL TAGS", String.valueOf(licenseHtml));
                if (licenseHtml != null) {
                    // The response body is loaded as HTML text with no base URL. A null body
                    // leaves the WebView empty.
                    licenseWebView.loadDataWithBaseURL(null, licenseHtml, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 4,200 ms left shows 4 seconds.
                long seconds = millisUntilFinished / 1000;
                countDownAgreeButton.setText("同意 (" + seconds + "秒)");
            }

            @Override
            public void onFinish() {
                countDownAgreeButton.setEnabled(true);
                countDownAgreeButton.setText("同意");
                // The listener is attached only here, after the countdown has enabled the button.
                countDownAgreeButton.setOnClickListener(v -> onAgreeButtonClicked());
            }
        }.start();
    }

    private void onAgreeButtonClicked() {
        // Stores agreement as the string "1" under "is_agreement".
        SharedPreferencesUtil.putData("is_agreement", "1");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
