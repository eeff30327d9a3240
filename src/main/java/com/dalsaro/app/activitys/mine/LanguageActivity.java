/*
 * Shows the current language setting and lets the user switch to the other language through a
 * confirmation popup. onCreate loads the stored "is_mongolian" code into currentLanguage, and
 * initView labels the screen, highlights the current option and attaches the click listener only
 * to the other option. Clicking that option builds a CustomPopup carrying the target code.
 * Confirming copies the code into currentLanguage, stores it and restarts the app; the popup's
 * onDismiss also writes currentLanguage back unless it is -1.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

import net.prirelio.mongollibrary.MongolTextView;

public class LanguageActivity extends BaseActivity implements View.OnClickListener{

    PopupAnimation[] data;
    private Integer currentLanguage;
    MongolTextView titleTextview;
    MongolTextView valueTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        Toolbar myToolbar = findViewById(R.id.id_toolbar);

        if(myToolbar != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myToolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            myToolbar.setLayoutParams(params);
        }

        titleTextview = findViewById(R.id.id_personal_user_language_title_textview);
        valueTextview = findViewById(R.id.id_personal_user_language_value_textview);

        // The cast assumes the stored value is an Integer; -1 is returned when the key has never
        // been stored.
        currentLanguage = (Integer)SharedPreferencesUtil.getData("is_mongolian", -1);

        initView();
    }

    private void initView() {
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        if(AppApplication.getMongolLanguage()) {
            titleTextview.setText(getResources().getString(R.string.str_personal_language_title_mn));
            String mongolName = getResources().getString(R.string.str_personal_language_mongol_mn);
            // The Integer is unboxed for the comparison, so values, not references, are compared.
            // Any code other than LANG_CHINA, including -1, is labelled with the Mongolian name.
            String currentLanguageName = currentLanguage == Constants.LANG_CHINA ?
                    getResources().getString(R.string.str_personal_language_china) : mongolName;
            String langTitle = String.format(getResources().getString(R.string.str_personal_language_value_mn), currentLanguageName);
            valueTextview.setText(langTitle);
        } else {
            titleTextview.setText(getResources().getString(R.string.str_personal_language_title));
            String mongolName = getResources().getString(R.string.str_personal_language_mongol);
            String currentLanguageName = currentLanguage == Constants.LANG_CHINA ?
                    getResources().getString(R.string.str_personal_language_china) : mongolName;
            String langTitle = String.format(getResources().getString(R.string.str_personal_language_value), currentLanguageName);
            valueTextview.setText(langTitle);
        }

        // Example: when the stored code is LANG_MONGOL, item 1 is highlighted and only item 2 gets
        // a listener. For LANG_CHINA or -1 it is the reverse, so the highlighted option can never
        // be clicked.
        if (currentLanguage == Constants.LANG_MONGOL) {
            findViewById(R.id.tmp_item2).setOnClickListener(this);
            findViewById(R.id.tmp1).setVisibility(View.INVISIBLE);
            MongolTextView highlightedTextView = (MongolTextView) findViewById(R.id.id_personal_user_language_mongol_textview);
            highlightedTextView.setTextColor(Color.WHITE);
            highlightedTextView = (MongolTextView) findViewById(R.id.id_tmp_title1);
            highlightedTextView.setTextColor(Color.WHITE);
            findViewById(R.id.tmp_item1).setBackgroundColor(getResources().getColor(R.color.color_detail_group_action));
        } else {
            findViewById(R.id.tmp_item1).setOnClickListener(this);
            findViewById(R.id.tmp2).setVisibility(View.INVISIBLE);
            MongolTextView highlightedTextView = (MongolTextView) findViewById(R.id.id_personal_user_language_china_textview);
            highlightedTextView.setTextColor(Color.WHITE);
            highlightedTextView = (MongolTextView) findViewById(R.id.id_tmp_title2);
            highlightedTextView.setTextColor(Color.WHITE);
            findViewById(R.id.tmp_item2).setBackgroundColor(getResources().getColor(R.color.color_detail_group_action));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tmp_item1 maps to LANG_MONGOL and tmp_item2 to LANG_CHINA, matching the highlighting in
        // initView.
        if (v.getId() == R.id.tmp_item1) {
            initPopup(v, Constants.LANG_MONGOL);
        }
        if (v.getId() == R.id.tmp_item2) {
            initPopup(v, Constants.LANG_CHINA);
        }
    }

    public void initPopup(View v, int lang) {
        // Takes all PopupAnimation constants and uses the first one for the popup's animation.
        data = PopupAnimation.values();

        // 同一个弹窗，可以根据传入参数不同，在打开前进行设置，以实现更多不同功能的弹窗
        CustomPopup customPopup = new CustomPopup(this, lang);
        new XPopup.Builder(this).popupAnimation(data[0])
                .autoOpenSoftInput(false)
                .borderRadius(XPopupUtils.dp2px(this, 15))
                .asCustom(customPopup)
                .show();
    }

    private void changeLayoutLang() {

    }

    /**
     * Confirmation popup for switching language. targetLanguage holds the language code passed
     * from initPopup().
     */
    public class CustomPopup extends CenterPopupView {
        private int targetLanguage;
        /**
         * Bound in onCreate and written in onShow, so onShow relies on onCreate having already run
         * for this popup.
         */
        private MongolTextView contentTextivew;

        public CustomPopup(Context context, int targetLanguage) {
            super(context);
            this.targetLanguage = targetLanguage;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_language_confirm;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // 绑定数据
            MongolTextView okButtonText = findViewById(R.id.id_ok_button_textview);
            MongolTextView cancelButtonText = findViewById(R.id.id_cancel_button_textview);

            // The buttons use the language that is active now, not the target language.
            if(AppApplication.getMongolLanguage()) {
                okButtonText.setText(getResources().getString(R.string.str_yes_mn));
                cancelButtonText.setText(getResources().getString(R.string.str_no_mn));
            } else {
                okButtonText.setText(getResources().getString(R.string.str_yes));
                cancelButtonText.setText(getResources().getString(R.string.str_no));
            }

            findViewById(R.id.id_popup_okbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentLanguage is set before dismiss() so that the onDismiss write stores
                    // the new code as well as the explicit putData below. The restart call is
                    // passed this activity and 2000.
                    currentLanguage = targetLanguage;
                    dismiss();

                    SharedPreferencesUtil.putData("is_mongolian", currentLanguage);
                    AppApplication.restart(LanguageActivity.this, 2000);
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses; onDismiss then writes the unchanged currentLanguage
                    // back.
                    dismiss();
                }
            });

            // 绑定数据
            MongolTextView dialogTitleText = findViewById(R.id.id_dialog_title);
            if(AppApplication.getMongolLanguage()) {
                dialogTitleText.setText(getResources().getString(R.string.str_personal_language_title_mn));
            } else {
                dialogTitleText.setText(getResources().getString(R.string.str_personal_language_title));
            }

            contentTextivew = findViewById(R.id.id_dialog_content);

        }

        @Override
        protected void onShow() {
            super.onShow();
            if(AppApplication.getMongolLanguage()) {
                String changeToText = getResources().getString(R.string.str_personal_language_change_to_mn);
                contentTextivew.setText(changeToText);
            } else {
                String changeToText = getResources().getString(R.string.str_personal_language_change_to);
                contentTextivew.setText(changeToText);
            }

        }

        @Override
        protected void onDismiss() {
            super.onDismiss();

            // -1 means no code was ever stored. Cancelling in that state writes nothing, so the
            // key stays absent.
            if(currentLanguage != -1) {
                SharedPreferencesUtil.putData("is_mongolian", currentLanguage);
            }
        }

        // 返回自定义弹窗的高度
        @Override
        protected int getMaxHeight() {
            // Caps the popup at 35% of the screen height; on a 2000 px tall screen that is
            // (int)(2000 * .35f) = 700 px.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .35f);
        }

        // 返回自定义弹窗的宽度
        @Override
        protected int getMaxWidth() {
            // Caps the width at 55% of the screen width; a 1080 px wide screen gives (int)(1080 *
            // .55f) = 594 px.
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .55f);
        }
    }

}
