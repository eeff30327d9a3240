/*
 * Drives the app's audio features in Robolectric against a local test server, through the shared
 * AppDriver, checking each result both in the views and by asking the server's API. Most tests
 * follow one path: register a media source with Robolectric's player, create an AppDriver, accept
 * the agreement and log in with a UI language, open a book, wait for its chapter list, then tap a
 * chapter and start the activity it launches. The player singletons and screens keep process-wide
 * statics, so freshProcess resets them before each test. The server and its extra 25-chapter book
 * live for the whole class, and any server state a test changes is set back afterwards.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.findText;
import static com.dalsaro.app.AppDriver.row;
import static com.dalsaro.app.AppDriver.server;
import static com.dalsaro.app.AppDriver.session;
import static com.dalsaro.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.lrcview.LrcView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;

/**
 * Audio books (detail, chapters, groups, sort, collect, download), the one audio player (lyrics,
 * next, speed, countdown, like, progress, continue), radio and the notification buttons, in both UIs.
 * Robolectric's MediaPlayer plays a data source once the test has told it the source's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioTest.MediaPlayerWithSpeed.class)
public class AudioTest {
    /**
     * Book (audio dir) ids on the test server; openBook finds each one in the hub's "all" list by
     * this id.
     */
    private static final int STORIES = 101;   // 2 chapters (1001, 1002)
    private static final int SONGS = 102;     // 2 chapters (1003, 1004)
    private static final int LECTURES = 103;  // boutique 2: VIP only
    /**
     * Built by addALongBook, so it only exists once that has run.
     */
    private static final int LONG_BOOK = 150; // 25 chapters, added below
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    /** Robolectric's MediaPlayer keeps no playback speed; this one keeps what the app sets. */
    @Implements(MediaPlayer.class)
    public static class MediaPlayerWithSpeed extends ShadowMediaPlayer {
        /**
         * With allowDefaults every field reads as its default, so the speed can be read before the
         * app ever sets one.
         */
        private PlaybackParams params = new PlaybackParams().allowDefaults();

        /**
         * Hands back whatever setPlaybackParams last stored on this shadow, which is how the speed
         * test sees the 1.5 the app picked.
         */
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        /**
         * Only stores the params and changes no playback timing, so a faster speed does not
         * shorten idleFor-based timing in these tests.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /**
     * Runs once before any test, while the class rule's server is already up, and adds one book
     * with enough chapters to need more than one group of 20.
     */
    @BeforeClass
    public static void addALongBook() {
        StringBuilder chapters = new StringBuilder("[");
        // Chapter i gets id 1500 + i and Chinese title 第i回; for i = 21 that is id 1521 and 第21回,
        // the values the grouping test expects. Every chapter shares the same audio, cover and
        // lyrics paths.
        for (int i = 1; i <= 25; i++) {
            chapters.append(i > 1 ? "," : "").append("{\"id\":").append(1500 + i).append(",\"dirId\":").append(LONG_BOOK)
                    .append(",\"title\":\"").append(i).append("\",\"titleCn\":\"第").append(i).append("回\",\"audioPath\":\"/audio/silence.wav\"")
                    .append(",\"audioTime\":\"0.1\",\"image\":\"/image/cover1.png\",\"lrcPath\":\"/lrc/sample.lrc\",\"playNum\":0,\"likeNum\":0,\"share\":0}");
        }
        // The closing bracket is appended only here, after the loop, so the array is complete when
        // it is sent.
        server.addContent("audios", chapters.append("]").toString());
        // The book's Chinese introduction here is the text the description popup must show.
        server.addContent("audioDirs", "[{\"id\":" + LONG_BOOK + ",\"title\":\"ᠤᠷᠲᠤ\",\"titleCn\":\"长篇评书\",\"imagePath\":\"/image/cover1.png\","
                + "\"introduce\":\"ᠤᠷᠲᠤ\",\"introduceCn\":\"二十五回。\",\"classId\":13,\"rec\":0,\"boutique\":0,\"artistIds\":[],"
                + "\"playNum\":0,\"playNumDir\":0,\"likeNum\":0,\"collectNum\":0,\"share\":0,\"totalTime\":0,\"flag\":0}]");
    }

    /**
     * The server's data and the running looper carry over between tests, so only the app's own
     * statics are reset here.
     */
    @Before
    public void freshProcess() throws Exception {
        // The players and the player screen keep process-wide statics; each test starts as a new
        // process would.
        clearStatics(MediaPlayerUtil.class, "mediaPlayerInstance", "mPlayer", "countDownTimer");
        // The Mongolian UI's player utility is a separate class with the same static fields, so
        // both are cleared.
        clearStatics(com.dalsaro.app.audio.MediaPlayerUtil.class, "mediaPlayerInstance", "mPlayer", "countDownTimer");
        // Drops the player screen's remembered chapter and instance, so no test finds the previous
        // test's player.
        clearStatics(CNotifityActivityC.class, "currentAudioEntity", "CNotifityActivity");
        // The Mongolian and Chinese radio player screens each keep a static reference to
        // themselves.
        clearStatics(com.dalsaro.app.activitys.PlayerActivity.class, "radioPlayerActivity");
        clearStatics(com.dalsaro.app.cn.activitys.CPlayerActivityC.class, "radioCPlayerActivity");
        // The speed is set back to 1 instead of being nulled, so the 1.5 chosen in the speed test
        // does not carry into later tests.
        Field speed = MediaPlayerUtil.class.getDeclaredField("playerSpeed");
        speed.setAccessible(true);
        speed.set(null, 1f);
        // Animations off, as on a test device: the player's record turns without end, and
        // Robolectric would otherwise draw its frames for ever whenever the looper idles.
        android.animation.ValueAnimator.setDurationScale(0f);
        // Both download queues are static on the application; emptying them stops one test's
        // downloads from going on in the next.
        AppApplication.cdownloadQueReceiver.clear();
        AppApplication.downloadQueReceiver.clear();
    }

    /**
     * Any listed name missing from the class throws NoSuchFieldException and fails the setup,
     * while a listed field that is not static is skipped.
     */
    private static void clearStatics(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field f = type.getDeclaredField(name);
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                // A live countdown is cancelled before its reference is dropped, because nulling
                // the field alone would leave it ticking and able to pause a later test's player.
                if (f.getName().equals("countDownTimer") && f.get(null) != null) {
                    ((android.os.CountDownTimer) f.get(null)).cancel();
                }
                f.set(null, null);
            }
        }
    }

    // ------------------------------------------------------------------------------ helpers

    /** Where the app streams a chapter from, and tells Robolectric's player it lasts millis. */
    private static String chapterSource(int millis) {
        // The URL must match exactly what the app passes to setDataSource, or Robolectric's player
        // has no length for it and does not play.
        String url = HttpApiClient.getInstance().getResourceUrl() + "/audio/silence.wav";
        // The second MediaInfo argument is the preparation delay; 0 makes the source ready as soon
        // as it is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return url;
    }

    /**
     * Radio streams come straight from the server port under /res, not from the client's resource
     * URL, so they need their own registration.
     */
    private static String radioSource(int millis) {
        // Built from the running server's port, so the URL matches only for this class's server.
        String url = "http://127.0.0.1:" + server.port() + "/res/audio/silence.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return url;
    }

    /** Home → the audio books hub → the book with this id in the "all" list → its detail screen. */
    private Activity openBook(AppDriver app, Activity main, int dirId) throws Exception {
        app.click(main.findViewById(R.id.id_btn_audios));
        Activity hub = app.follow();
        RecyclerView all = hub.findViewById(R.id.id_all_audio_grid);
        // Waits for laid-out child views as well as adapter items, since a row can only be tapped
        // once it has been bound.
        assertTrue(app.waitFor(() -> all.getAdapter().getItemCount() > 0 && all.getChildCount() > 0, 5000));
        // The Chinese UI fills the grid with the cn adapter and the Mongolian UI with the other;
        // both expose their books through getDate.
        List<AudioDirEntity> books = all.getAdapter() instanceof com.dalsaro.app.cn.adapter.CAudioListAdapter
                ? ((com.dalsaro.app.cn.adapter.CAudioListAdapter) all.getAdapter()).getDate()
                : ((com.dalsaro.app.adapter.AudioListAdapter) all.getAdapter()).getDate();
        // The last book with a matching id wins; with no match the position stays -1 and the tap
        // below fails on a null holder.
        int position = -1;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getmId() == dirId) {
                position = i;
            }
        }
        // Scrolling first binds the row, since findViewHolderForAdapterPosition returns null for
        // rows not laid out.
        all.scrollToPosition(position);
        app.settle();
        app.click(all.findViewHolderForAdapterPosition(position).itemView);
        return app.follow();
    }

    /** The detail screen's chapter list, once it has loaded. */
    private RecyclerView chapters(AppDriver app, Activity detail) {
        // Both UIs' detail screens use the same list id.
        RecyclerView list = detail.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 5000));
        return list;
    }

    /** Taps a chapter and opens the player it starts (after the login/VIP checks answer). */
    private ActivityController<? extends Activity> playChapter(AppDriver app, RecyclerView list, int position) {
        // The tap starts the player only after the login and VIP checks reply, hence the wait
        // below instead of an immediate read.
        app.click(row(list, position));
        // peekNextStartedActivity leaves the intent queued, so startKeepingController can still
        // take it.
        assertTrue("the player opens", app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000));
        // Returns the controller and not only the activity, so callers can later pause, stop or
        // destroy the player screen.
        return startKeepingController(app);
    }

    /**
     * Takes the next started intent and builds that activity class with setup, so it goes through
     * create, start and resume like a real launch.
     */
    private ActivityController<? extends Activity> startKeepingController(AppDriver app) {
        Intent next = shadowOf(app.app).getNextStartedActivity();
        try {
            // The class comes from the intent's component name; an unknown class becomes an
            // AssertionError so the test fails, not errors.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            app.settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean playing(MediaPlayer player) {
        // Treats a null player as not playing, since the player utilities may not have created one
        // yet while a wait polls.
        return player != null && player.isPlaying();
    }

    /**
     * The lyrics view keeps its parsed lines in the private entries list; its size is the number
     * of lines loaded.
     */
    private static int lyricLines(LrcView view) throws Exception {
        Field entries = LrcView.class.getDeclaredField("entries");
        entries.setAccessible(true);
        return ((List<?>) entries.get(view)).size();
    }

    /** Taps a button of the posted player notification, as the user does in the shade. */
    private void tapNotificationButton(AppDriver app, int buttonId) {
        // The app posts its player notification under the id R.string.app_name, so the
        // notification is looked up by that id.
        NotificationManager manager = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(R.string.app_name);
        assertNotNull("the player notification is showing", notification);
        // Inflating the notification's content view gives the same buttons the shade shows, so a
        // click reaches the app's notification handling.
        View shade = notification.contentView.apply(app.app, new FrameLayout(app.app));
        shade.findViewById(buttonId).performClick();
        // settle runs whatever the click posted before the caller checks the player.
        app.settle();
    }

    /** Whether a popup showing over this activity holds a view of this type. */
    private static boolean popupShows(Activity owner, Class<?> type) {
        // Only dialogs still showing and owned by this activity count; a dismissed or other
        // screen's popup with the same view does not.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && AppDriver.ownerOf(dialog) == owner && holds(dialog.getWindow().getDecorView(), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search of the view tree that stops at the first view of the type.
     */
    private static boolean holds(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the resource id the drawable was created from, or 0 for none, so icons can be compared
     * with mipmap ids.
     */
    private static int drawnFrom(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Home → the radio hub → the first station → its player. */
    private ActivityController<? extends Activity> playFirstStation(AppDriver app, Activity main) throws Exception {
        // Like openBook, but the radio hub's first station is tapped without looking up an id.
        app.click(main.findViewById(R.id.id_btn_radios));
        Activity hub = app.follow();
        RecyclerView stations = hub.findViewById(R.id.id_all_radio_grid);
        assertTrue(app.waitFor(() -> stations.getAdapter().getItemCount() > 0 && stations.getChildCount() > 0, 5000));
        app.click(row(stations, 0));
        return startKeepingController(app);
    }

    // ------------------------------------------------------------------------------ what the user does

    @Test
    public void aChapterPlaysWithItsLyricsAndAdvancesToTheNext() throws Exception {
        // A 5-second chapter, short enough that idling 6 seconds later runs it to its end.
        chapterSource(5000);
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA), STORIES);
        Activity player = playChapter(app, chapters(app, detail), 0).get();
        // In the Chinese UI a chapter opens in this player screen.
        assertTrue(player instanceof CNotifityActivityC);

        MediaPlayerUtil util = MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));
        TextView title = player.findViewById(R.id.id_audio_title_textview);
        assertEquals("故事 第1集", title.getText().toString());
        LrcView lyrics = player.findViewById(R.id.lrc_view);
        // Reading the private field can throw while the view is being built; that counts as not
        // loaded yet and the wait keeps polling.
        assertTrue("the lyrics load", app.waitFor(() -> {
            try {
                return lyricLines(lyrics) == 2;
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // 6 seconds passes the 5-second length, so the chapter completes and the player moves to
        // index 1, the book's second chapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, util.getIndex());
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 3000));
        assertTrue(app.waitFor(() -> "故事 第2集".equals(title.getText().toString()), 5000));
        // "next" on the last chapter leaves it playing
        app.click(player.findViewById(R.id.id_next));
        // The book has two chapters, so index 1 is the last and next has nowhere to go.
        assertEquals(1, util.getIndex());
        assertTrue(playing(util.getmPlayer()));
        // a chapter picked from the list sheet plays under its own title
        app.click(player.findViewById(R.id.id_play_hold_list));
        // The list sheet is the latest dialog and shows the book's chapters in its own list.
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> sheet.getChildCount() == 2, 5000));
        app.click(row(sheet, 0));
        assertEquals(0, util.getIndex());
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 3000));
        // Picking row 0 sets both the index and the title the utility reports.
        assertEquals("故事 第1集", util.getTitle());
    }

    @Test
    public void speedAndCountdownChangeThePlayer() throws Exception {
        // 20 minutes, longer than the 15-minute countdown, so a stop can only come from the timer
        // and not from the chapter ending.
        chapterSource(20 * 60 * 1000);
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_MONGOL), SONGS);
        // The Mongolian UI opens this detail screen, yet the player below is still the cn
        // utility's singleton.
        assertTrue(detail instanceof com.dalsaro.app.activitys.MusicDetailActivity);
        Activity player = playChapter(app, chapters(app, detail), 0).get();
        MediaPlayerUtil util = MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));

        app.click(player.findViewById(R.id.id_show_speed_popup));
        Dialog speeds = ShadowDialog.getLatestDialog();
        // The speed options are found by tag, and the tag holds the speed itself.
        app.click(speeds.getWindow().getDecorView().findViewWithTag("1.5"));
        // Read back through MediaPlayerWithSpeed, which kept what the app set.
        assertEquals(1.5f, util.getmPlayer().getPlaybackParams().getSpeed(), 0.001f);
        app.click(speeds.getWindow().getDecorView().findViewWithTag("popup_close_button"));

        app.click(player.findViewById(R.id.id_player_timertask_popup));
        Dialog timer = ShadowDialog.getLatestDialog();
        app.click(timer.findViewById(R.id.id_count_down_15_container));
        // 14 minutes plus the next 62 seconds is 15:02, just past the countdown while still short
        // of the 20-minute chapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue("still playing before the 15 minutes are up", playing(util.getmPlayer()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertFalse("paused when the countdown ends", playing(util.getmPlayer()));
    }

    @Test
    public void likeAndCollectToggleOnTheServer() throws Exception {
        // Registered before the book is opened because playing the second chapter later needs a
        // source length.
        chapterSource(60 * 1000);
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA), SONGS);
        RecyclerView list = chapters(app, detail);
        TextView collected = detail.findViewById(R.id.id_collect_textview);
        app.click(detail.findViewById(R.id.id_collect_button));
        assertTrue(app.waitFor(() -> detail.getString(R.string.str_collect_ed).equals(collected.getText().toString()), 5000));
        // The server, not only the label, must report the book as collected; the second tap must
        // set it back to 0.
        assertEquals(1, api("audio/dir/audioDirDetail", session() + "&id=" + SONGS).getAsJsonObject("data").get("isCollect").getAsInt());
        app.click(detail.findViewById(R.id.id_collect_button));
        assertTrue(app.waitFor(() -> detail.getString(R.string.str_collect).equals(collected.getText().toString()), 5000));
        assertEquals(0, api("audio/dir/audioDirDetail", session() + "&id=" + SONGS).getAsJsonObject("data").get("isCollect").getAsInt());
        // Checks the shared link, built from the same book, before leaving the detail screen.
        app.assertSharedLinkLeavesOutTheSession(detail.findViewById(R.id.id_share_button));

        // Row 1 of this book is chapter 1004, the id whose like flag is checked on the server.
        Activity player = playChapter(app, list, 1).get();
        ImageButton like = player.findViewById(R.id.id_collect_status);
        assertTrue(app.waitFor(() -> playing(MediaPlayerUtil.getInstance().getmPlayer()), 5000));
        app.click(like);
        // The like button shows state only through its background drawable, so the check is on the
        // resource it came from.
        assertTrue(app.waitFor(() -> drawnFrom(like.getBackground()) == R.mipmap.ic_lick_ed, 5000));
        assertEquals(1, api("audio/info", session() + "&id=1004").getAsJsonObject("data").get("isLike").getAsInt());
        app.click(like);
        assertTrue(app.waitFor(() -> drawnFrom(like.getBackground()) == R.mipmap.ic_play_like, 5000));
        assertEquals(0, api("audio/info", session() + "&id=1004").getAsJsonObject("data").get("isLike").getAsInt());
    }

    @Test
    public void aRadioStationPlaysInTheMongolianUiAndItsNotificationPausesIt() throws Exception {
        // The returned URL is kept so the test can check the radio plays from exactly this stream.
        String stream = radioSource(60 * 1000);
        AppDriver app = new AppDriver();
        ActivityController<? extends Activity> player = playFirstStation(app, app.acceptAgreementAndLogIn(Constants.LANG_MONGOL));
        assertTrue(player.get() instanceof com.dalsaro.app.activitys.PlayerActivity);
        // The Mongolian radio screen uses the utility in the audio package, not the cn one.
        com.dalsaro.app.audio.MediaPlayerUtil util = com.dalsaro.app.audio.MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));
        assertEquals(stream, util.getPath());
        // The station's Chinese title comes from the server and loads after the player opens,
        // hence the wait.
        assertTrue(app.waitFor(() -> "蒙古语广播".equals(text(player.get().findViewById(R.id.id_radio_title_cn))), 5000));
        player.pause();   // the user leaves the player; the radio goes on under its notification
        // Lets the pause and its notification update finish before the notification is read.
        app.settle();
        tapNotificationButton(app, R.id.stopImageView);
        assertFalse(playing(util.getmPlayer()));
        // The share button is on the player screen, which still exists after the pause.
        app.assertSharedLinkLeavesOutTheSession(player.get().findViewById(R.id.id_radio_share_imagebutton));
    }

    @Test
    public void aRadioStationPlaysInTheChineseUiAndItsNotificationPausesIt() throws Exception {
        // Same steps in the Chinese UI, whose radio screen and player utility are the cn ones.
        String stream = radioSource(60 * 1000);
        AppDriver app = new AppDriver();
        ActivityController<? extends Activity> player = playFirstStation(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA));
        // In the Chinese UI the station opens this radio player screen.
        assertTrue(player.get() instanceof com.dalsaro.app.cn.activitys.CPlayerActivityC);
        MediaPlayerUtil util = MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));
        assertEquals(stream, util.getPath());
        assertTrue(app.waitFor(() -> "蒙古语广播".equals(text(player.get().findViewById(R.id.id_radio_title_cn))), 5000));
        // The radio goes on playing under its notification after this pause.
        player.pause();
        app.settle();
        tapNotificationButton(app, R.id.stopImageView);
        assertFalse(playing(util.getmPlayer()));
        app.assertSharedLinkLeavesOutTheSession(player.get().findViewById(R.id.id_radio_share_imagebutton));
    }

    @Test
    public void theNotificationPauseButtonPausesTheChapter() throws Exception {
        chapterSource(60 * 1000);
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA), STORIES);
        ActivityController<? extends Activity> player = playChapter(app, chapters(app, detail), 0);
        MediaPlayerUtil util = MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));
        player.pause();   // the user leaves the player; it goes on playing under its notification
        app.settle();
        // Leaving the player must not stop playback; only the notification's button does.
        assertTrue(playing(util.getmPlayer()));
        tapNotificationButton(app, R.id.stopImageView);
        assertFalse(playing(util.getmPlayer()));
    }

    @Test
    public void aChapterDownloadsToTheCacheFolderShowsAsDownloadedAndPlaysFromThere() throws Exception {
        // The cached file's path is not known until it is downloaded, so every source gets a
        // 60-second length instead of registering one URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60 * 1000, 0));
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity detail = openBook(app, main, STORIES);
        RecyclerView list = chapters(app, detail);
        app.click(row(list, 0).findViewById(R.id.id_download_button));
        // The download lands under the cache folder as audios/<book id>/<chapter id>/ with the
        // file's own name, here audios/101/1001/silence.wav.
        File file = new File(app.app.getCacheDir(), "audios/" + STORIES + "/1001/silence.wav");
        assertTrue("the chapter lands in the cache folder", app.waitFor(file::exists, 5000));
        // The same size as the server's own file shows the whole download was written.
        assertEquals(new File("stubs/server/res/audio/silence.wav").length(), file.length());
        assertTrue(app.waitFor(() -> drawnFrom(((ImageButton) row(list, 0).findViewById(R.id.id_download_button_item)).getDrawable())
                == R.mipmap.ic_player_download_ed, 5000));

        // Downloaded chapters are recorded in a separate LitePal database, not in the default one.
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        List<AudioEntity> stored = LitePal.findAll(AudioEntity.class);
        assertEquals(1, stored.size());
        assertEquals(1001, stored.get(0).getmId());
        // Switches back so the app's own LitePal calls later in this test use the default database
        // again.
        LitePal.useDefault();

        // shown as downloaded when the book is opened again
        Activity again = app.start(new Intent(app.app, com.dalsaro.app.activitys.MusicDetailActivity.class).putExtra("_id", STORIES));
        RecyclerView rows = chapters(app, again);
        assertEquals(R.mipmap.ic_player_download_ed,
                drawnFrom(((ImageButton) row(rows, 0).findViewById(R.id.id_download_button_item)).getDrawable()));
        // Only the tapped chapter was fetched; its sibling never reached the cache.
        assertFalse(new File(app.app.getCacheDir(), "audios/" + STORIES + "/1002/silence.wav").exists());

        // and it plays from the cache folder
        playChapter(app, rows, 0);
        MediaPlayerUtil util = MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));
        // Canonical paths are compared so the same file written in two forms still matches.
        assertEquals(file.getCanonicalPath(), new File(util.getPath()).getCanonicalPath());
    }

    @Test
    public void theVipCheckStopsANonVipUserOnABoutiqueBook() throws Exception {
        // No media source is registered, since no player is expected to open.
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA), LECTURES);
        RecyclerView list = chapters(app, detail);
        app.click(row(list, 0));
        assertTrue(app.waitFor(() -> popupShows(detail, com.dalsaro.app.cn.popups.CNeedVipDialog.class), 5000));
        // getNextStartedActivity also consumes the queue, so a stray start would show here as
        // non-null.
        assertNull("no player opens", shadowOf(app.app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // The download button goes through the same VIP check as playing.
        app.click(row(list, 0).findViewById(R.id.id_download_button));
        assertTrue(app.waitFor(() -> popupShows(detail, com.dalsaro.app.cn.popups.CNeedVipDialog.class), 5000));
        // Runs anything the tap posted before the folder is checked, so a late download would be
        // caught.
        app.settle();
        assertFalse("nothing downloads", new File(app.app.getCacheDir(), "audios/" + LECTURES).exists());
    }

    // ------------------------------------------------------------------------------ the rules behind it

    @Test
    public void aVipUserPassesTheBoutiqueCheck() throws Exception {
        chapterSource(60 * 1000);
        // The user is made VIP until a far-off time, so the boutique check passes.
        server.makeVip("13800000001", "2099-12-31 23:59:59");
        try {
            AppDriver app = new AppDriver();
            Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_MONGOL), LECTURES);
            Activity player = playChapter(app, chapters(app, detail), 0).get();
            // With VIP, the boutique chapter opens the same player screen as a free one.
            assertTrue(player instanceof CNotifityActivityC);
            assertTrue(app.waitFor(() -> playing(MediaPlayerUtil.getInstance().getmPlayer()), 5000));
        } finally {
            // In finally so the user is non-VIP again even when the test fails, because the server
            // outlives the test.
            server.makeVip("13800000001", "2000-01-01 00:00:00");
        }
    }

    @Test
    public void downloadAllFetchesEveryChapterAndThenDisablesItself() throws Exception {
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA), STORIES);
        chapters(app, detail);
        View all = detail.findViewById(R.id.id_download_all_button);
        app.click(all);
        File first = new File(app.app.getCacheDir(), "audios/" + STORIES + "/1001/silence.wav");
        File second = new File(app.app.getCacheDir(), "audios/" + STORIES + "/1002/silence.wav");
        // The button is disabled only after the last chapter, so all three must hold together.
        assertTrue(app.waitFor(() -> first.exists() && second.exists() && !all.isEnabled(), 5000));
    }

    @Test
    public void aLongBookShowsItsDescriptionInGroupsOf20AndSorts() throws Exception {
        // Uses the 25-chapter book from addALongBook.
        AppDriver app = new AppDriver();
        Activity detail = openBook(app, app.acceptAgreementAndLogIn(Constants.LANG_CHINA), LONG_BOOK);
        RecyclerView list = chapters(app, detail);
        assertEquals(25, list.getAdapter().getItemCount());

        app.click(detail.findViewById(R.id.id_desc_textview));
        assertTrue(popupShows(detail, com.dalsaro.app.cn.popups.CAudioBookDetailDesc.class));
        // The popup must show the book's introduction as set in addALongBook.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "二十五回。"));
        ShadowDialog.getLatestDialog().dismiss();

        app.click(detail.findViewById(R.id.id_show_item_group_dialog));
        View groups = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 25 chapters split into groups of 20: "1-20" and "21-25".
        assertNotNull(findText(groups, "1-20"));
        app.click(findText(groups, "21-25"));
        // Picking the second group leaves chapters 21 to 25, five rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("第21回", text(row(list, 0).findViewById(R.id.id_row_title)));
        // its first row plays chapter 21
        app.click(row(list, 0));
        assertTrue(app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000));
        // nextStarted takes the intent without starting the player, so no source has to be
        // registered.
        Intent play = app.nextStarted();
        // The start intent carries the zero-based position in the whole book, 20 for chapter 21,
        // and its id, 1500 + 21 = 1521.
        assertEquals(20, play.getIntExtra("_position", -1));
        assertEquals(1521, play.getIntExtra("currentAudioId", -1));

        // Sorting shows the whole book again, reversed, so 第25回 comes first.
        app.click(detail.findViewById(R.id.id_change_order_button));
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("第25回", text(row(list, 0).findViewById(R.id.id_row_title)));
    }

    @Test
    public void continueResumesTheLastPlayedChapterWhereItWasLeft() throws Exception {
        chapterSource(60 * 1000);
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity detail = openBook(app, main, STORIES);
        // Row 1 is chapter 1002, whose heard time is read back from the server below.
        ActivityController<? extends Activity> player = playChapter(app, chapters(app, detail), 1);
        MediaPlayerUtil util = MediaPlayerUtil.getInstance();
        assertTrue(app.waitFor(() -> playing(util.getmPlayer()), 5000));
        // Playback reaches about 20 seconds before the user leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        player.pause();   // leaving the player records how far it got
        app.settle();
        // The server stores the heard time in milliseconds; leaving at about 20 seconds gives at
        // least 20000.
        assertTrue(app.waitFor(() -> api("audio/info", session() + "&id=1002").getAsJsonObject("data").get("heardTime").getAsLong() >= 20000, 5000));
        player.stop().destroy();
        // The player keeps playing after the screen is destroyed, so its current position passes
        // 30 seconds; the resume check below tells it apart from the stored 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // playback went on meanwhile

        Activity book = app.start(new Intent(app.app, com.dalsaro.app.activitys.MusicDetailActivity.class).putExtra("_id", STORIES));
        chapters(app, book);
        // The detail screen shows the last-played chapter's title from the server.
        assertTrue(app.waitFor(() -> "ᠦᠯᠢᠭᠡᠷ 2".equals(text(book.findViewById(R.id.id_last_play_title))), 5000));
        app.click(book.findViewById(R.id.id_player_history_continu));
        // The continue button starts the player screen, which must be built for playback to
        // resume.
        startKeepingController(app);
        assertEquals(1, util.getIndex());
        int at = util.getmPlayer().getCurrentPosition();
        // Between 20000 and 22000 ms means it resumed from the stored heard time, not from where
        // playback had gone on to.
        assertTrue("resumed at " + at, at >= 20000 && at < 22000);
    }

    @Test
    public void theHomeCentreButtonReopensTheLastPlayedChapter() throws Exception {
        chapterSource(60 * 1000);
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity detail = openBook(app, main, SONGS);
        // Row 1 of SONGS is chapter 1004, the id the reopened player must carry.
        playChapter(app, chapters(app, detail), 1);
        assertTrue(app.waitFor(() -> playing(MediaPlayerUtil.getInstance().getmPlayer()), 5000));

        // The home screen is still there under the player, so its centre tab can be tapped.
        app.click(main.findViewById(R.id.id_tab_add_imgx));
        // nextStarted takes the intent without launching it; only its target and extras are
        // checked.
        Intent reopened = app.nextStarted();
        assertEquals(CNotifityActivityC.class.getName(), reopened.getComponent().getClassName());
        assertEquals(1004, reopened.getIntExtra("currentAudioId", -1));
    }
}
