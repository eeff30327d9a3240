/*
 * Opens a book in a web reader page served from the API client's reader URL. onCreate hides the
 * search and notice buttons, applies the WebView settings through authorization(), attaches
 * clients that keep link navigation inside the WebView and cancel on SSL errors, and moves the
 * toolbar below the status bar. It then builds the reader URL from the "file_path" and "file_lang"
 * extras: the language selects the Mn or Cn page, the file extension selects the PdfReader or
 * EpubReader route, and lang and file query parameters follow.
 */
package com.dalsaro.app.activitys;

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
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.utils.DensityUtil;

public class OnlineReaderViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String EPUB = "EpubReader";
    private static final String PDF = "PdfReader";
    /**
     * Both paths are instance fields, so the reader URL is read from the HttpApiClient singleton
     * each time the activity is constructed.
     */
    private final String CN_PATH = HttpApiClient.getInstance().getReaderUrl() + "Cn.html#/";
    private final String MN_PATH = HttpApiClient.getInstance().getReaderUrl() + "Mn.html#/";
    private static final String NOMMN = "http://203.0.113.10:1531/reader/Mn.html#/EpubReader?file=http%3A%2F%2F203.0.113.10%3A1531%2Fupload%2Fmongolia%2Febook%2F2024-04-03%2F20240628141058_sl8e2tjphb.epub&lang=mn_cn";
    private static final String LANG_MN = "mn";
    private static final String LANG_ZH = "cn";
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
        // Must run after webSettings is assigned, because authorization() writes every setting
        // through that field.
        authorization();
        readerView.setWebChromeClient(new WebChromeClient());
        readerView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl means the WebView handles the navigation itself and
                // it stays inside this activity.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }
        });

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutparams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutparams);
        }

        StringBuffer stringBuffer = new StringBuffer("");
        // getExtras() returns null when the intent has no extras, and then this line throws
        // NullPointerException.
        final String filePath = getIntent().getExtras().getString("file_path");
        final String fileLang = getIntent().getExtras().getString("file_lang");
        // A language other than "mn" or "cn", including null, adds no base path, so the URL begins
        // directly with the route.
        if (LANG_MN.equals(fileLang)) {
            stringBuffer.append(MN_PATH);
        } else if (LANG_ZH.equals(fileLang)) {
            stringBuffer.append(CN_PATH);
        }
        // The extension check is case-insensitive: fileLang "mn" and filePath "a/b.PDF" give the
        // reader URL + "Mn.html#/PdfReader?lang=mn&file=a/b.PDF".
        if (filePath != null && filePath.toLowerCase().endsWith("pdf")) {
            stringBuffer.append(PDF);
        } else if (filePath != null && filePath.toLowerCase().endsWith("epub")) {
            stringBuffer.append(EPUB);
        }
        stringBuffer.append("?lang=" + fileLang);
        // A null filePath is appended as the text "null".
        stringBuffer.append("&file=").append(filePath);
        Log.e("TAG", "reader:" + stringBuffer.toString());
        readerView.loadUrl(stringBuffer.toString());
    }

    /**
     * 授权设置属性
     */
    public void authorization() {
        // JavaScript and DOM storage are turned on for the reader page.
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUserAgentString("User-Agent:Android");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);//缓存
        webSettings.setDatabaseEnabled(true);//缓存
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);//保存密码
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);//显示放大缩小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);//使用宽视图
    }

}
