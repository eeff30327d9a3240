/*
 * Serves as a common base for the app's screens. On creation it forces day mode, hides the
 * navigation bar, records itself as the current instance and registers a receiver for the
 * "need_login_again" broadcast. Each resume registers a connectivity receiver, which onPause
 * unregisters, and outside the two license screens shows a blocking agreement popup until the
 * "is_agreement" preference holds a value. Back presses go through a two-press exit with a
 * 2-second window. Two update paths exist: checkUpdateInfo reports through the update library to
 * checkUpdateSuccess, which compares version names and shows the library's dialog, while
 * checkUpdate uses HttpJsonParser and opens a market details link. Accepting the agreement checks
 * camera and storage permissions, and every route out of that check opens SecureLicenseActivity
 * with showbutton set to 1.
 */
package com.dalsaro.app.base;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LicenseActivity;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.activitys.SecureLicenseActivity;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.cn.popups.CPermissionDialog;
import com.dalsaro.app.entity.CheckUpdateEntity;
import com.dalsaro.app.utils.NetWorkStateReceiver;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.elvelio.checkupdatelibrary.CheckUpdateOption;
import com.elvelio.checkupdatelibrary.Q;
import com.elvelio.checkupdatelibrary.callback.DownloadCallback;
import com.elvelio.checkupdatelibrary.callback.StringCallback;
import com.elvelio.checkupdatelibrary.constants.UpGradeBean;
import com.elvelio.checkupdatelibrary.imageloader.ImageLoader;
import com.elvelio.checkupdatelibrary.utils.L;
import com.elvelio.checkupdatelibrary.utils.UpGradeTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.prirelio.mongollibrary.MongolTextView;

import org.json.JSONObject;

public class BaseFragmentActivity extends AppCompatActivity implements StringCallback, DownloadCallback, ImageLoader {

    /**
     * Created by the agreement popup's accept button when a permission is missing; both that
     * button and onRequestPermissionsResult dismiss it if it is still showing.
     */
    CPermissionDialog permissionDialog;
    /**
     * Most recently created instance, returned by getInstace; onDestroy clears it only if it still
     * points at the activity being destroyed, so a newer screen's reference survives an older
     * screen's teardown.
     */
    private static BaseFragmentActivity baseFragmentActivity;
    public static boolean showForUpdate;
    /**
     * Built at most once per activity instance and never reset here, so the null check in
     * forceAgreementDialogClick keeps repeated onResume calls from stacking popups.
     */
    ForceAgreementPopup forceAgreementPopup;
    /**
     * Receives the delayed message posted by exit and clears the static isExit flag, which closes
     * the 2-second double-press window. The no-argument constructor binds it to the looper of the
     * thread that creates the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Sets sticky immersive mode on the decor view, so the navigation bar hides and reappears only
     * briefly after a swipe. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public static void hideNavKey(Context context) {
        //隐藏导航栏（粘性沉浸模式）
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 强制使用日间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // From API 26 the system UI mode is also set to day, on top of the app-level AppCompat
        // default set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        }
        // Set before the receivers are registered, so getInstace returns the newest screen.
        baseFragmentActivity = this;
        // Created once per instance and registered only here, matching the single unregister in
        // onDestroy.
        if (loginStateReceiver == null)
            loginStateReceiver = new NetWorkStateReceiver.LoginStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("need_login_again");
        registerReceiver(loginStateReceiver,
                intentFilter,
                RECEIVER_NOT_EXPORTED);
        hideNavKey(BaseFragmentActivity.this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: super is never called for it, so the default back handling does
        // not run, and exit decides whether the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so the double-press window is shared by all screens: a first back press on one
     * activity and a second within 2 seconds on another finishes the second activity.
     */
    private static boolean isExit = false;

