package com.dalsaro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalsaro.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android starts it, in Robolectric: the launcher activity from the manifest, then each
 * activity that a screen starts. The server stand-in listens where the app's setting
 * (assets/server.properties) points.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();

    public AppDriver() {
        // on a device Constants.BASE_PATH is the app's cache folder; here it is the test app's one,
        // so that downloads don't land in this machine's /data
        Constants.BASE_PATH = app.getCacheDir().getAbsolutePath() + "/";
    }

    public static StandInServer startServer() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new java.io.FileInputStream("src/main/assets/server.properties")) {
            settings.load(in);
        }
        return StandInServer.start(java.net.URI.create(settings.getProperty("api_base")).getPort());
    }

    /** Starts the activity that the manifest declares for the launcher intent. */
    public Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return start(launcher);
    }

    /** Creates, starts and resumes the activity an intent names, then lets its work settle. */
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The next activity that the app asked to start, or null. */
    public Intent nextStarted() {
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Follows the next started activity; null when none was started. */
    public Activity follow() throws Exception {
        Intent next = nextStarted();
        return next == null ? null : start(next);
    }

    public void click(View view) {
        view.performClick();
        settle();
    }

    /** Runs the main looper while server replies arrive (they are posted from okhttp's threads). */
    public void settle() {
        waitFor(() -> false, 400);
    }

    /**
     * Runs the main looper, its clock going on with the time waited, until the condition holds or
     * the time is up; returns the condition.
     */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * The WeChat app's reply, sent through the SDK's own channel (as WeChat sends it) to the app's
     * WXEntryActivity; returns the intent that arrives there.
     */
    public Intent weChatReply(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = com.dalsaro.app.wxapi.WXEntryActivity.class.getName();
        args.bundle = new android.os.Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // the mark WeChat puts on its replies
        if (!com.tencent.mm.opensdk.channel.MMessageActV2.send(app, args)) {
            throw new AssertionError("the reply was not sent");
        }
        return nextStarted();
    }

    /** The activity a dialog was made for (its context may wrap the activity). */
    public static Activity ownerOf(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * What a first-time user does before any other job, through the app's own screens: chooses the
     * language (1 Mongolian, 2 Chinese), accepts the agreement on the secure-licence screen after its
     * countdown, and logs in on the password screen with the licence box ticked (the stand-in's seeded
     * user unless another is given). Returns the main screen that the login opens.
     */
    public Activity acceptAgreementAndLogIn(int language) throws Exception {
        return acceptAgreementAndLogIn(language, "13800000001", "123456");
    }

    public Activity acceptAgreementAndLogIn(int language, String phone, String password) throws Exception {
        com.dalsaro.app.utils.SharedPreferencesUtil.putData("is_mongolian", language);
        Activity secure = start(new Intent(app, com.dalsaro.app.activitys.SecureLicenseActivity.class).putExtra("showbutton", 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        click(secure.findViewById(R.id.id_agree_button));
        Activity login = start(new Intent(app, language == Constants.LANG_CHINA
                ? com.dalsaro.app.cn.activitys.CLoginUsernameActivityC.class : com.dalsaro.app.activitys.LoginUsernameActivity.class));
        ((android.widget.EditText) login.findViewById(R.id.id_username_edit)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.id_password_edit)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.select_user_license)).setChecked(true);
        click(login.findViewById(R.id.id_username_activity_login_imageview));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        return follow();
    }

    /** Draws the activity's window, and the popups showing over it, into target/screens/name.png. */
    public File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownerOf(dialog) == activity) {
                View popup = dialog.getWindow().getDecorView();
                if (popup.getWidth() == 0) {
                    popup.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    popup.layout(0, 0, width, height);
                }
                popup.draw(canvas);
            }
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
