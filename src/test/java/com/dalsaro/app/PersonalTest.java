/*
 * Checks the history lists, personal centre, profile editing, feedback, points and about screens
 * under Robolectric in both UI languages. A typical test creates a fresh user with newUser, seeds
 * server data through api with that user's session string plus query parameters, logs in through
 * AppDriver with the user's phone and "123456", then checks the screen and often reads the server
 * back through api or server.feedback. The download test writes rows to a second LitePal database;
 * because LitePal keeps one selected database for the whole process, every LitePal.use is followed
 * by LitePal.useDefault. The helpers pickImage, deleteFirstRow and the picker helpers wheels, turn
 * and confirm drive the sheets, popups and picker dialogs the screens open.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.fetch;
import static com.dalsaro.app.AppDriver.findText;
import static com.dalsaro.app.AppDriver.newUser;
import static com.dalsaro.app.AppDriver.server;
import static com.dalsaro.app.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppDriver.User;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.UserDetailEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** History and personal centre, in both UIs, from the start and logged in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * As a ClassRule, its before and after steps run once around all tests of this class rather
     * than around each test.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    @Test
    public void historyShowsWhatTheUserPlayedAndCollected() throws Exception {
        // A new user per test keeps each test's history and collections apart from the others.
        User user = newUser();
        // Seeds one play of item 1001 and one collected album 102 before login, so the history tab
        // has them from its first request.
        api("history/add", user.session + "&id=1001&flag=1&tmp=30");
        api("audio/dir/collect", user.session + "&id=102");
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_history));

        RecyclerView watched = main.findViewById(R.id.id_watched_audio_listview);
        // getChildCount counts the rows laid out on screen, not adapter items; that is enough for
        // a list of one row.
        assertTrue(app.waitFor(() -> watched.getChildCount() == 1, 5000));
        // The whole list text is the failure message, so a failing run shows what the list held.
        assertTrue(text(watched), text(watched).contains("故事 第1集"));

        // Header tab 1 switches to the collected list, which must become visible.
        app.click(main.findViewById(R.id.id_history_header_tab1));
        RecyclerView collected = main.findViewById(R.id.id_collected_audio_listview);
        assertEquals(View.VISIBLE, collected.getVisibility());
        assertTrue(app.waitFor(() -> collected.getChildCount() == 1, 5000));
        assertTrue(text(collected), text(collected).contains("蒙古民歌"));
    }

    @Test
    public void batchDeleteRemovesTheChosenRows() throws Exception {
        User user = newUser();
        // Two collected and two read e-books, so after one delete each list must hold exactly one
        // row.
        api("ebook/dir/collect", user.session + "&id=503");
        api("ebook/dir/collect", user.session + "&id=504");
        api("history/add", user.session + "&id=503&flag=8");
        api("history/add", user.session + "&id=504&flag=8");
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_history));

        // collected e-books
        app.click(main.findViewById(R.id.id_history_header_tab1));
        // Within the history tab, the e-book checkbox switches the lists to e-books.
        app.click(main.findViewById(R.id.id_history_ebook_checkbox));
        RecyclerView collected = main.findViewById(R.id.id_collected_ebook_listview);
        assertTrue(app.waitFor(() -> collected.getChildCount() == 2, 5000));
        deleteFirstRow(app, main, collected);
        assertTrue(app.waitFor(() -> collected.getChildCount() == 1, 5000));
        // The row left on screen must carry the other book's title.
        assertNotNull(text(collected), findText(collected, "ᠮᠣᠷᠢ"));
        // Page 1 with limit 100 returns every row in one page, so the size counts all collected
        // e-books on the server; only 504 may remain.
        JsonArray leftCollected = api("ebook/collectmn/" + user.uid, user.session + "&page=1&limit=100").getAsJsonArray("data");
        assertEquals(1, leftCollected.size());
        assertEquals(504, leftCollected.get(0).getAsJsonObject().get("id").getAsInt());

        // read e-books
        app.click(main.findViewById(R.id.id_history_header_tab2));
        // The e-book checkbox is tapped again after changing header tab, before the read list is
        // read.
        app.click(main.findViewById(R.id.id_history_ebook_checkbox));
        RecyclerView read = main.findViewById(R.id.id_watched_ebook_listview);
        assertTrue(app.waitFor(() -> read.getChildCount() == 2, 5000));
        deleteFirstRow(app, main, read);
        assertTrue(app.waitFor(() -> read.getChildCount() == 1, 5000));
        JsonArray leftRead = api("history/mnelist", user.session + "&page=1&limit=100").getAsJsonArray("data");
        assertEquals(1, leftRead.size());
        // History rows carry the book's id under audioId, also for e-books.
        assertEquals(504, leftRead.get(0).getAsJsonObject().get("audioId").getAsInt());
    }

    @Test
    public void downloadedRowsAreDeletedFromTheDevice() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, user.phone, "123456");
        // what the download job leaves on the device
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        // Two downloaded albums, 101 and 102, each with a Chinese title.
        for (int id : new int[]{101, 102}) {
            AudioDirEntity dir = new AudioDirEntity();
            dir.setmId(id);
            dir.setTitleCn(id == 101 ? "蒙古故事" : "蒙古民歌");
            dir.save();
        }
        // Switches back at once; otherwise the app's own LitePal reads would go to the download
        // database.
        LitePal.useDefault();
        app.click(main.findViewById(R.id.id_tab_history));
        // Header tab 3 holds the downloaded lists, and the audio checkbox selects audio within it.
        app.click(main.findViewById(R.id.id_history_header_tab3));
        app.click(main.findViewById(R.id.id_history_audio_checkbox));
        RecyclerView downloaded = main.findViewById(R.id.id_downloaded_audio_listview);
        assertTrue(app.waitFor(() -> downloaded.getChildCount() == 2, 5000));

        // The first row is album 101, so only 102's title may remain.
        deleteFirstRow(app, main, downloaded);
        assertTrue(app.waitFor(() -> downloaded.getChildCount() == 1, 5000));
        assertTrue(text(downloaded).contains("蒙古民歌"));
        // the confirmation closes and edit mode ends
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The edit checkbox shows again once the delete ends edit mode.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_show_item_edit_checkbox).getVisibility());
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        List<AudioDirEntity> left = LitePal.findAll(AudioDirEntity.class);
        // Switches back before the assertions, so a failing assertion never leaves the download
        // database selected.
        LitePal.useDefault();
        assertEquals(1, left.size());
        // The device keeps exactly the row that was not deleted.
        assertEquals(102, left.get(0).getmId());
    }

    @Test
    public void sortTurnsTheHistoryOrderAround() throws Exception {
        User user = newUser();
        // The 20 ms pause gives the two audio plays different times, so their order is definite.
        api("history/add", user.session + "&id=1001&flag=1");
        Thread.sleep(20);
        api("history/add", user.session + "&id=1003&flag=1");
        // Flag 7 puts this entry in the video list, not among the audio rows counted below.
        api("history/add", user.session + "&id=3001&flag=7");
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_history));
        RecyclerView watched = main.findViewById(R.id.id_watched_audio_listview);
        assertTrue(app.waitFor(() -> watched.getChildCount() == 2, 5000));
        // The default order puts one title first; after the order button the other title must be
        // at the top.
        assertTrue(text(watched.getChildAt(0)), text(watched.getChildAt(0)).contains("ᠦᠯᠢᠭᠡᠷ 1"));

        app.click(main.findViewById(R.id.id_change_order_button));
        assertTrue(app.waitFor(() -> watched.getChildCount() == 2 && text(watched.getChildAt(0)).contains("ᠳᠠᠭᠤᠤ 1"), 5000));

        // a tap on a watched video while its re-sorted list is on the way is let go
        app.click(main.findViewById(R.id.id_history_video_checkbox));
        RecyclerView videos = main.findViewById(R.id.id_watched_video_listview);
        assertTrue(app.waitFor(() -> videos.getChildCount() == 1, 5000));
        // Both performClick calls run back to back without waiting, so the row tap lands while the
        // re-sorted reply is still on its way.
        main.findViewById(R.id.id_change_order_button).performClick();
        videos.getChildAt(0).performClick();
        // The tap must be ignored: the video list still holds its one row afterwards.
        assertTrue(app.waitFor(() -> videos.getChildCount() == 1, 5000));
    }

    @Test
    public void editingTheNicknameReachesTheServerAndShows() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_edit_user_info_button));
        Activity edit = app.follow();
        // The nickname button starts a text editor; the test takes its intent and starts it by
        // hand.
        app.click(edit.findViewById(R.id.id_edti_user_info_nickname_button));
        Intent toText = app.nextStarted();
        Activity text = app.start(toText);
        ((EditText) text.findViewById(R.id.id_mongol_edittext)).setText("草原骑手");
        app.click(text.findViewById(R.id.id_mongol_edittext_submit));
        // Submitting finishes the editor.
        assertTrue(text.isFinishing());
        // The edit screen gets the editor's result code and intent through receiveResult, as the
        // system would deliver them when the editor finishes.
        shadowOf(edit).receiveResult(toText, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        TextView shown = edit.findViewById(R.id.id_user_info_nickname_textview);
        assertTrue(app.waitFor(() -> "草原骑手".equals(String.valueOf(shown.getText())), 5000));
        // The server must hold the new nickname, not only the screen; accessEnd=2 is passed as the
        // detail request's query parameter.
        assertEquals("草原骑手", api("user/detail", user.session + "&accessEnd=2").getAsJsonObject("data").get("nickname").getAsString());

        // a blank name does not replace the one set
        app.click(edit.findViewById(R.id.id_edti_user_info_nickname_button));
        Intent toBlank = app.nextStarted();
        Activity blank = app.start(toBlank);
        // The editor opens filled with the current nickname.
        assertEquals("草原骑手", ((EditText) blank.findViewById(R.id.id_mongol_edittext)).getText().toString());
        ((EditText) blank.findViewById(R.id.id_mongol_edittext)).setText("  ");
        app.click(blank.findViewById(R.id.id_mongol_edittext_submit));
        shadowOf(edit).receiveResult(toBlank, shadowOf(blank).getResultCode(), shadowOf(blank).getResultIntent());
        // settle lets any reply to the blank submit be handled before checking that nothing
        // changed.
        app.settle();
        assertEquals("草原骑手", String.valueOf(shown.getText()));
        // The blank name must not reach the server either.
        assertEquals("草原骑手", api("user/detail", user.session + "&accessEnd=2").getAsJsonObject("data").get("nickname").getAsString());

        // A new Chinese main screen reads the profile again, and its mine tab must show the new
        // nickname.
        Activity again = app.start(new Intent(app.app, com.dalsaro.app.cn.activitys.CMainActivityC.class));
        app.click(again.findViewById(R.id.id_tab_mine));
        TextView name = again.findViewById(R.id.id_mine_user_id_textview);
        assertTrue(app.waitFor(() -> "草原骑手".equals(String.valueOf(name.getText())), 5000));
    }

    @Test
    public void anAvatarUploadStoresTheFile() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        // The permissions are granted before login, so the photo sheet's checks pass without a
        // prompt.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_edit_user_info_button));
        Activity edit = app.follow();
        app.click(edit.findViewById(R.id.id_edti_user_info_header_button));
        // The header button has opened the photo sheet that pickImage answers.
        File image = pickImage(app, edit);

        // The upload ends asynchronously, so the test polls until the profile's headPortrait is no
        // longer empty.
        assertTrue(app.waitFor(() -> !api("user/detail", user.session).getAsJsonObject("data").get("headPortrait").getAsString().isEmpty(), 5000));
        String stored = api("user/detail", user.session).getAsJsonObject("data").get("headPortrait").getAsString();
        // headPortrait is a path on the server; prefixed with /res it is fetched, and its bytes
        // must equal the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(image.toPath()), fetch("/res" + stored));
    }

    @Test
    public void feedbackIsStored() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_mine_user_feedback_linear_button));
        Activity report = app.follow();
        ((EditText) report.findViewById(R.id.id_content_textview)).setText("播放页面希望能加倍速");
        // Opens the photo sheet that pickImage answers; tmp_item3 below submits the report.
        app.click(report.findViewById(R.id.id_show_picture_dialog));
        File image = pickImage(app, report);
        app.click(report.findViewById(R.id.tmp_item3));

        // The report screen finishes once the server has accepted the report.
        assertTrue(app.waitFor(report::isFinishing, 5000));
        // server.feedback() returns the stored reports as a JSON array; this test reads its first
        // element.
        JsonObject stored = JsonParser.parseString(server.feedback()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("播放页面希望能加倍速", stored.get("content").getAsString());
        // User.uid is a string, so it is parsed to compare with the stored number.
        assertEquals(Integer.parseInt(user.uid), stored.get("uid").getAsInt());
        // The stored imgPath, prefixed with /res, must serve the same bytes as the picked image.
        assertArrayEquals(Files.readAllBytes(image.toPath()), fetch("/res" + stored.get("imgPath").getAsString()));
    }

    @Test
    public void anEmptyFeedbackIsRefused() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_mine_user_feedback_linear_button));
        Activity report = app.follow();
        // Counts the stored reports before submitting, so the check does not depend on other
        // tests.
        int before = JsonParser.parseString(server.feedback()).getAsJsonArray().size();
        // Submits with the content field still empty.
        app.click(report.findViewById(R.id.tmp_item3));

        // The refusal is a toast, and the screen stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertEquals(before, JsonParser.parseString(server.feedback()).getAsJsonArray().size());
    }

    @Test
    public void thePickersSaveBirthdayCityAndSex() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_edit_user_info_button));
        Activity edit = app.follow();

        app.click(edit.findViewById(R.id.id_edti_user_info_birth_button));
        // The birthday dialog's wheels are year, month and day from left to right.
        List<NumberPicker> wheels = wheels(ShadowDialog.getLatestDialog());
        turn(wheels.get(0), 1990);
        turn(wheels.get(1), 5);
        // 1990, 5 and 7 are stored as "1990-05-07", so month and day are padded to two digits.
        turn(wheels.get(2), 7);
        confirm(app, ShadowDialog.getLatestDialog());

        app.click(edit.findViewById(R.id.id_edti_user_info_address_button));
        wheels = wheels(ShadowDialog.getLatestDialog());
        // Only the first two wheels are turned; the expected city below is what the picker gives
        // for those positions.
        turn(wheels.get(0), 2);
        turn(wheels.get(1), 1);
        confirm(app, ShadowDialog.getLatestDialog());

        app.click(edit.findViewById(R.id.id_edti_user_info_sex_button));
        // Sex wheel value 1 is stored by the server as sex 2.
        turn(wheels(ShadowDialog.getLatestDialog()).get(0), 1);
        confirm(app, ShadowDialog.getLatestDialog());

        // Sex is saved last, so waiting for it means the earlier saves have been sent.
        assertTrue(app.waitFor(() -> api("user/detail", user.session).getAsJsonObject("data").get("sex").getAsInt() == 2, 5000));
        JsonObject stored = api("user/detail", user.session).getAsJsonObject("data");
        assertEquals("1990-05-07", stored.get("birthday").getAsString());
        assertEquals("辽宁省-大连市-中山区", stored.get("city").getAsString());

        // what the screen shows, also when it is opened again
        for (Activity screen : new Activity[]{edit, app.start(new Intent(app.app, com.dalsaro.app.activitys.mine.EditUserInfoActivity.class))}) {
            // Checks both the edit screen in use and a freshly started one, which must read the
            // values back from the profile.
            View shown = screen.getWindow().getDecorView();
            assertNotNull(text(shown), findText(shown, "1990-05-07"));
            assertNotNull(text(shown), findText(shown, "辽宁省-大连市-中山区"));
            // The sex must show as the Mongolian resource string for value 2.
            assertNotNull(text(shown), findText(shown, screen.getString(R.string.str_mine_user_settings__sex_femal_mn)));
        }
    }

    @Test
    public void mineTabShowsTheUserAndWhatTheyCollected() throws Exception {
        User user = newUser();
        // Two audio collects and one video collect before login.
        api("audio/dir/collect", user.session + "&id=101");
        api("audio/dir/collect", user.session + "&id=102");
        api("video/dir/collect", user.session + "&id=301");
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));

        TextView audio = main.findViewById(R.id.id_mine_user_collect_audio_textview);
        TextView video = main.findViewById(R.id.id_mine_user_collect_video_textview);
        // Both labels come from the same profile reply, so after waiting for the audio count the
        // video count is read at once.
        assertTrue(app.waitFor(() -> "音频 2".equals(String.valueOf(audio.getText())), 5000));
        assertEquals("视频 1", String.valueOf(video.getText()));
        assertTrue(text(main.findViewById(R.id.id_mine_user_collect_ebook_textview)).startsWith("电子书 "));
        // no nickname yet: the uid without its first three digits
        assertEquals("ID：" + user.uid.substring(3), String.valueOf(((TextView) main.findViewById(R.id.id_mine_user_id_textview)).getText()));
        // A new user shows level 0.
        assertEquals("等级：0", String.valueOf(((TextView) main.findViewById(R.id.id_mine_user_vipstatus_textview)).getText()));

        // the main screen closes while the mine tab still waits for the profile: the replies are kept all the same
        api("ebook/dir/collect", user.session + "&id=503");
        // A second driver logs in and builds the Chinese main screen itself with buildActivity, so
        // the test controls when it is destroyed.
        AppDriver closing = new AppDriver();
        closing.logIn(closing.loginScreen(Constants.LANG_CHINA), user.phone, "123456");
        ActivityController<CMainActivityC> screen = Robolectric.buildActivity(CMainActivityC.class, closing.nextStarted()).setup();
        screen.get().findViewById(R.id.id_tab_mine).performClick();
        // Idling the main looper once lets the mine tab send its profile request.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed before the reply comes; the reply must still be saved.
        screen.pause().stop().destroy();
        assertTrue(closing.waitFor(() -> {
            // useDefault makes each poll read from the main database, whatever LitePal database
            // was selected before.
            LitePal.useDefault();
            // The e-book collect added before this login must show as ebookNum 1 in the stored
            // profile.
            return LitePal.findFirst(UserDetailEntity.class).getEbookNum() == 1;
        }, 5000));

        // the Mongolian UI labels the e-book count as e-books too
        AppDriver mnApp = new AppDriver();
        Activity mnMain = mnApp.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        mnApp.click(mnMain.findViewById(R.id.id_tab_mine));
        // The expected prefix is the Mongolian e-book label followed by a space, in the same form
        // as the Chinese "电子书 " prefix.
        String ebooks = mnMain.getString(R.string.str_personal_center_works_ebook_mn) + " ";
        assertTrue(mnApp.waitFor(() -> text(mnMain.findViewById(R.id.id_mine_user_collect_ebook_textview)).startsWith(ebooks), 5000));
    }

    @Test
    public void pointsScreenShowsTotalRulesAndTasks() throws Exception {
        User user = newUser();
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL, user.phone, "123456");
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_mine_user_integral_linear_button));
        Activity points = app.follow();

        TextView total = points.findViewById(R.id.id_personal_user_integral_textview);
        // A new user's total is 10, and it arrives asynchronously.
        assertTrue(app.waitFor(() -> "10".equals(String.valueOf(total.getText())), 5000));
        app.click(points.findViewById(R.id.id_personal_integral_desc_button));
        // The rules dialog must contain this Mongolian text; it is dismissed before the task list
        // is opened.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ᠰᠠᠶᠢᠨ"));
        ShadowDialog.getLatestDialog().dismiss();

        app.click(points.findViewById(R.id.id_personal_integral_task_container));
        RecyclerView tasks = points.findViewById(R.id.id_personal_task_listview);
        // The task list holds one task once its reply arrives.
        assertTrue(app.waitFor(() -> tasks.getChildCount() == 1, 5000));
        app.click(tasks.getChildAt(0));
        // Tapping the task opens a dialog showing its reward with +10.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ᠪᠦᠷᠲᠭᠡᠯ +10"));
    }

    @Test
    public void aboutUsShowsTheContactDetails() throws Exception {
        AppDriver app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        app.click(main.findViewById(R.id.id_tab_mine));
        app.click(main.findViewById(R.id.id_mine_user_aboutus_linear_button));
        Activity about = app.follow();
        // On the about screen this button id opens the contact popup.
        app.click(about.findViewById(R.id.id_edti_user_info_nickname_button));
        // the popup asks for the details when it is made and shows them once its animation is over
        assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0471-0000000")
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("support@example.com"), 5000));
    }

    // ---------------------------------------------------------------- helpers
    /**
     * In the photo sheet that is showing, picks "from album", then answers the device's picker
     * with a new PNG file the way the gallery does, and hands the selector's reply back to the
     * screen. Returns the picked file.
     */
    private static File pickImage(AppDriver app, Activity screen) throws Exception {
        // The sheet is the latest dialog, opened by the caller's tap just before.
        Dialog sheet = ShadowDialog.getLatestDialog();
        app.click(sheet.findViewById(R.id.id_from_album));
        // Choosing the album starts a selector activity, which in turn starts the device's picker;
        // both intents are taken in that order.
        Intent toSelector = app.nextStarted();
        Activity selector = app.start(toSelector);
        Intent toGallery = app.nextStarted();
        // nanoTime keeps file names apart across calls, so each picked file is new.
        File image = new File(app.app.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4 by 4 red image is written as PNG; its bytes are what callers later compare with the
        // server's copy.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker as a gallery does: RESULT_OK with the file's Uri as the intent data.
        shadowOf(selector).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The selector must finish once it has the picked image.
        assertTrue(selector.isFinishing());
        // Passes the selector's result on to the screen that opened it.
        shadowOf(screen).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // settle lets the screen handle the result before the caller checks the server.
        app.settle();
        return image;
    }


    /** In edit mode, ticks the first row, taps done and confirms the delete popup. */
    private static void deleteFirstRow(AppDriver app, Activity main, RecyclerView list) {
        // The edit checkbox turns on edit mode, where tapping a row ticks it instead of opening
        // it.
        app.click(main.findViewById(R.id.id_show_item_edit_checkbox));
        app.click(list.getChildAt(0));
        app.click(main.findViewById(R.id.id_show_item_edit_done));
        // Done opens a confirm popup; the delete happens only after its OK button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        app.click(confirm.findViewById(R.id.id_popup_okbutton));
    }

    /** The wheels of a picker dialog, left to right. */
    private static List<NumberPicker> wheels(Dialog picker) {
        List<NumberPicker> out = new ArrayList<>();
        collectWheels(picker.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first in child order, so wheels come left to right as laid out;
     * the children of a NumberPicker are not searched.
     */
    private static void collectWheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Turns a wheel to a value as a fling does (the change listener hears it). */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // setValueInternal is a private NumberPicker method; passing true as its second argument
        // calls the change listener, which the public setValue does not.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /** Taps the picker's confirm button. */
    private static void confirm(AppDriver app, Dialog picker) {
        // The confirm button is found by the text of the platform's OK string, not by an id.
        View ok = findText(picker.getWindow().getDecorView(), app.app.getString(android.R.string.ok));
        assertNotNull(ok);
        app.click(ok);
    }
}
