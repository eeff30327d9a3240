package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsaro.app.activitys.LoginForgetPasswordActivity;
import com.dalsaro.app.activitys.LoginRegisterActivity;
import com.dalsaro.app.activitys.LoginSMSActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.cn.activitys.CLoginRegisterActivityC;
import com.dalsaro.app.cn.activitys.CLoginSMSActivityC;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.cn.activitys.CLoginWechatBindActivityC;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account screens of both UIs: password and SMS login, register, reset, WeChat login and binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * loginScreen stores these values as is_mongolian and picks the screen by them: LANG_CHINA
     * opens CLoginUsernameActivityC, any other value opens LoginUsernameActivity.
     */
    private static final int MN = Constants.LANG_MONGOL, CN = Constants.LANG_CHINA;
    /**
     * before() sets the static AppDriver.server that the static import reads, so every helper and
     * test here depends on this rule having run first.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    /**
     * Sets the text directly, with no key events; the view under the id must be an EditText or the
     * cast throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The login, register and SMS screens refuse to go on while this box is unticked, as
     * untickedLicenceBoxStopsLogin shows.
     */
    private static void tickLicence(Activity screen) {
        ((CheckBox) screen.findViewById(R.id.select_user_license)).setChecked(true);
    }

    /** Taps the screen's "send code" button and returns the code the server made for the phone. */
    private static String sendCode(AppDriver app, Activity screen, String phone) {
        // The previous code is read first so that the wait below can tell a fresh code from one
        // left by an earlier test on the same phone, such as the seeded 13800000001.
        String before = server.lastSmsCode(phone);
        app.click(screen.findViewById(R.id.id_sms_send_button));
        // The condition needs a non-null code that differs from the earlier one; the assertion
        // makes a send that never arrives fail here and not later with a wrong code.
        assertTrue(app.waitFor(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before), 5000));
        return server.lastSmsCode(phone);
    }

    /** The stored session a logged-in user has: the phone and the server's token. */
    private static void assertLoggedInAs(String phone) {
        // An empty default means a phone that was never stored compares as "", which
        // wrongPasswordShowsTheServersMessage relies on.
        assertEquals(phone, SharedPreferencesUtil.getData("phone", ""));
        assertTrue(((String) SharedPreferencesUtil.getData("token", "")).length() > 0);
    }

    /** The WeChat app's reply to the login request. */
    private static Intent wechatReply(AppDriver app, String code, int errCode) {
        // A null code with ERR_USER_CANCEL models a cancelled login; ERR_OK with a code models a
        // granted one.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = errCode;
        resp.state = "wechat_login";
        // Returns the intent that reached the entry activity without starting it; the caller
        // starts it with app.start.
        return app.weChatReply(WXEntryActivity.class, resp);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(MN);
        app.logIn(login, "13800000001", "not-the-password");
        // nextStarted settles the looper and then removes the next started intent; null means no
        // screen was opened.
        assertNull(app.nextStarted());
        assertEquals("ᠨᠢᠭᠤᠴᠠ ᠦᠭᠡ ᠪᠤᠷᠤᠭᠤ", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getData("phone", ""));
    }

    @Test
    public void untickedLicenceBoxStopsLogin() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(CN);
        type(login, R.id.id_username_edit, "13800000001");
        type(login, R.id.id_password_edit, "123456");
        // The tap comes without tickLicence, so the licence message must show and no screen may
        // start.
        app.click(login.findViewById(R.id.id_username_activity_login_imageview));
        assertEquals(login.getString(R.string.msg_license), ShadowToast.getTextOfLatestToast());
        assertNull(app.nextStarted());
        // the WeChat button keeps the same rule
        app.click(login.getWindow().getDecorView().findViewWithTag("4"));
        // Two toasts in this test, one for each tap, with the WeChat tap's being the licence
        // message again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.msg_license), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(CN);
        // The view tagged "3" opens the register screen, as the next assertion checks.
        app.click(login.getWindow().getDecorView().findViewWithTag("3"));
        Activity register = app.follow();
        assertTrue(register instanceof CLoginRegisterActivityC);
        String phone = "13900000021";
        type(register, R.id.id_username_edit, phone);
        type(register, R.id.id_password_edit, "secret77");
        type(register, R.id.id_sms_edit, sendCode(app, register, phone));
        tickLicence(register);
        app.click(register.findViewById(R.id.id_register_login_button_imageview));
        // peekNextStartedActivity leaves the intent in place, so follow() below can still take it;
        // a timeout here only shows up in the later assertions.
        app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000);
        assertEquals(app.app.getString(R.string.str_register_success), ShadowToast.getTextOfLatestToast());
        Activity again = app.follow();
        assertTrue(again instanceof CLoginUsernameActivityC);
        // Registering returns to the password screen, so the new account is checked by logging in
        // with it.
        app.logIn(again, phone, "secret77");
        assertEquals(CMainActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
        assertLoggedInAs(phone);
    }

    @Test
    public void smsCodeLoginWithTheCodeTheServerMade() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(MN);
        app.click(login.findViewById(R.id.id_go_sms_button_imageview));
        Activity sms = app.follow();
        assertTrue(sms instanceof LoginSMSActivity);
        String phone = "13900000022";
        type(sms, R.id.id_phone_edit, phone);
        type(sms, R.id.id_sms_edit, sendCode(app, sms, phone));
        tickLicence(sms);
        app.click(sms.findViewById(R.id.id_sms_activity_login_imageview));
        app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        assertLoggedInAs(phone);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(MN);
        app.click(login.findViewById(R.id.id_user_forget_password_button));
        Activity reset = app.follow();
        assertTrue(reset instanceof LoginForgetPasswordActivity);
        String phone = "13800000001";
        type(reset, R.id.id_username_edit, phone);
        type(reset, R.id.id_password_edit, "newpass99");
        type(reset, R.id.id_sms_edit, sendCode(app, reset, phone));
        // This screen has no licence box, so none is ticked before the tap.
        app.click(reset.findViewById(R.id.id_register_login_button_imageview));
        // A successful reset finishes the reset activity, which is what this waits for.
        assertTrue(app.waitFor(reset::isFinishing, 5000));
        assertEquals(app.app.getString(R.string.str_reset_password_success_mn), ShadowToast.getTextOfLatestToast());
        // The first login screen is still alive under the finished reset screen and is reused
        // here.
        app.logIn(login, phone, "newpass99");
        assertEquals(MainActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        assertLoggedInAs(phone);
    }

    @Test
    public void wechatReplyOpensTheBindScreenAndBindingLogsIn() throws Exception {
        AppDriver app = new AppDriver();
        app.loginScreen(CN);
        app.start(wechatReply(app, server.wechatCode("oWx-001", "uWx-001"), BaseResp.ErrCode.ERR_OK));
        app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000);
        Intent next = app.nextStarted();
        assertEquals("oWx-001", next.getStringExtra("openId"));
        assertEquals("uWx-001", next.getStringExtra("unionId"));
        // The bind screen is started by hand from the intent that was taken at the line above.
        Activity bind = app.start(next);
        assertTrue(bind instanceof CLoginWechatBindActivityC);
        String phone = "13900000023";
        type(bind, R.id.id_phone_edit, phone);
        type(bind, R.id.id_sms_edit, sendCode(app, bind, phone));
        app.click(bind.findViewById(R.id.id_sms_activity_login_imageview));
        app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000);
        assertEquals(CMainActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
        assertLoggedInAs(phone);
    }

    @Test
    public void smsCodeMustMatch() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(CN);
        app.click(login.findViewById(R.id.id_go_sms_button_imageview));
        Activity sms = app.follow();
        assertTrue(sms instanceof CLoginSMSActivityC);
        String phone = "13900000024";
        type(sms, R.id.id_phone_edit, phone);
        String code = sendCode(app, sms, phone);
        type(sms, R.id.id_sms_edit, code.equals("000000") ? "111111" : "000000");
        tickLicence(sms);
        app.click(sms.findViewById(R.id.id_sms_activity_login_imageview));
        // Only pumps the looper for about one second so the server's refusal can arrive; the false
        // result is ignored.
        app.waitFor(() -> false, 1000);
        assertNull("a wrong code logs nobody in", app.nextStarted());
        // The same SMS screen stays open after the refusal, and the real code now has to log in.
        type(sms, R.id.id_sms_edit, code);
        app.click(sms.findViewById(R.id.id_sms_activity_login_imageview));
        app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000);
        assertEquals(CMainActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void registeringATakenPhoneShowsTheServersMessage() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.loginScreen(MN);
        app.click(login.getWindow().getDecorView().findViewWithTag("3"));
        Activity register = app.follow();
        assertTrue(register instanceof LoginRegisterActivity);
        String phone = "13800000001";
        type(register, R.id.id_username_edit, phone);
        type(register, R.id.id_password_edit, "another1");
        type(register, R.id.id_sms_edit, sendCode(app, register, phone));
        tickLicence(register);
        app.click(register.findViewById(R.id.id_register_login_button_imageview));
        // A refused register opens no screen, so the wait is on a toast.
        assertTrue(app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("ᠤᠲᠠᠰᠤ ᠪᠦᠷᠲᠭᠡᠭᠰᠡᠨ", ShadowToast.getTextOfLatestToast());
        assertNull(app.nextStarted());
    }

    @Test
    public void wechatCancelOrAnUnknownCodeOpensNoBindScreen() throws Exception {
        AppDriver app = new AppDriver();
        app.loginScreen(MN);
        // On cancel the entry activity finishes at once and starts nothing.
        Activity entry = app.start(wechatReply(app, null, BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(entry.isFinishing());
        assertNull(app.nextStarted());

        app.start(wechatReply(app, "never-issued", BaseResp.ErrCode.ERR_OK));
        assertTrue(app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("ᠺᠣᠳ ᠪᠤᠷᠤᠭᠤ", ShadowToast.getTextOfLatestToast());
        assertNull(app.nextStarted());
    }
}
