/*
 * Single-field editor that returns the edited text to its caller as an activity result. The caller
 * passes "type" to choose the title and button labels, and "value" to prefill the field. Pressing
 * submit sends the trimmed text back under "value" with RESULT_OK and closes the screen.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.utils.DensityUtil;

import net.prirelio.mongollibrary.MongolEditText;
import net.prirelio.mongollibrary.MongolTextView;

public class EditTextUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private MongolEditText mongolEditText;
    private MongolTextView submitButton;
    private int _index;
    /**
     * Text given by the caller. It is also the result if the field returns no Editable.
     */
    private String oldValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mongolian_edittext);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        // Read here but only compared with fixed strings below, so a missing extra just leaves the
        // default labels.
        String type = getIntent().getStringExtra("type");

        mongolEditText = findViewById(R.id.id_mongol_edittext);

        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        submitButton = findViewById(R.id.id_mongol_edittext_submit);
        submitButton.setOnClickListener(this);

        MongolTextView title = findViewById(R.id.id_user_info_edit_title_textview);

        oldValue = getIntent().getStringExtra("value");
        // Only a non-empty value is put into the field.
        if (oldValue != null && !TextUtils.isEmpty(oldValue)) {
            mongolEditText.setText(oldValue);
        }

        // Only "nickname" and "desc" set the labels. Any other or missing type keeps the texts
        // from the layout.
        if ("nickname".equals(type)) {
            if (AppApplication.getMongolLanguage()) {
                title.setText(getResources().getString(R.string.str_mine_user_settings_name_mn));
                submitButton.setText(getResources().getString(R.string.str_add_submit_mn));
            } else {
                title.setText(getResources().getString(R.string.str_mine_user_settings_name));
                submitButton.setText(getResources().getString(R.string.str_add_submit));
            }
        } else if ("desc".equals(type)) {
            if (AppApplication.getMongolLanguage()) {
                title.setText(getResources().getString(R.string.str_mine_user_settings_desc_mn));
                submitButton.setText(getResources().getString(R.string.str_add_submit_mn));
            } else {
                title.setText(getResources().getString(R.string.str_mine_user_settings_desc));
                submitButton.setText(getResources().getString(R.string.str_add_submit));
            }
        }
        // Focus goes to the field so editing can start at once.
        mongolEditText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked, so any click routed here finishes the screen; in this class
        // only the submit button is registered.
        super.onClick(v);
        // The old value is replaced whenever the field has text. Trimming means "  Bat  " returns
        // "Bat", and a cleared field returns "" rather than the old value.
        String value = oldValue;
        Editable editable = mongolEditText.getText();
        if (editable != null) {
            String newValue = editable.toString().trim();
            value = newValue;
        }

        Intent intent = new Intent();
        intent.putExtra("value", value);
        // The result carries only the "value" extra, and finish then returns it to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }
}
