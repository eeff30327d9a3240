/*
 * Drives the app under Robolectric through the e-book flows in both UI languages and checks each
 * screen against what the local server returns. Most tests begin with openRecommendedBook, which
 * logs in through AppDriver, taps the first recommended e-book and waits for the detail reply
 * before any view is read. Taps go through AppDriver.click, asynchronous results are polled with
 * waitFor for up to 5000 ms, and server state is read back with api or fetch. checkVipDialog
 * counts the dialogs shown before its tap, so only a new popup passes, and it asserts that no
 * activity was started. Each test, and each pass of the language loops, builds a fresh AppDriver
 * before logging in.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.fetch;
import static com.dalsaro.app.AppDriver.row;
import static com.dalsaro.app.AppDriver.server;
import static com.dalsaro.app.AppDriver.session;
import static com.dalsaro.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.ImageBookActivity;
import com.dalsaro.app.activitys.OnlineReaderViewActivity;
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.ImageBookActivityC;
import com.dalsaro.app.cn.activitys.OnlineReaderViewActivityC;
import com.dalsaro.app.entity.CarouselImage;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import net.prirelio.mongollibrary.MongolEditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** E-books from the start in each UI: detail, collect and like, the online reader, the VIP gate, image books. */
@RunWith(RobolectricTestRunner.class)
public class EBookTest {
    /**
     * As a ClassRule, its before and after steps run once around all tests of this class rather
     * than around each test.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();

    @Test
    public void detailShowsTheStandInsBook() throws Exception {
        // Chinese pass: every value here is exact, because the first recommended Chinese book is
        // always id 501.
        AppDriver app = new AppDriver();
        Activity book = openRecommendedBook(app, Constants.LANG_CHINA);
        // The id comes from the "_id" extra with -1 as the default, so a detail screen opened
        // without an id fails here.
        assertEquals(501, book.getIntent().getIntExtra("_id", -1));
        assertEquals("草原笔记", text(book.findViewById(R.id.id_title_textview)));
        RecyclerView authors = book.findViewById(R.id.id_author_grid);
        // The author grid has the author at row 0 and the publisher at row 1.
        assertEquals("娜仁", text(row(authors, 0).findViewById(R.id.id_item_author_name)));
        assertEquals("内蒙古出版社", text(row(authors, 1).findViewById(R.id.id_item_publisher_name)));
        RecyclerView related = book.findViewById(R.id.rvNumbers);
        // The related list fills from its own reply after the detail reply, so the test waits
        // until it holds exactly one book before reading row 0.
        assertTrue(app.waitFor(() -> related.getAdapter().getItemCount() == 1, 5000));
        assertEquals("历史故事", text(row(related, 0).findViewById(R.id.id_title)));
        app.click(book.findViewById(R.id.id_desc_textview));
        // Tapping the description opens a dialog; getLatestDialog returns that newest dialog,
        // whose view holds the full description.
        assertEquals("草原生活随笔。", text(ShadowDialog.getLatestDialog().findViewById(R.id.id_audio_book_detail_desc)));

        app = new AppDriver();
        book = openRecommendedBook(app, Constants.LANG_MONGOL);
        int id = book.getIntent().getIntExtra("_id", -1);
        // Either of two Mongolian books may come first in the recommendations, so the expected
        // title is chosen by the opened id: 503 expects one title and any other id expects the
        // other.
        assertEquals(id == 503 ? "ᠦᠯᠢᠭᠡᠷ ᠨᠣᠮ" : "ᠮᠣᠷᠢ", text(book.findViewById(R.id.id_title_textview)));
        RecyclerView relatedMn = book.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> relatedMn.getAdapter().getItemCount() == 1, 5000));
        // The first argument is the failure message; the related list must hold the single book
        // that was not opened, so the titles are swapped compared with the line above.
        assertEquals("the other Mongolian book", id == 503 ? "ᠮᠣᠷᠢ" : "ᠦᠯᠢᠭᠡᠷ ᠨᠣᠮ", text(row(relatedMn, 0).findViewById(R.id.id_title)));
    }

    @Test
    public void collectAndLikeToggle() throws Exception {
        // One pass per UI language, each with its own driver and login.
        for (int language : new int[]{Constants.LANG_MONGOL, Constants.LANG_CHINA}) {
            AppDriver app = new AppDriver();
            Activity book = openRecommendedBook(app, language);
            boolean mn = language == Constants.LANG_MONGOL;
            RecyclerView authors = book.findViewById(R.id.id_author_grid);
            // The publisher row is taken as the last row of the grid, so the test does not depend
            // on how many author rows come before it.
            View publisher = row(authors, authors.getAdapter().getItemCount() - 1);
            // The baselines are read from the screen rather than fixed, because the counts are
            // whatever the server holds when the test runs; a label that is not a number throws
            // NumberFormatException here.
            int collects = Integer.parseInt(text(publisher.findViewById(R.id.id_author_lick_count)));
            int likes = Integer.parseInt(text(publisher.findViewById(R.id.id_like_count_textview)));

            app.click(book.findViewById(R.id.id_collect_button));
            // The row is looked up again on every poll instead of reusing publisher, so the check
            // still reads the right view if the grid rebinds its rows after the reply. Example: a
            // baseline of 3 passes once the label reads "4".
            assertTrue(app.waitFor(() -> text(row(authors, authors.getAdapter().getItemCount() - 1).findViewById(R.id.id_author_lick_count)).equals(String.valueOf(collects + 1)), 5000));
            // The Mongolian UI shows the collected state as a text label, while the Chinese UI
            // shows it only as an icon.
            if (mn) {
                assertEquals(app.app.getString(R.string.str_collect_ed_mn), text(book.findViewById(R.id.id_collect_textview)));
            } else {
                // The icon is checked by the resource id its drawable was created from, which
                // Robolectric's drawable shadow records.
                assertEquals(R.mipmap.ic_collect_ed, shadowOf(((android.widget.ImageView) book.findViewById(R.id.id_collect_imageview)).getDrawable()).getCreatedFromResId());
            }
            app.click(book.findViewById(R.id.id_like_button1));
            assertTrue(app.waitFor(() -> text(row(authors, authors.getAdapter().getItemCount() - 1).findViewById(R.id.id_like_count_textview)).equals(String.valueOf(likes + 1)), 5000));

            // the server keeps both: the book opened again shows it collected
            Activity again = app.start(book.getIntent());
            // The detail screen is started again with the same intent, so its state comes from a
            // new server request and not from the first screen.
            RecyclerView againAuthors = again.findViewById(R.id.id_author_grid);
            // The collect state is read only after the author grid has an adapter, meaning the
            // detail reply has arrived.
            assertTrue(app.waitFor(() -> againAuthors.getAdapter() != null, 5000));
            if (mn) {
                assertEquals(app.app.getString(R.string.str_collect_ed_mn), text(again.findViewById(R.id.id_collect_textview)));
            } else {
                assertEquals(R.mipmap.ic_collect_ed, shadowOf(((android.widget.ImageView) again.findViewById(R.id.id_collect_imageview)).getDrawable()).getCreatedFromResId());
            }

            // and a second tap takes each back
            app.click(book.findViewById(R.id.id_collect_button));
            // Both second taps are on the first screen, not the reopened one, and both are sent
            // before waiting, so the wait below covers both replies.
            app.click(book.findViewById(R.id.id_like_button1));
            // Both counts must return to their baselines in the same poll.
            assertTrue(app.waitFor(() -> text(row(authors, authors.getAdapter().getItemCount() - 1).findViewById(R.id.id_author_lick_count)).equals(String.valueOf(collects))
                    && text(row(authors, authors.getAdapter().getItemCount() - 1).findViewById(R.id.id_like_count_textview)).equals(String.valueOf(likes)), 5000));
            // Only the Mongolian label is checked in its uncollected state; the Chinese icon is
            // not checked after the second tap.
            if (mn) {
                assertEquals(app.app.getString(R.string.str_collect_mn), text(book.findViewById(R.id.id_collect_textview)));
            }
            // Run once the toggles are back at their starting state, on the first detail screen of
            // this pass.
            app.assertSharedLinkLeavesOutTheSession(book.findViewById(R.id.id_share_button));
        }
    }

    /**
     * For each language, the read button must start the matching reader class with the book's PDF
     * URL and language code, the reader's WebView must load a URL built from both, and the read
     * must reach the server's history.
     */
    @Test
    public void theReaderOpensWithTheBooksUrlAndLanguage() throws Exception {
        for (int language : new int[]{Constants.LANG_MONGOL, Constants.LANG_CHINA}) {
            AppDriver app = new AppDriver();
            Activity book = openRecommendedBook(app, language);
            boolean mn = language == Constants.LANG_MONGOL;
            int id = book.getIntent().getIntExtra("_id", -1);
            app.click(book.findViewById(R.id.id_read_textview));
            // The tap starts the reader through startActivity; peekNextStartedActivity only looks,
            // and nextStarted then takes that intent.
            assertTrue(app.waitFor(() -> shadowOf(app.app).peekNextStartedActivity() != null, 5000));
            Intent open = app.nextStarted();
            assertEquals((mn ? OnlineReaderViewActivity.class : OnlineReaderViewActivityC.class).getName(), open.getComponent().getClassName());
            // Built from the test server's port, so the same string is expected both as the
            // file_path extra and inside the loaded URL.
            String file = "http://127.0.0.1:" + server.port() + "/res/ebook/sample.pdf";
            String lang = mn ? "mn" : "cn";
            assertEquals(file, open.getStringExtra("file_path"));
            assertEquals(lang, open.getStringExtra("file_lang"));

            // The reader is started by hand from the captured intent; nothing starts it on its own
            // in the test.
            Activity reader = app.start(open);
            String url = shadowOf((WebView) reader.findViewById(R.id.id_reader_content_view)).getLastLoadedUrl();
            String page = HttpApiClient.getInstance().getReaderUrl() + (mn ? "Mn.html" : "Cn.html");
            assertEquals(page + "#/PdfReader?lang=" + lang + "&file=" + file, url);
            assertTrue("the reader page is on this machine", page.startsWith("http://127.0.0.1:" + server.port() + "/"));
            // The served reader page must contain the text params.file, the name under which the
            // URL passes the PDF.
            assertTrue(new String(fetch(page), StandardCharsets.UTF_8).contains("params.file"));
            // A PDF file starts with the bytes %PDF, so this proves the file URL serves a real PDF
            // and not an error page.
            assertTrue(new String(fetch(file), StandardCharsets.UTF_8).startsWith("%PDF"));

            // the reading is in the user's history
            assertTrue(app.waitFor(() -> api("history/" + (mn ? "mnelist" : "elist"), session()).toString().contains("\"audioId\":" + id), 5000));
        }
    }

