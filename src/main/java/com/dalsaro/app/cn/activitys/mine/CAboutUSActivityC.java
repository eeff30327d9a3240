/*
 * Shows the About screen: it moves the toolbar down by the status bar height, hides the notice and
 * search buttons, sets the logo and three row labels, and wires the three rows. The first row
 * opens a CContactUSDialog popup through XPopup. The second starts LicenseActivityC with extra
 * "type" = 1, and the third starts SecureLicenseActivityC with "type" = 2.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.cn.activitys.LicenseActivityC;
import com.dalsaro.app.cn.activitys.SecureLicenseActivityC;
import com.dalsaro.app.cn.popups.CContactUSDialog;
import com.dalsaro.app.utils.DensityUtil;
import com.lxj.xpopup.XPopup;

public class CAboutUSActivityC extends CBaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_mine_about_us);

        Toolbar mToolbar = findViewById(R.id.tmp_top);
        if (mToolbar != null) {
            // The cast requires the toolbar's parent to be a RelativeLayout; setMargins with the
            // status bar height as the top margin keeps the toolbar clear of the translucent
            // status bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this),0,0);
            mToolbar.setLayoutParams(layoutParams);
        }
        ImageView logoImageView = findViewById(R.id.tmp_logo_text);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        TextView contactUsTextView = findViewById(R.id.id_contact_us);
        TextView license1TextView = findViewById(R.id.id_license1);
        TextView license2TextView = findViewById(R.id.id_license2);

        logoImageView.setImageResource(R.mipmap.ic_about_text_cn);
        contactUsTextView.setText(getResources().getString(R.string.str_mine_user_contact_us));
        license1TextView.setText(getResources().getString(R.string.str_mine_user_license1));
        license2TextView.setText(getResources().getString(R.string.str_mine_user_license2));

        findViewById(R.id.id_edti_user_info_nickname_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_sex_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_address_button).setOnClickListener(this);

    }

    @Override
    public void onClick( View v) {
        // The base class handler runs first for every click before the row checks below.
        super.onClick(v);
        if (v.getId() == R.id.id_edti_user_info_nickname_button) {
            // A new dialog is built on each click; tapping outside the popup closes it.
            new XPopup.Builder(CAboutUSActivityC.this)
                    .isDestroyOnDismiss(false)
                    .dismissOnTouchOutside(true)
                    .isViewMode(true)
                    .autoDismiss(true)
                    .asCustom(new CContactUSDialog(CAboutUSActivityC.this))
                    .show();
        } else if (v.getId() == R.id.id_edti_user_info_sex_button) {
            Intent _intent = new Intent();
            _intent.setClass(this, LicenseActivityC.class);
            _intent.putExtra("type", 1);
            startActivity(_intent);

        } else if (v.getId() == R.id.id_edti_user_info_address_button) {
            Intent _intent = new Intent();
            _intent.setClass(this, SecureLicenseActivityC.class);
            _intent.putExtra("type", 2);
            startActivity(_intent);

        }
    }
}
