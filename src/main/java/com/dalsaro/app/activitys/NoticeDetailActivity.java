/*
 * Shows a notice page in a WebView and, separately, sends a GET request about the same notice to
 * the message read endpoint. onCreate first moves the toolbar below the status bar, then fires the
 * request for the "_id" extra, then sets up the WebView and loads the "msgContent" extra as a URL.
 * The request result is only logged, so the page shown comes from the extra and not from the
 * response.
 */
package com.dalsaro.app.activitys;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.lang.reflect.Type;

public class NoticeDetailActivity extends BaseActivity {
    private WebView noticeContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // The cast requires the toolbar's parent to be a LinearLayout, or it throws
            // ClassCastException; the top margin equal to the status bar height keeps the toolbar
            // from being drawn under it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        String current_content = getIntent().getStringExtra("msgContent");
        // A missing "_id" extra defaults to -1, which is still sent as id=-1.
        getNoticeDetail(getIntent().getIntExtra("_id", -1));

        noticeContentView = findViewById(R.id.id_notice_detail_content_webview);
        // Single column layout with a wide viewport and overview mode makes the page fit the
        // screen width.
        noticeContentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        noticeContentView.getSettings().setUseWideViewPort(true);
        noticeContentView.getSettings().setLoadWithOverviewMode(true);
        noticeContentView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        noticeContentView.setScrollbarFadingEnabled(false);

        noticeContentView.getSettings().setJavaScriptEnabled(true);
        noticeContentView.loadUrl(current_content);
        // Links clicked in the page are passed to loadUrl on this same WebView before the default
        // handling runs.
        noticeContentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    private void getNoticeDetail(int id) {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<>();
        String url = "/api/app/message/read";
        // For id 42 this gives "&id=42&flag=1", appended by HttpJsonParser to the endpoint path.
        String query = "&id=" + id + "&flag=1";
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can build a
        // NoticeEntity from the JSON.
        Type type = new TypeToken<NoticeEntity>() {
        }.getType();
        httpJsonParser.sendGetRequest(url, query, type, new HttpJsonParser.Callback<NoticeEntity>() {
            @Override
            public void onSuccess(NoticeEntity entity) {
                // The parsed entity is written to the log only and does not change the displayed
                // page.
                Log.e("DETAIL TAGS", entity.toString());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
