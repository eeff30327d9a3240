package com.dorrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalsaro.app.AppDriver;
import com.dorrobex.musicplayer.MusicPlayerModule;
import com.dorrobex.musicplayer.service.MusicService;
import com.dorrobex.mytimer.MyTimerPlusModule;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The host's part for the two plug-in modules (README): a page (an activity with the stand-in's
 * UZWebView), each module made on it as the host makes it, and its jsmethod_* methods called with
 * JSON arguments. Every result a module hands back is printed.
 * Run: mvn -B test -Dtest=PluginModulesExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PluginModulesExample {
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    @Test
    public void run() throws Exception {
        // Frames come as the clock moves (see idle), so an endless animation (the cover's turn)
        // does not move the clock on by itself.
        ShadowChoreographer.setPaused(true);
        String track = "http://127.0.0.1:" + AppDriver.server.port() + "/res/audio/silence.wav";
        // Robolectric's media player plays nothing; it needs each source's length (5 s here) and
        // how long it takes to prepare (0.5 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(5000, 500));
        // What Android does on bindService: create the declared service and hand over its binder.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(new Intent()));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UZWebView webView = new UZWebView(page);

        MusicPlayerModule player = new MusicPlayerModule(webView);
        call("startService", player::jsmethod_startService, "{currentIndex: 0, musics: ["
                + "{filename: '" + track + "', name: 'Track one', singer: 'Singer A'},"
                + "{filename: '" + track + "', name: 'Track two', singer: 'Singer B'}]}");
        call("addEventListener", player::jsmethod_addEventListener, "{}");
        callSync("playerPause_sync", player::jsmethod_playerPause_sync, "{}");
        callSync("isPlaying_sync", player::jsmethod_isPlaying_sync, "{}");
        callSync("playerPlay_sync", player::jsmethod_playerPlay_sync, "{}");
        callSync("playerSeek_sync", player::jsmethod_playerSeek_sync, "{seek: 2000}");
        callSync("playerSpeed_sync", player::jsmethod_playerSpeed_sync, "{speed: 1.5}");
        callSync("getCurrentPosition_sync", player::jsmethod_getCurrentPosition_sync, "{}");
        callSync("playerNext_sync", player::jsmethod_playerNext_sync, "{}");
        callSync("getCurrentMusic_sync", player::jsmethod_getCurrentMusic_sync, "{}");
        callSync("getDuration_sync", player::jsmethod_getDuration_sync, "{}");

        call("openMaxView", player::jsmethod_openMaxView, "{backgroundColor: '#303030'}");
        call("sendDanmu", player::jsmethod_sendDanmu, "{text: 'Hello', color: '#FFCC00'}");
        call("sendDanmuList", player::jsmethod_sendDanmuList, "{isLoop: false, data: [{text: 'One'}, {text: 'Two', color: '#00FF00'}]}");
        call("closeMaxView", player::jsmethod_closeMaxView, "{}");
        call("openMinView", player::jsmethod_openMinView, "{rect: {x: 10, y: 400, w: 300, h: 60}}");
        call("closeMinView", player::jsmethod_closeMinView, "{}");
        call("openFootButton", player::jsmethod_openFootButton, "{rect: {x: 0, y: 600, w: 120, h: 120}}");
        call("closeFootButton", player::jsmethod_closeFootButton, "{}");
        call("stopService", player::jsmethod_stopService, "{}");

        MyTimerPlusModule timer = new MyTimerPlusModule(webView);
        call("startTimer", timer::jsmethod_startTimer, "{step: 1, isLoop: true}");
        idle(3500);
        call("stopTimer", timer::jsmethod_stopTimer, "{index: 0}");
        idle(2000);

        player.clean();
        timer.clean();
    }

    /** Calls an asynchronous method and prints each result it hands back, now or while the page runs. */
    private static void call(String name, Consumer<UZModuleContext> method, String json) throws Exception {
        UZModuleContext context = new UZModuleContext(new JSONObject(json), (c, success, ret, err, delete) ->
                System.out.println("  " + name + " -> " + (success ? "success " + ret : "error " + ret + " " + err)));
        System.out.println(name + " " + json);
        method.accept(context);
        idle(400);
    }

    private static void callSync(String name, Function<UZModuleContext, ModuleResult> method, String json) throws Exception {
        System.out.println(name + " " + json);
        System.out.println("  " + name + " -> " + method.apply(new UZModuleContext(new JSONObject(json))));
        idle(400);
    }

    /** Lets the page run for a while, a frame (16 ms) at a time, as a screen draws it. */
    private static void idle(long millis) {
        for (long done = 0; done < millis; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
        }
    }
}
