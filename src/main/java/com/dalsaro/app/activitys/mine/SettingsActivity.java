/*
 * Settings screen for the signed-in user. It shows the app version and the on-disk cache size,
 * mirrors a server-held notification switch, and offers check-update, logout, cache clearing and
 * account cancellation. Clicks arrive in onClick; cache clearing and cancellation first pass
 * through the two inner confirmation popups, whose OK buttons call clearCatch or unRegister on the
 * enclosing activity. Server calls go through HttpJsonParser with token and uid read from
 * SharedPreferencesUtil, and both logout paths end in the static logout, which removes the stored
 * session keys and opens a login screen. The sizeText field is shared state: onCreate and
 * clearCatch write it, and the clear-cache prompt reads it.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.BaseFragmentActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.elvelio.checkupdatelibrary.utils.UpGradeTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    MongolLabel versionTextview;
    /**
     * Only written on the main thread (in onCreate and in the runnable that clearCatch posts to
     * the main looper), so onClick can read it without locking.
     */
    private String sizeText;
    /**
     * Has no change listener until getNoticeSetting's response arrives, so toggles made before
     * then send nothing to the server.
     */
    private CheckBox noticeStatusCheckbox;
    private CompoundButton.OnCheckedChangeListener noticeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under a translucent status bar; the toolbar margin set below
        // pushes the toolbar back down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_mine_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.temp_top);
        if (toolbar != null) {
            // The cast requires the toolbar to sit directly in a RelativeLayout in
            // activity_mine_settings, otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams toolbar_param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            toolbar_param.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(toolbar_param);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        versionTextview = (MongolLabel) findViewById(R.id.id_version_code);
        // UpGradeTool reads the installed version name; a version name of 2.1, for example, is
        // shown as "V 2.1".
        UpGradeTool tool = new UpGradeTool();
        String version = tool.getVersionName(SettingsActivity.this);
        versionTextview.setText("V " + version);

        MongolTextView titleTextview = (MongolTextView) findViewById(R.id.id_about_us_title_textview);
        MongolTextView checkUpdateTextview = (MongolTextView) findViewById(R.id.id_contact_us);
        MongolTextView clearCacheTextview = (MongolTextView) findViewById(R.id.id_license1);
        MongolTextView jpushTextview = (MongolTextView) findViewById(R.id.id_license2);
        MongolTextView logoutTextview = (MongolTextView) findViewById(R.id.id_edti_user_info_logout_textview);
        MongolTextView unregisterTextview = (MongolTextView) findViewById(R.id.id_edti_user_info_unregister_textview);
        // Each label takes the _mn string when AppApplication.getMongolLanguage() is true and the
        // plain string otherwise; the same choice is repeated in onClick and in both popups.
        if (AppApplication.getMongolLanguage()) {
            titleTextview.setText(getResources().getString(R.string.str_mine_user_setting_mn));
            checkUpdateTextview.setText(getResources().getString(R.string.str_mine_user_checkupdate_mn));
            clearCacheTextview.setText(getResources().getString(R.string.str_mine_user_clearcache_mn));
            jpushTextview.setText(getResources().getString(R.string.str_mine_user_jpush_mn));
            logoutTextview.setText(getResources().getString(R.string.str_mine_user_logout_mn));
            unregisterTextview.setText(getResources().getString(R.string.str_mine_user_unregister_mn));
        } else {
            titleTextview.setText(getResources().getString(R.string.str_mine_user_setting));
            checkUpdateTextview.setText(getResources().getString(R.string.str_mine_user_checkupdate));
            clearCacheTextview.setText(getResources().getString(R.string.str_mine_user_clearcache));
            jpushTextview.setText(getResources().getString(R.string.str_mine_user_jpush));
            logoutTextview.setText(getResources().getString(R.string.str_mine_user_logout));
            unregisterTextview.setText(getResources().getString(R.string.str_mine_user_unregister));
        }

        // The listeners go on the row containers, while the texts above were set on the views
        // inside them; all four rows are routed to onClick below.
        findViewById(R.id.id_edti_user_info_checkupdate).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_logout).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_unregister).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_clearcache).setOnClickListener(this);

        noticeStatusCheckbox = (CheckBox) findViewById(R.id.id_notice_status_checkbox);
        // The request it sends has no checked value (the server toggles), so getNoticeSetting attaches
        // it only after showing the server's state; otherwise showing that state would toggle it.
        noticeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNoticeSetting();
            }
        };

        Glide.getPhotoCacheDir(this).getParentFile();
        // Measures the whole Constants.BASE_PATH directory synchronously on the main thread and
        // formats the byte count into GB/MB/KB text; unlike clearCatch, a zero size is also passed
        // to byteConversionGBMBKB here.
        sizeText = GlideUtil.byteConversionGBMBKB(GlideUtil.getDirSize(new File(Constants.BASE_PATH)));
        Log.e("glide_size", sizeText);
        ((MongolLabel) findViewById(R.id.id_cache_file_size)).setText(sizeText);
        // Called last, so noticeStatusCheckbox and noticeListener are already assigned when the
        // response callback uses them.
        getNoticeSetting();
    }

    /**
     * Static, so that both logoutNetwork's delayed runnable and unRegister can call it. It starts
     * the login screen from AppApplication.getActiveActivity() rather than from a passed Context,
     * so whichever activity is in front at that moment does the launch.
     */
    public static void logout() {
        SharedPreferencesUtil.delData("phone");
        SharedPreferencesUtil.delData("token");
        SharedPreferencesUtil.delData("uid");
        SharedPreferencesUtil.delData("userinfo");

        Intent intent = new Intent();
        // A missing is_mongolian key reads as -1; LoginUsernameActivity opens only when the stored
        // value equals Constants.LANG_MONGOL, and CLoginUsernameActivityC opens in every other
        // case.
        int curLanguage = (int) SharedPreferencesUtil.getData("is_mongolian", -1);
        if (curLanguage == Constants.LANG_MONGOL) {
            intent.setClass(AppApplication.getActiveActivity(), LoginUsernameActivity.class);
        } else {
            intent.setClass(AppApplication.getActiveActivity(), CLoginUsernameActivityC.class);
        }
        AppApplication.getActiveActivity().startActivity(intent);
    }

    /**
     * Sends the sign-out request and, without waiting for its reply, schedules the local logout
     * 100 ms later, so the local session is cleared whether the server call succeeds or fails.
     */
    private static void logoutNetwork() {
        Map params = new HashMap();
        // Token and uid are read here, before logout deletes them, so the request still carries
        // the current session.
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("accessEnd", "2");
        HttpJsonParser<Integer> mJsonParser = new HttpJsonParser<>();
        mJsonParser.parseJson("/api/app/user/userSignOut", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Log.e("SERVER_DO_LOGOUT", "SERVER_DO_LOGOUT:" + data);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });

        // new Handler() binds to the calling thread's looper; this private method is only called
        // from onClick, so the runnable runs on the main thread.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                logout();
            }
        };
        handler.postDelayed(r, 100);
    }

    /**
     * Sends only token and uid, never the checkbox state. If the request fails, a toast appears
     * and the checkbox keeps the state the user just gave it.
     */
    private void setNoticeSetting() {
        Map params = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        HttpJsonParser<Integer> mJsonParser = new HttpJsonParser<>();
        mJsonParser.parseJson("/api/app/user/setUpMsgStatus", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Log.e("SERVER_DO_LOGOUT", "SERVER_DO_LOGOUT:" + data);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the status as an Integer: 1 checks the box and any other value clears it. The listener
     * is attached after setChecked in both branches; on error it is never attached, so later
     * toggles stay local.
     */
    private void getNoticeSetting() {
        HttpJsonParser<Integer> mJsonParser = new HttpJsonParser<>();
        mJsonParser.sendGetRequest("/api/app/user/msgStatus", new TypeToken<Integer>() {
        }.getType(), new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Log.e("DETAIL TAGS", data.toString());
                if (data == 1) {
                    noticeStatusCheckbox.setChecked(true);
                } else {
                    noticeStatusCheckbox.setChecked(false);
                }
                noticeStatusCheckbox.setOnCheckedChangeListener(noticeListener);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first for every click; then the view id picks the action,
        // and ids not matched here do nothing more.
        super.onClick(v);
        if (v.getId() == R.id.id_edti_user_info_checkupdate) {
            BaseFragmentActivity.showForUpdate = false;
            checkUpdate();
        } else if (v.getId() == R.id.id_edti_user_info_logout) {
            logoutNetwork();
        } else if (v.getId() == R.id.id_edti_user_info_clearcache) {
            // The format string is expected to hold one %s placeholder for sizeText; a measured
            // size of "12.5 MB", for example, is inserted at that point.
            String content = getResources().getString(R.string.str_mine_user_clear_catch_comfrim);
            if (AppApplication.getMongolLanguage()) {
                content = getResources().getString(R.string.str_mine_user_clear_catch_comfrim_mn);
            }
            // Fills the confirmation text with sizeText, the size last measured.
            content = String.format(content, sizeText);
            ClearCatchPopup popup = new ClearCatchPopup(this, content);
            // Both confirmation popups use the same builder settings: the soft keyboard does not
            // open, and corners are rounded to 15 dp converted to pixels.
            new XPopup.Builder(this)
                    .autoOpenSoftInput(false)
                    .borderRadius(XPopupUtils.dp2px(this, 15))
                    .asCustom(popup)
                    .show();
        } else if (v.getId() == R.id.id_edti_user_info_unregister) {
            String content = getResources().getString(R.string.str_mine_user_unregister_comfrim);
            if (AppApplication.getMongolLanguage()) {
                content = getResources().getString(R.string.str_mine_user_unregister_comfrim_mn);
            }
            UnRegisterPopup popup = new UnRegisterPopup(this, content);
            new XPopup.Builder(this)
                    .autoOpenSoftInput(false)
                    .borderRadius(XPopupUtils.dp2px(this, 15))
                    .asCustom(popup)
                    .show();
        }
    }

    /**
     * Deletion runs on a new thread because Glide's clearDiskCache must be called off the main
     * thread; the size label is then measured again and updated through the main looper.
     */
    private void clearCatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //在子线程执行清除磁盘缓存
                Glide.get(SettingsActivity.this).clearDiskCache();
                // 清除存储的其他无用文件
                File file = new File(Constants.BASE_PATH);
                // listFiles returns null when the path is missing or is not a directory, hence the
                // guard. Only direct children are deleted; File.delete returns false on a
                // non-empty subdirectory, so nested content remains and is counted in the new
                // size.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        f.delete();
                    }
                }

                //在子线程执行定义Handl确保在主线程更新Ui
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.getPhotoCacheDir(SettingsActivity.this).getParentFile();
                        long size = GlideUtil.getDirSize(new File(Constants.BASE_PATH));
                        // A measured size of 0 is shown as "0 Kb" without going through
                        // byteConversionGBMBKB; any other byte count is formatted by it.
                        sizeText = size == 0 ? "0 Kb" : GlideUtil.byteConversionGBMBKB(size);
                        Log.e("glide_size", sizeText);
                        ((MongolLabel) findViewById(R.id.id_cache_file_size)).setText(sizeText);
                    }
                });
            }
        }).start();
    }

    /**
     * show(this), inherited from BaseActivity, is paired with dismiss() in both callbacks. Unlike
     * logoutNetwork, this path waits for the server: only a reply of 1 triggers logout, and any
     * other value just dismisses with no message.
     */
    private void unRegister() {
        Map params = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        HttpJsonParser<Integer> mJsonParser = new HttpJsonParser<>();
        show(this);
        mJsonParser.parseJson("/api/app/user/cancellation", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                dismiss();
                if (data == 1) {
                    logout();
                }
            }

            @Override
            public void onError(Exception e) {
                dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * A non-static inner class, so its OK button can call the enclosing activity's clearCatch. The
     * message is stored at construction and applied in onShow, after onCreate has looked up
     * contentTextivew.
     */
    public class ClearCatchPopup extends CenterPopupView {
        private MongolTextView contentTextivew;
        String msg;

        public ClearCatchPopup(Context context, String msg) {
            super(context);
            this.msg = msg;
        }

        @Override
        protected int getImplLayoutId() {
            // Both popups reuse this layout and rely on it containing the ok, cancel and content
            // ids looked up in onCreate.
            return R.layout.popup_language_confirm;
        }


        @Override
        protected void onCreate() {
            super.onCreate();

            MongolTextView okTextview = (MongolTextView) findViewById(R.id.id_ok_button_textview);
            MongolTextView cancelTextview = (MongolTextView) findViewById(R.id.id_cancel_button_textview);
            if (AppApplication.getMongolLanguage()) {
                okTextview.setText(getResources().getString(R.string.str_yes_mn));
                cancelTextview.setText(getResources().getString(R.string.str_no_mn));
            } else {
                okTextview.setText(getResources().getString(R.string.str_yes));
                cancelTextview.setText(getResources().getString(R.string.str_no));
            }

            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before clearing starts; clearCatch returns at once, and the
                    // size label changes only when the background work finishes.
                    dismiss();
                    clearCatch();
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            contentTextivew = (MongolTextView) findViewById(R.id.id_dialog_content);
        }

        @Override
        protected void onShow() {
            super.onShow();
            // Both branches set the same text, because the language was already chosen when msg
            // was built in onClick.
            if (AppApplication.getMongolLanguage())
                contentTextivew.setText(msg);
            else
                contentTextivew.setText(msg);
        }

        @Override
        protected void onDismiss() {

            super.onDismiss();
        }

        @Override
        protected int getMaxHeight() {
            // Caps the dialog at 35% of screen height and 55% of screen width; on a 1080 × 2000 px
            // screen that is 700 px high and 594 px wide.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .35f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .55f);
        }
    }

    /**
     * Same layout, labels and size limits as ClearCatchPopup; only the OK action differs, calling
     * unRegister on the enclosing activity.
     */
    public class UnRegisterPopup extends CenterPopupView {
        private MongolTextView contentTextivew;
        String msg;

        public UnRegisterPopup(Context context, String msg) {
            super(context);
            this.msg = msg;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_language_confirm;
        }


        @Override
        protected void onCreate() {
            super.onCreate();
            MongolTextView okTextview = (MongolTextView) findViewById(R.id.id_ok_button_textview);
            MongolTextView cancelTextview = (MongolTextView) findViewById(R.id.id_cancel_button_textview);
            if (AppApplication.getMongolLanguage()) {
                okTextview.setText(getResources().getString(R.string.str_yes_mn));
                cancelTextview.setText(getResources().getString(R.string.str_no_mn));
            } else {
                okTextview.setText(getResources().getString(R.string.str_yes));
                cancelTextview.setText(getResources().getString(R.string.str_no));
            }

            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before unRegister, so it is not still open while
                    // unRegister's show(this) runs.
                    dismiss();
                    unRegister();
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            contentTextivew = (MongolTextView) findViewById(R.id.id_dialog_content);
        }

        @Override
        protected void onShow() {
            super.onShow();
            if (AppApplication.getMongolLanguage())
                contentTextivew.setText(msg);
            else
                contentTextivew.setText(msg);
        }

        @Override
        protected void onDismiss() {

            super.onDismiss();
        }

        @Override
        protected int getMaxHeight() {
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .35f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .55f);
        }
    }
}
