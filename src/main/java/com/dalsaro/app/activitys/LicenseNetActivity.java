/*
 * Shows one of two agreement texts, chosen by the launching intent's int extra "type". The value 1
 * loads "/api/app/agreement", and any other value loads "/api/app/relAgreement". Both loaders run
 * the same asynchronous GET and convert the returned HTML with Html.fromHtml into styled text for
 * a MongolTextView. The view is looked up in onCreate before either request starts, because the
 * callbacks write into it.
 */
package com.dalsaro.app.activitys;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;

import net.prirelio.mongollibrary.MongolTextView;

public class LicenseNetActivity extends BaseActivity {
    MongolTextView mongolTextView;

    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        this.findViewById(R.id.id_search_button).setVisibility(View.GONE);
        this.findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        mongolTextView = (MongolTextView)this.findViewById(R.id.id_content);

        // A missing extra reads as -1, which is not 1, so the intent falls through to the
        // "relAgreement" text. For example, an intent with no "type" shows
        // "/api/app/relAgreement".
        int licenseType = getIntent().getIntExtra("type", -1);
        if(licenseType == 1){
            this.loadLicense();
        }else{
            this.loadRelLicense();
        }
    }

    private void loadLicense() {
        HttpJsonParser<String> danBingJsonParser = new HttpJsonParser<String>();
        danBingJsonParser.sendGetRequest("/api/app/agreement",
                new TypeToken<String>(){}.getType(), new HttpJsonParser.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("DETAIL TAGS", String.valueOf(result));
                        if (result != null) {

                            // Html.fromHtml turns the markup into a Spanned. Only the tags it
                            // supports keep their formatting, and other markup is reduced to its
                            // text.
                            mongolTextView.setText(Html.fromHtml(result));

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors are only printed, which leaves the text view empty.
                        e.printStackTrace();
                    }

                });
    }

    /**
     * This is identical to loadLicense except for the endpoint, and it shares the same null check
     * and error handling.
     */
    private void loadRelLicense() {
        HttpJsonParser<String> danBingJsonParser = new HttpJsonParser<>();
        danBingJsonParser.sendGetRequest("/api/app/relAgreement",
                new TypeToken<String>() {
                }.getType(), new HttpJsonParser.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("DETAIL TAGS", String.valueOf(result));
                        if (result != null) {

                            mongolTextView.setText(Html.fromHtml(result));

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
