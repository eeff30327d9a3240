/*
 * Lets the user switch the app language between Mongolian and Chinese through a confirmation
 * dialog. onCreate reads the stored language from the "is_mongolian" preference, using -1 when it
 * is absent. initView then displays it and makes tmp_item1 clickable. onClick opens a CustomPopup
 * that carries the target language. Confirming stores that language under the same key and
 * restarts the app through AppApplication.restart.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

public class CLanguageActivityC extends CBaseActivity implements View.OnClickListener{

    TextView titleTextview;
    TextView valueTextview;
    /**
     * Stored language constant, or -1 when the preference has never been written. The popup's OK
     * handler overwrites it with the chosen target.
     */
    private Integer currentLanguage;
    PopupAnimation[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_language);

        //top padding
        Toolbar mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (null != mToolbar) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            mToolbar.setLayoutParams(layoutParams);
        }

        titleTextview = (TextView) findViewById(R.id.id_personal_user_language_title_textview);
        valueTextview = (TextView) findViewById(R.id.id_personal_user_language_value_textview);

        currentLanguage = (Integer) SharedPreferencesUtil.getData("is_mongolian",-1);
        initView();
    }

    private void changeLayoutLang(){
    }

    private void initView(){
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        titleTextview.setText(getResources().getString(R.string.str_personal_language_title));

        String state = getResources().getString(R.string.str_personal_language_mongol);
        // Any stored value other than LANG_CHINA, including -1, is shown as Mongolian.
        if(currentLanguage==Constants.LANG_CHINA){
            state = getResources().getString(R.string.str_personal_language_china);
        }
        String valueText = String.format(getResources().getString(R.string.str_personal_language_value),state);
        valueTextview.setText(valueText);

        // Only tmp_item1 gets a click listener here. The two label texts are set to white, and
        // tmp_item2 gets the action background colour.
        findViewById(R.id.tmp_item1).setOnClickListener(this);
        findViewById(R.id.tmp2).setVisibility(View.INVISIBLE);
        TextView btnText = findViewById(R.id.id_personal_user_language_china_textview);
        btnText.setTextColor(0xffffffff);
        TextView btnText2 = findViewById(R.id.id_tmp_title2);
        btnText2.setTextColor(0xffffffff);
        findViewById(R.id.tmp_item2).setBackgroundColor(getResources().getColor(R.color.color_detail_group_action));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Picks the target language from the tapped view's id; any other id opens no popup.
        if(view.getId()==R.id.tmp_item1){
            initPopup(view, Constants.LANG_MONGOL);
        }else if(view.getId()==R.id.tmp_item2){
            initPopup(view, Constants.LANG_CHINA);
        }
    }

    /**
     * language is the language constant the dialog will apply on OK. data[0] is the first
     * PopupAnimation value.
     */
    public void initPopup(View v,int language) {
        data = PopupAnimation.values();
        CustomPopup customPopup = new CustomPopup(CLanguageActivityC.this,language);

        new XPopup.Builder(CLanguageActivityC.this)
                .popupAnimation(data[0])
                .autoOpenSoftInput(false)
                .borderRadius(XPopupUtils.dp2px(CLanguageActivityC.this, 15))
                .asCustom(customPopup)
                .show();
    }

    public class CustomPopup extends CenterPopupView {
        private int targetLanguage;
        private TextView contentTextivew;

        public CustomPopup(Context context,int targetLanguage) {
            super(context);
            this.targetLanguage = targetLanguage;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.cpopup_language_confirm;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            TextView okTextview = (TextView)findViewById(R.id.id_ok_button_textview);
            TextView cancelTextview = (TextView)findViewById(R.id.id_cancel_button_textview);
            okTextview.setText(getResources().getString(R.string.str_yes));
            cancelTextview.setText(getResources().getString(R.string.str_no));
            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentLanguage is assigned before dismiss so that onDismiss, which also
                    // writes the preference, stores the new value rather than the old one. The
                    // restart call is then passed 2 * 1000 as its second argument.
                    currentLanguage = targetLanguage;
                    dismiss();
                    SharedPreferencesUtil.putData("is_mongolian",currentLanguage);
                    AppApplication.restart(CLanguageActivityC.this,2 * 1000);
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView titleTextivew = (TextView)findViewById(R.id.id_dialog_title);
            titleTextivew.setText(getResources().getString(R.string.str_personal_language_title));

            contentTextivew = (TextView)findViewById(R.id.id_dialog_content);

        }

        @Override
        protected void onShow() {
            super.onShow();
            String changeToText = getResources().getString(R.string.str_personal_language_change_to);
            contentTextivew.setText(changeToText);
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
            if (currentLanguage!=-1) {
                SharedPreferencesUtil.putData("is_mongolian", currentLanguage);
            }

        }


        @Override
        protected int getMaxHeight() {
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .35f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * 0.55f);
        }
    }

}