    /**
     * A first press shows a localized warning and schedules the reset. A second press before
     * mHandler's message arrives at 2000 ms finishes this activity. Example: presses at 0 ms and
     * 1500 ms finish the activity, while presses at 0 ms and 2500 ms show the warning twice.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            // The Mongolian-language flag chooses between the _mn and the default string resource,
            // the same pattern used for every localized toast in this class.
            if(AppApplication.getMongolLanguage()){
                ToastUtil.showToastLong(getResources().getString(R.string.str_exit_warn_mn));
            }else {
                ToastUtil.showToastLong(getResources().getString(R.string.str_exit_warn));
            }
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The receiver is reused across resumes; each resume registers it again and onPause
        // unregisters it, so the calls stay balanced as long as the lifecycle pairs them.
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetWorkStateReceiver,
                filter,
                RECEIVER_NOT_EXPORTED);
        super.onResume();
        // The two license screens are skipped so the agreement popup is not shown on top of them;
        // every other subclass runs the agreement check on each resume.
        if(!(this instanceof LicenseActivity) && !(this instanceof SecureLicenseActivity))
        forceAgreementDialogClick();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mNetWorkStateReceiver);
        HideKeyboard(this);
    }

    /**
     * Does nothing if the window has no decor view yet or the view has no window token.
     * peekDecorView avoids creating a decor view just to hide the keyboard.
     */
    public static void HideKeyboard(Activity activity) {
        View v = activity.getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 检测是否登录
     *
     * @return 当前登录状态
     */
    public boolean checkLogin() {
        // Logged in means any non-empty stored token. A missing key yields null, and
        // TextUtils.isEmpty treats null as empty.
        String token = (String) SharedPreferencesUtil.getData("token", null);

        return !TextUtils.isEmpty(token);
    }

    /**
     * 开始登录
     */
    public void startLogin() {
        Intent intent = new Intent();
        // Only a stored value equal to Constants.LANG_MONGOL picks the Mongolian login screen; the
        // default -1 and every other value go to CLoginUsernameActivityC.
        int lang = (int) SharedPreferencesUtil.getData("is_mongolian", -1);
        if (lang == Constants.LANG_MONGOL) {
            intent.setClass(BaseFragmentActivity.this, LoginUsernameActivity.class);
        } else {
            intent.setClass(BaseFragmentActivity.this, CLoginUsernameActivityC.class);
        }

        startActivity(intent);
    }

    private NetWorkStateReceiver mNetWorkStateReceiver;

    private NetWorkStateReceiver.LoginStateReceiver loginStateReceiver;

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the single registration in onCreate.
        unregisterReceiver(loginStateReceiver);
        if (baseFragmentActivity == this) {
            baseFragmentActivity = null;
        }
        super.onDestroy();

        HideKeyboard(this);
    }

    /**
     * Convenience overload that launches the given activity class with an explicit Intent and no
     * extras.
     */
    public void startActivity(Class<?> targetClz) {
        startActivity(new Intent(this, targetClz));
    }

    /**
     * The update library invokes these StringCallback hooks around the request sent by
     * checkUpdateInfo; start, failure and finish only log, together with the current thread.
     */
    @Override
    public void checkUpdateStart() {
        L.e("checkUpdateStart...+" + "Thread=" + Thread.currentThread());
    }

    @Override
    public void checkUpdateFailure(Throwable t) {
        L.e("checkUpdateFailure...+" + "t=" + t.toString() + ",thread=" + Thread.currentThread());
    }

    @Override
    public void checkUpdateFinish() {
        L.e("checkUpdateFinish...+" + "Thread=" + Thread.currentThread());
    }

