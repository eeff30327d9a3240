/*
 * Drives the app under Robolectric against a shared server rule to check the VIP gate on a
 * boutique book, the VIP centre's payment sheet and WeChat hand-off, the settings screen and the
 * language switch, in both the Chinese and Mongolian UIs. Each test logs a fresh user in through
 * AppDriver, then walks screens by clicking views and starting each intent the app fires. The
 * private helpers wrap Robolectric's started-activity queue and latest-dialog tracking with
 * time-limited polling, so every step waits for the app's background work before asserting.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.newUser;
import static com.dalsaro.app.AppDriver.server;
import static com.dalsaro.app.AppDriver.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.cn.activitys.OnlineReaderViewActivityC;
import com.dalsaro.app.cn.activitys.SplashActivity;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * VIP centre and buying, the VIP check, the pay result, settings (message switch, update check, sign
 * out, cancel account) and the language switch, from the start and logged in, in both UIs.
 */
@RunWith(RobolectricTestRunner.class)
public class VipSettingsTest {
    /** The screen the test's stand-in WeChat declares for pay requests (the SDK reads it from WeChat's meta-data). */
    private static final String WECHAT_PAY_SCREEN = "com.tencent.mm.standin.PayScreen";
    /**
     * One server serves the whole class, so each test calls newUser to get its own account and
     * keeps orders, VIP state and settings apart.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    // ---- VIP check

    @Test
    public void nonVipUserIsRefusedABoutiqueBookAndAVipUserIsLetThrough() throws Exception {
        // The phone is kept because the server is later queried and changed by phone.
        String phone = newUser().phone;
        AppDriver app = new AppDriver();
        app.acceptAgreementAndLogIn(Constants.LANG_CHINA, phone, "123456");
        Activity detail = openBoutiqueBook(app, CEBookDetailActivityC.class);

        // A non-VIP tap must only raise the need-VIP popup; nextStarted being null shows no reader
        // screen was queued.
        app.click(detail.findViewById(R.id.id_read_textview));
        Dialog refused = waitForDialog(app);
        assertNotNull("the need-VIP popup", refused.findViewById(R.id.id_msg));
        assertNull("nothing opens", app.nextStarted());

        // After the server marks the user VIP, the same detail screen is tapped again, so the VIP
        // check has to be made per tap rather than remembered from the first refusal.
        server.makeVip(phone, "2099-12-31 00:00:00");
        app.click(detail.findViewById(R.id.id_read_textview));
        assertEquals(OnlineReaderViewActivityC.class.getName(), waitForStarted(app).getComponent().getClassName());
    }

    @Test
    public void missingLocalAccountAtTheVipCheckLogsOutToLogin() throws Exception {
        AppDriver app = new AppDriver();
        app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, newUser().phone, "123456");
        Activity detail = openBoutiqueBook(app, EBookDetailActivity.class);
        // Wiping the local account rows leaves the token in place but no user record, which the
        // VIP check answers by logging out.
        LitePal.deleteAll(UserDetailEntity.class);

        app.click(detail.findViewById(R.id.id_read_textview));
        // Starting the fired intent runs the splash screen, and only then does the splash queue
        // the login screen that the next line reads.
        Activity launcher = app.start(waitForStarted(app));
        assertTrue("restarted", launcher instanceof SplashActivity);
        assertEquals(LoginUsernameActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        // With an empty default, a removed token and a token set to empty both read as "", so
        // either counts as logged out.
        assertEquals("", SharedPreferencesUtil.getData("token", ""));
    }

    // ---- VIP centre, buying, pay result

    @Test
    public void buyingVipMakesAnUnpaidOrderAndSendsAPayReq() throws Exception {
        String phone = newUser().phone;
        // WeChat must be in the package manager before the app is built and the buy tapped, or the
        // SDK finds no app to send the pay request to.
        installWeChat();
        AppDriver app = new AppDriver();
        Activity vip = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, phone, "123456"), app, R.id.id_mine_user_vip_linear_button);
        Dialog sheet = openPaymentSheet(app, vip);

        // The sheet's tmp_item3 entry is the one whose tap creates the order and fires the intent
        // to WeChat.
        app.click(sheet.findViewById(R.id.tmp_item3));
        Intent toWeChat = waitForStarted(app);
        assertEquals(WECHAT_PAY_SCREEN, toWeChat.getComponent().getClassName());
        JsonArray orders = server.orders(phone);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        // The prepay id in the intent is "prepay" plus the server's order number, which ties the
        // WeChat request to the one order just made.
        assertEquals("prepay" + order.get("orderNo").getAsString(), toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        // Sending the request pays nothing: the order stays unpaid and the user is still not VIP.
        assertEquals("unpaid", order.get("state").getAsString());
        assertFalse(server.isVip(phone));
    }

    @Test
    public void pointsDeductionLowersThePriceShownAndTheOrderTotal() throws Exception {
        String phone = newUser().phone;
        AppDriver app = new AppDriver();
        Activity vip = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_CHINA, phone, "123456"), app, R.id.id_mine_user_vip_linear_button);
        Dialog sheet = openPaymentSheet(app, vip);
        TextView money = sheet.findViewById(R.id.id_money_textview);
        // The first plan shows 30.0 before any deduction.
        assertEquals("30.0", money.getText().toString());

        app.click(sheet.findViewById(R.id.id_pay_integral));
        // Applying points takes 0.1 off, so 30.0 becomes 29.9 on the sheet.
        assertEquals("29.9", money.getText().toString());
        app.click(sheet.findViewById(R.id.tmp_item3));
        // The order is created in the background, so the count is polled for up to 5 s instead of
        // read at once.
        assertTrue(app.waitFor(() -> server.orders(phone).size() == 1, 5000));
        // The server total matches the reduced price; the 0.001 delta absorbs double rounding.
        assertEquals(29.9, server.orders(phone).get(0).getAsJsonObject().get("total").getAsDouble(), 0.001);
    }

    @Test
    public void payResultFromWeChatIsShownOnThePaymentSheet() throws Exception {
        installWeChat();
        AppDriver app = new AppDriver();
        Activity vip = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_CHINA, newUser().phone, "123456"), app, R.id.id_mine_user_vip_linear_button);
        Dialog sheet = openPaymentSheet(app, vip);

        // A user-cancel reply is built by hand and delivered through the pay entry screen as
        // WeChat would deliver it.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        Activity relay = app.start(app.weChatReply(WXPayEntryActivity.class, resp));
        // The entry screen only relays the result and finishes at once.
        assertTrue(relay.isFinishing());
        Dialog result = waitForDialog(app);
        assertTrue(result instanceof androidx.appcompat.app.AlertDialog);
        TextView message = result.findViewById(android.R.id.message);
        // The alert shows the raw error code as its message, and the payment sheet stays open
        // under it.
        assertEquals(String.valueOf(PayResp.ErrCode.ERR_USER_CANCEL), message.getText().toString());
        assertTrue(sheet.isShowing());
    }

    // ---- settings

    @Test
    public void messageSwitchShowsTheServerSettingAndTogglesIt() throws Exception {
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, newUser().phone, "123456");
        Activity settings = openFromMine(main, app, R.id.id_mine_user_setting_linear_button);
        CheckBox messages = settings.findViewById(R.id.id_notice_status_checkbox);
        // A new account starts with messages switched on.
        assertTrue("on for a new account", messages.isChecked());

        // Reopening before toggling checks that merely showing the screen does not write the
        // setting back changed.
        settings.finish();
        settings = app.start(new Intent(app.app, settings.getClass()));
        messages = settings.findViewById(R.id.id_notice_status_checkbox);
        assertTrue("opening the screen changed nothing", messages.isChecked());

        // The value after the toggle is read from a fresh screen, so the change has to be stored,
        // not just held by the checkbox.
        app.click(messages);
        settings.finish();
        settings = app.start(new Intent(app.app, settings.getClass()));
        assertFalse(((CheckBox) settings.findViewById(R.id.id_notice_status_checkbox)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        AppDriver app = new AppDriver();
        // BASE_PATH is static and shared by every test, so its value is saved here and restored in
        // the finally block.
        String devicePath = Constants.BASE_PATH;
        File cache = java.nio.file.Files.createTempDirectory("cache").toFile();
        // 2048 bytes is what the screen must report as "2.00KB" (2048 / 1024 = 2.00).
        java.nio.file.Files.write(new File(cache, "cover.jpg").toPath(), new byte[2048]);
        Constants.BASE_PATH = cache.getPath() + "/"; // the app's cache folder, here on the test machine
        try {
            Activity settings = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_CHINA, newUser().phone, "123456"), app, R.id.id_mine_user_setting_linear_button);
            TextView size = settings.findViewById(R.id.id_cache_file_size);
            assertEquals("2.00KB", size.getText().toString());

            app.click(settings.findViewById(R.id.id_edti_user_info_clearcache));
            app.click(waitForDialog(app).findViewById(R.id.id_popup_okbutton));
            // After clearing, the label reads "0 Kb", a different format from the non-empty size.
            assertTrue(app.waitFor(() -> "0 Kb".equals(size.getText().toString()), 5000));
            assertEquals(0, cache.listFiles().length);
        } finally {
            Constants.BASE_PATH = devicePath;
        }
    }

    @Test
    public void updateCheckSendsANewerVersionToTheStore() throws Exception {
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, newUser().phone, "123456");
        Activity settings = openFromMine(main, app, R.id.id_mine_user_setting_linear_button);
        // The Mongolian settings screen shows the version on a MongolLabel as "V 1.0.0".
        assertEquals("V 1.0.0", ((net.prirelio.mongollibrary.MongolLabel) settings.findViewById(R.id.id_version_code)).getText().toString());

        app.click(settings.findViewById(R.id.id_edti_user_info_checkupdate));
        Intent store = waitForStarted(app);
        // A newer version on the server makes the app open the store's market URI for its own
        // package.
        assertEquals("market://details?id=com.dalsaro.app", store.getDataString());
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToLogin() throws Exception {
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, newUser().phone, "123456");
        // The session is taken before signing out so the server can afterwards be asked whether it
        // still accepts it.
        String session = session();
        Activity settings = openFromMine(main, app, R.id.id_mine_user_setting_linear_button);

        app.click(settings.findViewById(R.id.id_edti_user_info_logout));
        // Idling the main looper for 200 ms runs the delayed steps of sign-out before the started
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginUsernameActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getData("token", ""));
        // A 401 for the old session shows the sign-out ended it on the server, not only on the
        // phone.
        assertEquals(401, api("user/detail", session).get("code").getAsInt());
    }

    @Test
    public void cancelAccountRemovesItOnTheServerAndReturnsToLogin() throws Exception {
        String phone = newUser().phone;
        AppDriver app = new AppDriver();
        Activity settings = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_CHINA, phone, "123456"), app, R.id.id_mine_user_setting_linear_button);

        app.click(settings.findViewById(R.id.id_edti_user_info_unregister));
        app.click(waitForDialog(app).findViewById(R.id.id_popup_okbutton));
        // Cancelling from the Chinese UI returns to the Chinese login screen.
        assertEquals(CLoginUsernameActivityC.class.getName(), waitForStarted(app).getComponent().getClassName());
        assertFalse(server.hasUser(phone));
    }

    // ---- language

    @Test
    public void switchingToChineseRestartsIntoTheChineseUi() throws Exception {
        AppDriver app = new AppDriver();
        Activity language = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, newUser().phone, "123456"), app, R.id.id_mine_user_language_linear_button);
        // tmp_item2 is the Chinese choice on the language screen; tmp_item1 is Mongolian.
        app.click(language.findViewById(R.id.tmp_item2));
        app.click(waitForDialog(app).findViewById(R.id.id_popup_okbutton));

        // The choice is kept under is_mongolian as the language constant; the -1 default fails the
        // check if nothing was written.
        assertEquals(Constants.LANG_CHINA, SharedPreferencesUtil.getData("is_mongolian", -1));
        assertTrue(language.isFinishing());
        // The app restarts through the splash, which goes straight to the chosen UI's main screen
        // without a new login.
        Activity launcher = app.start(waitForStarted(app));
        assertTrue(launcher instanceof SplashActivity);
        assertEquals(CMainActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void switchingToMongolianRestartsIntoTheMongolianUi() throws Exception {
        AppDriver app = new AppDriver();
        Activity language = openFromMine(app.acceptAgreementAndLogIn(Constants.LANG_CHINA, newUser().phone, "123456"), app, R.id.id_mine_user_language_linear_button);
        app.click(language.findViewById(R.id.tmp_item1));
        app.click(waitForDialog(app).findViewById(R.id.id_popup_okbutton));

        assertEquals(Constants.LANG_MONGOL, SharedPreferencesUtil.getData("is_mongolian", -1));
        Activity launcher = app.start(waitForStarted(app));
        assertTrue(launcher instanceof SplashActivity);
        assertEquals(MainActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    // ---- helpers

    /** On the main screen: the Mine tab, then one of its buttons; returns the screen it opens. */
    private static Activity openFromMine(Activity main, AppDriver app, int button) throws Exception {
        // The Mine tab's buttons are views of the main screen, so both clicks go to the same
        // activity.
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(button));
        // The returned screen has been started, so callers can look up its views at once.
        return app.start(waitForStarted(app));
    }

    /** The boutique (VIP only) e-book's detail page, as the book lists open it. */
    private static Activity openBoutiqueBook(AppDriver app, Class<? extends Activity> screen) throws Exception {
        // The detail screen is opened with the book id extra as the book lists pass it.
        Activity detail = app.start(new Intent(app.app, screen).putExtra("_id", 502));
        // The condition is never true, so this simply waits out the full second for the book
        // details to load.
        app.waitFor(() -> false, 1000);
        return detail;
    }

    /** On the VIP centre: buys the first plan; returns the payment sheet. */
    private static Dialog openPaymentSheet(AppDriver app, Activity vip) {
        // The buy button appears only once the VIP centre has loaded its plans.
        app.waitFor(() -> vip.findViewById(R.id.id_personal_vip_buy_button) != null, 5000);
        app.click(vip.findViewById(R.id.id_personal_vip_buy_button));
        return waitForDialog(app);
    }

    private static Intent waitForStarted(AppDriver app) {
        // Peeking leaves the intent queued, so nextStarted still returns it; if nothing starts
        // within 5 s, the caller gets whatever nextStarted gives on an empty queue.
        app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000);
        return app.nextStarted();
    }

    private static Dialog waitForDialog(AppDriver app) {
        // The dialog showing before the click is remembered so that an older dialog still on
        // screen is not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        app.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }

    /** WeChat as the SDK expects to find it on the phone: its package, signed with its certificate. */
    private static void installWeChat() throws Exception {
        // The SDK's private signature constant is read by reflection so the installed package
        // carries exactly the certificate the SDK checks for.
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // The SDK takes the pay screen's class name from this meta-data key, which is why the pay
        // intent targets WECHAT_PAY_SCREEN.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY_SCREEN);
        // Installing through Robolectric's package manager makes the package visible to the SDK's
        // lookups in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }
}
