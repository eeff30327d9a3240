/*
 * Shows a web page in a full-screen WebView, using the URL passed in the launching intent's
 * "content" extra. onCreate first moves the toolbar below the status bar and hides its search and
 * notice buttons, then sets up the WebView, loads the page and installs a client so that links
 * open inside the same view. onResume shows the navigation back button each time the screen
 * returns.
 */
package com.dalsaro.app.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.utils.DensityUtil;

public class ImageBookActivity extends BaseActivity {


	String url = "";
	WebView contentView;

	@Override
	public void onClick(View v) {
		super.onClick(v);
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebook);

		Toolbar tb = findViewById(R.id.id_toolbar);
		if (tb != null) {
			// The cast assumes the toolbar sits directly inside a LinearLayout, and it throws
			// otherwise. The top margin equals the status bar height, so the toolbar is not drawn
			// under the bar.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tb.getLayoutParams();
			lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
			tb.setLayoutParams(lp);
		}

		this.findViewById(R.id.id_search_button).setVisibility(View.GONE);
		this.findViewById(R.id.id_notice_button).setVisibility(View.GONE);

	
	
		String url = getIntent().getStringExtra("content");
		String contentCnUrl= getIntent().getStringExtra("contentCn");
	
		contentView = (WebView)this.findViewById(R.id.id_imagebook_content);
		// A wide viewport with overview mode makes the page start zoomed out to fit the screen
		// width, and SINGLE_COLUMN lays the content out in a single column.
		contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		contentView.getSettings().setUseWideViewPort(true);
		contentView.getSettings().setLoadWithOverviewMode(true);
		contentView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		contentView.setScrollbarFadingEnabled(false);
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.loadUrl(url);
		contentView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The clicked link is loaded into this same view instead of being passed to
				// another app.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view,url);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
	}
}
