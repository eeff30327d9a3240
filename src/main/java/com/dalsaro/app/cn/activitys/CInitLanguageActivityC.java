/*
 * Runs a two-step language choice: step one picks Mongolian or Chinese, and step two is shown
 * after "next" and ends with the done button. The fields step and lang carry the state between
 * clicks, and onClick, the single listener for every button, branches on the view id. Finishing
 * saves the choice under "is_mongolian" and then opens a main or login screen. The target depends
 * on whether a "phone" value is stored and on the chosen language.
 */
package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;

public class CInitLanguageActivityC extends CBaseActivity implements View.OnClickListener {

    /**
     * 1 while the language picker is shown, 2 while the second step is shown; onResume reads it to
     * set the back button.
     */
    private int step = 1;
    /**
     * Mongolian is preselected until the Chinese button is tapped.
     */
    private int lang = Constants.LANG_MONGOL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_language_tips);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null){
            // The cast needs the toolbar to sit inside a LinearLayout; the top margin equals the
            // status bar height.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams(); //取控件当前的布局参数
            linearParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);// 控件的4个周边距

            toolbar.setLayoutParams(linearParams); //使setMargins生效
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        // The skip option is only shown on step one; the "next" branch hides it and the back
        // branch shows it again.
        findViewById(R.id.id_ignore_button_textview).setVisibility(View.VISIBLE);
        findViewById(R.id.id_ignore_button_textview).setOnClickListener(this);

        findViewById(R.id.id_lang_tip_mongol_button_imageview).setOnClickListener(this);
        findViewById(R.id.id_lang_tip_china_button_imageview).setOnClickListener(this);
        findViewById(R.id.id_lang_tip_next_button).setOnClickListener(this);
        findViewById(R.id.id_lang_tip_exit_button).setOnClickListener(this);

        TextView aChageLangStepTextView = findViewById(R.id.id_language_tip_title_textview);
        aChageLangStepTextView.setText(getResources().getString(R.string.str_select_language));

        TextView aNextTextView = findViewById(R.id.id_language_next_button);
        aNextTextView.setText(getResources().getString(R.string.str_add_next));

        TextView aDoneTextView = findViewById(R.id.id_language_exit_button);
        aDoneTextView.setText(getResources().getString(R.string.str_history_edit_done));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the back button to match the current step when the activity returns to the
        // foreground.
        findViewById(R.id.id_nav_backbutton).setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Skipping stores Mongolian whatever lang holds, then opens the Mongolian main screen if a
        // phone number is saved, or the login screen if not.
        if ( v.getId() == R.id.id_ignore_button_textview ) {

            SharedPreferencesUtil.putData("is_mongolian", Constants.LANG_MONGOL);

            String phone = (String) SharedPreferencesUtil.getData("phone", null);
            if (!TextUtils.isEmpty(phone)) {
                Intent mainIntent=new Intent(CInitLanguageActivityC.this,
                        MainActivity.class);
                this.startActivity(mainIntent);
                finish();
            } else {
                Intent mainIntent=new Intent(CInitLanguageActivityC.this,
                        LoginUsernameActivity.class);
                this.startActivity(mainIntent);
                finish();
            }

        } else if (v.getId() == R.id.id_lang_tip_mongol_button_imageview) {

            lang = Constants.LANG_MONGOL;

            TextView aMongolTextView = findViewById(R.id.id_lang_tip_mongol_button_textview);
            aMongolTextView.setTextColor(Color.WHITE);

            TextView aChinaTextView = findViewById(R.id.id_lang_tip_china_button_textview);
            aChinaTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));

            ImageView aImageView = findViewById(R.id.id_lang_action_tip_imageview);
            aImageView.setImageResource(R.mipmap.ic_language_tip_mn);

            ImageButton aMongolImageButton = findViewById(R.id.id_lang_tip_mongol_button_imageview);
            aMongolImageButton.setImageResource(R.mipmap.ic_lang_mongol_act);

            ImageButton aChinaImageButton = findViewById(R.id.id_lang_tip_china_button_imageview);
            aChinaImageButton.setImageResource(R.mipmap.ic_lang_china);

            TextView aChageLangStepTextView = findViewById(R.id.id_language_tip_title_textview);
            aChageLangStepTextView.setText(getResources().getString(R.string.str_select_language));

            TextView aNextTextView = findViewById(R.id.id_language_next_button);
            aNextTextView.setText(getResources().getString(R.string.str_add_next));

            TextView aDoneTextView = findViewById(R.id.id_language_exit_button);
            aDoneTextView.setText(getResources().getString(R.string.str_history_edit_done));

        } else if(v.getId() == R.id.id_lang_tip_china_button_imageview) {

            lang = Constants.LANG_CHINA;

            TextView aMongolTextView = findViewById(R.id.id_lang_tip_mongol_button_textview);
            aMongolTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));

            TextView aChinaTextView = findViewById(R.id.id_lang_tip_china_button_textview);
            aChinaTextView.setTextColor(Color.WHITE);

            ImageView aImageView = findViewById(R.id.id_lang_action_tip_imageview);
            aImageView.setImageResource(R.mipmap.ic_language_tip_cn);

            ImageButton aMongolImageButton = findViewById(R.id.id_lang_tip_mongol_button_imageview);
            aMongolImageButton.setImageResource(R.mipmap.ic_lang_mongol);

            ImageButton aChinaImageButton = findViewById(R.id.id_lang_tip_china_button_imageview);
            aChinaImageButton.setImageResource(R.mipmap.ic_lang_china_act);

            TextView aChageLangStepTextView = findViewById(R.id.id_language_tip_title_textview);
            aChageLangStepTextView.setText(getResources().getString(R.string.str_select_language));

            TextView aNextTextView = findViewById(R.id.id_language_next_button);
            aNextTextView.setText(getResources().getString(R.string.str_add_next));

            TextView aDoneTextView = findViewById(R.id.id_language_exit_button);
            aDoneTextView.setText(getResources().getString(R.string.str_history_edit_done));

        } else if(v.getId() == R.id.id_lang_tip_next_button) {

            // Moves to step two: the back button appears, skip disappears, and the step-one panel
            // gives way to the step-two panel.
            step =2;
            if (lang == Constants.LANG_CHINA) {
                TextView aChageLangStepTextView = findViewById(R.id.id_change_lang_step_textview);
                aChageLangStepTextView.setText(getResources().getString(R.string.str_select_language_step));
            } else if ( lang == Constants.LANG_MONGOL ) {
                TextView aChageLangStepTextView = findViewById(R.id.id_change_lang_step_textview);
                aChageLangStepTextView.setText(getResources().getString(R.string.str_select_language_step));
            }

            findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
            findViewById(R.id.id_ignore_button_textview).setVisibility(View.GONE);

            findViewById(R.id.id_lang_step_one).setVisibility(View.GONE);
            findViewById(R.id.id_lang_step_two).setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.id_nav_backbutton){
            step = 1;
            findViewById(R.id.id_ignore_button_textview).setVisibility(View.VISIBLE);
            findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);

            findViewById(R.id.id_lang_step_one).setVisibility(View.VISIBLE);
            findViewById(R.id.id_lang_step_two).setVisibility(View.GONE);
        } else if (v.getId() == R.id.id_lang_tip_exit_button) {

            // Persists the language picked in step one as an int constant under "is_mongolian".
            SharedPreferencesUtil.putData("is_mongolian", lang);

            String phone = (String) SharedPreferencesUtil.getData("phone", null);
            // A stored phone number counts as logged in. With Mongolian the choice is MainActivity
            // or LoginUsernameActivity; with Chinese it is CMainActivityC or
            // CLoginUsernameActivityC. finish() drops this screen from the back stack.
            if (!TextUtils.isEmpty(phone)) {
                Intent mainIntent=new Intent(CInitLanguageActivityC.this,
                        lang == Constants.LANG_MONGOL ? MainActivity.class : CMainActivityC.class);
                this.startActivity(mainIntent);
                finish();
            } else {
                Intent mainIntent=new Intent(CInitLanguageActivityC.this,
                        lang == Constants.LANG_MONGOL ? LoginUsernameActivity.class : CLoginUsernameActivityC.class);
                this.startActivity(mainIntent);
                finish();
            }

        }
    }
}
