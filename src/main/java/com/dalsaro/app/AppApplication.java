/*
 * Sets up process-wide services at app start and offers static helpers for language, font and
 * restart. onCreate runs in a fixed order: base setup, logging, the preferences helper on the
 * CONFIG file, WeChat SDK registration, the LitePal database with its AES key, the crash screen
 * settings, then a network callback. Static maps hold download receivers by string key for the
 * whole process. A Typeface for Mongolian text is built on first use and cached.
 */
package com.dalsaro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dalsaro.app.cn.activitys.SplashActivity;
import com.dalsaro.app.adapter.HorizontalRecyclerViewAdapter;
import com.dalsaro.app.base.BaseApplication;
import com.dalsaro.app.cn.adapter.CHorizontalRecyclerViewAdapter;
import com.dalsaro.app.cn.video.CVideoRelatedListAdapter;
import com.dalsaro.app.crash.CaocConfig;
import com.dalsaro.app.utils.KLog;
import com.dalsaro.app.utils.NetworkStatusCallback;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoRelatedListAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;

public class AppApplication extends BaseApplication {
    public static int unReadNoticeCount = -1;
    /**
     * Process-wide registries of download receivers by string key, outliving any single activity;
     * HashMap has no locking, so updates from several threads need outside coordination.
     */
    public static final Map<String, HorizontalRecyclerViewAdapter.AudioDownloaderReceiver> downloadQueReceiver = new HashMap<>();
    public static final Map<String, VideoRelatedListAdapter.VideoDownloaderReceiver> downloadVideoQueReceiver = new HashMap<>();
    public static final Map<String, CHorizontalRecyclerViewAdapter.CAudioDownloaderReceiver> cdownloadQueReceiver = new HashMap<>();
    public static final Map<String, CVideoRelatedListAdapter.CVideoDownloaderReceiver> cdownloadVideoQueReceiver = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.init(true);
        // Called only for its effect, before any static getData read such as the one in
        // getMongolLanguage.
        SharedPreferencesUtil.getInstance(this, Constants.CONFIG);
        // The same id string goes to createWXAPI and registerApp, so the two must be changed
        // together.
        IWXAPI WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXapi.registerApp("YOUR_WECHAT_APP_ID");
        // The AES key is set after initialize and before getDatabase opens the store, so it is in
        // place from the first access.
        LitePal.initialize(this);
        LitePal.aesKey("YOUR_DB_AES_KEY");
        LitePal.getDatabase();
        initCrash();
        //检查网络情况
        checkNetwork();
    }

    /**
     * A network with either Wi-Fi or cellular transport matches the request; a null
     * ConnectivityManager skips registration, and nothing here unregisters the callback.
     */
    private void checkNetwork() {
        NetworkStatusCallback networkStatusCallback = new NetworkStatusCallback(getApplicationContext()); // 传入上下文
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();

            connectivityManager.registerNetworkCallback(networkRequest, networkStatusCallback);
        }
    }


    private static Typeface mongolFont = null;

    //获取蒙语字体
    public static Typeface getMongolFont() {
        // Built from assets on the first call, then the same instance is returned.
        if (mongolFont == null) {
            mongolFont = Typeface.createFromAsset(getInstance().getAssets(), Constants.MONGOLIAN_FONT_NAME);
        }
        return mongolFont;
    }

    public static boolean getMongolLanguage() {
        // A missing entry gives -1, and -1 != 2, so the result is true; a stored 1 is also true,
        // and only 2 gives false. The stored value must be an Integer or the cast fails.
        return Constants.LANG_CHINA.intValue() != ((Integer) SharedPreferencesUtil.getData(Constants.ISMONGOLIAN, -1)).intValue();
    }

    public static void restart(Context context, long delayMillis) {
        for (Activity activity : ALL_ACTIVITY) {
            activity.finish();
        }

        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application, start the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void  initCrash() {
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true) //是否启用Caoc
                .showErrorDetails(true) //是否显示错误详细信息
                .showRestartButton(true) //是否显示重启按钮
                .trackActivities(true) //是否跟踪Activity

                .minTimeBetweenCrashesMs(2000) //崩溃的间隔时间(毫秒)

                .errorDrawable(R.mipmap.ic_launcher) //错误图标
                .restartActivity(SplashActivity.class) //重新启动后的activity
                .apply();
    }
}
