/*
 * Drives the news tab of MenuActivity through its screens: financial and flash news lists, the
 * economic calendar, the help questions and the web page, all against the server that Screens
 * starts. Setup builds the menu and taps the news tab; each test then taps an entry, follows the
 * started activity with Screens.follow and waits until the lists show server data. Helpers count
 * data rows without list headers and footers, simulate load-more taps and pull-down refreshes,
 * check which day the calendar lists and find tappable day cells by date.
 */
package com.obronia.gjs.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshListView;
import com.obronia.gjs.response.entity.GJSEconomicCalendarEntity;
import com.obronia.gjs.view.XListView;
import com.obronia.gjs.view.calendar.entity.DayData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** The news tab (NewsFragment in MenuActivity), its news, calendar and help screens, and the web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * Built fresh for each test with the news tab already showing.
     */
    private MenuActivity menu;

    @Before
    public void setUp() {
        Screens.server();
        // A new request queue per test, so replies queued for an earlier test do not reach this
        // one.
        Screens.freshRequestQueue();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.main_news_tab).performClick();
        // Runs the main looper so the tab's fragment is attached before its entries are tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListAdapter rowsOf(ListView list) {
        ListAdapter a = list.getAdapter();
        // XListView and pull-to-refresh lists wrap their adapter with header and footer rows;
        // unwrapping gives the count of data rows alone.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps the "load more" footer, the XListView's last row. */
    private static void loadMore(XListView list) {
        // The footer is built by the outer adapter's getView, and its click handler asks for the
        // next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Pulls the list down from its top and lets go. */
    private static void pullDown(XListView list) {
        // All three events share one timestamp and go straight to onTouchEvent, bypassing
        // dispatch; the drag covers 390 pixels.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void financialNewsPagesRefreshesAndOpensAnArticle() {
        menu.findViewById(R.id.news_layout).performClick();
        Activity news = Screens.follow(menu);
        XListView list = news.findViewById(R.id.news_listview);
        // 12 rows is the first page as served; after load-more one row is added, and the refresh
        // brings the list back to 12 rather than appending.
        Screens.waitFor(() -> rowsOf(list).getCount() == 12);
        assertTrue(Screens.texts(news).contains("关于节假日交易安排的公告"));
        loadMore(list);
        Screens.waitFor(() -> rowsOf(list).getCount() == 13);
        pullDown(list);
        Screens.waitFor(() -> rowsOf(list).getCount() == 12);
        // The article opened here has id 201 on the server, which the expected detail URL ends
        // with.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Activity web = Screens.follow(news);
        // The web page is given the notice detail URL with the article id appended.
        assertEquals(ConfigConstant.NOTICE_DETAIL_URL + "201", shadowOf((WebView) web.findViewById(R.id.info_webview)).getLastLoadedUrl());
    }

    @Test
    public void flashNewsAsksForThePageAfterTheOneShownAlsoAfterARefresh() {
        menu.findViewById(R.id.realtime_layout).performClick();
        Activity flash = Screens.follow(menu);
        XListView list = flash.findViewById(R.id.news_listview);
        // Flash news adds 2 rows on load-more; after a refresh has reset it to 12, the next
        // load-more must give 14 again, not skip a page.
        Screens.waitFor(() -> rowsOf(list).getCount() == 12);
        loadMore(list);
        Screens.waitFor(() -> rowsOf(list).getCount() == 14);
        pullDown(list);
        Screens.waitFor(() -> rowsOf(list).getCount() == 12);
        loadMore(list);
        Screens.waitFor(() -> rowsOf(list).getCount() == 14);
    }

    @Test
    public void economicCalendarShowsTheEventsOfTheDayChosenInTheWeekOrTheMonth() {
        menu.findViewById(R.id.economiccalendar_layout).performClick();
        Activity calendar = Screens.follow(menu);
        PullToRefreshListView plv = calendar.findViewById(R.id.pl_listview);
        Calendar today = Calendar.getInstance();
        // The list first shows today's events, and the year label shows the current year.
        Screens.waitFor(() -> showsDay(plv, today));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(calendar, R.id.ec_calendar_year));
        // Any tappable cell of the week strip whose date differs from today.
        View other = day(calendar.findViewById(R.id.ec_week), c -> c.get(Calendar.DATE) != today.get(Calendar.DATE));
        // The day is read from the cell's tag before the tap, so the wait knows which date to
        // expect.
        Calendar picked = ((DayData) other.getTag(R.id.week_item_data)).getCalendar();
        other.performClick();
        Screens.waitFor(() -> showsDay(plv, picked));

        calendar.findViewById(R.id.ec_left_btn_layout).performClick();
        // Tapping the left header opens a month popup; Robolectric keeps the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Moves the popup on to the next month before a day is picked.
        popup.getContentView().findViewById(R.id.header_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the date to 15 before adding a month keeps the add from clamping: on the 31st of
        // January, adding a month first would give the end of February, not the 15th of the month
        // picked.
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DATE, 15);
        next.add(Calendar.MONTH, 1);
        day(popup.getContentView(), c -> c.get(Calendar.MONTH) == next.get(Calendar.MONTH) && c.get(Calendar.DATE) == 15).performClick();
        Screens.waitFor(() -> showsDay(plv, next));
        // The month label is two digits and 1-based, while Calendar.MONTH counts from 0.
        assertEquals(String.format("%02d", next.get(Calendar.MONTH) + 1), text(calendar, R.id.ec_calendar_month));
    }

    @Test
    public void helpOpensTheExchangesQuestionsAndTheAnswerPage() throws Exception {
        menu.findViewById(R.id.help_layout).performClick();
        Activity questions = Screens.follow(menu);
        questions.findViewById(R.id.njs_layout).performClick();
        Activity second = Screens.follow(questions);
        // The second screen lists every entry of njs_array.
        assertTrue(Screens.texts(second).containsAll(Arrays.asList(second.getResources().getStringArray(R.array.njs_array))));
        ListView list = second.findViewById(R.id.question_list);
        // Row position 1 maps to question 2, so positions are 0-based and question numbers start
        // at 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity web = Screens.follow(second);
        String url = Urls.QUESTION_URL + "2&lv2=2";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.info_webview)).getLastLoadedUrl());
        // The page title comes from the chosen question.
        assertEquals("南交所交易时间", text(web, R.id.head_title_mid));
        // Fetches the same URL from the server to check that the page really carries that title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>南交所交易时间</title>"));
        }
        // The WebView has no history here, so back closes the screen.
        web.findViewById(R.id.head_left_layout).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void helpCategoriesChooseTheListAndTheSharedListTitlesItsAnswers() {
        menu.findViewById(R.id.help_layout).performClick();
        Activity questions = Screens.follow(menu);
        questions.findViewById(R.id.sjs_layout).performClick();
        Activity sjs = Screens.follow(questions);
        assertTrue(Screens.texts(sjs).containsAll(Arrays.asList(sjs.getResources().getStringArray(R.array.sjs_array))));
        // The question screen is still alive after the SJS screen opened, so its other entry can
        // be tapped.
        questions.findViewById(R.id.sjs_njs_layout).performClick();
        Activity shared = Screens.follow(questions);
        String[] titles = shared.getResources().getStringArray(R.array.sjs_njs_array);
        assertTrue(Screens.texts(shared).containsAll(Arrays.asList(titles)));
        ListView list = shared.findViewById(R.id.question_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent first = shadowOf(shared).getNextStartedActivity();
        // The first row's URL is question 1 with level two 1, and its title is a fixed string.
        assertEquals(Urls.QUESTION_URL + "1&lv2=1", first.getStringExtra("url"));
        assertEquals("问题解答", first.getStringExtra("title"));
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Row 2 takes its title from the array entry at its position.
        assertEquals(titles[2], shadowOf(shared).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void webPageBackStepsBackThroughItsPagesUnlessAPageForbidsIt() {
        WebViewActivity.showWebView(menu, Urls.QUESTION_URL + "1&lv2=1", "问题解答", "返回", false);
        Activity web = Screens.follow(menu);
        WebView view = web.findViewById(R.id.info_webview);
        // Pretends the WebView has history, so back must step back in it rather than finish.
        shadowOf(view).setCanGoBack(true);
        web.findViewById(R.id.head_left_layout).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        String noReturn = Urls.QUESTION_URL + "1&lv2=2&return=0";
        // A URL with return=0 is not taken over by the client and is loaded in the WebView.
        assertTrue(!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, noReturn));
        assertEquals(noReturn, shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.head_left_layout).performClick();
        // After that page back no longer calls goBack, although history is still set, and the
        // screen finishes.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list shows events, all of the given day. */
    private static boolean showsDay(PullToRefreshListView plv, Calendar day) {
        // The adapter stays null until the first reply arrives.
        ListAdapter rows = plv.getRefreshableView().getAdapter() == null ? null : rowsOf(plv.getRefreshableView());
        // Besides having rows, the first row's title must be on screen, so the list has really
        // been drawn.
        if (rows == null || rows.getCount() == 0 || !Screens.texts((Activity) plv.getContext())
                .contains(((GJSEconomicCalendarEntity) rows.getItem(0)).getTitle())) {
            return false;
        }
        // Each row's date must equal the wanted day as yyyy-MM-dd; one mismatch or an empty list
        // returns false and the wait goes on.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        for (int i = 0; i < rows.getCount(); i++) {
            if (!date.equals(((GJSEconomicCalendarEntity) rows.getItem(i)).getdDate())) {
                return false;
            }
        }
        return true;
    }

    /** A tappable day cell of a calendar view whose date matches. */
    private static View day(View root, java.util.function.Predicate<Calendar> match) {
        // A match needs a DayData tag, a click listener and a date passing the predicate; the
        // search is depth-first in child order, so the first match wins.
        if (root.getTag(R.id.week_item_data) instanceof DayData && root.hasOnClickListeners()
                && match.test(((DayData) root.getTag(R.id.week_item_data)).getCalendar())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = day(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        // A miss returns null to the parent's loop; only a view without a parent throws instead of
        // returning null.
        return root.getParent() == null ? fail() : null;
    }

    /**
     * Declared to return View so it fits the conditional above; it never returns.
     */
    private static View fail() {
        throw new AssertionError("no such day cell");
    }
}
