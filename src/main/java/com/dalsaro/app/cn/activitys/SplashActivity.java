/*
 * Startup screen that chooses the first real screen and then finishes itself. Without a stored
 * language choice it opens language selection. Otherwise the stored language picks the Mongolian
 * or the Chinese set of screens, and a stored phone number decides between the main screen and the
 * login screen.
 */
package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsaro.app.Constants;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.utils.SharedPreferencesUtil;

public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window features are requested before super.onCreate, before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏幕
        super.onCreate(savedInstanceState);
        try {
            // Blocks the main thread for 100 ms before reading preferences.
            Thread.sleep(100);
            // -1 means no language has been chosen yet.
            int languageSelect = (Integer) SharedPreferencesUtil.getData("is_mongolian", -1);
            if (languageSelect == -1) {
                startActivity(new Intent(this, CInitLanguageActivityC.class));
                finish();
            } else {
                // The stored language picks the UI set, as startLogin() and logout() do; this is also
                // where AppApplication.restart() lands after a language switch.
                boolean mongol = languageSelect == Constants.LANG_MONGOL;
                String phoneNumber = (String) SharedPreferencesUtil.getData("phone", null);
                // An empty or missing phone number counts as logged out.
                if (TextUtils.isEmpty(phoneNumber)) {
                    startActivity(new Intent(this, mongol ? LoginUsernameActivity.class : CLoginUsernameActivityC.class));
                    finish();
                } else {
                    startActivity(new Intent(this, mongol ? MainActivity.class : CMainActivityC.class));
                    finish();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