    @Test
    public void aNonVipUserMeetsTheVipDialogOnABoutiqueBook() throws Exception {
        // Chinese UI: the related boutique book of the recommended free one
        AppDriver app = new AppDriver();
        // Chinese UI first: the free recommended book has one related book, the boutique one.
        Activity book = openRecommendedBook(app, Constants.LANG_CHINA);
        RecyclerView related = book.findViewById(R.id.rvNumbers);
        assertTrue(app.waitFor(() -> related.getAdapter().getItemCount() == 1, 5000));
        // Tapping the related row, not just the read button, already hits the VIP check.
        checkVipDialog(app, row(related, 0), R.string.str_item_need_vip);
        // and reading the boutique book itself
        Activity boutique = app.start(new Intent(app.app, CEBookDetailActivityC.class).putExtra("_id", 502));
        // The boutique book, id 502, is opened directly with its id extra.
        RecyclerView boutiqueAuthors = boutique.findViewById(R.id.id_author_grid);
        // The read button is tapped only after the detail reply has arrived.
        assertTrue(app.waitFor(() -> boutiqueAuthors.getAdapter() != null, 5000));
        checkVipDialog(app, boutique.findViewById(R.id.id_read_textview), R.string.str_item_need_vip);

        // Mongolian UI: the same book among its author's works
        AppDriver mnApp = new AppDriver();
        // A second driver in the Mongolian UI reaches id 502 by another path: search, the artist's
        // personal centre, then the artist's e-book works.
        Activity main = mnApp.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        mnApp.click(main.findViewById(R.id.id_search_button));
        Activity search = mnApp.follow();
        assertTrue(search instanceof SearchActivity);
        ((MongolEditText) search.findViewById(R.id.id_search_edittext)).setText("ᠨᠠᠷᠠᠨ");
        mnApp.click(search.findViewById(R.id.id_search_action_button));
        RecyclerView results = search.findViewById(R.id.id_search_result_listview);
        assertTrue(mnApp.waitFor(() -> results.getAdapter() != null, 5000));
        // The tap target is the artist layout inside the first result row, not the row itself.
        mnApp.click(row(results, 0).findViewById(R.id.id_artist_dir_layout));
        Activity artist = mnApp.follow();
        assertTrue(artist instanceof PersonalCenterActivity);
        RecyclerView works = artist.findViewById(R.id.id_personal_center_works_ebook_recyclerview);
        assertTrue(mnApp.waitFor(() -> works.getAdapter() != null, 5000));
        ((CompoundButton) artist.findViewById(R.id.id_personal_works_ebook_checkbox)).setChecked(true);
        // Row 1 of the e-book works must be id 502, which the next lines assert.
        mnApp.click(row(works, 1));
        boutique = mnApp.follow();
        assertTrue(boutique instanceof EBookDetailActivity);
        assertEquals(502, boutique.getIntent().getIntExtra("_id", -1));
        RecyclerView authors = boutique.findViewById(R.id.id_author_grid);
        assertTrue(mnApp.waitFor(() -> authors.getAdapter() != null, 5000));
        // The Mongolian UI uses its own message resource for the same VIP text.
        checkVipDialog(mnApp, boutique.findViewById(R.id.id_read_textview), R.string.str_item_need_vip_mn);
        // a free related book of the boutique one opens
        RecyclerView free = boutique.findViewById(R.id.rvNumbers);
        // The boutique book's related list holds free books, so tapping one must start a detail
        // screen without a VIP dialog.
        assertTrue(mnApp.waitFor(() -> free.getAdapter().getItemCount() > 0, 5000));
        mnApp.click(row(free, 0));
        assertTrue(mnApp.waitFor(() -> shadowOf(mnApp.app).peekNextStartedActivity() != null, 5000));
        // Only the class of the started intent is checked; that detail screen is not started.
        assertEquals(EBookDetailActivity.class.getName(), mnApp.nextStarted().getComponent().getClassName());
    }

