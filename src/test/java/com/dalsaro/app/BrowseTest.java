/*
 * Robolectric tests that take the app from the agreement and login into its browsing screens, in
 * both the Chinese and the Mongolian UI, and check that each list shows what the server's API
 * returns and that tapping an item starts an intent for the expected screen with the expected ids.
 * Every test gets a fresh AppDriver, logs in through it, and then walks screens with the private
 * helpers. `list` waits for a list's data, `row`, `tap` and `titles` read and click its rows, and
 * `assertOpens` checks the started intent's target class and "_id" extra. Two static helpers add
 * extra videos or categories to the shared server, at most once per class, before the tests that
 * need them log in.
 */
package com.dalsaro.app;

import static com.dalsaro.app.AppDriver.api;
import static com.dalsaro.app.AppDriver.row;
import static com.dalsaro.app.AppDriver.server;
import static com.dalsaro.app.AppDriver.session;
import static com.dalsaro.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.activitys.AudioListFregmentActivity;
import com.dalsaro.app.activitys.AudioSpecialList;
import com.dalsaro.app.activitys.BookListFregmentActivity;
import com.dalsaro.app.activitys.EBookClassifyListActivity;
import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.MainActivity;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.activitys.PlayerActivity;
import com.dalsaro.app.activitys.RadioListFregmentActivity;
import com.dalsaro.app.activitys.SeriesBookListActivity;
import com.dalsaro.app.activitys.VideoClassifyListActivity;
import com.dalsaro.app.activitys.VideoListFregmentActivity;
import com.dalsaro.app.activitys.VideoRecommendMoreListActivity;
import com.dalsaro.app.cn.activitys.CAudioListFregmentActivityC;
import com.dalsaro.app.cn.activitys.CBookListFregmentActivityC;
import com.dalsaro.app.cn.activitys.CClassifyListActivityC;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.CEBookSpecialList;
import com.dalsaro.app.cn.activitys.CKePuVideoYearAndClassifyListActivityC;
import com.dalsaro.app.cn.activitys.CMainActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.activitys.CPlayerActivityC;
import com.dalsaro.app.cn.activitys.CSeriesBookListActivityC;
import com.dalsaro.app.cn.activitys.CKePuVideoRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.CVideoRecommendMoreListActivityC;
import com.dalsaro.app.cn.activitys.RadioListFregmentActivityC;
import com.dalsaro.app.cn.activitys.VideoListFregmentActivityC;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.fragments.CKePuVideoFragment;
import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.video.VideoPlayerActivity;
import com.google.android.material.badge.BadgeDrawable;
import com.youth.banner.Banner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Browsing from the start, logged in, in both UIs: the main screen's home and KePu tabs, the four
 * section hubs, categories, "more" lists, series, VIP subjects and the centre "continue" button.
 * Each list item is followed only as far as the intent it starts (the detail screens are tested
 * elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * As a class rule this resource is set up once before the first test and torn down after the
     * last, so the server and any content added to it are shared by every test in the class.
     */
    @ClassRule
    public static final ExternalResource SERVER = AppDriver.standIn();
    /**
     * Static so it outlives the per-test instances JUnit creates; it records that the 42 extra
     * videos are already on the shared server, so a second caller does not add them again.
     */
    private static boolean manyVideos;
    /**
     * Same role as manyVideos, for the seven extra audio categories added by addCategories.
     */
    private static boolean manyCategories;
    /**
     * A new driver per test, since JUnit builds a new instance of the class for each test method.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void homeShowsTheServersBannersListsAndUnreadCount() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        assertTrue(main instanceof CMainActivityC);
        Banner<?, ?> banner = main.findViewById(R.id.id_banner);
        // With auto-looping stopped the current item stays fixed, so bannerPage later clicks the
        // page the test expects (the one opening music 101).
        banner.isAutoLoop(false).stop(); // on its first page while the test runs
        // The banner must hold exactly as many pages as the bannerNew endpoint returns in its
        // "data" array.
        assertEquals(api("index/bannerNew", "").getAsJsonArray("data").size(), banner.getRealCount());
        // titles keeps, per row, the first known title the row contains, so this checks both which
        // titles are shown and their order.
        assertEquals(List.of("蒙古故事", "蒙古民歌"), titles(list(main, R.id.id_recomend_audio_grid), "蒙古故事", "蒙古民歌"));
        // Only one of the two known e-book titles may appear in the Chinese home's e-book grid.
        assertEquals(List.of("草原笔记"), titles(list(main, R.id.id_recomend_ebook_grid), "草原笔记", "故事书"));
        assertEquals(List.of("太阳", "骏马"), titles(list(main, R.id.id_recomend_video_grid), "太阳", "骏马"));
        // Reads the unread count from the same endpoint the app calls with the session, so the
        // badge is compared with live server data rather than a fixed number.
        int unread = api("message/ifUnRead", session()).getAsJsonObject("data").get("count").getAsInt();
        assertTrue(unread > 0);
        // The badge is set asynchronously, so this polls up to 3 s until badgeNumber, which
        // returns -1 while no badge exists, reports the same count.
        assertTrue(app.waitFor(() -> badgeNumber(main.findViewById(R.id.id_notice_button)) == unread, 3000));

        // Position 1 of the audio grid must open the music detail of item 102; the ids here come
        // from the server content.
        assertOpens(tap(list(main, R.id.id_recomend_audio_grid), 1), CMusicDetailActivityC.class, 102);
        assertOpens(tap(list(main, R.id.id_recomend_ebook_grid), 0), CEBookDetailActivityC.class, 501);
        assertOpens(tap(list(main, R.id.id_recomend_video_grid), 0), CVideoPlayerActivityC.class, 301);
        app.click(bannerPage(banner));
        assertOpens(app.nextStarted(), CMusicDetailActivityC.class, 101);
        app.click(main.findViewById(R.id.id_btn_radios));
        // The radios button is checked only for the screen it starts, not for an "_id".
        assertEquals(RadioListFregmentActivityC.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void mongolianHomeShowsTheMongolianBooksAndOpensItsScreens() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        assertTrue(main instanceof MainActivity);
        // The Mongolian home uses the same banner endpoint, so its page count must match too.
        assertEquals(api("index/bannerNew", "").getAsJsonArray("data").size(), ((Banner<?, ?>) main.findViewById(R.id.id_banner)).getRealCount());
        // Here both e-books are listed in the grid, unlike the single one the Chinese home shows.
        assertEquals(2, count(list(main, R.id.id_recomend_ebook_grid)));
        assertOpens(tap(list(main, R.id.id_recomend_audio_grid), 0), MusicDetailActivity.class, 101);
        assertOpens(tap(list(main, R.id.id_recomend_ebook_grid), 1), EBookDetailActivity.class, 504);
        assertOpens(tap(list(main, R.id.id_recomend_video_grid), 1), VideoPlayerActivity.class, 302);
        app.click(main.findViewById(R.id.id_btn_books));
        assertEquals(BookListFregmentActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void sectionHubsListTheServersItemsAndOpenThem() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        // open clicks the section button and returns the screen it started, failing if it is not
        // of the given class.
        Activity audio = open(main, R.id.id_btn_audios, CAudioListFregmentActivityC.class);
        assertEquals(List.of("蒙古故事", "蒙古民歌", "知识讲堂"), titles(list(audio, R.id.id_all_audio_grid), "蒙古故事", "蒙古民歌", "知识讲堂"));
        assertOpens(tap(list(audio, R.id.id_all_audio_grid), 2), CMusicDetailActivityC.class, 103);
        Activity books = open(main, R.id.id_btn_books, CBookListFregmentActivityC.class);
        // The book hub reuses the audio grid's view id for its list.
        assertOpens(tap(list(books, R.id.id_all_audio_grid), 1), CEBookDetailActivityC.class, 502);
        Activity videos = open(main, R.id.id_btn_videos, VideoListFregmentActivityC.class);
        assertOpens(tap(list(videos, R.id.id_all_video_grid), 1), CVideoPlayerActivityC.class, 302);
        Activity radios = open(main, R.id.id_btn_radios, RadioListFregmentActivityC.class);
        Intent radio = tap(list(radios, R.id.id_all_radio_grid), 1);
        assertEquals(CPlayerActivityC.class.getName(), radio.getComponent().getClassName());
        // Radio rows carry the whole station entity under "radiobean" instead of an "_id" int, so
        // the id is read from the deserialized entity.
        assertEquals(202, ((com.dalsaro.app.entity.AudioDirEntity) radio.getSerializableExtra("radiobean")).getmId());

        // pulling the stations down loads them again in place
        RecyclerView stations = list(radios, R.id.id_all_radio_grid);
        // A one-element array so the anonymous observer can set a flag the lambda below reads.
        boolean[] reloaded = {false};
        // The list counts as reloaded on either a full change or an insertion, whichever
        // notification the adapter sends after refreshing.
        stations.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reloaded[0] = true;
            }
        });
        // The refresh listener is a private field of ByRecyclerView, read by reflection so the
        // refresh runs as a pull-down would trigger it, without simulating the gesture.
        Field refresh = me.jingbin.library.ByRecyclerView.class.getDeclaredField("onRefreshListener");
        refresh.setAccessible(true);
        ((me.jingbin.library.ByRecyclerView.OnRefreshListener) refresh.get(stations)).onRefresh();
        // Waits up to 5 s for the adapter to report new data.
        assertTrue(app.waitFor(() -> reloaded[0], 5000));
        radio = tap(stations, 1);
        // After the reload, position 1 must still be station 202, so the refresh kept the order
        // and did not append duplicates before it.
        assertEquals(202, ((com.dalsaro.app.entity.AudioDirEntity) radio.getSerializableExtra("radiobean")).getmId());
    }

    @Test
    public void mongolianSectionHubsListTheServersItemsAndOpenThem() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity audio = open(main, R.id.id_btn_audios, AudioListFregmentActivity.class);
        assertOpens(tap(list(audio, R.id.id_all_audio_grid), 1), MusicDetailActivity.class, 102);
        Activity books = open(main, R.id.id_btn_books, BookListFregmentActivity.class);
        assertOpens(tap(list(books, R.id.id_all_audio_grid), 0), EBookDetailActivity.class, 503);
        Activity videos = open(main, R.id.id_btn_videos, VideoListFregmentActivity.class);
        assertOpens(tap(list(videos, R.id.id_all_video_grid), 0), VideoPlayerActivity.class, 301);
        // Tapping a video category row starts the category screen with the category's id as
        // "parentId"; row 1 here is category 32.
        Intent category = tap(list(videos, R.id.id_video_classify_data_list), 1);
        assertEquals(VideoClassifyListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(32, category.getIntExtra("parentId", -1));
        // The intent is started by the driver so the category screen itself can be checked.
        Activity news = app.start(category);
        assertOpens(tap(list(news, R.id.id_all_video_grid), 0), VideoPlayerActivity.class, 302);
        Activity radios = open(main, R.id.id_btn_radios, RadioListFregmentActivity.class);
        Intent radio = tap(list(radios, R.id.id_all_radio_grid), 0);
        assertEquals(PlayerActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals(201, ((com.dalsaro.app.entity.AudioDirEntity) radio.getSerializableExtra("radiobean")).getmId());
    }

    @Test
    public void categoryOpensItsList() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity audio = open(main, R.id.id_btn_audios, CAudioListFregmentActivityC.class);
        // Category row 0 of the audio hub is category 11.
        Intent category = tap(list(audio, R.id.id_audio_classify_data_list), 0);
        assertEquals(CClassifyListActivityC.class.getName(), category.getComponent().getClassName());
        assertEquals(11, category.getIntExtra("parentId", -1));
        Activity stories = app.start(category);
        assertEquals("故事", text(stories.findViewById(R.id.id_all_audio_title)));
        // The category screen lists only the items of that category, so the middle known title
        // must be absent.
        assertEquals(List.of("蒙古故事", "知识讲堂"), titles(list(stories, R.id.id_all_audio_grid), "蒙古故事", "蒙古民歌", "知识讲堂"));
        assertOpens(tap(list(stories, R.id.id_all_audio_grid), 1), CMusicDetailActivityC.class, 103);
        // The category screen shows its own subcategories; the first is 13, passed with its
        // Chinese name.
        Intent sub = tap(list(stories, R.id.id_audio_classify_data_list), 0);
        assertEquals(13, sub.getIntExtra("parentId", -1));
        assertEquals("儿童故事", sub.getStringExtra("parentNameCn"));
        Activity children = app.start(sub);
        // The subcategory narrows the list further, to a single item.
        assertEquals(List.of("蒙古故事"), titles(list(children, R.id.id_all_audio_grid), "蒙古故事", "蒙古民歌", "知识讲堂"));
    }

    @Test
    public void mongolianBookCategoryListsItsMongolianBooks() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity books = open(main, R.id.id_btn_books, BookListFregmentActivity.class);
        Intent category = tap(list(books, R.id.id_audio_classify_data_list), 1);
        assertEquals(EBookClassifyListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(52, category.getIntExtra("parentId", -1));
        Activity history = app.start(category);
        // The history category holds one Mongolian book, which opens as e-book 504.
        assertEquals(1, count(list(history, R.id.id_all_audio_grid)));
        assertOpens(tap(list(history, R.id.id_all_audio_grid), 0), EBookDetailActivity.class, 504);
    }

    @Test
    public void moreListPagesThroughTheRecommendedVideos() throws Exception {
        // Must run before login so the home screen's first request already sees the extra videos.
        addRecommendedVideos();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity more = open(main, R.id.id_recomend_video_more_button, CVideoRecommendMoreListActivityC.class);
        // With the two original recommended videos and the 21 added non-KePu ones, the full list
        // holds 23 items: 20 on the first page and 3 more after scrolling.
        List<Integer> ids = pageToTheEnd(more, 23);
        // The server's own videos come first, then the added ones in id order starting at 3901.
        assertEquals(List.of(301, 302, 3901), ids.subList(0, 3));
        // A set of the ids of size 23 shows the second page did not repeat any item of the first.
        assertEquals("each recommended video once", 23, new HashSet<>(ids).size());
        // Position 22 is the last: 301 and 302 take positions 0 and 1, so position 2 is 3901 and
        // position 22 is 3901 + 20 = 3921.
        assertOpens(tap(list(more, R.id.id_recomend_video_grid), 22), CVideoPlayerActivityC.class, 3921);

        app.click(main.findViewById(R.id.id_tab_vip));
        // The KePu screen is a fragment of the main activity once the VIP tab is selected.
        View kepu = fragment(main, CKePuVideoFragment.class).getView();
        app.click(kepu.findViewById(R.id.id_recommend_video_more));
        Activity kepuMore = app.follow();
        assertTrue(kepuMore instanceof CKePuVideoRecommendMoreListActivityC);
        // The 21 KePu entries added with the flag set, plus the server's two recommended KePu
        // videos, again give 23 distinct items over two pages.
        assertEquals("each recommended KePu video once", 23, new HashSet<>(pageToTheEnd(kepuMore, 23)).size());
    }

    @Test
    public void mongolianMoreListPagesThroughTheRecommendedVideos() throws Exception {
        addRecommendedVideos();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity more = open(main, R.id.id_recomend_video_more_button, VideoRecommendMoreListActivity.class);
        List<Integer> ids = pageToTheEnd(more, 23);
        assertEquals("each recommended video once", 23, new HashSet<>(ids).size());
        // Position 21 is one before the last: 2 + 19 = 21, so it maps to 3901 + 19 = 3920.
        assertOpens(tap(list(more, R.id.id_recomend_video_grid), 21), VideoPlayerActivity.class, 3920);
    }

    @Test
    public void seriesOpensItsBooks() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity audio = open(main, R.id.id_btn_audios, CAudioListFregmentActivityC.class);
        Intent series = tap(list(audio, R.id.id_audio_series_grid), 0);
        assertEquals(CSeriesBookListActivityC.class.getName(), series.getComponent().getClassName());
        Activity books = app.start(series);
        // The series screen shows the series name as its title and lists only the series' items.
        assertEquals("故事合辑", text(books.findViewById(R.id.id_all_audio_title)));
        assertEquals(List.of("蒙古故事", "知识讲堂"), titles(list(books, R.id.id_all_audio_grid), "蒙古故事", "蒙古民歌", "知识讲堂"));
        assertOpens(tap(list(books, R.id.id_all_audio_grid), 1), CMusicDetailActivityC.class, 103);
    }

    @Test
    public void mongolianSeriesOpensItsBooks() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity audio = open(main, R.id.id_btn_audios, AudioListFregmentActivity.class);
        Intent series = tap(list(audio, R.id.id_audio_series_grid), 0);
        assertEquals(SeriesBookListActivity.class.getName(), series.getComponent().getClassName());
        Activity books = app.start(series);
        assertEquals(2, count(list(books, R.id.id_all_audio_grid)));
        assertOpens(tap(list(books, R.id.id_all_audio_grid), 0), MusicDetailActivity.class, 101);
    }

    @Test
    public void vipSubjectOpensItsItems() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity books = open(main, R.id.id_btn_books, CBookListFregmentActivityC.class);
        // The VIP tab swaps in the subject list inside the same screen, so no intent is started.
        app.click(books.findViewById(R.id.id_tab_vip));
        RecyclerView subjects = list(books, R.id.id_vip_recyclerview);
        assertEquals(3, count(subjects));
        // Subject 2 is the e-book subject, which opens the e-book subject screen.
        Intent subject = tap(subjects, 2);
        assertEquals(CEBookSpecialList.class.getName(), subject.getComponent().getClassName());
        Activity special = app.start(subject);
        assertEquals(1, count(list(special, R.id.id_vip_recyclerview)));
        // The subject's title arrives after the list does, so it is polled for up to 5 s.
        assertTrue(app.waitFor(() -> "精品书籍".equals(text(special.findViewById(R.id.id_vip_title_textview))), 5000));
        assertEquals("会员精选图书。", text(special.findViewById(R.id.id_vip_desc_textview)));
        assertOpens(tap(list(special, R.id.id_vip_recyclerview), 0), CEBookDetailActivityC.class, 502);
    }

    @Test
    public void mongolianVipSubjectOpensItsItems() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Activity audio = open(main, R.id.id_btn_audios, AudioListFregmentActivity.class);
        app.click(audio.findViewById(R.id.id_tab_vip));
        Intent subject = tap(list(audio, R.id.id_vip_recyclerview), 0);
        assertEquals(AudioSpecialList.class.getName(), subject.getComponent().getClassName());
        // The same VIP list mixes kinds: row 0 opens the audio subject screen, row 2 the e-book
        // one, even from the Mongolian audio hub.
        Intent books = tap(list(audio, R.id.id_vip_recyclerview), 2);
        assertEquals("the e-book subject", CEBookSpecialList.class.getName(), books.getComponent().getClassName());
        Activity special = app.start(subject);
        assertEquals(2, count(list(special, R.id.id_vip_recyclerview)));
        assertOpens(tap(list(special, R.id.id_vip_recyclerview), 0), MusicDetailActivity.class, 103);
    }

    @Test
    public void kePuYearAndClassFilterTheVideos() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        app.click(main.findViewById(R.id.id_tab_vip));
        View kepu = fragment(main, CKePuVideoFragment.class).getView();
        RecyclerView years = kepu.findViewById(R.id.id_year_classify_data_list);
        // The fragment's year list holds only years, with no "all" row.
        assertEquals(List.of("2023", "2022"), titles(years, "全部", "2023", "2022"));
        // Row 0 is the year 2023; the filter screen starts with that year selected, so only the
        // 2023 video is listed.
        Intent byYear = tap(years, 0);
        assertEquals(CKePuVideoYearAndClassifyListActivityC.class.getName(), byYear.getComponent().getClassName());
        Activity filter = app.start(byYear);
        RecyclerView videos = list(filter, R.id.id_all_video_grid);
        assertEquals(List.of("天空的奥秘"), titles(videos, "天空的奥秘", "动物世界"));
        RecyclerView yearChips = list(filter, R.id.id_year_classify_data_list);
        RecyclerView classChips = list(filter, R.id.id_video_classify_data_list);
        // On the filter screen both chip lists begin with an "all" chip.
        assertEquals(List.of("全部", "2023", "2022"), titles(yearChips, "全部", "2023", "2022"));
        assertEquals(List.of("全部", "天文", "动物"), titles(classChips, "全部", "天文", "动物"));
        // Picking the animal class while 2023 is still selected matches no video, so the grid
        // becomes empty.
        app.click(row(classChips, 2));
        assertEquals(0, count(list(filter, R.id.id_all_video_grid)));
        // Switching the year to "all" keeps the animal class, leaving only the animal video.
        app.click(row(yearChips, 0));
        assertEquals(List.of("动物世界"), titles(list(filter, R.id.id_all_video_grid), "天空的奥秘", "动物世界"));
        // With both filters on "all" every KePu video is listed; row 1 is video 352.
        app.click(row(classChips, 0));
        assertEquals(List.of("天空的奥秘", "动物世界"), titles(list(filter, R.id.id_all_video_grid), "天空的奥秘", "动物世界"));
        assertOpens(tap(list(filter, R.id.id_all_video_grid), 1), CKePuVideoPlayerActivityC.class, 352);

        // The class list of the fragment opens the same filter screen with the class preset, here
        // the animal class.
        Intent byClass = tap(kepu.findViewById(R.id.id_video_classify_data_list), 1);
        Activity animals = app.start(byClass);
        assertEquals(List.of("动物世界"), titles(list(animals, R.id.id_all_video_grid), "天空的奥秘", "动物世界"));
    }

    @Test
    public void centreButtonReopensTheLastPlayedRadio() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        app.click(main.findViewById(R.id.id_tab_add_imgx));
        // nextStarted returns null when the click starts nothing, so before any playback the
        // centre button must stay inert.
        assertNull("nothing played yet", app.nextStarted());
        Activity radios = open(main, R.id.id_btn_radios, RadioListFregmentActivityC.class);
        // Starting the player for station 202 is what lets the app record the last played radio.
        app.start(tap(list(radios, R.id.id_all_radio_grid), 1));
        // The centre button now reopens that station in the Chinese player.
        app.click(main.findViewById(R.id.id_tab_add_imgx));
        Intent again = app.nextStarted();
        assertEquals(CPlayerActivityC.class.getName(), again.getComponent().getClassName());
        assertEquals(202, ((com.dalsaro.app.entity.AudioDirEntity) again.getSerializableExtra("radiobean")).getmId());
    }

    /** 21 more recommended videos and 21 more recommended KePu videos on the server, once per class. */
    private static void addRecommendedVideos() {
        // The shared server would otherwise hold every extra video twice after a second call.
        if (manyVideos) {
            return;
        }
        manyVideos = true;
        StringBuilder extra = new StringBuilder("[");
        // Builds a JSON array of 42 entries with ids 3901 to 3942, writing a comma before every
        // entry but the first.
        for (int i = 1; i <= 42; i++) {
            // Entries 22 to 42 (ids 3922 to 3942) are flagged "isKpzg":1 and get the "{res}" cover
            // prefix; entries 1 to 21 (ids 3901 to 3921) are plain; all have "rec":1.
            boolean kepu = i > 21;
            extra.append(i > 1 ? "," : "").append("{\"id\":").append(3900 + i).append(",\"videoName\":\"v").append(i)
                    .append("\",\"videoNameCn\":\"推荐").append(i).append("\",\"videoCover\":\"")
                    .append(kepu ? "{res}" : "").append("/image/cover1.png\",\"classId\":0,\"year\":\"\",\"rec\":1,\"isKpzg\":")
                    .append(kepu ? 1 : 0).append(",\"boutique\":0,\"playNum\":0,\"totalTime\":1000}");
        }
        server.addContent("videoDirs", extra.append("]").toString());
    }

    /** Seven more top-level audio categories, with nothing in them, on the server, once per class. */
    private static void addCategories() {
        if (manyCategories) {
            return;
        }
        manyCategories = true;
        StringBuilder extra = new StringBuilder("[");
        // Seven categories, ids 14 to 20, all with "parentId":0 so they are top-level and appear
        // in the audio hub's category list.
        for (int id = 14; id <= 20; id++) {
            extra.append(id > 14 ? "," : "").append("{\"id\":").append(id).append(",\"className\":\"c").append(id)
                    .append("\",\"classNameCn\":\"类别").append(id).append("\",\"parentId\":0}");
        }
        // Nothing is added under these ids, so each category opens onto an empty list.
        server.addContent("audioClasses", extra.append("]").toString());
    }

    /** Scrolls a "more" list to its end, where it loads the next page; returns the ids it then lists. */
    private List<Integer> pageToTheEnd(Activity more, int expected) {
        RecyclerView grid = list(more, R.id.id_recomend_video_grid);
        // Each page holds 20 items, so the list must start with exactly one page.
        assertEquals("the first page", 20, count(grid));
        // Scrolling the outer nested scroll view to its end is what makes the screen load the next
        // page.
        scrollToBottom(more.findViewById(R.id.id_nestedscrollview));
        // Polls up to 3 s for the second page, since its items arrive asynchronously.
        assertTrue(app.waitFor(() -> count(grid) >= expected, 3000));
        // Lets the new rows lay out and bind before their views are read.
        app.settle();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count(grid); i++) {
            ids.add(videoDirOf(grid.getAdapter(), i).getmId());
        }
        // the last row shows the last item
        com.dalsaro.app.entity.VideoDirEntity last = videoDirOf(grid.getAdapter(), count(grid) - 1);
        String title = text(row(grid, count(grid) - 1).findViewById(R.id.id_video_title_textview));
        // The row shows the Mongolian or the Chinese name, depending on the UI, so either one
        // passes; the title is the failure message.
        assertTrue(title, title.equals(last.getVideoName()) || title.equals(last.getVideoNameCn()));
        return ids;
    }

    /** The video dir an item of the app's video grid adapters shows. */
    private static com.dalsaro.app.entity.VideoDirEntity videoDirOf(RecyclerView.Adapter<?> adapter, int position) {
        try {
            // The adapter's data list is read through its public getDate method by reflection,
            // which works for each of the app's video grid adapters that have it.
            List<?> data = (List<?>) adapter.getClass().getMethod("getDate").invoke(adapter);
            return (com.dalsaro.app.entity.VideoDirEntity) data.get(position);
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes an AssertionError, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
    }

    /** Taps a button that opens a screen, and opens it. */
    private Activity open(Activity from, int button, Class<? extends Activity> screen) throws Exception {
        app.click(from.findViewById(button));
        // follow returns the screen the click led to; the message below prints it, or "null" when
        // nothing opened.
        Activity opened = app.follow();
        assertTrue(String.valueOf(opened), screen.isInstance(opened));
        return opened;
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given type; the activity must be a
        // FragmentActivity or the cast fails.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Scrolls a scroll view to its end, as a user's swipe does. */
    private void scrollToBottom(NestedScrollView scroll) {
        // Settling first makes the measured heights current before the target offset is computed.
        app.settle();
        // The target is the largest offset the view can scroll to: a 3000 px child in a 1000 px
        // view scrolls to 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // Settling afterwards lets the scroll listener run and request the next page.
        app.settle();
    }

    @Test
    public void mongolianCentreButtonReopensTheLastWatchedVideo() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        // Playing the first recommended video (301) lets the player write its record of what it
        // played.
        app.start(tap(list(main, R.id.id_recomend_video_grid), 0));
        assertTrue("the player records what it plays",
                app.waitFor(() -> (int) SharedPreferencesUtil.getData("last_watched_DB", -1) == 4, 5000));
        app.click(main.findViewById(R.id.id_tab_add_imgx));
        Intent again = app.nextStarted();
        assertOpens(again, VideoPlayerActivity.class, 301);
        // The reopened player also receives the video id as its "quick" extra.
        assertEquals(301, again.getIntExtra("quick", -1));
    }

    @Test
    public void mongolianBannerPagesOpenWhatTheirFlagsSay() throws Exception {
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_MONGOL);
        Banner<?, ?> banner = main.findViewById(R.id.id_banner);
        // With looping off, setCurrentItem alone decides which page is shown and clicked.
        banner.isAutoLoop(false).stop(); // the pages are turned by hand here
        List<Intent> opened = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            // Moves to the page without animation; the settle below lets the banner's list lay out
            // that page before it is clicked.
            banner.setCurrentItem(page, false);
            app.settle();
            app.click(bannerPage(banner));
            opened.add(app.nextStarted());
        }
        // The three pages open music 101, video 301 and the notification screen for audio 1001.
        assertOpens(opened.get(0), MusicDetailActivity.class, 101);
        assertOpens(opened.get(1), VideoPlayerActivity.class, 301);
        assertEquals(CNotifityActivityC.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals(1001, opened.get(2).getIntExtra("currentAudioId", -1));
    }

    @Test
    public void categoriesBeyondSevenFoldUnderMoreAndAnEmptyOneSaysSo() throws Exception {
        // Adds the seven extra categories before login so the audio hub receives them with its
        // first request.
        addCategories();
        Activity main = app.acceptAgreementAndLogIn(Constants.LANG_CHINA);
        Activity audio = open(main, R.id.id_btn_audios, CAudioListFregmentActivityC.class);
        RecyclerView categories = list(audio, R.id.id_audio_classify_data_list);
        // Folded, the list shows seven categories followed by a "more" row, eight rows in all.
        assertEquals(8, count(categories));
        assertTrue(text(row(categories, 7)).contains("更多"));
        app.click(row(categories, 7));
        // Once "more" is tapped the row is replaced by every category, nine rows, and the button
        // to fold them again appears.
        assertEquals("every category once more is tapped", 9, count(categories));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.id_classify_hide_more).getVisibility());
        // The last row, position 8, is the last added category, id 20, which has no items.
        Intent last = tap(categories, 8);
        assertEquals(20, last.getIntExtra("parentId", -1));
        app.click(audio.findViewById(R.id.id_classify_hide_more));
        // Folding again brings back the eight rows.
        assertEquals(8, count(categories));

        Activity empty = app.start(last);
        assertEquals(0, count(list(empty, R.id.id_all_audio_grid)));
        // An empty category shows the empty-list view and hides the subcategory list.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.id_list_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.id_sub_classify_list).getVisibility());
    }

    /** A list of the screen, once the server's items have arrived (or 3 s have passed: it may stay empty). */
    private RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The result of waitFor is ignored on purpose, so lists expected to stay empty return
        // after the 3 s timeout.
        app.waitFor(() -> count(list) > 0, 3000);
        return list;
    }

    private static int count(RecyclerView list) {
        // A list whose adapter is not yet set counts as empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps an item and returns the intent it started. */
    private Intent tap(RecyclerView list, int position) {
        app.click(row(list, position));
        // Returns null if the click started no intent.
        return app.nextStarted();
    }

    /** Which of the given titles each item shows, in list order. */
    private List<String> titles(RecyclerView list, String... known) {
        List<String> out = new ArrayList<>();
        // Rows that contain none of the known titles are skipped, so the result can be shorter
        // than the list.
        for (int i = 0; i < count(list); i++) {
            String text = text(row(list, i));
            for (String k : known) {
                // Only the first matching known title counts per row, so the order of the known
                // titles decides ties.
                if (text.contains(k)) {
                    out.add(k);
                    break;
                }
            }
        }
        return out;
    }

    private static void assertOpens(Intent started, Class<?> screen, int id) {
        assertNotNull("nothing was started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The id is read from the "_id" extra, with -1 when the extra is missing, so a missing id
        // fails against any real id.
        assertEquals(id, started.getIntExtra("_id", -1));
    }

    /** The page the banner shows now. */
    private View bannerPage(Banner<?, ?> banner) {
        // A ViewPager2's first child is its internal RecyclerView, whose rows are the banner
        // pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        return row(pages, banner.getCurrentItem());
    }

    /** The number on the badge drawn over a view, or -1 when none is. */
    private static int badgeNumber(View anchor) {
        try {
            // The badge is drawn in the view's overlay, not as a child view, so its drawables are
            // read from the private fields of the overlay's view group.
            Field group = android.view.ViewOverlay.class.getDeclaredField("mOverlayViewGroup");
            group.setAccessible(true);
            Object overlay = group.get(anchor.getOverlay());
            Field drawables = overlay.getClass().getDeclaredField("mDrawables");
            drawables.setAccessible(true);
            // Returns the number of the first BadgeDrawable found; other overlay drawables are
            // ignored.
            for (Object d : (List<?>) drawables.get(overlay)) {
                if (d instanceof BadgeDrawable) {
                    return ((BadgeDrawable) d).getNumber();
                }
            }
            return -1;
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes an AssertionError, which fails the test instead of
            // ending the polling loop with an unexpected exception type.
            throw new AssertionError(e);
        }
    }
}
