package com.dalsaro.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.prirelio.mongollibrary.MongolTextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android starts it, in Robolectric: the launcher activity from the manifest, then each
 * activity that a screen starts. The server stand-in listens where the app's setting
 * (assets/server.properties) points.
 */
public class AppDriver {
    /** The server stand-in of the running test class (see {@link #standIn}). */
    public static StandInServer server;
    private static int users;
    public final Application app = RuntimeEnvironment.getApplication();

    public AppDriver() {
        // on a device Constants.BASE_PATH is the app's cache folder; here it is the test app's one,
        // so that downloads don't land in this machine's /data
        Constants.BASE_PATH = app.getCacheDir().getAbsolutePath() + "/";
        // a new process has not fetched the unread count yet; the sandbox keeps statics
        AppApplication.unReadNoticeCount = -1;
    }

    /**
     * Starts the server stand-in (on the port that assets/server.properties names) before a test
     * class and stops it after: {@code @ClassRule public static final ExternalResource SERVER = AppDriver.standIn();}
     */
    public static ExternalResource standIn() {
        return new ExternalResource() {
            @Override
            protected void before() {
                server = StandInServer.start();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** The stand-in's reply (code, msg, data) to an API path (after /api/app/) with a query. */
    public static JsonObject api(String path, String query) {
        return JsonParser.parseString(new String(fetch("/keji/api/app/" + path + "?" + query), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** What the stand-in serves at a path (or a whole URL). */
    public static byte[] fetch(String path) {
        try (InputStream in = new URL(new URL("http://127.0.0.1:" + server.port()), path).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The session the app stored at login, as a query: uid and token. */
    public static String session() {
        return "uid=" + SharedPreferencesUtil.getData("uid", -1) + "&token=" + SharedPreferencesUtil.getData("token", "");
    }

    /** An account on the stand-in and a session of its own (query: uid and token). */
    public static final class User {
        public final String phone, uid, session;

        User(String phone, JsonObject login) {
            this.phone = phone;
            this.uid = login.get("uid").getAsString();
            this.session = "uid=" + uid + "&token=" + login.get("token").getAsString();
        }
    }

    /** A new account, signed up as the sign-up screen does it (SMS code, then register; password 123456), logged in on the side. */
    public static User newUser() {
        String phone = String.format("1391000%04d", ++users);
        api("user/sCode", "phone=" + phone);
        api("user/registered", "phone=" + phone + "&password=123456&code=" + server.lastSmsCode(phone));
        return new User(phone, api("user/login", "phone=" + phone + "&password=123456").getAsJsonObject("data"));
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

    /**
     * Runs the main looper for 400 ms of its clock while server replies arrive (they are posted from
     * okhttp's threads): long enough for a popup's show animation however busy the machine is.
     */
    public void settle() {
        long end = SystemClock.uptimeMillis() + 400;
        waitFor(() -> SystemClock.uptimeMillis() >= end, 60_000);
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
     * The WeChat app's reply, sent through the SDK's own channel (as WeChat sends it) to one of the
     * app's WeChat entry activities; returns the intent that arrives there.
     */
    public Intent weChatReply(Class<? extends Activity> entry, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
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
     * What a first-time user does before anything else, through the app's own screens: chooses the
     * language (1 Mongolian, 2 Chinese), accepts the agreement on the secure-licence screen after its
     * countdown, and logs in on the password screen (the stand-in's seeded user unless another is
     * given). Returns the main screen that the login opens.
     */
    public Activity acceptAgreementAndLogIn(int language) throws Exception {
        return acceptAgreementAndLogIn(language, "13800000001", "123456");
    }

    public Activity acceptAgreementAndLogIn(int language, String phone, String password) throws Exception {
        logIn(loginScreen(language), phone, password);
        return follow();
    }

    /** Chooses the language, accepts the agreement after the countdown, then opens that UI's password login screen. */
    public Activity loginScreen(int language) throws Exception {
        SharedPreferencesUtil.putData("is_mongolian", language);
        Activity secure = start(new Intent(app, com.dalsaro.app.activitys.SecureLicenseActivity.class).putExtra("showbutton", 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        click(secure.findViewById(R.id.id_agree_button));
        return start(new Intent(app, language == Constants.LANG_CHINA
                ? com.dalsaro.app.cn.activitys.CLoginUsernameActivityC.class : com.dalsaro.app.activitys.LoginUsernameActivity.class));
    }

    /** Logs in on the password screen with the licence box ticked, until a screen is started or a toast says why not. */
    public void logIn(Activity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.id_username_edit)).setText(phone);
        ((TextView) login.findViewById(R.id.id_password_edit)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.select_user_license)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        click(login.findViewById(R.id.id_username_activity_login_imageview));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts, 5000);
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

    /** The text a view shows: a text view's own (Mongolian ones too), a group's texts joined by '|'; "" when none. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        if (view instanceof MongolTextView) {
            return String.valueOf(((MongolTextView) view).getText());
        }
        StringJoiner out = new StringJoiner("|");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) {
                out.add(child);
            }
        }
        return out.toString();
    }

    /** The text view under a view that shows exactly this text, or null. */
    public static View findText(View view, String text) {
        if ((view instanceof TextView || view instanceof MongolTextView) && text.equals(text(view))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item view at an adapter position, scrolled to and laid out (at the list's size, or a phone screen's before it has one). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        int width = list.getWidth() > 0 ? list.getWidth() : 1080, height = list.getHeight() > 0 ? list.getHeight() : 1920;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, holder);
        return holder.itemView;
    }

    /** Taps a share button; the link in the WeChat share sheet that opens must not carry the user's session token. */
    public void assertSharedLinkLeavesOutTheSession(View shareButton) throws Exception {
        String token = SharedPreferencesUtil.getData("token", "").toString();
        assertFalse("logged in", token.isEmpty());
        click(shareButton);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.id_share_to_wechat_friends);
        while (!(sheet instanceof com.dalsaro.app.audio.ShareToWechatDialog)) {
            sheet = (View) sheet.getParent();
        }
        java.lang.reflect.Field url = com.dalsaro.app.audio.ShareToWechatDialog.class.getDeclaredField("url");
        url.setAccessible(true);
        String link = (String) url.get(sheet);
        assertTrue(link, link.startsWith("https://"));
        assertFalse(link, link.contains(token));
    }
}
