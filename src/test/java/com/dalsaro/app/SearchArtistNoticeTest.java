/*
 * Drives the app through AppDriver to test search, the artist page and notices in both the Chinese
 * and the Mongolian UI. Each test builds a fresh AppDriver and logs in a user from newUser(),
 * either through openSearch or through acceptAgreementAndLogIn. It then clicks views and polls
 * with waitFor until asynchronous results arrive, and asserts on visibility, adapters, started
 * intents and counts held by the app and the server. The private helpers carry the shared steps:
 * search types a word and waits for the result area to change, confirm presses OK on the latest
 * dialog, and checkFollowToggles clicks follow twice.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.newUser;
import static com.dalsaro.app.AppDriver.row;
import static com.dalsaro.app.AppDriver.session;
import static com.dalsaro.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.activitys.NoticeActivity;
import com.dalsaro.app.activitys.NoticeDetailActivity;
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.NoticeActivityC;
import com.dalsaro.app.cn.activitys.NoticeDetailActivityC;
import com.dalsaro.app.cn.activitys.personal.CPersonalCenterActivityC;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;

import net.prirelio.mongollibrary.MongolEditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, the artist page (follow) and the notices (read, delete), from the start in each UI. */
@RunWith(RobolectricTestRunner.class)
public class SearchArtistNoticeTest {
    /**
     * A class rule is set up once before the first test and torn down after the last, so every
     * test in this class talks to the same server instance.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    @Test
    public void searchFindsStoredItemsByAWordOfTheirTitleAndNothingForAnUnknownWord() throws Exception {
        AppDriver app = new AppDriver();
        // The language constant passed here decides which UI the app opens in. That in turn
        // decides which titles the search can match.
        Activity search = openSearch(app, Constants.LANG_CHINA, newUser().phone);
        RecyclerView list = search.findViewById(R.id.id_search_result_listview);
        View none = search.findViewById(R.id.id_search_result_tip_imageview);

        // The word must match three stored items. Every shown row title must contain it, and
        // shownTitle reads the title from whichever row layout is visible.
        search(app, search, "故事");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("the audio book and its two chapters", 3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(shownTitle(row(list, i)).contains("故事"));
        }
        // The first row is the audio book itself. Its directory layout starts MusicDetailActivity
        // and passes the book id as the int extra _id (101 here); only the intent is inspected.
        app.click(row(list, 0).findViewById(R.id.id_audio_dir_layout));
        Intent detail = app.nextStarted();
        assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("_id", -1));

        // An unknown word hides the list and shows the no-result image. The search helper waits
        // for exactly this visibility change, because the adapter need not change.
        search(app, search, "没有这个词");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, none.getVisibility());

        // the Mongolian UI's search matches the Mongolian titles: the artist, the video book and its two videos
        app = new AppDriver();
        // The view variables are fetched again because they belong to the new driver's search
        // screen, not the previous one.
        search = openSearch(app, Constants.LANG_MONGOL, newUser().phone);
        list = search.findViewById(R.id.id_search_result_listview);
        search(app, search, "ᠨᠠᠷᠠᠨ");
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(shownTitle(row(list, i)).startsWith("ᠨᠠᠷᠠᠨ"));
        }
        app.click(row(list, 0).findViewById(R.id.id_artist_dir_layout));
        Intent artist = app.nextStarted();
        assertEquals(PersonalCenterActivity.class.getName(), artist.getComponent().getClassName());
        // The artist id travels as a String extra named ouid, unlike the int _id extra that the
        // book and video rows pass.
        assertEquals("5003", artist.getStringExtra("ouid"));
        app.click(row(list, 1).findViewById(R.id.id_video_layout));
        Intent video = app.nextStarted();
        assertEquals(CVideoPlayerActivityC.class.getName(), video.getComponent().getClassName());
        assertEquals("a video opens its video book", 301, video.getIntExtra("_id", -1));
    }

    @Test
    public void anEmptyQueryAsksForAWordAndSearchesNothing() throws Exception {
        AppDriver app = new AppDriver();
        Activity search = openSearch(app, Constants.LANG_MONGOL, newUser().phone);
        // The shown-dialog count is taken before the search, so any spinner the search opened
        // would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A query of only spaces counts as empty, and the Mongolian toast text str_key_empty_mn is
        // expected.
        search(app, search, "   ");
        assertEquals(app.app.getString(R.string.str_key_empty_mn), ShadowToast.getTextOfLatestToast());
        // a search that was sent would show the waiting spinner, then a list or the no-result image
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The adapter is still null, which shows that no result list was ever set. In this case
        // the search helper's wait runs out its full 3000 ms, because nothing changes.
        assertNull(((RecyclerView) search.findViewById(R.id.id_search_result_listview)).getAdapter());
        assertEquals(View.GONE, search.findViewById(R.id.id_search_result_tip_imageview).getVisibility());
    }

    @Test
    public void followTogglesOnTheArtistPage() throws Exception {
        // Mongolian UI: the artist found by search
        AppDriver app = new AppDriver();
        Activity search = openSearch(app, Constants.LANG_MONGOL, newUser().phone);
        search(app, search, "ᠨᠠᠷᠠᠨ");
        // In the Mongolian results the first row is the artist row, as the search test above
        // shows, so its artist layout is clicked.
        app.click(row(search.findViewById(R.id.id_search_result_listview), 0).findViewById(R.id.id_artist_dir_layout));
        Activity page = app.follow();
        assertTrue(page instanceof PersonalCenterActivity);
        // The _mn string resources hold the Mongolian follow and followed labels. The Chinese page
        // below uses the ids without that suffix.
        checkFollowToggles(app, page, R.string.str_personal_center_flow_mn, R.string.str_personal_center_flowed_mn);

        // Chinese UI: the author of an e-book
        app = new AppDriver();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA, newUser().phone, "123456");
        RecyclerView books = main.findViewById(R.id.id_recomend_ebook_grid);
        // The recommended e-book grid fills asynchronously after login, so the test waits up to
        // 5000 ms for at least one item before clicking it.
        assertTrue(app.waitFor(() -> books.getAdapter().getItemCount() > 0, 5000));
        app.click(row(books, 0));
        Activity book = app.follow();
        assertTrue(book instanceof CEBookDetailActivityC);
        RecyclerView authors = book.findViewById(R.id.id_author_grid);
        // The author grid gets its adapter only after the book detail loads, so the click below
        // waits for it.
        assertTrue(app.waitFor(() -> authors.getAdapter() != null, 5000));
        app.click(row(authors, 0));
        page = app.follow();
        assertTrue(page instanceof CPersonalCenterActivityC);
        assertEquals("娜仁", text(page.findViewById(R.id.id_personal_username_textview)));
        checkFollowToggles(app, page, R.string.str_personal_center_flow, R.string.str_personal_center_flowed);
        // her video works show their titles
        RecyclerView videos = page.findViewById(R.id.id_personal_center_works_video_recyclerview);
        assertTrue(app.waitFor(() -> videos.getAdapter() != null, 5000));
        assertEquals("骏马", text(row(videos, 0).findViewById(R.id.id_video_title_textview)));
    }

    @Test
    public void readingANoticeLowersTheUnreadCount() throws Exception {
        for (int language : new int[]{Constants.LANG_MONGOL, Constants.LANG_CHINA}) {
            AppDriver app = new AppDriver();
            Activity main = app.acceptAgreementAndLogIn(language, newUser().phone, "123456");
            // unReadNoticeCount is a static field on AppApplication, filled after login. The test
            // expects two unread notices for each new user.
            assertTrue(app.waitFor(() -> AppApplication.unReadNoticeCount == 2, 5000));

            // The list is opened by hand from the captured intent, so that the same intent can be
            // handed to receiveResult and started again later.
            app.click(main.findViewById(R.id.id_notice_button));
            Intent listIntent = app.nextStarted();
            Activity notices = app.start(listIntent);
            assertTrue(language == Constants.LANG_CHINA ? notices instanceof NoticeActivityC : notices instanceof NoticeActivity);
            RecyclerView list = notices.findViewById(R.id.id_search_result_listview);
            assertTrue(app.waitFor(() -> list.getAdapter() != null, 5000));
            // A visible read-status image on a row marks that notice as unread.
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.id_notice_read_status_imageview).getVisibility());

            app.click(row(list, 0));
            Activity detail = app.follow();
            assertTrue(language == Constants.LANG_CHINA ? detail instanceof NoticeDetailActivityC : detail instanceof NoticeDetailActivity);
            // The static count drops to 1 as soon as the detail screen opens, with no wait. The
            // server's own count is then polled through the message/ifUnRead call with this
            // session.
            assertEquals(1, AppApplication.unReadNoticeCount);
            assertTrue("the server counts the notice read",
                    app.waitFor(() -> api("message/ifUnRead", session()).getAsJsonObject("data").get("count").getAsInt() == 1, 5000));

            // back on the home screen the count is fetched again and stays lowered
            shadowOf(main).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
            // settle lets the result handling and its server fetch finish. The count must still be
            // 1, which holds only if the server recorded the read.
            app.settle();
            assertEquals(1, AppApplication.unReadNoticeCount);
            Activity again = app.start(listIntent);
            RecyclerView list2 = again.findViewById(R.id.id_search_result_listview);
            assertTrue(app.waitFor(() -> list2.getAdapter() != null, 5000));
            // After reopening, the first (read) notice hides its unread image and the second still
            // shows it.
            assertEquals(View.GONE, row(list2, 0).findViewById(R.id.id_notice_read_status_imageview).getVisibility());
            assertEquals(View.VISIBLE, row(list2, 1).findViewById(R.id.id_notice_read_status_imageview).getVisibility());
        }
    }

    @Test
    public void deletingNoticesRemovesThem() throws Exception {
        for (int language : new int[]{Constants.LANG_MONGOL, Constants.LANG_CHINA}) {
            AppDriver app = new AppDriver();
            app.acceptAgreementAndLogIn(language, newUser().phone, "123456");
            // The notice list is started directly for each language's class, without going through
            // the home screen.
            Activity notices = app.start(new Intent(app.app, language == Constants.LANG_CHINA ? NoticeActivityC.class : NoticeActivity.class));
            RecyclerView list = notices.findViewById(R.id.id_search_result_listview);
            assertTrue(app.waitFor(() -> list.getAdapter() != null, 5000));
            assertEquals(2, list.getAdapter().getItemCount());
            // The title of the second notice is kept, to check later that it is the one that
            // survives the first deletion.
            String kept = shownNoticeTitle(row(list, 1));

            // edit mode: tick the first notice, then "done" and confirm
            app.click(notices.findViewById(R.id.id_notice_editable_button));
            // Edit mode shows a selection checkbox on each row. The following click on a row then
            // ticks it instead of opening the notice.
            assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.id_notice_select_checkbox).getVisibility());
            app.click(row(list, 0));
            app.click(notices.findViewById(R.id.id_notice_editable_done_button));
            confirm(app);
            // Deletion goes to the server, so the test waits until one row remains. It then checks
            // that edit mode ended and the checkboxes are hidden again.
            assertTrue(app.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
            assertEquals(kept, shownNoticeTitle(row(list, 0)));
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.id_notice_select_checkbox).getVisibility());

            // a long press asks to delete the pressed notice
            row(list, 0).performLongClick();
            confirm(app);
            View empty = notices.findViewById(R.id.id_notice_empty_imageview);
            // Deleting the only remaining notice is expected to show the empty-list image instead
            // of rows.
            assertTrue("the last notice is gone", app.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        }
    }

    // ---------------------------------------------------------------- steps

    private void checkFollowToggles(AppDriver app, Activity page, int follow, int followed) {
        // The label and the fan count load from the server, so the label is awaited before either
        // is read. The follow and followed arguments are string resource ids matching the page's
        // UI. Example: a count of 7 must read 8 after the first click and 7 after the second. A
        // count text that is not a plain integer makes parseInt throw and fail the test.
        View button = page.findViewById(R.id.id_personal_followers_button_textview);
        View fans = page.findViewById(R.id.id_personal_followers_count_textview);
        assertTrue(app.waitFor(() -> text(button).length() > 0, 5000));
        assertEquals(app.app.getString(follow), text(button));
        int before = Integer.parseInt(text(fans));

        app.click(page.findViewById(R.id.id_personal_followers_button));
        assertTrue(app.waitFor(() -> text(button).equals(app.app.getString(followed)), 5000));
        assertEquals(before + 1, Integer.parseInt(text(fans)));

        app.click(page.findViewById(R.id.id_personal_followers_button));
        assertTrue(app.waitFor(() -> text(button).equals(app.app.getString(follow)), 5000));
        assertEquals(before, Integer.parseInt(text(fans)));
    }

    private Activity openSearch(AppDriver app, int language, String phone) throws Exception {
        // Logs in with the fixed password "123456", clicks the search button and asserts that the
        // screen that follows is SearchActivity.
        Activity main = app.acceptAgreementAndLogIn(language, phone, "123456");
        app.click(main.findViewById(R.id.id_search_button));
        Activity search = app.follow();
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    private void search(AppDriver app, Activity search, String word) {
        ((MongolEditText) search.findViewById(R.id.id_search_edittext)).setText(word);
        // The current adapter and the no-result image's visibility are captured before the click.
        // The wait then ends on either outcome: a different adapter object (compared by reference)
        // for hits, or a visibility change for none. The result of waitFor is ignored, so when
        // neither changes the helper simply returns after 3000 ms and the caller's assertions
        // decide.
        RecyclerView list = search.findViewById(R.id.id_search_result_listview);
        View none = search.findViewById(R.id.id_search_result_tip_imageview);
        RecyclerView.Adapter<?> old = list.getAdapter();
        int noneBefore = none.getVisibility();
        app.click(search.findViewById(R.id.id_search_action_button));
        app.waitFor(() -> list.getAdapter() != old || none.getVisibility() != noneBefore, 3000);
    }

    private void confirm(AppDriver app) {
        // Takes the most recently shown dialog and presses its id_popup_okbutton. With no dialog,
        // the test fails on the null check rather than with a NullPointerException.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        app.click(popup.findViewById(R.id.id_popup_okbutton));
    }

    /** The title that a search result row shows (the one visible kind of the row). */
    private static String shownTitle(View row) {
        // Checks the five row layouts in this order and returns the title of the first visible
        // one. If none is visible it returns "", which fails the contains and startsWith checks.
        for (int id : new int[]{R.id.id_artist_dir_layout, R.id.id_audio_dir_layout, R.id.id_audio_layout, R.id.id_video_layout, R.id.id_video_dir_layout}) {
            View part = row.findViewById(id);
            if (part.getVisibility() == View.VISIBLE) {
                return text(part.findViewById(R.id.id_title));
            }
        }
        return "";
    }

    private static String shownNoticeTitle(View row) {
        return text(row.findViewById(R.id.id_notice_notice_title_textview));
    }
}
