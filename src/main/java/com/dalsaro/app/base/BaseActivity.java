/*
 * Provides a shared activity base that keeps the UI in light mode, ties two broadcast receivers to
 * the activity's lifetime, routes common toolbar and license buttons to navigation, and offers a
 * reusable progress HUD. onCreate registers a connectivity receiver and a "need_login_again"
 * receiver, and onDestroy unregisters both, so each instance registers and releases its own pair.
 * onResume looks up optional views by id and sends their clicks to onClick, which finishes the
 * activity or starts a fixed screen. checkFreeTimestemp and checkVipCanShow read the first stored
 * UserDetailEntity on a new thread, call the server with OkHttp, and report back through the
 * caller's Handler using Message.what codes.
 */
package com.dalsaro.app.base;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LicenseActivity;
import com.dalsaro.app.activitys.NoticeActivity;
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.activitys.SecureLicenseActivity;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.NetWorkStateReceiver;
import com.dalsaro.app.utils.SharedPreferencesUtil;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.litepal.LitePal;

/**
 * Subclasses inherit the click routing only for views whose ids match the ones looked up in
 * onResume.
 */
public class BaseActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final int INFO_ERROR = 402;
    /**
     * Shared JSON content type with a UTF-8 charset for request bodies.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    public static MediaPlayer mediaPlayer;
    Button music_btn;
    /**
     * Created lazily in onCreate and unregistered in onDestroy; each activity instance holds its
     * own receivers.
     */
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private NetWorkStateReceiver.LoginStateReceiver loginStateReceiver;
    /**
     * Created by whichever show overload runs first, then reused by all of them; dismiss acts only
     * if it exists and is showing.
     */
    public KProgressHUD kProgressHUD;
    static boolean isPlay = true;
    static int musicIndex = 0;
    /**
     * Reassigned in every onCreate, always to the application context rather than to an activity.
     */
    static Context context;
    /**
     * Cached after the first successful lookup; on layouts without id_nav_backbutton it stays null
     * and the lookup repeats on each resume.
     */
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the delegate starts in day mode, and again just after it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // UiModeManager.setNightMode is only called on API 26 and later; older devices rely on the
        // AppCompat setting alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        }

        context = this.getApplication().getApplicationContext();
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered as not exported, so broadcasts from other apps do not reach it, while system
        // connectivity broadcasts still do.
        registerReceiver(mNetWorkStateReceiver,filter,RECEIVER_NOT_EXPORTED);

        if (loginStateReceiver == null){
            loginStateReceiver = new NetWorkStateReceiver.LoginStateReceiver();
        }

        IntentFilter loginFilter = new IntentFilter();
        // While this activity is alive, any broadcast with this action that reaches the app is
        // handled by LoginStateReceiver.
        loginFilter.addAction("need_login_again");

        registerReceiver(loginStateReceiver,loginFilter,RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (backButton == null) {
            backButton = findViewById(R.id.id_nav_backbutton);
        }

        // Any layout that contains the back button shows it and makes it finish the activity.
        if (backButton != null){
            backButton.setOnClickListener(this);
            backButton.setVisibility(View.VISIBLE);
        }

        // Each optional button is looked up again on every resume and skipped when the layout
        // lacks it; setting the same listener twice has no extra effect.
        View searchButton = findViewById(R.id.id_search_button);
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }

        View noticeButton = findViewById(R.id.id_notice_button);
        if (noticeButton != null) {
            noticeButton.setOnClickListener(this);
        }

        View userLicense = findViewById(R.id.id_user_license);
        if (userLicense != null){
            userLicense.setOnClickListener(this);
        }

        View userSecureLicense = findViewById(R.id.id_user_secure_license);
        if (userSecureLicense != null){
            userSecureLicense.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the five ids wired in onResume are handled; any other view id does nothing here.
        if (view != null) {
            if (view.getId() == R.id.id_nav_backbutton) {
                finish();
            } else if (view.getId() == R.id.id_search_button) {
                // Uses the Class overload below, which starts the screen without extras.
                startActivity(SearchActivity.class);
            } else if (view.getId() == R.id.id_notice_button) {
                startActivity(NoticeActivity.class);
            } else if (view.getId() == R.id.id_user_license){
                startActivity(LicenseActivity.class);
            }else if (view.getId() == R.id.id_user_secure_license){
                startActivity(SecureLicenseActivity.class);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard on pause keeps it from staying open over the next screen.
        HideKeyboard(this);
    }

    /**
     * peekDecorView is null before content is set, and a view without a window token is not
     * attached; in either case this returns without calling the input method manager.
     */
    public static void HideKeyboard(Activity act) {
        View view = act.getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean checkLogin() {
        // Logged in means a non-empty "token" preference; a missing key yields the null default,
        // which TextUtils.isEmpty treats as empty. The status checks below read the token from the
        // stored UserDetailEntity instead.
        String token = (String) SharedPreferencesUtil.getData("token", null);
        return !TextUtils.isEmpty(token);
    }

    @Override
    protected void onDestroy() {
        // onCreate always registers both receivers, so these two calls match those registrations
        // one to one.
        this.unregisterReceiver(mNetWorkStateReceiver);
        this.unregisterReceiver(loginStateReceiver);
        super.onDestroy();
        // HideKeyboard returns early if the decor view or its window token is already gone.
        HideKeyboard(this);
    }

    @Override
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle just leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void show() {
        if (kProgressHUD == null) {
            // Created once and bound to this activity; later calls reuse it.
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        }
        kProgressHUD.show();
    }

    /**
     * The activity argument is used only when the HUD does not exist yet; once created, the HUD
     * stays tied to whichever context created it.
     */
    public void show(Activity activity) {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        }
        kProgressHUD.show();

    }

    public void show(String message) {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        }

        // The label stays on the shared HUD, so later plain show() calls display it too.
        kProgressHUD.setDetailsLabel(message);
        show();
    }

    public void dismiss() {
        if (kProgressHUD != null) {
            // The isShowing check makes dismissing a hidden or never-shown HUD do nothing.
            if (kProgressHUD.isShowing()) {
                kProgressHUD.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly and returns false; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
    /**
     * Replies only when the JSON has a "data" object containing gbState, with what 1 and arg1 set
     * to that integer. No stored user, an empty token, a network error, an empty body or a missing
     * field all send nothing, so the handler gets no message in those cases.
     */
    public void checkFreeTimestemp(Handler handler){
        // The message comes from the handler on the calling thread and is filled and sent from the
        // worker thread; sendMessage delivers it on the handler's looper.
        Message msg = handler.obtainMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Selects LitePal's default database before the lookup, so the read does not
                // depend on which database was selected earlier.
                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                if (entity != null && !TextUtils.isEmpty(entity.getToken())){
                    OkHttpClient client = new OkHttpClient();

                    // uid and token travel as query parameters; entity.getUid() + "" turns a uid
                    // of 42 into "42".
                    HttpUrl reqUrl = HttpUrl.parse(HttpApiClient.getInstance().getBaseUrl() + "/api/app/flt/fltstate").newBuilder()
                            .addQueryParameter("uid",entity.getUid() + "")
                            .addQueryParameter("token",entity.getToken())
                            .build();

                    Request request = new Request.Builder()
                            .url(reqUrl)
                            .get()
                            .build();

                    Call call = client.newCall(request);
                    try {
                        // execute() blocks until the response arrives, which is why the check runs
                        // on its own thread.
                        Response response = call.execute();
                        String res = response.body().string();
                        if (!TextUtils.isEmpty(res)){
                            try {
                                JsonObject jsonObject = new Gson().fromJson(res,JsonObject.class);
                                // For example {"data":{"gbState":2}} sends what 1 with arg1 2; a
                                // null, primitive or array "data" sends nothing.
                                if(jsonObject.has("data") && jsonObject.get("data").isJsonObject()){
                                    JsonObject item = jsonObject.getAsJsonObject("data");
                                    if (item.has("gbState")){
                                        // A non-numeric gbState throws here, is caught below, and
                                        // no message is sent.
                                        int gbState = item.get("gbState").getAsInt();
                                        msg.what = 1;
                                        msg.arg1 = gbState;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                }

            }
        }).start();

    }
    /**
     * Replies what 403 when no user or token is stored, 1 when the item may be shown, and 0
     * otherwise. A stored isVip of 1 gives 1 at once; a non-VIP user gets 1 unless itemNeedVip is
     * 2, in which case the isIpVip endpoint decides.
     */
    public void checkVipCanShow(int itemNeedVip, Handler handler){
        Message msg = handler.obtainMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                if (entity == null || TextUtils.isEmpty(entity.getToken())){
                    // 403: user is not logged in
                    msg.what = 403;
                    handler.sendMessage(msg);
                    // Stops here so no second message follows.
                    return;
                }
                if (entity.getIsVip() == 1){
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    // Only itemNeedVip 2 asks the server; any other value, such as 0 or 1, lets a
                    // non-VIP user through with what 1.
                    if (itemNeedVip == 2) {
                        OkHttpClient client = new OkHttpClient();
                        // Built by concatenation: uid 42 and token abc give
                        // {"uid":"42","token":"abc"}, with uid sent as a JSON string.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"uid\":\"" + entity.getUid()
                                + "\",\"token\":\"" + entity.getToken() + "\"}");
                        Request request = new Request.Builder()
                                .url(HttpApiClient.getInstance().getBaseUrl() + "/api/app/user/isIpVip")
                                .post(requestBody)
                                .build();

                        Call call = client.newCall(request);
                        try {
                            Response response = call.execute();
                            String res = response.body().string();
                            if (!TextUtils.isEmpty(res)){
                                try {
                                    HttpJsonParser.ApiResponse apiResponse = new Gson().fromJson(res, HttpJsonParser.ApiResponse.class);
                                    // data is cast to Double, the type Gson gives a bare JSON
                                    // number here; intValue truncates, so 1.0 replies 1 and 0.0
                                    // replies 0. Null or non-number data throws into the catch
                                    // below.
                                    Double isBeyondLimit = (Double) apiResponse.getData();
                                    if (isBeyondLimit.intValue() == 1){
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    } else {
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }catch (Exception e){
                                    // Any parse or cast failure counts as not allowed.
                                    e.printStackTrace();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // An empty body also counts as not allowed.
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }catch (Exception e){
                            // Network and I/O failures also reply 0, so a failed server check
                            // keeps the item hidden.
                            e.printStackTrace();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }

            }
        }).start();

    }
}
