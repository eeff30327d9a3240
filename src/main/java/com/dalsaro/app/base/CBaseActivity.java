/*
 * Base activity that forces light mode, keeps a connectivity receiver and a "need_login_again"
 * receiver registered for its lifetime, and wires any shared navigation buttons found by id in the
 * current layout. It also offers helpers for starting activities, showing one reusable progress
 * HUD, and checking login, free-state and VIP status. The free-state and VIP checks each start a
 * new thread. That thread reads the first UserDetailEntity from LitePal, may call the server, and
 * reports back through a Handler message whose what field carries the outcome. Receivers
 * registered in onCreate are unregistered in onDestroy, so the two methods must stay paired.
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
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.cn.activitys.LicenseActivityC;
import com.dalsaro.app.cn.activitys.NoticeActivityC;
import com.dalsaro.app.cn.activitys.SecureLicenseActivityC;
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

public class CBaseActivity extends CBaseFragmentActivity implements View.OnClickListener {
    /**
     * Created once per instance in onCreate and unregistered in onDestroy; registering a second
     * time without unregistering would leak the first registration.
     */
    private NetWorkStateReceiver mNetWorkStateReceiver;
    private NetWorkStateReceiver.LoginStateReceiver loginStateReceiver;
    private ImageView backButton;
    /**
     * Created lazily by the show variants and then reused, so it stays bound to whichever activity
     * was passed when it was first created.
     */
    public KProgressHUD kProgressHUD;
    public static final int INFO_ERROR = 402;
    /**
     * Content type of the JSON POST body sent by checkVipCanShow.
     */
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    public static MediaPlayer mediaPlayer;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with the application
     * context rather than the activity itself.
     */
    static Context context;
    static boolean isPlay = true;
    static int musicIndex = 0;
    Button music_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set to off both before super.onCreate and again after it, and on API 26
        // and above the system UiModeManager is also told to stay in day mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        }

        // Holding the application context in a static field does not keep this activity alive
        // after it is destroyed.
        context = getApplication().getApplicationContext();

        if (null == mNetWorkStateReceiver) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Passing RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver,
        // which matters for the custom "need_login_again" action.
        registerReceiver(mNetWorkStateReceiver, filter, RECEIVER_NOT_EXPORTED);

        if (null == loginStateReceiver) {
            loginStateReceiver = new NetWorkStateReceiver.LoginStateReceiver();
        }
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("need_login_again");
        registerReceiver(loginStateReceiver, loginFilter, RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The back button is looked up once and cached, but the other buttons are looked up on
        // every resume. Any of them may be missing from a layout, and each is wired only if it is
        // found.
        if (null == backButton) {
            backButton = findViewById(R.id.id_nav_backbutton);
        }

        if (null != backButton) {
            backButton.setOnClickListener(this);
            // The back button is forced visible whenever the layout contains it.
            backButton.setVisibility(View.VISIBLE);
        }

        View search_button = findViewById(R.id.id_search_button);
        if (null != search_button) {
            search_button.setOnClickListener(this);
        }

        View notice_btn = findViewById(R.id.id_notice_button);
        if (null != notice_btn) {
            notice_btn.setOnClickListener(this);
        }

        View userLicenseButton = findViewById(R.id.id_user_license);
        if (null != userLicenseButton) {
            userLicenseButton.setOnClickListener(this);
        }

        View userSecureLicenseButton = findViewById(R.id.id_user_secure_license);
        if (null != userSecureLicenseButton) {
            userSecureLicenseButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Ids not listed here do nothing, so a subclass that overrides
        // onClick must call super to keep these shared buttons working.
        if (null == view) return;

        if (view.getId() == R.id.id_nav_backbutton) {
            finish();
        } else if (view.getId() == R.id.id_search_button) {
            startActivity(SearchActivity.class);
        } else if (view.getId() == R.id.id_notice_button) {
            startActivity(NoticeActivityC.class);
        } else if (view.getId() == R.id.id_user_license) {
            startActivity(LicenseActivityC.class);
        } else if (view.getId() == R.id.id_user_secure_license) {
            startActivity(SecureLicenseActivityC.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground.
        HideKeyboard(this);
    }

    public static void HideKeyboard(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and a null token means the
        // view is not attached; in either case nothing is hidden.
        View v = activity.getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean checkLogin() {
        // Logged in means only that a non-empty token is stored. A missing key yields the null
        // default, which TextUtils.isEmpty treats as empty.
        String token = (String) SharedPreferencesUtil.getData("token", null);

        if (TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    /**
     * Reports free state asynchronously. The message is obtained on the caller's thread, then sent
     * at most once, with what=1 and arg1=gbState, only when the response has a data object
     * containing gbState. For example, {"data":{"gbState":2}} sends what=1, arg1=2. If there is no
     * stored user or token, the request fails, or a field is missing, no message is sent at all.
     */
    public void checkFreeTimestemp(Handler handler) {
        Message message = handler.obtainMessage();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Switches LitePal to its default database before the local user lookup.
                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                if (null != entity && !TextUtils.isEmpty(entity.getToken())) {

                    OkHttpClient httpClient = new OkHttpClient();
                    HttpUrl httpUrl = HttpUrl.parse(HttpApiClient.getInstance().getBaseUrl() + "/api/app/flt/fltstate")
                            .newBuilder()
                            .addQueryParameter("uid", "" + entity.getUid())
                            .addQueryParameter("token", entity.getToken())
                            .build();
                    Request request = new Request.Builder().url(httpUrl).get().build();
                    Call call = httpClient.newCall(request);
                    try {
                        // execute blocks until the server answers, which is why this runs on a
                        // separate thread instead of the UI thread.
                        Response response = call.execute();
                        String repStr = response.body().string();
                        if (!TextUtils.isEmpty(repStr)) {
                            try {
                                Gson gson = new Gson();
                                JsonObject jsonObject = gson.fromJson(repStr, JsonObject.class);
                                if (jsonObject.has("data")) {
                                    if (jsonObject.get("data").isJsonObject()) {
                                        JsonObject data = jsonObject.getAsJsonObject("data");
                                        if (data.has("gbState")) {
                                            int state = data.get("gbState").getAsInt();

                                            message.what = 1;
                                            message.arg1 = state;
                                            handler.sendMessage(message);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Sends exactly one message. It sends what=1 when the local user is VIP, when itemNeedVip is
     * not 2, or when the server reports 1. It sends what=0 when itemNeedVip is 2 and the server
     * check does not return 1 or fails. It sends what=403 when no user or token is stored.
     */
    public void checkVipCanShow(int itemNeedVip, Handler handler) {

        Message message = handler.obtainMessage();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                if (null != entity && !TextUtils.isEmpty(entity.getToken())) {
                    if (entity.getIsVip() == 1) {
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        if (itemNeedVip == 2) {
                            OkHttpClient httpClient = new OkHttpClient();
                            // The body is a JSON object with uid and token both sent as strings.
                            RequestBody body = RequestBody.create(mediaType, "{\"uid\":\"" + entity.getUid() + "\",\"token\":\"" + entity.getToken() + "\"}");

                            Response response;

                            Request request = new Request.Builder()
                                    .url(HttpApiClient.getInstance().getBaseUrl() + "/api/app/user/isIpVip")
                                    .post(body)
                                    .build();
                            Call call = httpClient.newCall(request);
                            try {
                                response = call.execute();

                                String repStr = response.body().string();
                                if (!TextUtils.isEmpty(repStr)) {
                                    Gson gson = new Gson();
                                    HttpJsonParser.ApiResponse repsResponse = gson.fromJson(repStr, HttpJsonParser.ApiResponse.class);

                                    // Gson maps a JSON number in an untyped field to Double. A
                                    // server data of 1 becomes 1.0 and then 1, so what=1 is sent.
                                    // A non-numeric data value throws, is caught, and falls
                                    // through to what=0.
                                    int isVip = ((Double) repsResponse.getData()).intValue();

                                    if (isVip == 1) {
                                        message.what = 1;
                                        handler.sendMessage(message);
                                        // Returning here stops the fall-through that would
                                        // otherwise send the same message a second time as what=0.
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            message.what = 0;
                            handler.sendMessage(message);
                        } else {
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    message.what = 403;
                    handler.sendMessage(message);
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate, so both must be unregistered here.
        unregisterReceiver(mNetWorkStateReceiver);
        unregisterReceiver(loginStateReceiver);
        super.onDestroy();
        HideKeyboard(this);
    }

    @Override
    public void startActivity(Class<?> cls) {
        // Convenience overload that starts the activity for the given class with no extras.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity without extras instead of failing.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void show() {
        // The HUD is created once and stays bound to this activity.
        if (null == kProgressHUD) {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        kProgressHUD.show();
    }

    public void show(Activity activity) {
        if (null == kProgressHUD) {
            // The given activity is used only when no HUD exists yet; otherwise the existing HUD
            // is shown and the argument is ignored.
            kProgressHUD = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        kProgressHUD.show();
    }

    public void show(String text) {
        if (null == kProgressHUD) {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }

        // The label stays on the shared HUD, so a later show() without text still displays it.
        kProgressHUD.setDetailsLabel(text);

        // Delegates to show(), which finds the HUD already created and simply displays it.
        show();
    }

    public void dismiss() {
        // Does nothing when the HUD was never created or is not showing.
        if (null != kProgressHUD && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back key down the activity finishes at once, and the event is not passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
