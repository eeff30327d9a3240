/*
 * Tests the video players of both UIs by driving the app through an AppDriver and inspecting what
 * each player's ExoPlayer instance was given. openFromHome and openItem log in, find a visible
 * grid item by its title and click it. They then return the player screen once its
 * exoPlayerManager field is set. manager reads that private field by reflection, and player and
 * uri read the SimpleExoPlayer and its current MediaItem from it. res builds the expected media
 * address from the server's port, and icon reads back the resource id a drawable was created from.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.server;
import static com.dalsaro.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;
import com.dalsaro.app.wxapi.WXEntryActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video screens of both UIs: the players (VideoPlayerActivity, CVideoPlayerActivityC and the KePu
 * CKePuVideoPlayerActivityC) reached from the main screens, their popups, like/collect, downloads and
 * the VIP gate on the play button. ExoPlayer cannot decode here, so the tests look at what the app
 * hands the player (address, start, speed, pause), not at frames.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * server.makeVip is called with this phone number, and the VIP test expects the logged-in user
     * to be the one it changes.
     */
    private static final String PHONE = "13800000001";
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();
    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * AppDriver.
     */
    private final AppDriver app = new AppDriver();

    // ---------------------------------------------------------------- what the user does

    @Test
    public void chinesePlayerOpensTheTappedVideoAndStartsItFromThePlayButton() throws Exception {
        Activity player = openFromHome(Constants.LANG_CHINA, "太阳");
        assertTrue(player instanceof CVideoPlayerActivityC);
        // Nothing is handed to the player until play is pressed, so the current media item is
        // null.
        assertNull("nothing loads before play", player(player).getCurrentMediaItem());

        // the dir opens at its first episode, or at the one this user watched last
        RecyclerView cards = player.findViewById(R.id.id_author_grid);
        String episode = text(cards.getChildAt(0).findViewById(R.id.id_item_author_type));
        assertTrue(episode, episode.equals("太阳 上") || episode.equals("太阳 下"));
        app.click(playButton(player));
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));
        // The expected address follows whichever episode the first card shows: 3001 for the first
        // part, 3002 for the second.
        assertEquals(res(episode.equals("太阳 上") ? "/video/3001.wav" : "/video/3002.wav"), uri(player));
        assertTrue(player(player).getPlayWhenReady());
    }

    @Test
    public void mongolianPlayerPlaysTheNextEpisodeTappedInTheSeries() throws Exception {
        Activity player = openFromHome(Constants.LANG_MONGOL, "ᠨᠠᠷᠠᠨ");
        assertTrue(player instanceof VideoPlayerActivity);
        RecyclerView series = player.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> series.getChildCount() == 2, 5000));
        // Tapping another episode replaces the player manager object. The old one is kept to
        // detect the swap by reference and to check that it was released.
        ExoUserPlayer first = manager(player);

        app.click(series.getChildAt(1));
        assertTrue(app.waitFor(() -> manager(player) != first, 5000));
        app.click(playButton(player));
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));
        assertEquals(res("/video/3002.wav"), uri(player));
        assertTrue(player(player).getPlayWhenReady());
        assertNull("the previous player is released", first.getPlayer());
        app.assertSharedLinkLeavesOutTheSession(player.findViewById(R.id.id_player_share));
    }

    @Test
    public void kePuPlayerSetsSpeedAndSleepTimerInTheControllerPopup() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        // The KePu video is reached from the VIP tab of the Chinese main screen.
        app.click(main.findViewById(R.id.id_tab_vip));
        Activity player = openItem(main, "天空的奥秘");
        assertTrue(player instanceof CKePuVideoPlayerActivityC);
        // the KePu player starts the video by itself
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));
        assertEquals(res("/video/3501.wav"), uri(player));
        // the author strip names the video's artist after its summary cell
        RecyclerView authors = player.findViewById(R.id.id_author_grid);
        assertTrue(app.waitFor(() -> authors.getChildCount() == 2, 5000));
        assertEquals("娜仁", text(authors.getChildAt(1).findViewById(R.id.id_item_author_name)));

        app.click(player.findViewById(R.id.id_player_more));
        Dialog controller = ShadowDialog.getLatestDialog();
        assertTrue(controller.isShowing());
        app.click(controller.findViewById(R.id.id_video_speed_radiogroup_15));
        // The 1.5 option sets the player speed to 1.5 and also stores 200 under "speed" in
        // SharedPreferencesUtil.
        assertEquals(1.5f, player(player).getPlaybackParameters().speed, 0.001f);
        assertEquals(200, SharedPreferencesUtil.getData("speed", 0));

        app.click(controller.findViewById(R.id.id_video_timer_radiogroup_15));
        // Fake time is 14 minutes after the choice here and 15 minutes 2 seconds after the next
        // idle. This brackets the expected pause of the 15 option.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue("still playing before the time is up", player(player).getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(2));
        assertFalse("paused when the sleep timer ends", player(player).getPlayWhenReady());
        app.assertSharedLinkLeavesOutTheSession(player.findViewById(R.id.id_player_share));
    }

    @Test
    public void likeAndCollectToggleOnTheServer() throws Exception {
        Activity player = openFromHome(Constants.LANG_CHINA, "太阳");
        ImageView like = player.findViewById(R.id.id_player_like);
        ImageView collect = player.findViewById(R.id.id_player_collect);
        // Icons are compared by the resource id their drawable came from. The plain icons mean not
        // liked and not collected, and the _ed icons mean set.
        assertEquals(R.mipmap.ic_player_like_video, icon(like));
        assertEquals(R.mipmap.ic_player_collect_video, icon(collect));

        app.click(like);
        app.click(collect);
        assertTrue(app.waitFor(() -> icon(like) == R.mipmap.ic_player_like_video_ed
                && icon(collect) == R.mipmap.ic_player_collect_video_ed, 5000));

        // the server keeps both: a new player screen for the same video shows them
        Activity again = app.start(new Intent(app.app, CVideoPlayerActivityC.class).putExtra("_id", 301));
        assertTrue(app.waitFor(() -> manager(again) != null, 5000));
        ImageView like2 = again.findViewById(R.id.id_player_like);
        ImageView collect2 = again.findViewById(R.id.id_player_collect);
        assertEquals(R.mipmap.ic_player_like_video_ed, icon(like2));
        assertEquals(R.mipmap.ic_player_collect_video_ed, icon(collect2));

        // Clicking again clears both, which returns this video to the unliked state that the first
        // assertions of this test expect on the server shared by the class.
        app.click(like2);
        app.click(collect2);
        assertTrue(app.waitFor(() -> icon(like2) == R.mipmap.ic_player_like_video
                && icon(collect2) == R.mipmap.ic_player_collect_video, 5000));
    }

    @Test
    public void aShareThatWeChatConfirmsIsCountedOnTheServer() throws Exception {
        Activity player = openFromHome(Constants.LANG_CHINA, "太阳");
        // The share count is read from the server before sharing, so the check below needs one
        // exact increment.
        int before = shares(301);
        app.assertSharedLinkLeavesOutTheSession(player.findViewById(R.id.id_player_share));
        assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.id_share_to_wechat_friends));

        // WeChat comes to the front, then sends its reply to the app's WXEntryActivity
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The reply carries errCode ERR_OK, which is the case that must raise the server's share
        // count by one.
        app.start(app.weChatReply(WXEntryActivity.class, resp));
        assertTrue(app.waitFor(() -> shares(301) == before + 1, 5000));
    }

    @Test
    public void downloadedVideoIsKeptInTheCacheFolderAndShownAsDownloaded() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity player = openItem(main, "太阳");
        RecyclerView series = player.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> series.getChildCount() == 2, 5000));
        ImageView rowIcon = series.getChildAt(0).findViewById(R.id.id_download_button_item);
        assertEquals(R.mipmap.ic_player_download_video, icon(rowIcon));

        app.click(series.getChildAt(0).findViewById(R.id.id_download_button));
        // The expected file lies under Constants.BASE_PATH, in folders named after dir 301 and
        // video 3001.
        File file = new File(Constants.BASE_PATH, "videos/301/3001/3001.wav");
        assertTrue(app.waitFor(() -> icon(rowIcon) == R.mipmap.ic_player_download_video_ed, 5000));
        assertTrue(file.isFile());
        // No file with the .temp suffix may remain next to the finished download.
        assertFalse(new File(file.getPath() + ".temp").exists());

        // the history tab lists it among the downloaded videos
        app.click(main.findViewById(R.id.id_tab_history));
        // The third history header tab plus the video checkbox show the downloaded video list,
        // which must hold exactly this one video.
        app.click(main.findViewById(R.id.id_history_header_tab3));
        app.click(main.findViewById(R.id.id_history_video_checkbox));
        RecyclerView downloaded = main.findViewById(R.id.id_downloaded_video_listview);
        assertTrue(app.waitFor(() -> downloaded.getChildCount() == 1, 2000));
        assertEquals("太阳", text(downloaded.getChildAt(0).findViewById(R.id.id_video_title_textview)));
    }

    @Test
    public void nonVipUserMeetsTheVipDialogOnABoutiqueVideo() throws Exception {
        Activity player = openFromHome(Constants.LANG_MONGOL, "ᠮᠣᠷᠢ");
        // The dialog count before play lets the wait detect the VIP dialog as a newly shown one.
        int dialogs = ShadowDialog.getShownDialogs().size();

        app.click(playButton(player));
        assertTrue(app.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs, 5000));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        app.waitFor(() -> !text(vip.findViewById(R.id.id_msg)).isEmpty(), 1000); // set once the show animation is over
        assertEquals(player.getString(R.string.str_item_need_vip_mn), text(vip.findViewById(R.id.id_msg)));
        // The boutique video is not loaded, so the player's current media item stays null.
        assertNull("the boutique video does not load", player(player).getCurrentMediaItem());
    }

    // ---------------------------------------------------------------- the rules behind it

    @Test
    public void vipUserPlaysTheBoutiqueVideo() throws Exception {
        // The VIP date is set in the future for this test. The finally block moves it back to a
        // past date, so that later tests of the class, which share the server, again see a non-VIP
        // user, as the non-VIP test needs.
        server.makeVip(PHONE, "2099-01-01 00:00:00");
        try {
            Activity player = openFromHome(Constants.LANG_CHINA, "骏马");
            int dialogs = ShadowDialog.getShownDialogs().size();
            app.click(playButton(player));
            assertTrue(app.waitFor(() -> uri(player) != null, 5000));
            assertEquals(res("/video/3003.wav"), uri(player));
            assertEquals("no VIP dialog", dialogs, ShadowDialog.getShownDialogs().size());
        } finally {
            server.makeVip(PHONE, "2000-01-01 00:00:00");
        }
    }

    @Test
    public void reversedSeriesIsNumberedFromTheLastAndPlaysTheTappedEpisode() throws Exception {
        Activity player = openFromHome(Constants.LANG_CHINA, "太阳");
        RecyclerView series = player.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> series.getChildCount() == 2, 5000));
        assertEquals("太阳 上", text(series.getChildAt(0).findViewById(R.id.id_video_title_textview)));

        // Reversing moves the second part to the top. The index numbers follow each episode's
        // original position: "2" shows first, then "1".
        app.click(player.findViewById(R.id.id_change_order_button));
        assertTrue(app.waitFor(() -> series.getChildCount() == 2
                && "太阳 下".equals(text(series.getChildAt(0).findViewById(R.id.id_video_title_textview))), 5000));
        assertEquals("2", text(series.getChildAt(0).findViewById(R.id.id_item_index_number_textview)));
        assertEquals("1", text(series.getChildAt(1).findViewById(R.id.id_item_index_number_textview)));

        ExoUserPlayer before = manager(player);
        // The second row is now the first part, so the address must be 3001 even though it sits in
        // position two.
        app.click(series.getChildAt(1));
        assertTrue(app.waitFor(() -> manager(player) != before, 5000));
        app.click(playButton(player));
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));
        assertEquals(res("/video/3001.wav"), uri(player));
    }

    @Test
    public void definitionChosenAtTheSwitchIsTheAddressPlayed() throws Exception {
        Activity player = openFromHome(Constants.LANG_MONGOL, "ᠨᠠᠷᠠᠨ");
        TextView definition = ((VideoPlayerView) player.findViewById(R.id.exo_play_context_id)).getSwitchText();
        app.click(definition);
        PopupWindow picker = shadowOf(app.app).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // The switch opens a picker whose first radio button is checked for the current
        // definition. Picking the second one closes the picker.
        assertTrue("720P is playing", ((RadioButton) picker.getContentView().findViewById(R.id.mRadioButton1)).isChecked());
        app.click(picker.getContentView().findViewById(R.id.mRadioButton2));
        assertFalse(picker.isShowing());

        app.click(playButton(player));
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));
        // Either episode's address is accepted, since the dir may open at either one. It must
        // carry the query q=1080 from the chosen definition.
        assertTrue(uri(player), uri(player).matches(".*/video/300[12]\\.wav\\?q=1080"));
    }

    @Test
    public void fullscreenOffersTheSeriesStripWhoseNumberPlaysThatEpisode() throws Exception {
        Activity player = openFromHome(Constants.LANG_CHINA, "太阳");
        RecyclerView series = player.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> series.getChildCount() == 2, 5000));
        View seriesButton = player.findViewById(R.id.id_player_item_list);
        // The series button stays hidden in portrait and appears only after the player reports
        // landscape.
        assertEquals(View.GONE, seriesButton.getVisibility());

        app.click(player.findViewById(R.id.id_player_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // the device turns: the player declares configChanges, so it is told, not recreated
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric does not deliver the change by itself, so onConfigurationChanged is called
        // by hand with the configuration built from the new qualifiers.
        player.onConfigurationChanged(new Configuration(player.getResources().getConfiguration()));
        app.settle();
        assertTrue(((VideoPlayerView) player.findViewById(R.id.exo_play_context_id)).isLand());
        assertEquals(View.VISIBLE, seriesButton.getVisibility());

        ExoUserPlayer before = manager(player);
        app.click(seriesButton);
        PopupWindow strip = shadowOf(app.app).getLatestPopupWindow();
        assertTrue(strip.isShowing());
        RecyclerView numbers = strip.getContentView().findViewById(R.id.id_series_item_listview);
        assertTrue(app.waitFor(() -> numbers.getChildCount() == 2, 2000));
        // The strip in the popup numbers episodes from 1, so the second child reads "2". Tapping
        // it must load 3002.
        assertEquals("2", text(numbers.getChildAt(1).findViewById(R.id.id_series_number_textview)));
        app.click(numbers.getChildAt(1));
        assertTrue(app.waitFor(() -> manager(player) != before, 5000));
        app.click(playButton(player));
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));
        assertEquals(res("/video/3002.wav"), uri(player));
    }

    @Test
    public void muteSilencesTheMusicStreamUntilTappedAgain() throws Exception {
        Activity player = openFromHome(Constants.LANG_MONGOL, "ᠨᠠᠷᠠᠨ");
        // Muting is checked on the music stream through the AudioManager system service. Each tap
        // flips it and swaps the volume icon between close and open.
        AudioManager audio = (AudioManager) app.app.getSystemService(Context.AUDIO_SERVICE);
        ImageView mute = player.findViewById(R.id.id_player_shut_volume);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        app.click(mute);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.ic_player_volumn_close, icon(mute));
        app.click(mute);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(R.mipmap.ic_player_volumn_open, icon(mute));
    }

    @Test
    public void sleepTimerFromTheClockCountsDownAndPauses() throws Exception {
        Activity player = openFromHome(Constants.LANG_MONGOL, "ᠨᠠᠷᠠᠨ");
        // The video is started first, so that the later pause can be seen as playWhenReady turning
        // false.
        app.click(playButton(player));
        assertTrue(app.waitFor(() -> uri(player) != null, 5000));

        TextView clock = player.findViewById(R.id.id_play_time_counter);
        app.click(clock);
        PopupWindow timers = shadowOf(app.app).getLatestPopupWindow();
        assertTrue(timers.isShowing());
        app.click(timers.getContentView().findViewById(R.id.mRadioButton1));
        assertFalse(timers.isShowing());
        // The test's numbers fit a 30-minute timer. After 10 minutes the clock must read 19:5x or
        // 20:00 followed by a non-digit. The pause must come by 30 minutes 2 seconds, that is 10 +
        // 20 minutes plus 2 seconds of slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("(19:5\\d|20:00)\\D.*"));
        assertTrue(player(player).getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20).plusSeconds(2));
        assertFalse("paused when the sleep timer ends", player(player).getPlayWhenReady());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, taps the recommended video with this title on the home tab, returns its player. */
    private Activity openFromHome(int language, String title) throws Exception {
        // Logs in with acceptAgreementAndLogIn(language) and opens the item from the screen that
        // comes back.
        return openItem(app.acceptAgreementAndLogIn(language), title);
    }

    /** Taps the shown video grid item with this title and returns the player once it has the video. */
    private Activity openItem(Activity main, String title) throws Exception {
        // A one-element array lets the lambda store the view it finds, since a lambda may only
        // capture effectively final locals.
        View[] item = new View[1];
        assertTrue("no item " + title, app.waitFor(() -> (item[0] = shownItem(main.getWindow().getDecorView(), title)) != null, 5000));
        app.click(item[0]);
        Activity player = app.follow();
        assertNotNull(player);
        // The player screen is returned only after its manager field is non-null, so callers may
        // use player and uri on it at once.
        assertTrue(app.waitFor(() -> manager(player) != null, 5000));
        return player;
    }

    private static View shownItem(View root, String title) {
        // More than one grid can carry id_recomend_video_grid, so all of them are collected.
        // Hidden ones are skipped, and only the first direct child whose title matches exactly is
        // returned, or null if none does.
        List<View> grids = new ArrayList<>();
        collect(root, R.id.id_recomend_video_grid, grids);
        for (View grid : grids) {
            if (!grid.isShown()) {
                continue;
            }
            ViewGroup group = (ViewGroup) grid;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (title.equals(text(child.findViewById(R.id.id_video_title_textview)))) {
                    return child;
                }
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> out) {
        // Walks the tree depth-first and adds a matching parent before any matching views nested
        // inside it.
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The player view's centre play button. */
    private static View playButton(Activity player) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches content descriptions that contain "play" in any case. The loop
        // then keeps only an exact, case-sensitive "play" and fails the test if there is none.
        player.getWindow().getDecorView().findViewsWithText(found, "play", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if ("play".contentEquals(view.getContentDescription())) {
                return view;
            }
        }
        throw new AssertionError("no play button");
    }

    private static ExoUserPlayer manager(Activity player) {
        try {
            // getDeclaredField searches only the runtime class itself, so each player activity
            // must declare exoPlayerManager directly. The field is null until the screen sets it,
            // which the waits rely on. Reflection failures are turned into an AssertionError.
            java.lang.reflect.Field field = player.getClass().getDeclaredField("exoPlayerManager");
            field.setAccessible(true);
            return (ExoUserPlayer) field.get(player);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static SimpleExoPlayer player(Activity player) {
        // Callers use this only after openItem has waited for a non-null manager.
        return manager(player).getPlayer();
    }

    /** The address the player was given, or null before it was started. */
    private static String uri(Activity player) {
        MediaItem item = player(player).getCurrentMediaItem();
        // A null media item gives null, which the waits read as not yet started.
        return item == null ? null : item.playbackProperties.uri.toString();
    }

    /** The share count that the server keeps for a video dir. */
    private static int shares(int dirId) {
        com.google.gson.JsonObject dir = api("video/dir/videoDirDetail", "id=" + dirId).getAsJsonObject("data");
        // A dir whose data has no share field counts as 0 shares.
        return dir.has("share") ? dir.get("share").getAsInt() : 0;
    }

    private static String res(String path) {
        return "http://127.0.0.1:" + server.port() + "/res" + path;
    }

    private static int icon(ImageView view) {
        // Reads, through the Robolectric shadow, the resource id from which the view's current
        // drawable was created.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
