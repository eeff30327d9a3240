/*
 * Runs a two-step language picker that stores the chosen language and then opens the next screen.
 * Step one lets the user tap Mongolian or Chinese. Each tap updates `lang`, the highlight colours,
 * the icons and the screen's own labels. "Next" sets `step` to 2 and swaps to a second panel of
 * instructions written in the chosen language, and the back button returns to step one. "Exit"
 * saves `lang` under "is_mongolian" and routes on two things: whether a "phone" value is stored,
 * and which language was chosen. "Ignore" skips the choice and saves Mongolian.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;

import net.prirelio.mongollibrary.MongolTextView;

public class InitLanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds 1 or 2 for the panel on show. onResume reads it to decide whether the back button is
     * visible.
     */
    private int step = 1;

    /**
     * Mongolian is the default, so pressing exit without tapping either language saves Mongolian.
     * The initial labels set in onCreate match this default.
     */
    private int lang = Constants.LANG_MONGOL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_tips);

        Toolbar tb = findViewById(R.id.id_toolbar);
        if (tb != null) {
            // The cast requires the toolbar's parent to be a LinearLayout. The margin pushes the
            // toolbar below the status bar.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tb.getLayoutParams();
            lp.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            tb.setLayoutParams(lp);
        }

        this.findViewById(R.id.id_search_button).setVisibility(View.GONE);
        this.findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        // The ignore option exists only on step one. Next hides it and back shows it again.
        this.findViewById(R.id.id_ignore_button_textview).setVisibility(View.VISIBLE);

        this.findViewById(R.id.id_ignore_button_textview).setOnClickListener(this);
        this.findViewById(R.id.id_lang_tip_mongol_button_imageview).setOnClickListener(this);
        this.findViewById(R.id.id_lang_tip_china_button_imageview).setOnClickListener(this);
        this.findViewById(R.id.id_lang_tip_next_button).setOnClickListener(this);
        this.findViewById(R.id.id_lang_tip_exit_button).setOnClickListener(this);

        // These labels start in Mongolian to match the default value of `lang`.
        MongolTextView mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_tip_title_textview);
        mongolTextView.setText(this.getResources().getString(R.string.str_select_language_mn));
        mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_next_button);
        mongolTextView.setText(this.getResources().getString(R.string.str_add_next_mn));
        mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_exit_button);
        mongolTextView.setText(this.getResources().getString(R.string.str_history_edit_done_ok_mn));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The back button is hidden on step one when the screen resumes. Next makes it visible.
        this.findViewById(R.id.id_nav_backbutton).setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Skipping saves Mongolian whatever `lang` holds, so this path only ever opens the
        // Mongolian screens.
        if(v.getId() == R.id.id_ignore_button_textview){
            SharedPreferencesUtil.putData("is_mongolian", Constants.LANG_MONGOL);
            // The phone number is read with a null default. isEmpty is true for both null and "",
            // so a missing or empty number goes to the login screen.
            String phoneNumber = (String) SharedPreferencesUtil.getData("phone", null);
            if(!TextUtils.isEmpty(phoneNumber)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
            }else{
                Intent intent = new Intent(this, LoginUsernameActivity.class);
                startActivity(intent);
                this.finish();
            }
        }else if(v.getId() == R.id.id_lang_tip_mongol_button_imageview){
            // Makes the Mongolian label white and dims the Chinese one, then swaps the tip image
            // and the active and inactive button icons. It also rewrites the title, next and exit
            // labels in Mongolian. The Chinese branch below mirrors each of these steps.
            lang = Constants.LANG_MONGOL;
            MongolTextView tv = (MongolTextView)this.findViewById(R.id.id_lang_tip_mongol_button_textview);
            tv.setTextColor(Color.WHITE);
            tv = (MongolTextView)this.findViewById(R.id.id_lang_tip_china_button_textview);
            tv.setTextColor(this.getResources().getColor(R.color.color_detail_group_action));
            ImageView imageView = (ImageView)this.findViewById(R.id.id_lang_action_tip_imageview);
            imageView.setImageResource(R.mipmap.ic_language_tip_mn);
            ImageButton imageButton = (ImageButton)this.findViewById(R.id.id_lang_tip_mongol_button_imageview);
            imageButton.setImageResource(R.mipmap.ic_lang_mongol_act);
            imageButton = (ImageButton)this.findViewById(R.id.id_lang_tip_china_button_imageview);
            imageButton.setImageResource(R.mipmap.ic_lang_china);

            MongolTextView mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_tip_title_textview);
            mongolTextView.setText(this.getResources().getString(R.string.str_select_language_mn));
            mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_next_button);
            mongolTextView.setText(this.getResources().getString(R.string.str_add_next_mn));
            mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_exit_button);
            mongolTextView.setText(this.getResources().getString(R.string.str_history_edit_done_ok_mn));

        }else if(v.getId() == R.id.id_lang_tip_china_button_imageview){
            // This is the mirror of the Mongolian branch: the Chinese label is highlighted, the
            // Chinese icons are active, and the labels use the Chinese strings.
            lang = Constants.LANG_CHINA;
            MongolTextView tv = (MongolTextView)this.findViewById(R.id.id_lang_tip_mongol_button_textview);
            tv.setTextColor(this.getResources().getColor(R.color.color_detail_group_action));
            tv = (MongolTextView)this.findViewById(R.id.id_lang_tip_china_button_textview);
            tv.setTextColor(Color.WHITE);
            ImageView imageView = (ImageView)this.findViewById(R.id.id_lang_action_tip_imageview);
            imageView.setImageResource(R.mipmap.ic_language_tip_cn);
            ImageButton imageButton = (ImageButton)this.findViewById(R.id.id_lang_tip_mongol_button_imageview);
            imageButton.setImageResource(R.mipmap.ic_lang_mongol);
            imageButton = (ImageButton)this.findViewById(R.id.id_lang_tip_china_button_imageview);
            imageButton.setImageResource(R.mipmap.ic_lang_china_act);

            MongolTextView mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_tip_title_textview);
            mongolTextView.setText(this.getResources().getString(R.string.str_select_language));
            mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_next_button);
            mongolTextView.setText(this.getResources().getString(R.string.str_add_next));
            mongolTextView = (MongolTextView)this.findViewById(R.id.id_language_exit_button);
            mongolTextView.setText(this.getResources().getString(R.string.str_history_edit_done));
        }else if(v.getId() == R.id.id_lang_tip_next_button){
            // Setting step 2 first lets onResume keep the back button visible if the screen is
            // paused and resumed on this panel.
            step = 2;
            // Only these two values are ever assigned to `lang` here, so one of the branches
            // always sets the step text.
            if(lang == Constants.LANG_CHINA) {
                MongolTextView mongolTextView = (MongolTextView) this.findViewById(R.id.id_change_lang_step_textview);
                mongolTextView.setText(this.getResources().getString(R.string.str_select_language_step));
            }else if(lang == Constants.LANG_MONGOL){
                MongolTextView mongolTextView = (MongolTextView)this.findViewById(R.id.id_change_lang_step_textview);
                mongolTextView.setText(this.getResources().getString(R.string.str_select_language_step_mn));
            }

            this.findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
            this.findViewById(R.id.id_ignore_button_textview).setVisibility(View.GONE);

            // Hides the step-one panel and shows step two. Back reverses exactly this change.
            View parent = this.findViewById(R.id.id_lang_step_one);
            parent.setVisibility(View.GONE);
            parent = this.findViewById(R.id.id_lang_step_two);
            parent.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.id_nav_backbutton){
            // The step-two text is left as it is, because the next "Next" press rewrites it for
            // whatever language is chosen then.
            step = 1;

            this.findViewById(R.id.id_ignore_button_textview).setVisibility(View.VISIBLE);
            this.findViewById(R.id.id_nav_backbutton).setVisibility(View.GONE);

            View parent = this.findViewById(R.id.id_lang_step_one);
            parent.setVisibility(View.VISIBLE);
            parent = this.findViewById(R.id.id_lang_step_two);
            parent.setVisibility(View.GONE);
        }else if(v.getId() == R.id.id_lang_tip_exit_button){
            // Routing works as follows. With a stored phone, Chinese opens CMainActivityC and
            // Mongolian opens MainActivity. Without one, they open CLoginUsernameActivityC and
            // LoginUsernameActivity. For example, with `lang` set to Chinese and an empty phone,
            // the user lands on CLoginUsernameActivityC. Each path calls finish, so pressing back
            // does not return to this picker.
            SharedPreferencesUtil.putData("is_mongolian", lang);
            String phoneNumber = (String) SharedPreferencesUtil.getData("phone", null);
            if(!TextUtils.isEmpty(phoneNumber)) {
                if (lang == Constants.LANG_CHINA) {
                    Intent intent = new Intent(this, CMainActivityC.class);
                    startActivity(intent);
                    this.finish();
                } else if (lang == Constants.LANG_MONGOL) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    this.finish();
                }
            }else{
                if (lang == Constants.LANG_CHINA) {
                    Intent intent = new Intent(this, CLoginUsernameActivityC.class);
                    startActivity(intent);
                    this.finish();
                }else if(lang == Constants.LANG_MONGOL){
                    Intent intent = new Intent(this, LoginUsernameActivity.class);
                    startActivity(intent);
                    this.finish();
                }
            }
        }
    }
}
