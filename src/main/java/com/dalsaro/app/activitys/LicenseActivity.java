/*
 * Fetches an agreement as HTML with a GET to "/api/app/agreement" and renders it in a WebView.
 * onCreate offsets the toolbar, hides the search and notice buttons, and configures the WebView
 * before calling loadLicense. The request's success callback writes into that WebView, so the view
 * must be assigned first.
 */
package com.dalsaro.app.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;

public class LicenseActivity extends BaseActivity {
    /**
     * Assigned in onCreate before loadLicense runs. The asynchronous success callback dereferences
     * it.
     */
    WebView licenseWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        Toolbar tb = findViewById(R.id.id_toolbar);
        if (tb != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tb.getLayoutParams();
            lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            tb.setLayoutParams(lp);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        licenseWebView = (WebView) this.findViewById(R.id.id_content);
        licenseWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        licenseWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        licenseWebView.setScrollbarFadingEnabled(false);
        // This must follow the WebView lookup above, or onSuccess would reach a null field.
        this.loadLicense();
    }

    private void loadLicense() {
        HttpJsonParser<String> danBingJsonParser = new HttpJsonParser<>();
        // The anonymous TypeToken subclass captures String as the target type, so the parser hands
        // the response body to onSuccess as a String.
        danBingJsonParser.sendGetRequest("/api/app/agreement",
                new TypeToken<String>() {
                }.getType(), new HttpJsonParser.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("DETAIL TAGS", String.valueOf(result));
                        if (result != null) {
                            // The HTML string is rendered directly as UTF-8 text/html with no base
                            // URL. A null result is skipped, which leaves the view blank.
                            licenseWebView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only logged. The page stays empty and there is no retry.
                        e.printStackTrace();
                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
