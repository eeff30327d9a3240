/*
 * Provides a single-field text editor that returns its result to the caller. onCreate offsets the
 * toolbar below the status bar, prefills the field from the "value" extra, and sets the title and
 * button text for type "nickname" or "desc". Any other type keeps the layout's text. A click ends
 * the screen with RESULT_OK and the trimmed text in "value".
 */
package com.dalsaro.app.cn.activitys.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.utils.DensityUtil;

public class CEditTextUserInfoActivityC extends CBaseActivity implements View.OnClickListener{

    private TextView submitButton;
    private EditText mongolEditText;
    private int _index;
    private String oldValue;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_mongolian_edittext);


        Toolbar mToolbar = findViewById(R.id.id_toolbar);
        if (mToolbar != null) {
            // The cast requires the toolbar's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this),0,0);
            mToolbar.setLayoutParams(layoutParams);
        }

        String type = getIntent().getStringExtra("type");
        mongolEditText = findViewById(R.id.id_mongol_edittext);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        submitButton = findViewById(R.id.id_mongol_edittext_submit);
        submitButton.setOnClickListener(this);

        TextView titleTextView = findViewById( R.id.id_user_info_edit_title_textview);

        oldValue = getIntent().getStringExtra("value");
        // The field is prefilled only with a non-empty value; an absent or empty value leaves it
        // blank.
        if (oldValue != null) {
            if (!TextUtils.isEmpty(oldValue)) {
                mongolEditText.setText(oldValue);
            }
        }

        if ("nickname".equals(type)) {
            titleTextView.setText(getResources().getString(R.string.str_mine_user_settings_name));
            submitButton.setText(getResources().getString(R.string.str_add_submit));
        } else if ("desc".equals(type)) {
            titleTextView.setText( getResources().getString(R.string.str_mine_user_settings_desc));
            submitButton.setText(getResources().getString(R.string.str_add_submit));
        }

        // Focusing the field at start puts the cursor there without a tap.
        mongolEditText.requestFocus();
    }

    /**
     * Does not check which view was clicked, so any click routed here submits. The value falls
     * back to the original extra only when getText() returns null; an emptied field returns an
     * empty string. For example, "  Bob " comes back as "Bob".
     */
    @Override
    public void onClick( View v) {
        super.onClick(v);
        String value = oldValue;
        Editable text = mongolEditText.getText();
        if (text != null) {
            value = text.toString().trim();
        }
        Intent _in = new Intent();
        _in.putExtra("value", value);
        setResult(Activity.RESULT_OK, _in);
        finish();
    }
}
