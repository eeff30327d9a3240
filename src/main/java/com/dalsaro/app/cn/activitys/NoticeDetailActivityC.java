/*
 * Shows one message: it tells the server that the message given by the _id extra has been read,
 * and loads the msgContent extra in a WebView when that text is an http or https address. The read
 * request runs asynchronously and its result is only logged, so the page shows whether or not it
 * succeeds.
 */
package com.dalsaro.app.cn.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

public class NoticeDetailActivityC extends CBaseActivity {
	
	private WebView noticeContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
        	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
			layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
			toolbar.setLayoutParams(layoutParams);
		}
        String noticeContent = getIntent().getStringExtra("msgContent");
        // A missing _id extra becomes -1, which is still sent; id 42 yields "&id=42&flag=1".
        getNoticeDetail(getIntent().getIntExtra("_id", -1));
    	noticeContentView = findViewById(R.id.id_notice_detail_content_webview);
        noticeContentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		noticeContentView.getSettings().setUseWideViewPort(true);
		noticeContentView.getSettings().setLoadWithOverviewMode(true); 
		noticeContentView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 强制显示滚动条
	    noticeContentView.setScrollbarFadingEnabled(false);
		WebSettings webSettings = noticeContentView.getSettings();
       	webSettings.setJavaScriptEnabled(true);
       	// Content that is not a web address is never loaded, so the view stays blank for plain
       	// text.
       	if (isWebUrl(noticeContent)) {
       		noticeContentView.loadUrl(noticeContent); // 消息内容为页面地址
       	}
       	noticeContentView.setWebViewClient(new WebViewClient() { 
     		@Override 
     		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
     			// Links with any scheme other than http or https are blocked by returning true;
     			// web links are loaded into this same view.
     			if (!isWebUrl(url)) {
     				return true;
     			}
     			view.loadUrl( url);// 使用当前WebView处理跳转 
     			return super.shouldOverrideUrlLoading(view, url); 
     		} 
     	}); 
    }
	
	private void getNoticeDetail(final int _id) {
    	HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<NoticeEntity>();
        String param = "&id=" + _id + "&flag=" + 1;
		httpJsonParser.sendGetRequest("/api/app/message/read", param, new TypeToken<NoticeEntity>() {}.getType(),
                new HttpJsonParser.Callback<NoticeEntity>() {
                    @Override
                    public void onSuccess(NoticeEntity noticeEntity) {
                    	Log.e("DETAIL TAGS", String.valueOf(noticeEntity));
                    }
                    @Override
                    public void onError(Exception e) {
                    	e.printStackTrace();
                    }
                });
    }

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

}
