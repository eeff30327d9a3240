/*
 * Opens a document in a web-based reader page and loads it in a WebView. The page address joins
 * the base reader URL, a route picked from the file's extension, and the file_lang and file_path
 * extras. authorization must run after webSettings is fetched and before the load. The WebView
 * client keeps every link inside the view and refuses pages whose certificate fails checking.
 */
package com.dalsaro.app.cn.activitys;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.utils.DensityUtil;

/**
 * @use 在线阅读
 */
public class OnlineReaderViewActivityC extends CBaseActivity implements View.OnClickListener {

	/**
	 * Read from the HttpApiClient singleton when the activity object is created; the reader route
	 * is appended after the "#/".
	 */
	private final String BASE_PATH = HttpApiClient.getInstance().getReaderUrl() + "Cn.html#/";
	private final static String NOMMN = "http://203.0.113.10:1531/reader/Mn.html#/EpubReader?file=http%3A%2F%2F203.0.113.10%3A1531%2Fupload%2Fmongolia%2Febook%2F2024-04-03%2F20240628141058_sl8e2tjphb.epub&lang=mn_cn";
	private final static String LANG_ZH = "zh_cn";
	private final static String LANG_MN = "mn_cn";
	private final static String EPUB = "EpubReader";
	private final static String PDF = "PdfReader";
	private WebView readerView;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_reader);

		findViewById(R.id.id_search_button).setVisibility(View.GONE);
		findViewById(R.id.id_notice_button).setVisibility(View.GONE);
		readerView = findViewById(R.id.id_reader_content_view);
		webSettings = readerView.getSettings();
		authorization();
        readerView.setWebChromeClient(new WebChromeClient());
        readerView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded into this view, and returning true stops the default
                // handling.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }
        });

        Toolbar toolbar = findViewById(R.id.id_toolbar);
		if (toolbar != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
			layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
			toolbar.setLayoutParams(layoutParams);
		}

		// Example: file_path "x/book.PDF" and file_lang "zh_cn" give BASE_PATH +
		// "PdfReader?lang=zh_cn&file=x/book.PDF".
		StringBuffer sb = new StringBuffer(BASE_PATH);
		// getExtras() must be non-null, so the starting intent needs at least one extra.
		String filePath = getIntent().getExtras().getString("file_path");
		String file_lang = getIntent().getExtras().getString("file_lang");
		// Only the lowercased ending letters are tested, so "PDF" matches. Any other ending, or a
		// null path, adds no route, and the query then follows "#/" directly.
		if(filePath != null && filePath.toLowerCase().endsWith("pdf")) {
			sb.append(PDF);
		} else if(filePath != null && filePath.toLowerCase().endsWith("epub")) {
			sb.append(EPUB);
		}
		// A missing lang extra is written as "null", and filePath is appended as given, without
		// URL encoding.
		sb.append("?lang=" + file_lang);
		sb.append("&file=").append(filePath);
		Log.e("TAG", "reader:" + sb.toString());
		readerView.loadUrl(sb.toString());
	}

	/**
	 * Enables JavaScript, DOM storage and databases and turns off caching, so every load fetches
	 * the reader from the network. It also sets a wide viewport with a narrow-column layout.
	 */
	public void authorization() {
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUserAgentString("User-Agent:Android");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
	}

}
