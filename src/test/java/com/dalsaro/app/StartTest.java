/*
 * Tests the app's first start with Robolectric: the launcher, the language choice and the
 * agreement popup. The chosen language is stored under "is_mongolian" through
 * SharedPreferencesUtil and decides between the Chinese and the Mongolian login screen. Acceptance
 * of the agreement is stored as "1" under "is_agreement" on SecureLicenseActivity. Screens are
 * reached through AppDriver calls: launch, follow, click, nextStarted and start.
 */
package com.dalsaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.activitys.SecureLicenseActivity;
import com.dalsaro.app.cn.activitys.CInitLanguageActivityC;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.utils.SharedPreferencesUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start: launcher, language choice, the agreement gate, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    @Test
    public void firstRunChoosesTheLanguageWhichIsStoredAndRoutesToLogin() throws Exception {
        AppDriver app = new AppDriver();
        // With no language stored yet, the first launch must land on CInitLanguageActivityC.
        app.launch();
        Activity language = app.follow();
        assertTrue(language instanceof CInitLanguageActivityC);
        app.click(language.findViewById(R.id.id_lang_tip_china_button_imageview));
        app.click(language.findViewById(R.id.id_lang_tip_next_button));
        app.click(language.findViewById(R.id.id_lang_tip_exit_button));
        // The default of -1 ensures that a missing key cannot pass for LANG_CHINA.
        assertEquals(Constants.LANG_CHINA, SharedPreferencesUtil.getData("is_mongolian", -1));
        assertEquals(CLoginUsernameActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
        // the next start shows login directly
        app.launch();
        assertEquals(CLoginUsernameActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
        // chosen Mongolian, the first run goes on in the Mongolian UI
        Activity again = app.start(new Intent(app.app, CInitLanguageActivityC.class));
        app.click(again.findViewById(R.id.id_lang_tip_mongol_button_imageview));
        app.click(again.findViewById(R.id.id_lang_tip_next_button));
        app.click(again.findViewById(R.id.id_lang_tip_exit_button));
        assertEquals(LoginUsernameActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreementPopupBlocksEveryScreenUntilAcceptedOnTheSecureLicenceScreen() throws Exception {
        AppDriver app = new AppDriver();
        // Presetting the language makes the launch go to the Chinese login, where the agreement
        // popup appears.
        SharedPreferencesUtil.putData("is_mongolian", Constants.LANG_CHINA);
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch();
        Activity login = app.follow();
        assertTrue(login instanceof CLoginUsernameActivityC);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Back is pressed on the dialog itself, and the popup must stay showing.
        popup.onBackPressed();
        assertTrue("back does not pass the popup", popup.isShowing());

        app.click(popup.findViewById(R.id.id_popup_okbutton));
        Intent licence = app.nextStarted();
        assertEquals(SecureLicenseActivity.class.getName(), licence.getComponent().getClassName());
        // The licence screen is asked to show its agree button through the int extra showbutton
        // set to 1.
        assertEquals(1, licence.getIntExtra("showbutton", -1));
        Activity secure = app.start(licence);
        WebView page = secure.findViewById(R.id.id_content);
        assertTrue(app.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000));
        // The web view must receive markup through loadDataWithBaseURL, which is checked by the
        // presence of "<".
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<"));
        Button agree = secure.findViewById(R.id.id_agree_button);
        // The agree button starts disabled, so clicking it now stores nothing, and "is_agreement"
        // keeps its "" default.
        assertFalse(agree.isEnabled());
        agree.performClick();
        assertEquals("", SharedPreferencesUtil.getData("is_agreement", ""));

        // Idling the main looper for 6 seconds of fake time is enough for the button to become
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertEquals("1", SharedPreferencesUtil.getData("is_agreement", ""));
        assertTrue(secure.isFinishing());

        // Once accepted, starting the main screen must not add a dialog, so the shown-dialog count
        // is compared before and after.
        int dialogs = ShadowDialog.getShownDialogs().size();
        app.start(new Intent(app.app, CMainActivityC.class));
        assertEquals("no popup once accepted", dialogs, ShadowDialog.getShownDialogs().size());
    }
}
