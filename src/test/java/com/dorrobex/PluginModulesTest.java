/*
 * Drives the music player module and the timer module through their jsmethod_* entry points on a
 * Robolectric activity, with MusicService built directly and its binder registered for
 * bindService. Asynchronous answers come back through the UZModuleContext callback and are
 * collected into lists, which each test checks after moving the main looper's clock forward with
 * idle. openPage gives each test a new page, web view and service, and closeService destroys that
 * service afterwards. The timings in the assertions rest on the 3000 ms track length and 200 ms
 * prepare time that openPage registers.
 */
package com.dorrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaro.app.AppDriver;
import com.dorrobex.musicplayer.MusicPlayerModule;
import com.dorrobex.musicplayer.service.MusicService;
import com.dorrobex.musicplayer.utils.StreamDataSource;
import com.dorrobex.musicplayer.view.CustomButtomView;
import com.dorrobex.musicplayer.view.CustomMaxView;
import com.dorrobex.musicplayer.view.CustomSmallView;
import com.dorrobex.mytimer.MyTimerPlusModule;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The two plug-in modules as their host calls them: each made on a page (an activity with the
 * stand-in's UZWebView) and driven through its jsmethod_* methods with JSON arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginModulesTest {
    /**
     * openPage builds the track URL from AppDriver.server's port, which it reads after this class
     * rule has run.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    /**
     * Both playlist entries in startTwoTracks use this one URL, so "One" and "Two" get the same
     * shadow media info: 3000 ms long and 200 ms to prepare.
     */
    private String track;
    /**
     * The controller is kept so that closeService destroys the same instance whose binder was
     * registered, and so tests can call onBind again to read the playback state.
     */
    private ServiceController<MusicService> service;
    private Activity page;
    private UZWebView webView;

    /**
     * Runs before every test, so the media info and the binder are registered before any test
     * builds a module.
     */
    @Before
    public void openPage() {
        track = "http://127.0.0.1:" + AppDriver.server.port() + "/res/audio/silence.wav";
        // Frames come as the clock moves (see idle), so an endless animation (the cover's turn)
        // does not move the clock on by itself.
        ShadowChoreographer.setPaused(true);
        // Each track "plays" 3 s in Robolectric's media player and takes 200 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(3000, 200));
        // What Android does on bindService: create the declared service and hand over its binder.
        service = Robolectric.buildService(MusicService.class).create();
        // After this, bindService for this component connects to this same service instance, so
        // the binder that tests get from service.get().onBind is the one the module's binding
        // receives.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.get().onBind(new Intent()));
        // setup takes the activity through create, start and resume, so android.R.id.content
        // exists when child searches it.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(page);
    }

    @After
    public void closeService() {
        // Every test builds a new service in openPage, so the old one is destroyed here and cannot
        // keep playing into the next test.
        service.destroy();
    }

    @Test
    public void playlistPlaysAndMovesToTheNextTrack() throws Exception {
        // The module is built on the web view of this test's page, so the views it opens are added
        // to that page's content.
        MusicPlayerModule player = new MusicPlayerModule(webView);
        List<JSONObject> events = new ArrayList<>();
        // startTwoTracks returns with "onPrepared One" as the last event, so event 0 here is that
        // event.
        startTwoTracks(player, events);
        assertTrue(player.jsmethod_isPlaying_sync(call("{}", null)).getData().getBoolean("isPlaying"));

        // 3300 ms covers the rest of One's 3000 ms plus Two's 200 ms prepare: event 1 is One's
        // completion and event 2 is Two being prepared.
        idle(3300);
        assertEquals("onCompletion One", event(events, 1));
        assertEquals("onPrepared Two", event(events, 2));
        // The current music moves to the second playlist entry on its own, without any playerNext
        // call.
        assertEquals("Two", player.jsmethod_getCurrentMusic_sync(call("{}", null)).getData().getJSONObject("data").getString("name"));
        assertTrue(player.jsmethod_isPlaying_sync(call("{}", null)).getData().getBoolean("isPlaying"));
    }

    @Test
    public void viewsOpenAndClose() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        // The module adds its views as direct children of this content frame, so child can find
        // them, or show that they are gone.
        ViewGroup content = page.findViewById(android.R.id.content);
        // Each view has its own callback list, so index 0 is always that view's first answer.
        List<JSONObject> max = new ArrayList<>();
        List<JSONObject> min = new ArrayList<>();
        List<JSONObject> foot = new ArrayList<>();

        player.jsmethod_openMaxView(call("{}", max));
        // The max view reports onShow only after the clock moves on, while the min view and the
        // foot button report it as soon as they open.
        idle(1000);
        // "evenType" is the key the module writes, and the tests read it with that spelling.
        assertEquals("onShow", max.get(0).getString("evenType"));
        assertEquals(View.VISIBLE, child(content, CustomMaxView.class).getVisibility());
        player.jsmethod_closeMaxView(call("{}", max));
        // Closing takes the view out of the content frame rather than only hiding it.
        assertNull(child(content, CustomMaxView.class));

        player.jsmethod_openMinView(call("{rect: {x: 10, y: 300, w: 300, h: 60}}", min));
        assertEquals("onShow", min.get(0).getString("evenType"));
        assertEquals(View.VISIBLE, child(content, CustomSmallView.class).getVisibility());
        player.jsmethod_closeMinView(call("{}", min));
        assertNull(child(content, CustomSmallView.class));

        player.jsmethod_openFootButton(call("{rect: {x: 0, y: 500, w: 100, h: 100}}", foot));
        assertEquals("onShow", foot.get(0).getString("evenType"));
        View button = child(content, CustomButtomView.class);
        // The rect's w of 100 ends up as the button's layout width.
        assertEquals(100, button.getLayoutParams().width);
        // A click adds a second answer to the foot button's list, after onShow.
        button.performClick();
        assertEquals("onClick", foot.get(1).getString("evenType"));
        player.jsmethod_closeFootButton(call("{}", foot));
        assertNull(child(content, CustomButtomView.class));
        // The third answer is closeFootButton's own result.
        assertTrue(foot.get(2).getBoolean("status"));
    }

    @Test
    public void timerCallsBackOnEachTickAndStops() throws Exception {
        MyTimerPlusModule timer = new MyTimerPlusModule(webView);
        List<JSONObject> ticks = new ArrayList<>();
        // step is in seconds: with step 2 the ticks fall at 2000, 4000 and 6000 ms, so none arrive
        // by 1900 ms and three arrive by 6100 ms.
        timer.jsmethod_startTimer(call("{step: 2, isLoop: true}", ticks));
        idle(1900);
        assertEquals(0, ticks.size());
        idle(4200);
        assertEquals(3, ticks.size());
        // The first timer started gets index 0, and every tick it sends carries that index.
        assertEquals(0, ticks.get(2).getInt("index"));

        List<JSONObject> stopped = new ArrayList<>();
        // The stop answers at once with status true, before any further idle.
        timer.jsmethod_stopTimer(call("{index: 0}", stopped));
        assertTrue(stopped.get(0).getBoolean("status"));
        // Six more seconds would bring three more ticks at a 2 s step, so an unchanged count shows
        // the loop really stopped.
        idle(6000);
        assertEquals(3, ticks.size());
    }

    @Test
    public void anAssetTrackReportsItsWholeSizeAfterAReadToo() throws Exception {
        // MusicService hands the player an asset track through a StreamDataSource
        int length = page.getAssets().open("server.properties").readAllBytes().length;
        // The asset is opened with ACCESS_RANDOM for the data source.
        StreamDataSource source = new StreamDataSource(page.getAssets().open("server.properties", AssetManager.ACCESS_RANDOM));
        source.readAt(0, new byte[8], 0, 8);
        // getSize must still give the full length after 8 bytes have been read, not the bytes that
        // remain.
        assertEquals(length, source.getSize());
    }

    @Test
    public void startServiceRejectsAnEmptyListMissingFilesAndAnIndexPastTheList() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        List<JSONObject> results = new ArrayList<>();
        // Each of the three calls must fail: an empty list, a missing file, and currentIndex 2 in
        // a two-entry list (valid indexes are 0 and 1).
        player.jsmethod_startService(call("{musics: []}", results));
        player.jsmethod_startService(call("{musics: [{filename: '/no/such/file.mp3', name: 'Gone'}]}", results));
        player.jsmethod_startService(call("{currentIndex: 2, musics: [{filename: '" + track + "', name: 'One'},"
                + " {filename: '" + track + "', name: 'Two'}]}", results));
        // 50 ms lets any answers posted to the main looper arrive before they are counted.
        idle(50);
        assertEquals(3, results.size());
        for (JSONObject result : results) {
            assertFalse(result.getBoolean("status"));
        }
        // Since no start succeeded, sync calls still answer status false.
        assertFalse(player.jsmethod_isPlaying_sync(call("{}", null)).getData().getBoolean("status"));
    }

    @Test
    public void controlsAnswerNotRunningBeforeStartAndAfterStop() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        List<JSONObject> results = new ArrayList<>();
        // The message text is checked exactly as the module returns it, spelling included.
        assertEquals("startService is no runing", player.jsmethod_playerPlay_sync(call("{}", null)).getData().getString("msg"));
        player.jsmethod_addEventListener(call("{}", results));
        player.jsmethod_closeMaxView(call("{}", results));
        player.jsmethod_sendDanmu(call("{text: 'Hi'}", results));
        // Each of the three asynchronous calls answers exactly once, with status false, while the
        // service is not running.
        assertEquals(3, results.size());
        for (JSONObject result : results) {
            assertFalse(result.getBoolean("status"));
        }

        // A separate list is used so that the listener's events do not shift the indexes in
        // results.
        startTwoTracks(player, new ArrayList<>());
        player.jsmethod_stopService(call("{}", results));
        // Index 3 is stopService's answer, after the three failures above.
        assertTrue(results.get(3).getBoolean("status"));
        assertFalse(player.jsmethod_playerNext_sync(call("{}", null)).getData().getBoolean("status"));
        // onBind returns the binder of the service from openPage, so this reads that service's own
        // playback state after the stop.
        assertFalse(((MusicService.MusicBinder) service.get().onBind(new Intent())).isPlaying());
    }

    @Test
    public void transportControlsPauseResumeSeekAndStopEvents() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        List<JSONObject> events = new ArrayList<>();
        startTwoTracks(player, events);
        idle(1000);
        // After One has played about 1000 ms, the pause must freeze the position over the next
        // second.
        player.jsmethod_playerPause_sync(call("{}", null));
        int paused = position(player);
        idle(1000);
        assertEquals(paused, position(player));
        assertFalse(player.jsmethod_isPlaying_sync(call("{}", null)).getData().getBoolean("isPlaying"));

        player.jsmethod_playerPlay_sync(call("{}", null));
        idle(500);
        // The shadow player advances exactly with the clock, so 500 ms of play moves the position
        // by exactly 500.
        assertEquals(paused + 500, position(player));

        player.jsmethod_playerSeek_sync(call("{seek: 2500}", null));
        idle(100);
        // Seeking sends onSeekComplete for the track being played, still One.
        assertEquals("onSeekComplete One", event(events, events.size() - 1));
        // 2500 from the seek plus 100 ms of play gives 2600.
        assertEquals(2600, position(player));

        int count = events.size();
        player.jsmethod_removeEventListener(call("{}", null));
        // From 2600, One ends 400 ms in and Two is prepared 200 ms later, so Two is current within
        // 1000 ms, yet no events arrive once the listener is removed.
        idle(1000);
        assertEquals("Two", player.jsmethod_getCurrentMusic_sync(call("{}", null)).getData().getJSONObject("data").getString("name"));
        assertEquals(count, events.size());
    }

    @Test
    public void playModeChoosesTheNextTrackAndPreviousWraps() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        List<JSONObject> events = new ArrayList<>();
        startTwoTracks(player, events);
        // Going back from the first entry wraps to the last one, and 300 ms covers its 200 ms
        // prepare.
        player.jsmethod_playerPre_sync(call("{}", null));
        idle(300);
        assertEquals("onPrepared Two", event(events, events.size() - 1));

        // playerMode_sync moves to the next mode on each call and returns it: 3 on the first call,
        // then 1 on the second.
        assertEquals(3, player.jsmethod_playerMode_sync(call("{}", null)).getData().getInt("mode"));
        assertEquals(1, player.jsmethod_playerMode_sync(call("{}", null)).getData().getInt("mode"));
        // Clearing the list makes the indexes below count only events from after the mode change.
        events.clear();
        // 3300 ms covers the rest of Two's 3000 ms and a 200 ms prepare; with mode 1, Two's
        // completion is followed by Two being prepared again.
        idle(3300);
        assertEquals("onCompletion Two", event(events, 0));
        assertEquals("onPrepared Two", event(events, 1));
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsDriveThePlayer() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        List<JSONObject> events = new ArrayList<>();
        startTwoTracks(player, events);
        NotificationManager manager = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification with a RemoteViews layout; apply inflates that layout
        // into a real view so its text can be read.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        View shown = notification.contentView.apply(page, new FrameLayout(page));
        assertEquals("One", ((TextView) shown.findViewById(com.dorrobex.musicplayer.R.id.tv_song_name)).getText().toString());

        // The broadcast stands for the notification's next button; 300 ms covers the next track's
        // 200 ms prepare.
        page.sendBroadcast(new Intent(MusicService.ACTION_NEXT));
        idle(300);
        assertEquals("onPrepared Two", event(events, events.size() - 1));
        // The pause broadcast takes effect within 100 ms of clock time.
        page.sendBroadcast(new Intent(MusicService.ACTION_PAUSE));
        idle(100);
        assertFalse(player.jsmethod_isPlaying_sync(call("{}", null)).getData().getBoolean("isPlaying"));
    }

    @Test
    public void viewsHideAndShowAgain() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        ViewGroup content = page.findViewById(android.R.id.content);
        List<JSONObject> results = new ArrayList<>();
        player.jsmethod_openMaxView(call("{}", new ArrayList<>()));
        // The max view gets 1000 ms after each open, hide and show before its answer or visibility
        // is checked, while the min view and the foot button change at once.
        idle(1000);
        player.jsmethod_hideMaxView(call("{}", results));
        idle(1000);
        assertEquals(1, results.size());
        // Hiding sets the view to GONE but keeps it in the content frame.
        assertEquals(View.GONE, child(content, CustomMaxView.class).getVisibility());
        player.jsmethod_showMaxView(call("{}", results));
        idle(1000);
        assertEquals(2, results.size());
        assertEquals(View.VISIBLE, child(content, CustomMaxView.class).getVisibility());

        player.jsmethod_openMinView(call("{}", new ArrayList<>()));
        player.jsmethod_hideMinView(call("{}", results));
        assertEquals(View.GONE, child(content, CustomSmallView.class).getVisibility());
        player.jsmethod_showMinView(call("{}", results));
        assertEquals(View.VISIBLE, child(content, CustomSmallView.class).getVisibility());

        player.jsmethod_openFootButton(call("{}", new ArrayList<>()));
        player.jsmethod_hideFootButton(call("{}", results));
        assertEquals(View.GONE, child(content, CustomButtomView.class).getVisibility());
        player.jsmethod_showFootButton(call("{}", results));
        assertEquals(View.VISIBLE, child(content, CustomButtomView.class).getVisibility());
        // Each of the six hide and show calls answers once into results; the open calls answer
        // into their own throwaway lists.
        assertEquals(6, results.size());
    }

    @Test
    public void cleanClosesTheViewsAndStopsPlayback() throws Exception {
        MusicPlayerModule player = new MusicPlayerModule(webView);
        ViewGroup content = page.findViewById(android.R.id.content);
        startTwoTracks(player, new ArrayList<>());
        player.jsmethod_openMaxView(call("{}", new ArrayList<>()));
        player.jsmethod_openMinView(call("{}", new ArrayList<>()));
        player.jsmethod_openFootButton(call("{}", new ArrayList<>()));
        // clean must remove every view the module added, leaving content empty, and stop playback
        // in the bound service.
        player.clean();
        assertEquals(0, content.getChildCount());
        assertFalse(((MusicService.MusicBinder) service.get().onBind(new Intent())).isPlaying());
    }

    @Test
    public void oneShotTimerFiresOnceAndStopWithoutIndexStopsEveryTimer() throws Exception {
        MyTimerPlusModule timer = new MyTimerPlusModule(webView);
        List<JSONObject> once = new ArrayList<>();
        List<JSONObject> first = new ArrayList<>();
        List<JSONObject> second = new ArrayList<>();
        // Three timers get indexes 0, 1 and 2 in the order they start; with step 1 a looping timer
        // ticks at 1000, 2000 and 3000 ms within 3100 ms.
        timer.jsmethod_startTimer(call("{step: 1, isLoop: false}", once));
        // With no isLoop, these timers loop: each gets three ticks, while the isLoop false timer
        // gets one.
        timer.jsmethod_startTimer(call("{step: 1}", first));
        timer.jsmethod_startTimer(call("{step: 1}", second));
        idle(3100);
        assertEquals(1, once.size());
        assertEquals(3, first.size());
        assertEquals(2, second.get(0).getInt("index"));

        // A stop with no index stops every timer, so neither looping timer's count grows over the
        // next three seconds.
        timer.jsmethod_stopTimer(call("{}", new ArrayList<>()));
        idle(3000);
        assertEquals(3, first.size());
        assertEquals(3, second.size());
    }

    /** Starts two tracks, "One" and "Two", with the event listener set; returns once "One" plays. */
    private void startTwoTracks(MusicPlayerModule player, List<JSONObject> events) throws Exception {
        // The start answer goes to its own list, so events holds only what the listener sends.
        List<JSONObject> started = new ArrayList<>();
        player.jsmethod_startService(call("{musics: [{filename: '" + track + "', name: 'One'},"
                + " {filename: '" + track + "', name: 'Two'}]}", started));
        // 50 ms lets startService's answer arrive before the listener is added.
        idle(50);
        player.jsmethod_addEventListener(call("{}", events));
        // 300 ms covers One's 200 ms prepare, after which "onPrepared One" is the last event.
        idle(300);
        assertEquals("onPrepared One", event(events, events.size() - 1));
    }

    private static int position(MusicPlayerModule player) throws Exception {
        // The position is in milliseconds of the current track, read from the sync result's data.
        return player.jsmethod_getCurrentPosition_sync(call("{}", null)).getData().getInt("currentPosition");
    }

    private static UZModuleContext call(String json, List<JSONObject> results) throws Exception {
        // Every answer's ret JSON is added whatever the success flag, and err is dropped; a null
        // list discards answers, which suits sync calls whose result is their return value.
        return new UZModuleContext(new JSONObject(json), (context, success, ret, err, delete) -> {
            if (results != null) {
                results.add(ret);
            }
        });
    }

    private static String event(List<JSONObject> events, int index) throws Exception {
        JSONObject event = events.get(index);
        // Gives "eventType trackName", for example "onPrepared One" for an event whose
        // musicInfo.name is "One".
        return event.getString("evenType") + " " + event.getJSONObject("musicInfo").getString("name");
    }

    private static View child(ViewGroup parent, Class<? extends View> type) {
        // Only direct children are searched, and the first match is returned; null means no such
        // view is attached.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets the page run for a while, a frame (16 ms) at a time, as a screen draws it. */
    private static void idle(long millis) {
        // With the choreographer paused, frames come only as the clock moves, so 16 ms steps drive
        // about one frame each; the last step is shorter, so 50 ms runs as 16, 16, 16 and 2.
        for (long done = 0; done < millis; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
        }
    }
}