    /**
     * For each language, finds a banner whose item leads to a web page, clicks it and checks the
     * image-book screen loads the page from the test server.
     */
    @Test
    public void aBannerWebPageOpensInTheImageBookScreen() throws Exception {
        for (int language : new int[]{Constants.LANG_MONGOL, Constants.LANG_CHINA}) {
            AppDriver app = new AppDriver();
            Activity main = app.acceptAgreementAndLogIn(language);
            Banner banner = main.findViewById(R.id.id_banner);
            // getRealCount counts the banner's own data items, so this waits until the carousel
            // reply has filled it.
            assertTrue(app.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getRealCount() > 0, 5000));
            BannerAdapter adapter = banner.getAdapter();
            int position = -1;
            // Scans for the first CarouselImage with flag 2; the condition position < 0 ends the
            // loop at the first match, and position stays -1 when none is found.
            for (int p = 0; p < adapter.getItemCount() && position < 0; p++) {
                if (((CarouselImage) adapter.getRealData(p)).getFlag() == 2) {
                    position = p;
                }
            }
            // Fails with this message when the carousel holds no flag-2 item.
            assertTrue("a web page banner", position >= 0);
            // A ViewPager2 keeps its pages in a RecyclerView that is its first child, used here as
            // the parent for a new holder.
            RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
            // The holder is created and bound by hand at the found position, so the web-page item
            // can be clicked whichever page the banner is showing.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(pages, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            app.click(holder.itemView);
            Activity web = app.follow();
            // Each UI has its own image-book activity class.
            assertTrue(language == Constants.LANG_CHINA ? web instanceof ImageBookActivityC : web instanceof ImageBookActivity);
            String url = shadowOf((WebView) web.findViewById(R.id.id_imagebook_content)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:" + server.port() + "/res/html/imagebook.html", url);
            // The loaded URL must serve an HTML document, not just be a correct string.
            assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("<html"));
        }
    }

    // ---------------------------------------------------------------- steps

    /** Logs in and opens the first recommended e-book of the home screen. */
    private Activity openRecommendedBook(AppDriver app, int language) throws Exception {
        // Both UIs go through the same home-screen recommended grid.
        Activity main = app.acceptAgreementAndLogIn(language);
        RecyclerView books = main.findViewById(R.id.id_recomend_ebook_grid);
        // The grid fills from a reply after login, so its first row is tapped only once it has
        // items.
        assertTrue(app.waitFor(() -> books.getAdapter().getItemCount() > 0, 5000));
        app.click(row(books, 0));
        Activity book = app.follow();
        // The detail class depends on the UI language, so either one is accepted.
        assertTrue(book instanceof CEBookDetailActivityC || book instanceof EBookDetailActivity);
        RecyclerView authors = book.findViewById(R.id.id_author_grid);
        // The author grid's adapter is null until the detail reply arrives; every caller relies on
        // this wait before reading the screen.
        assertTrue(app.waitFor(() -> authors.getAdapter() != null, 5000));
        return book;
    }

    /** Taps a book's read button or a related book; a non-VIP user meets the VIP dialog and nothing opens. */
    private void checkVipDialog(AppDriver app, View tapped, int message) {
        // The count taken before the tap means an earlier dialog, such as a description dialog,
        // cannot satisfy the wait.
        int dialogs = ShadowDialog.getShownDialogs().size();
        app.click(tapped);
        assertTrue(app.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs, 5000));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The result of this wait is ignored on purpose; if the text is still empty after 1000 ms,
        // the assertEquals below reports the mismatch.
        app.waitFor(() -> !text(popup.findViewById(R.id.id_msg)).isEmpty(), 1000); // set once the show animation is over
        assertEquals(app.app.getString(message), text(popup.findViewById(R.id.id_msg)));
        // nextStarted must give nothing, so the tap started no reader or detail screen.
        assertNull("the reader does not open", app.nextStarted());
    }
}
