/*
 * Shows an agreement text fetched from the server in the activity's content TextView, and hides
 * the search and notice buttons. The int extra "type" picks the endpoint in onCreate, and the
 * chosen loader sends one GET request. Its callback renders the returned string as HTML. A null
 * body or a failed request leaves the view as it was; the failure is only printed.
 */
package com.dalsaro.app.cn.activitys;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;

public class CLicenseNetActivityC extends CBaseActivity {

    TextView contentTextView;

    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        contentTextView = findViewById(R.id.id_content);

        // A missing extra reads as -1, so only an explicit 1 loads /api/app/agreement; every other
        // value, including an absent extra, goes to loadRelLicense.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            loadLicense();
        } else {
            loadRelLicense();
        }
    }

    /**
     * The body is requested as a plain String through the TypeToken. Html.fromHtml turns its
     * markup into styled text, so tags in the reply are interpreted rather than shown.
     */
    private void loadLicense() {
        HttpJsonParser<String> loader = new HttpJsonParser<String>();
        loader.sendGetRequest("/api/app/agreement", new TypeToken<String>() {
        }.getType(), new HttpJsonParser.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("DETAIL TAGS", String.valueOf(response));
                if (response != null) {
                    contentTextView.setText(Html.fromHtml(response));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same flow as loadLicense; only the /api/app/relAgreement path differs.
     */
    private void loadRelLicense() {
        HttpJsonParser<String> loader = new HttpJsonParser<String>();
        loader.sendGetRequest("/api/app/relAgreement", new TypeToken<String>() {
        }.getType(), new HttpJsonParser.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e("DETAIL TAGS", String.valueOf(response));
                if (response != null) {
                    contentTextView.setText(Html.fromHtml(response));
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

}
