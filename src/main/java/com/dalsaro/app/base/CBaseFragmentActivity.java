/*
 * Base activity for the app's screens. It forces light mode, hides the navigation bar, and
 * registers a login-expiry receiver and a connectivity receiver. It turns back presses into a
 * two-press exit and shows a blocking agreement popup on resume until a stored agreement flag is
 * non-empty. It also acts as the update library's callback: checkUpdateInfo posts the version
 * request, checkUpdateSuccess parses the JSON reply, compares version names and hands an option
 * set from generateOption to the update dialog. A second path, checkUpdate, goes through
 * HttpJsonParser and opens the app-store page instead. The static instance field and isExit are
 * shared by every subclass instance.
 */
package com.dalsaro.app.base;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.activitys.SecureLicenseActivity;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.cn.activitys.LicenseActivityC;
import com.dalsaro.app.cn.activitys.SecureLicenseActivityC;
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

import org.json.JSONObject;

/**
 * Implements the update library's string and download callbacks and its image loader, so one
 * activity object receives the version-check reply, download progress and dialog images.
 */
public class CBaseFragmentActivity extends AppCompatActivity implements StringCallback, DownloadCallback, ImageLoader {
    /**
     * Created and registered lazily in onResume, at most once per activity instance, and
     * unregistered in onDestroy.
     */
    private NetWorkStateReceiver mNetWorkStateReceiver;
    /**
     * Receives the in-app "need_login_again" broadcast; it is created and registered in onCreate.
     */
    private NetWorkStateReceiver.LoginStateReceiver loginStateReceiver;
    /**
     * Static, so a first back press in one subclass arms the exit for whichever activity receives
     * the next press within two seconds.
     */
    private static boolean isExit = false;
    /**
     * Overwritten by every onCreate, so it holds the most recently created subclass instance;
     * getInstace returns it.
     */
    private static CBaseFragmentActivity instance;
    public static boolean showForUpdate = false;

