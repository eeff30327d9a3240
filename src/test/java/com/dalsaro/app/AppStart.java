package com.dalsaro.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (README): the app as Android starts it, in Robolectric, against the server
 * stand-in. It follows each activity that is started, prints each screen reached and saves a
 * screenshot of it under target/screens/, acting on a few screens as a first-time user would: choose
 * a language, log in as the stand-in's seeded user, accept the agreement.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();
    private final AppDriver app = new AppDriver();
    private int count;
    private Activity back;

    @Test
    public void start() throws Exception {
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = show(app.launch());
        while ((screen = next(screen)) != null) {
            show(screen);
        }
    }

    private Activity show(Activity screen) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean popup = dialog != null && dialog.isShowing() && AppDriver.ownerOf(dialog) == screen;
        String name = String.format("%02d-%s", ++count, screen.getClass().getSimpleName());
        System.out.println("screen " + name + (popup ? " (with a popup)" : "") + ": " + app.screenshot(screen, name));
        return screen;
    }

    /** What a first-time user does on this screen; returns the screen that comes next, or null. */
    private Activity next(Activity screen) throws Exception {
        Intent started = app.nextStarted();
        if (started != null) {
            back = screen;
            return app.start(started);
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        if (popup != null && AppDriver.ownerOf(popup) != screen) {
            popup = null;
        }
        switch (screen.getClass().getSimpleName()) {
            case "CInitLanguageActivityC":
                app.click(screen.findViewById(R.id.id_lang_tip_china_button_imageview));
                app.click(screen.findViewById(R.id.id_lang_tip_next_button));
                app.click(screen.findViewById(R.id.id_lang_tip_exit_button));
                break;
            case "CLoginUsernameActivityC":
                if (popup != null && popup.isShowing()) {
                    app.click(popup.findViewById(R.id.id_popup_okbutton));
                    break;
                }
                app.logIn(screen, "13800000001", "123456");
                break;
            case "SecureLicenseActivity":
                WebView page = screen.findViewById(R.id.id_content);
                app.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 5000);
                System.out.println("  the server's text: " + Html.fromHtml(shadowOf(page).getLastLoadDataWithBaseURL().data).toString().trim());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                show(screen);
                app.click(screen.findViewById(R.id.id_agree_button));
                // the screen finishes: back to the one below it
                return screen.isFinishing() ? back : null;
            default:
                return null;
        }
        started = app.nextStarted();
        if (started == null) {
            return null;
        }
        back = screen;
        return app.start(started);
    }
}