    @Override
    public void checkUpdateSuccess(String json) {
        L.e("checkUpdateSuccess...+" + "json=" + json + ",thread=" + Thread.currentThread());

        // The fields start as empty strings, so a parse failure leaves code empty, and the 200
        // check below then also fails. A malformed reply therefore shows both the connection-error
        // toast and the server-error toast.
        String msg = "";
        String code = "";
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.getString("code");
            msg = jsonObject.getString("msg");
            data = jsonObject.getString("data");
        } catch (Exception e) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_server_connect_error_mn));
            } else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_server_connect_error));
            }
        }

        // Only the string "200" proceeds. org.json's getString converts a numeric 200 to "200", so
        // either JSON form passes.
        if (!code.equals("200")) {
            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_server_error_mn));
            } else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_server_error));
            }
        } else {
            Gson gson = new Gson();
            // data holds the nested object as JSON text, which Gson parses into the library's
            // bean; a null result ends the method without any message.
            UpGradeBean upgradBean = gson.fromJson(data, UpGradeBean.class);
            if (upgradBean == null) {
                return;
            }

            String appversionname = upgradBean.getNewappversionname();
            UpGradeTool upGradeTool = new UpGradeTool();
            String versionName = upGradeTool.getVersionName(this);
            String versionCode = Integer.toString(upGradeTool.getVersion(this));
            Log.e("本地版本名字",versionName);
            Log.e("本地版本号",versionCode);
            Log.e("远程版本名字",appversionname);
            // Only version names are compared; the local version code is logged but plays no part.
            // A result above zero is taken to mean the remote version is newer, and only then is
            // the dialog shown.
            int result=UpGradeTool.compareVersion(appversionname,versionName);
            Log.e("比较结果","checkUpdateSuccess: "+result);
            if (result>0){
                CheckUpdateOption checkUpdateOption = generateOption(upgradBean);
                // This activity is passed again as the third argument; it also implements the
                // library's DownloadCallback and ImageLoader interfaces.
                Q.show(this, checkUpdateOption, this);
            }
        }
    }

    /**
     * Sends token, uid, the current version name and sysType "0" through HttpJsonParser to the
     * version endpoint. A missing token is sent as "" and a missing uid as "-1". A null entity
     * shows a "no newer version" toast, and any non-null entity opens the market details page,
     * with no version comparison here.
     */
    public void checkUpdate() {
        Map<Object, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("appVersion", getVersionCode());
        params.put("sysType", "0");
        new HttpJsonParser<CheckUpdateEntity>().parseJson("/api/app/version/selVersion", params, CheckUpdateEntity.class, new HttpJsonParser.Callback<CheckUpdateEntity>() {
            @Override
            public void onSuccess(CheckUpdateEntity upgradBean) {
                if (upgradBean == null) {
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToast("\u1823\u1833\u1823\u182c\u1822 \u182c\u1821\u182a \u1828\u1822 \u182c\u1820\u182e\u1824\u182d \u1830\u1822\u1828\u180e\u1821 \u182c\u1821\u182a \u182a\u1823\u182f\u1824\u1828\u180e\u1820");
                    } else {
                        ToastUtil.showToast("没有最新版本");
                    }
                } else {
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo("com.android.vending", 0);
                    } catch (Exception e1) {
                    }
                    String url = "market://details?id=com.dalsaro.app";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws ActivityNotFoundException when no app handles market:
                    // links. The catches keep a device without such a handler from crashing, and a
                    // failure of the last attempt is ignored.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        String url2 = "market://details?id=com.dalsaro.app";
                        intent2.setData(Uri.parse(url2));
                        try {
                            startActivity(intent2);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Server errors may arrive as JSON text. If the message contains [ or {, it is
                // parsed and its msgMn or msg field is shown, depending on the language. A parse
                // failure or a missing field falls back to the raw message. Example:
                // {"msg":"x","msgMn":"y"} shows y in Mongolian mode and x otherwise.
                String mE = e.getMessage();
                if (!TextUtils.isEmpty(mE) && (mE.indexOf("[") != -1 || mE.indexOf("{") != -1)) {
                    try {
                        JsonObject object = new Gson().fromJson(mE, JsonObject.class);
                        if (AppApplication.getMongolLanguage()) {
                            ToastUtil.showToastLong(object.get("msgMn").getAsString());
                        } else {
                            ToastUtil.showToastLong(object.get("msg").getAsString());
                        }
                    } catch (Exception ex) {
                        ToastUtil.showToastLong(mE);
                    }
                } else {
                    // A null or empty message also reaches this branch.
                    ToastUtil.showToastLong(e.getMessage());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns null before any instance is created, or after the last recorded instance is
     * destroyed.
     */
    public static BaseFragmentActivity getInstace() {
        return baseFragmentActivity;
    }

    /**
     * Maps the server bean onto the library's dialog options. The APK is saved as lscy.apk in the
     * external cache directory, and the dialog uses an empty header image URL.
     */
    private CheckUpdateOption generateOption(UpGradeBean upgradBean) {
        return new CheckUpdateOption.Builder()
                .setAppName(upgradBean.getAppname())//app名
                .setFileName("/lscy.apk")
                .setFilePath(getExternalCacheDir().getAbsolutePath())
                .setImageUrl("")
                .setIsForceUpdate(upgradBean.getIsforceupdate())//是否强制更新
                .setNewAppSize(upgradBean.getNewappsize())
                .setNewAppUpdateDesc(upgradBean.getNewappupdatedesc())
                .setNewAppUrl(upgradBean.getNewappurl())
                .setNewAppVersionName(upgradBean.getNewappversionname())
                .setNotificationSuccessContent(upgradBean.getNotificationsuccesscontent())//下载成功的通知内容
                .setNotificationFailureContent(upgradBean.getNotificationfailurecontent())//下载失败的通知内容
                .setNotificationIconResId(R.mipmap.ic_launcher)//下载通知的icon
                .setNotificationTitle(upgradBean.getNotificationtitle())
                .build();
    }

    /**
     * These download callbacks from the update library only log progress and the size of the
     * finished file.
     */
    @Override
    public void downloadProgress(long currentLength, long totalLength) {
        L.e("downloadProgress...+" + "currentLength=" + currentLength + ",totalLength=" + totalLength + ",thread=" + Thread.currentThread());
    }

    @Override
    public void downloadSuccess(File apk) {
        L.e("downloadSuccess...+" + "apk.size=" + apk.length() + ",thread=" + Thread.currentThread());
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide
                .with(this)
                .load(url)
                .into(imageView);
    }

    /**
     * Sends the same parameters as checkUpdate but posts them through the update library, with
     * this activity as the StringCallback, so the reply lands in checkUpdateSuccess and the
     * failure and finish hooks.
     */
    public void checkUpdateInfo() {
        Map<Object, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("appVersion", "" + getVersionCode());
        params.put("sysType", "0");
        Q
                .post("https://app-server.example/keji//api/app/version/selVersion", params)
                .callback(this)
                .execute();
    }

    /*
     * 获取当前程序的版本名
     * */
    public String getVersionCode() {
        //获取packagemanager的实例
        String versionName = "1";
        // Returns the installed versionName; "1" is returned only if the package lookup fails. No
        // version code is read, despite the method's name.
        try {
            PackageManager packageManager = getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void forceAgreementDialogClick() {
        // An empty stored "is_agreement" means the user has not agreed, and any non-empty value
        // skips the popup. The default "" also covers a missing key.
        String agree = SharedPreferencesUtil.getData("is_agreement", "").toString();
        try {
            if (TextUtils.isEmpty(agree)) {
                if (forceAgreementPopup == null) {
                    forceAgreementPopup = new ForceAgreementPopup(this);
                    // The popup cannot be closed by back, by an outside touch or automatically, so
                    // only its own buttons close it; its corners are rounded to 15 dp.
                    new XPopup.Builder(this)
                            .autoOpenSoftInput(false)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .autoDismiss(false)
                            .borderRadius(XPopupUtils.dp2px(this, 15))
                            .asCustom(forceAgreementPopup)
                            .show();
                }
            }
        } catch (Exception e) {
            // An exception while building or showing the popup is only printed, and the screen
            // stays usable without it.
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both outcomes close the permission dialog and open SecureLicenseActivity with showbutton
        // set to 1. The first branch requires at least two results, both granted, matching the
        // two-permission request made from the popup.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            Intent intent2 = new Intent(BaseFragmentActivity.this, SecureLicenseActivity.class);
            intent2.putExtra("showbutton", 1);
            startActivity(intent2);

        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            Intent intent2 = new Intent(BaseFragmentActivity.this, SecureLicenseActivity.class);
            intent2.putExtra("showbutton", 1);
            startActivity(intent2);
        }

    }

    /**
     * Modal agreement dialog inflated from popup_language_confirm. Two link texts open the license
     * screens, accept runs the permission check, and decline finishes every activity in
     * BaseApplication.ALL_ACTIVITY. The outer activity is used for launches and permission
     * requests.
     */
    public class ForceAgreementPopup extends CenterPopupView {
        String msg;

        public ForceAgreementPopup(@NonNull Context context) {
            super(context);

        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_language_confirm;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            MongolTextView titleView = findViewById(R.id.id_dialog_title);
            MongolTextView contentView = findViewById(R.id.id_dialog_content);

            MongolTextView msg_left = findViewById(R.id.id_dialog_one);
            msg_left.setVisibility(View.VISIBLE);
            // Each link view is made visible and given a 1 px padding on every side.
            msg_left.setPadding(1, 1, 1, 1);
            msg_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left link opens LicenseActivity, which onResume excludes from the
                    // agreement check.
                    BaseFragmentActivity.this.startActivity(LicenseActivity.class);
                }
            });
            MongolTextView msg_and = findViewById(R.id.id_dialog_and);
            msg_and.setVisibility(View.VISIBLE);
            msg_and.setPadding(1, 1, 1, 1);
            MongolTextView msg_right = findViewById(R.id.id_dialog_two);
            msg_right.setVisibility(View.VISIBLE);
            msg_right.setPadding(1, 1, 1, 1);
            msg_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(BaseFragmentActivity.this, SecureLicenseActivity.class);
                    intent2.putExtra("showbutton", 1);
                    startActivity(intent2);
                }
            });
            MongolTextView ok_button_textview = findViewById(R.id.id_ok_button_textview);
            MongolTextView cancel_button_textview = findViewById(R.id.id_cancel_button_textview);
            // The title and the left link use the same str_license1 string.
            String showtitle = getResources().getString(R.string.str_license1);
            String content = getResources().getString(R.string.msg_license);
            String left = getResources().getString(R.string.str_license1);
            String and = getResources().getString(R.string.str_licenseand);
            String right = getResources().getString(R.string.str_license2);
            titleView.setText(showtitle);
            contentView.setText(content);
            msg_left.setText(left);
            msg_and.setText(and);
            msg_right.setText(right);
            ok_button_textview.setText(getResources().getString(R.string.str_to_agree));
            cancel_button_textview.setText(getResources().getString(R.string.str_mine_user_logout));
            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If either permission is missing, CPermissionDialog is shown, and its confirm
                    // button requests both at once with request code 1; the answer arrives in
                    // onRequestPermissionsResult. With both already granted, SecureLicenseActivity
                    // opens directly.
                    if ((ContextCompat.checkSelfPermission(BaseFragmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(BaseFragmentActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED)) {

                        permissionDialog = new CPermissionDialog(BaseFragmentActivity.this);
                        permissionDialog.setOnCertainButtonClickListener(new CPermissionDialog.OnCertainButtonClickListener() {
                            @Override
                            public void onCertainButtonClick() {
                                ActivityCompat.requestPermissions(BaseFragmentActivity.this,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        });
                        permissionDialog.show();
                    } else {
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }
                        Intent intent2 = new Intent(BaseFragmentActivity.this, SecureLicenseActivity.class);
                        intent2.putExtra("showbutton", 1);
                        startActivity(intent2);
                    }
                    // The popup closes in both branches. Nothing here writes "is_agreement", so
                    // this click alone does not stop the check in forceAgreementDialogClick.
                    ForceAgreementPopup.this.dismiss();
                }
            });
            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decline finishes every tracked activity, closing the app's screens; the
                    // popup goes away with its activity.
                    for (Activity activity : BaseApplication.ALL_ACTIVITY) {
                        activity.finish();
                    }

                }
            });
        }

        @Override
        protected void onShow() {
            super.onShow();
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
        }

        @Override
        protected int getMaxHeight() {
            // Caps the popup at 45% of screen height and 55% of screen width. For example, a
            // 2000×1080 px screen gives at most 900 px high and 594 px wide.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .45f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .55f);
        }

    }
}