    /**
     * Casts the context to Activity, so callers must pass an activity; the sticky immersive flag
     * lets a swipe reveal the bar briefly, after which it hides again.
     */
    public static void hideNavKey(Context context) {
        View decorView = ((Activity) context).getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins AppCompat to day mode, and on API 26 and newer also asks the system UiModeManager
        // for day mode, so dark themes are never applied.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        }

        instance = this;
        if (loginStateReceiver == null) {
            loginStateReceiver = new NetWorkStateReceiver.LoginStateReceiver();
        }
        IntentFilter loginfilter = new IntentFilter();
        loginfilter.addAction("need_login_again");
        // Only the "need_login_again" action is matched, and RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts sent from inside this app.
        registerReceiver(loginStateReceiver, loginfilter, RECEIVER_NOT_EXPORTED);
        // 禁用底部导航栏
        hideNavKey(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exit instead of the default handler, so a single press never closes
        // the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first press sets isExit, shows a warning toast and schedules a reset message in 2000 ms;
     * a press before that message arrives finishes this activity. Example: presses at 0 s and 1.5
     * s finish it, while presses at 0 s and 2.5 s only toast twice.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showToastLong(getResources().getString(R.string.str_exit_warn));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }
    /**
     * Any message it receives clears isExit; exit sends only the delayed message 0. It is built
     * with the no-argument constructor, so it runs on the looper of the thread that creates the
     * activity, the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onResume() {
        // Registered before super.onResume and only while the field is null, so repeated pause and
        // resume cycles register it once.
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mNetWorkStateReceiver, filter, RECEIVER_NOT_EXPORTED);
        }
        super.onResume();
        // LicenseActivityC and SecureLicenseActivityC skip the agreement check; every other
        // subclass re-checks the flag on each resume.
        if (!(this instanceof LicenseActivityC) && !(this instanceof SecureLicenseActivityC)) {
            forceAgreementDialogClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the activity leaves the foreground.
        HideKeyboard(this);
    }

    /**
     * peekDecorView returns null before the window has a decor, and a null token means the view is
     * not attached; in either case there is no keyboard to hide.
     */
    public static void HideKeyboard(Activity activity){
        View view = activity.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Treats any non-empty stored token as logged in; the token is not validated here.
     */
    public boolean checkLogin() {
        String tk = (String)SharedPreferencesUtil.getData("token", null);
        return !TextUtils.isEmpty(tk);
    }

    /**
     * Chooses the login screen from the stored is_mongolian value: only Constants.LANG_MONGOL
     * opens LoginUsernameActivity, while the default -1 and every other value open
     * CLoginUsernameActivityC.
     */
    public void startLogin() {
        Intent intent = new Intent();
        int is_mongolian = (int)SharedPreferencesUtil.getData("is_mongolian", -1);
        if(is_mongolian == Constants.LANG_MONGOL) {
           intent.setClass(this, LoginUsernameActivity.class);
        }else{
           intent.setClass(this, CLoginUsernameActivityC.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetWorkStateReceiver);
        unregisterReceiver(loginStateReceiver);
        super.onDestroy();
        HideKeyboard(this);
    }

    /**
     * Overload used by the agreement popup's first license link; starts cls with no extras.
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    //============================================检查更新============================================
    @Override
    public void checkUpdateStart() {
        // This hook and the failure and finish hooks below only log the event and its thread; a
        // failed check shows nothing to the user.
        L.e("checkUpdateStart...+Thread=" + Thread.currentThread());
    }

    @Override
    public void checkUpdateFailure(Throwable t) {
        L.e("checkUpdateFailure...+t=" + t.toString() + ",thread=" + Thread.currentThread());
    }

    @Override
    public void checkUpdateFinish() {
        L.e("checkUpdateFinish...+Thread=" + Thread.currentThread());
    }

    @Override
    public void checkUpdateSuccess(String response) {
        L.e("checkUpdateSuccess...+json=" + response + ",thread=" + Thread.currentThread());
        // The strings start empty, so a reply that fails to parse leaves code as "", which falls
        // into the else branch and shows a second toast after the connection-error one.
        String code = "", msg = "", jsondata = "";
        try {
            // getString throws on a missing key and coerces non-string values to text, so a
            // numeric 200 still compares equal to "200", and an object under data yields its JSON
            // text for Gson below.
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.getString("code");
            msg = jsonObject.getString("msg");
            jsondata = jsonObject.getString("data");
        } catch (Exception e) {
            ToastUtil.showToastLong(getResources().getString(R.string.msg_server_connect_error));
        }
        if(code.equals("200")) {
            Gson gson = new Gson();
            UpGradeBean upGradeBean = gson.fromJson(jsondata, UpGradeBean.class);
            String upDateVersion = upGradeBean.getNewappversionname();
            UpGradeTool tool = new UpGradeTool();
            // Version names are compared; the version code is read only for the log lines.
            String versionName = tool.getVersionName(this);
            String versionCode = Integer.toString(tool.getVersion(this));
            Log.e("本地版本名字",versionName);
            Log.e("本地版本号",versionCode);
            Log.e("远程版本名字",upDateVersion);
            int result = UpGradeTool.compareVersion(upDateVersion, versionName);
            Log.e("比较结果", "checkUpdateSuccess: "+ result);
            // 返回值>0，说明远程版本比本地版本新
            if( result > 0) {
                Q.show(this, generateOption(upGradeBean), this);
            }
        }else{
            ToastUtil.showToastLong(getResources().getString(R.string.msg_server_error));
        }
    }


    //检查更新
    public void checkUpdate() {
        // Sends the same four parameters as checkUpdateInfo, but through HttpJsonParser to a
        // relative path. appVersion is the version name from getVersionCode, and sysType is fixed
        // at "0".
        Map<String, String> paramMap = new HashMap<String, String>();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String userid = SharedPreferencesUtil.getData("uid",-1).toString();
        paramMap.put("token", token);
        paramMap.put("uid", userid);
        paramMap.put("appVersion", getVersionCode());
        paramMap.put("sysType", "0");

        HttpJsonParser<CheckUpdateEntity> httpJsonParser = new HttpJsonParser<CheckUpdateEntity>();
        httpJsonParser.parseJson("/api/app/version/selVersion", paramMap, CheckUpdateEntity.class, new HttpJsonParser.Callback<CheckUpdateEntity>() {
            @Override
            public void onSuccess(CheckUpdateEntity object) {
                // A null entity is reported as no new version. Any non-null entity, whatever its
                // fields hold, sends the user to the store details page for the fixed package id.
                if(object == null) {
                    ToastUtil.showToast("没有最新版本");
                }else{
                    try {
                        getPackageManager().getPackageInfo("com.android.vending", 0);
                    }catch(Exception ex) {

                    }
                    //跳转到应用市场
                    Uri uri=Uri.parse("market://details?id=com.dalsaro.app.cn");//id为包名
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If the first launch throws, a second intent with the same URI set through
                    // setData is tried, and only an ActivityNotFoundException there produces the
                    // no-store toast.
                    try {
                        startActivity(intent);
                    }catch (Exception ex){
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse("market://details?id=com.dalsaro.app.cn"));
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException anf){
                            ToastUtil.showToast("未找到应用市场");
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                String errText = e.getMessage();
                // Messages containing "[" or "{" are parsed as JSON and their msg field is shown.
                // If parsing fails, the text is an array or msg is absent, the raw message is
                // shown instead. Example: {"msg":"expired"} shows expired.
                if (!TextUtils.isEmpty(errText) && ((errText.indexOf("[") != -1) || (errText.indexOf("{") != -1))) {
                    try {
                        JsonObject json = new Gson().fromJson(errText, JsonObject.class);
                        ToastUtil.showToastLong(json.get("msg").getAsString());
                    } catch (Exception ex) {
                        ToastUtil.showToastLong(errText);
                    }
                } else {
                    ToastUtil.showToastLong(e.getMessage());
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Maps the server's UpGradeBean onto the update options. The APK is written as lscy.apk in the
     * app's external cache directory, the image URL is left empty and the notification icon is the
     * launcher icon.
     */
    private CheckUpdateOption generateOption(UpGradeBean upGradeBean) {
        return new CheckUpdateOption.Builder()
                .setAppName(upGradeBean.getAppname())
                .setFileName("/lscy.apk")//文件名称
                .setFilePath(this.getExternalCacheDir().getAbsolutePath())//文件路径
                .setImageUrl("")
                .setIsForceUpdate(upGradeBean.getIsforceupdate())//是否强制更新
                .setNewAppSize(upGradeBean.getNewappsize())//文件总大小
                .setNewAppUpdateDesc(upGradeBean.getNewappupdatedesc())//文件描述
                .setNewAppUrl(upGradeBean.getNewappurl())//文件下载地址
                .setNewAppVersionName(upGradeBean.getNewappversionname())//文件版本名称
                .setNotificationSuccessContent(upGradeBean.getNotificationsuccesscontent())//文件下载成功后提示内容
                .setNotificationFailureContent(upGradeBean.getNotificationfailurecontent())//文件下载失败后提示内容
                .setNotificationIconResId(R.mipmap.ic_launcher)
                .setNotificationTitle(upGradeBean.getNotificationtitle())//文件下载提示title
                .build();
    }

    /**
     * This hook and downloadSuccess only log progress and the final file size.
     */
    @Override
    public void downloadProgress(long currentLength, long totalLength) {
        L.e("downloadProgress...+currentLength=" + currentLength + ",totalLength=" + totalLength + ",thread=" + Thread.currentThread());
    }

    @Override
    public void downloadSuccess(File apk) {
        L.e("downloadSuccess...+apk.size=" + apk.length() + ",thread=" + Thread.currentThread());
    }

    @Override
    public void loadImage(ImageView iv, String url) {
        iv.setScaleType(ImageView.ScaleType.FIT_XY);//设置裁剪方式为 自适应
        Glide.with(this).load(url).into(iv);
    }

    //============================================检查更新============================================

    public void checkUpdateInfo() {
        // Posts the same parameters as checkUpdate to an absolute URL. This activity is passed as
        // the StringCallback, so the checkUpdate methods above handle the reply.
        Map<String, String> map = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String userid = SharedPreferencesUtil.getData("uid",-1).toString();
        map.put("token", token);
        map.put("uid", userid);
        map.put("appVersion", getVersionCode() + "");
        map.put("sysType", "0");
        Q.post("https://app-server.example/keji//api/app/version/selVersion", map)
                .callback(this)
                .execute();
    }

    /**
     * Returns the package's versionName, not its numeric version code, and falls back to "1" only
     * when the own-package lookup throws.
     */
    public String getVersionCode() {
        try {
            //返回版本名
            return getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1";
    }



    /**
     * Set when the agree button finds a permission missing; onRequestPermissionsResult reads it to
     * close the dialog and continue to the license screen.
     */
    CPermissionDialog permissionDialog;
    /**
     * Once created it stays non-null, so forceAgreementDialogClick builds and shows the popup at
     * most once per activity instance.
     */
    ForceAgreementPopup forceAgreementPopup;

    public void forceAgreementDialogClick() {
        // The popup is built only while the stored is_agreement value reads as empty and no popup
        // exists yet.
        String agree = SharedPreferencesUtil.getData("is_agreement", "").toString();
        try {
            if (TextUtils.isEmpty(agree) && forceAgreementPopup == null) {
                forceAgreementPopup = new ForceAgreementPopup(this);
                // asCustom returns the configured popup, which is cast back to
                // ForceAgreementPopup. Back press, outside taps and auto-dismiss are all disabled,
                // so the popup closes only through its own button handlers.
                forceAgreementPopup = (ForceAgreementPopup) new XPopup.Builder(this)
                        .autoOpenSoftInput(false)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .autoDismiss(false)
                        .borderRadius(XPopupUtils.dp2px(this, 15))
                        .asCustom(forceAgreementPopup);
                forceAgreementPopup.show();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requires at least two results and checks only the first two, which matches the CAMERA
        // then WRITE_EXTERNAL_STORAGE order the popup requests. On a denial this method does
        // nothing.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if(permissionDialog != null) {
                // The license screen opens only if the permission dialog is still showing, so a
                // result that arrives after it was dismissed does nothing.
                if (permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    Intent intent = new Intent(this, SecureLicenseActivity.class);
                    // showbutton=1 is passed the same way on all three paths that open
                    // SecureLicenseActivity.
                    intent.putExtra("showbutton", 1);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so its click handlers can reach the enclosing activity's
     * startActivity overloads and its permissionDialog field.
     */
    public class ForceAgreementPopup extends CenterPopupView {
        String msg;
        public ForceAgreementPopup(Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            // Reuses the language-confirm layout; onCreate below makes the license link views
            // visible and fills every text from resources.
            return R.layout.cpopup_language_confirm;//弹框的布局
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            TextView tv = findViewById(R.id.id_dialog_title);
            TextView cont = findViewById(R.id.id_dialog_content);
            TextView lice1 = findViewById(R.id.id_dialog_one);
            lice1.setVisibility(VISIBLE);
            lice1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(LicenseActivityC.class);
                }
            });
            TextView lice_and = findViewById(R.id.id_dialog_and);
            lice_and.setVisibility(VISIBLE);
            TextView lice2 = findViewById(R.id.id_dialog_two);
            lice2.setVisibility(VISIBLE);
            lice2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CBaseFragmentActivity.this, SecureLicenseActivity.class);
                    intent.putExtra("showbutton", 1);
                    startActivity(intent);
                }
            });
            TextView ok_txt = findViewById(R.id.id_ok_button_textview);
            TextView cancel_txt = findViewById(R.id.id_cancel_button_textview);

            // The title and the first link both use str_license1, so they show the same text.
            String title_str = getResources().getString(R.string.str_license1);
            String cont_str = getResources().getString(R.string.msg_license);
            String lice1_str = getResources().getString(R.string.str_license1);
            String lice_and_str = getResources().getString(R.string.str_licenseand);
            String lice2_str = getResources().getString(R.string.str_license2);

            tv.setText(title_str);
            cont.setText(cont_str);
            lice1.setText(lice1_str);
            lice_and.setText(lice_and_str);
            lice2.setText(lice2_str);
            ok_txt.setText(getResources().getString(R.string.str_to_agree));
            cancel_txt.setText(getResources().getString(R.string.str_mine_user_logout));

            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If either storage write or camera permission is missing, the explanation
                    // dialog is shown, and the system request starts only when its confirm button
                    // is pressed. Otherwise the license screen opens directly. The popup dismisses
                    // itself in both cases.
                    if (ContextCompat.checkSelfPermission(CBaseFragmentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(CBaseFragmentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                        //未获得权限
                        permissionDialog = new CPermissionDialog(CBaseFragmentActivity.this);
                        permissionDialog.setOnCertainButtonClickListener(new CPermissionDialog.OnCertainButtonClickListener() {
                            @Override
                            public void onCertainButtonClick() {
                                ActivityCompat.requestPermissions(CBaseFragmentActivity.this, new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }
                        });
                        permissionDialog.show();
                    } else {
                        Intent intent = new Intent(CBaseFragmentActivity.this, SecureLicenseActivity.class);
                        intent.putExtra("showbutton", 1);
                        startActivity(intent);
                    }
                    dismiss();
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel finishes every activity tracked in BaseApplication.ALL_ACTIVITY
                    // without dismissing the popup first.
                    for (Activity activity : BaseApplication.ALL_ACTIVITY){
                        activity.finish();
                    }
                }
            });
        }

        @Override
        protected void onShow() {
            super.onShow();

        }

        // 执行dismiss动画结束时调用
        @Override
        protected void onDismiss() {
            super.onDismiss();

        }

        @Override
        protected int getMaxHeight() {
            // Caps the popup at 45% of screen height and 55% of width, truncated to int. On a
            // 1080x2400 screen that gives 1080 px and 594 px.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .45f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .55f);
        }
    }

    /**
     * Returns the activity from the latest onCreate, or null if none has run yet.
     */
    public static CBaseFragmentActivity getInstace(){
        return instance;
    }

}
