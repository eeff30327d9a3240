/*
 * Static about screen that shows Mongolian or Chinese texts, plus the matching logo-text image,
 * according to the app's language flag. Three rows lead to a contact popup or to one of two
 * license screens. No state is kept; each click builds a fresh popup or intent.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LicenseActivity;
import com.dalsaro.app.activitys.SecureLicenseActivity;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.popups.ContactUSDialog;
import com.dalsaro.app.utils.DensityUtil;
import com.lxj.xpopup.XPopup;

import net.prirelio.mongollibrary.MongolTextView;

public class AboutUSActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_about_us);

        Toolbar toolbar = findViewById(R.id.tmp_top);
        if (toolbar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            // The top margin equals the status bar height, which keeps the toolbar clear of the
            // status bar.
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        MongolTextView mongolTextView = findViewById(R.id.id_about_us_title_textview);
        ImageView imageView = findViewById(R.id.tmp_logo_text);

        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        MongolTextView contactUsTextView = findViewById(R.id.id_contact_us);
        MongolTextView license1TextView = findViewById(R.id.id_license1);
        MongolTextView license2TextView = findViewById(R.id.id_license2);
        // Both branches set the same four labels and the image, only from different string and
        // image resources.
        if (AppApplication.getMongolLanguage()) {
            mongolTextView.setText(getResources().getString(R.string.str_mine_user_aboutus_mn));
            imageView.setImageResource(R.mipmap.ic_about_text);

            contactUsTextView.setText(getResources().getString(R.string.str_mine_user_contact_us_mn));
            license1TextView.setText(getResources().getString(R.string.str_mine_user_license1_mn));
            license2TextView.setText(getResources().getString(R.string.str_mine_user_license2_mn));
        } else {
            mongolTextView.setText(getResources().getString(R.string.str_mine_user_aboutus));
            imageView.setImageResource(R.mipmap.ic_about_text_cn);

            contactUsTextView.setText(getResources().getString(R.string.str_mine_user_contact_us));
            license1TextView.setText(getResources().getString(R.string.str_mine_user_license1));
            license2TextView.setText(getResources().getString(R.string.str_mine_user_license2));
        }

        // Despite their ids, these three rows open, in order, the contact popup, the license
        // screen and the secure license screen in onClick.
        findViewById(R.id.id_edti_user_info_nickname_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_sex_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_address_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click, and the id checks below then pick at most
        // one action.
        super.onClick(v);
        if (v.getId() == R.id.id_edti_user_info_nickname_button) {
            // The popup closes on an outside touch and is not destroyed on dismiss. A new
            // ContactUSDialog is still created on every click.
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .dismissOnTouchOutside(true)
                    .isViewMode(true)
                    .autoDismiss(true)
                    .asCustom(new ContactUSDialog(this))
                    .show();
        } else if (v.getId() == R.id.id_edti_user_info_sex_button) {
            Intent intent = new Intent();
            intent.setClass(this, LicenseActivity.class);
            // The integer extra "type" is 1 here and 2 for the secure license screen below.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.id_edti_user_info_address_button) {
            Intent intent = new Intent();
            intent.setClass(this, SecureLicenseActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }
}
