/*
 * Shows a web page, whose URL comes from the "content" intent extra, inside a WebView. The toolbar
 * sits below the status bar and the search and notice buttons are hidden. Links clicked in the
 * page open in the same WebView, and the back button is made visible on every resume.
 */
package com.dalsaro.app.cn.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.utils.DensityUtil;

public class ImageBookActivityC extends CBaseActivity {
    WebView contentView;
    String url = "";

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebook);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if(toolbar!=null){
            LinearLayout.LayoutParams  layoutParams=(LinearLayout.LayoutParams)toolbar.getLayoutParams();
            layoutParams.setMargins(0,DensityUtil.getStatusHeight(this),0,0);
            toolbar.setLayoutParams(layoutParams);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        String content = getIntent().getStringExtra("content");
        String contentCn = getIntent().getStringExtra("contentCn");

        contentView =(WebView) findViewById(R.id.id_imagebook_content);

        // A single-column layout with a wide viewport and overview mode lets pages wider than the
        // screen be zoomed out to fit its width.
        contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentView.getSettings().setUseWideViewPort(true);
        contentView.getSettings().setLoadWithOverviewMode(true);
        contentView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        contentView.setScrollbarFadingEnabled(false);
        // JavaScript is enabled so that scripts in the loaded page run.
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.loadUrl(content);
        // Each followed link is loaded into this same view instead of being handed to another app.
        contentView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so the button is shown again after returning from another activity.
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
    }





}
