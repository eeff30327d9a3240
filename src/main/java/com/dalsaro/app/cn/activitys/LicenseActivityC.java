/*
 * Fetches the agreement text from the agreement endpoint as a string and renders it as HTML in a
 * WebView. The toolbar above it is pushed down by the status bar height. The search and notice
 * buttons are hidden. A failed request only logs its stack trace and leaves the page blank.
 */
package com.dalsaro.app.cn.activitys;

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
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;

public class LicenseActivityC extends CBaseActivity {

    WebView licenseWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if(toolbar!=null){
            LinearLayout.LayoutParams  layoutParams=(LinearLayout.LayoutParams)toolbar.getLayoutParams();
            layoutParams.setMargins(0,DensityUtil.getStatusHeight(this),0,0);
            toolbar.setLayoutParams(layoutParams);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        licenseWebView = findViewById(R.id.id_content);
        // The single-column layout wraps text to the view width. Scrollbars overlay the content
        // and never fade out.
        licenseWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        licenseWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        licenseWebView.setScrollbarFadingEnabled(false);

        loadLicense();
    }

    private void loadLicense(){
        HttpJsonParser<String> loader = new HttpJsonParser();
        String url = "/api/app/agreement";
        // The TypeToken makes the parser return the response data as a plain String, which
        // onSuccess casts back.
        Type dataType = new TypeToken<String>() {}.getType();
        loader.sendGetRequest(url,dataType,new HttpJsonParser.Callback() {
            @Override
            public void onSuccess(Object obj) {
                String strFromData = (String)obj;
                Log.e("DETAIL TAGS", String.valueOf(strFromData));
                // A null body is skipped, leaving the view empty.
                if(strFromData!=null) {
                    // With a null base URL, relative paths in the HTML do not resolve against the
                    // server. The string is loaded as UTF-8 HTML.
                    licenseWebView.loadDataWithBaseURL(null, strFromData.toString(), "text/html", "UTF-8", null);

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
        // Delegates unchanged, so all key handling, Back included, is done by the base class.
        return super.onKeyDown(keyCode, event);
    }
}
