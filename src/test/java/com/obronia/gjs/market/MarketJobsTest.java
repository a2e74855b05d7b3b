/*
 * Robolectric tests for the app's market features, run against the Screens test server: home
 * quotes, banners and articles, hot-goods editing logged in and out, the per-exchange market
 * pages, self-selected list editing, K-line and time-share charts with indicators, the landscape
 * order book, and price alerts. The server prices from GjsServer.clock, which setUp pins to OPEN
 * and tests move forward with at() so that quotes and candles change; tearDown puts the earlier
 * clock back. Expected values come from the server's own replies through get(), and post()
 * arranges server state under the static token that logIn sets. Helpers walk view trees and
 * adapters to gather texts, read private fields by reflection and poll with Screens.waitFor for
 * asynchronous replies.
 */
package com.obronia.gjs.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.obronia.common.kline.entity.BollEntity;
import com.obronia.common.kline.entity.KDJEntity;
import com.obronia.common.kline.entity.MACDEntity;
import com.obronia.common.kline.entity.OHLCEntity;
import com.obronia.common.kline.entity.RSIEntity;
import com.obronia.common.kline.entity.WREntity;
import com.obronia.common.kline.fragment.KLineFragment;
import com.obronia.common.kline.fragment.TimesFragment;
import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.account.UserLoginActivity;
import com.obronia.gjs.activity.AddSelfActivity;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.EditHotGoodsActivity;
import com.obronia.gjs.activity.GjsEditOptionalActivity;
import com.obronia.gjs.activity.KLineActivity;
import com.obronia.gjs.activity.LandKLineActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.StartFlashActivity;
import com.obronia.gjs.customview.imageautoplay.ImageIndicatorView;
import com.obronia.gjs.entity.FQueryArticleIndexReq;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.fragment.IndexFragment;
import com.obronia.gjs.mymarket.MarketNotifyActivity;
import com.obronia.gjs.pulltorefresh.library.PullToRefreshListView;
import com.obronia.gjs.server.GjsServer;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.TradeUtils;
import com.obronia.gjs.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Home, hot goods, market lists, self-selected list, charts and price alerts. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    /**
     * A fixed UTC+8 offset, used for OPEN and as the zone of the fixed clock.
     */
    private static final ZoneOffset BEIJING = ZoneOffset.ofHours(8);
    /** A Thursday 10:00 in Beijing: NJS, SJS and LIFFE all trade. */
    private static final OffsetDateTime OPEN = OffsetDateTime.of(2026, 12, 10, 10, 0, 0, 0, BEIJING);
    /**
     * The server's clock from before the test, kept so that tearDown can restore the static field
     * for later tests.
     */
    private Clock saved;

    @Before
    public void setUp() {
        Screens.server();
        saved = GjsServer.clock;
        // Every test starts at the same instant, so prices and candle counts are reproducible.
        at(OPEN);
        // The stored token is cleared, so each test starts logged out; tests that need a user call
        // logIn.
        UserAccountData.clearUserToken(RuntimeEnvironment.getApplication());
        Screens.freshRequestQueue();
    }

    @After
    public void tearDown() {
        // The clock is static on GjsServer, so without this a shifted time would carry into other
        // tests.
        GjsServer.clock = saved;
    }

    /**
     * Home shows quotes in the order the rows lay them out, and a shifted clock reaches the screen
     * at the next five-second refresh.
     */
    @Test
    public void homeShowsBannersHotGoodsQuotesAndArticlesAndRefreshesEveryFiveSeconds() {
        MenuActivity menu = launch();
        String before = price("AG.NJS");
        Screens.waitFor(() -> Screens.texts(menu).contains(before));
        List<String> texts = Screens.texts(menu);
        // collect gathers texts depth first, so the price sits directly after the product name:
        // name at index n, price at n+1.
        assertEquals(texts.indexOf("[南交所]白银") + 1, texts.indexOf(before));

        ImageIndicatorView banner = find(menu.getWindow().getDecorView(), ImageIndicatorView.class);
        assertEquals(3, banner.getTotalCount());
        XListView list = find(menu.getWindow().getDecorView(), XListView.class);
        assertTrue(rowTexts(list.getAdapter()).contains("南交所白银开户指南：三分钟开通交易账户"));

        // Three minutes later the server gives a different price; the inequality check makes sure
        // the refresh has something to show.
        at(OPEN.plusMinutes(3));
        String after = price("AG.NJS");
        assertNotEquals(before, after);
        // Advancing the main looper five seconds fires the periodic refresh, and the banner
        // auto-play moves from index 0 to 1 in the same interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Screens.waitFor(() -> Screens.texts(menu).contains(after));
        assertEquals(1, banner.getCurrentIndex());
    }

    @Test
    public void homeTilesAndArticlesOpenTheirScreensAndQuotesRefreshOnlyOnTheHomeTab() {
        MenuActivity menu = launch();
        Screens.waitFor(() -> Screens.texts(menu).contains("[上金所]黄金延期"));
        View tile = textView(menu.getWindow().getDecorView(), "[上金所]黄金延期");
        // The click listener sits on a container of the label, so the loop climbs to the first
        // ancestor that has one.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent chart = shadowOf(menu).getNextStartedActivity();
        assertEquals("Au(T+D)", ((GjsMarketItem) chart.getSerializableExtra("marketItem")).getProdCode());
        List<?> goods = (List<?>) chart.getSerializableExtra("list");
        // The position extra indexes into the list extra; a missing extra gives -1 and the get
        // throws.
        assertEquals("Au(T+D)", ((GjsMarketItem) goods.get(chart.getIntExtra("position", -1))).getProdCode());

        XListView articles = find(menu.getWindow().getDecorView(), XListView.class);
        // At least one row beyond the header and footer views must be present before rows are
        // searched.
        Screens.waitFor(() -> articles.getAdapter().getCount() > articles.getHeaderViewsCount() + articles.getFooterViewsCount());
        int row = 0;
        // Header rows and rows of other types are skipped until an article whose title has the
        // wanted prefix is found.
        while (!(articles.getAdapter().getItem(row) instanceof FQueryArticleIndexReq)
                || !((FQueryArticleIndexReq) articles.getAdapter().getItem(row)).getTitle().startsWith("黄金延期")) {
            row++;
        }
        articles.performItemClick(null, row, articles.getAdapter().getItemId(row));
        assertTrue(shadowOf(menu).getNextStartedActivity().getStringExtra("url").endsWith("/gjs/article/contentExt.html?action=article&id=2"));

        // The price is read before switching tabs; the hidden home page must still show it after
        // the clock moves.
        String before = price("AG.NJS");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        at(OPEN.plusMinutes(3));
        // Six seconds pass the five-second refresh interval while the market tab is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        // The home fragment is taken as the first fragment in the manager, and its views are still
        // read while it is hidden.
        IndexFragment home = (IndexFragment) menu.getSupportFragmentManager().getFragments().get(0);
        List<String> hidden = new ArrayList<>();
        collect(home.getView(), hidden);
        assertTrue(hidden.contains(before));
        // Back on the home tab, refreshing resumes and the current server price must appear.
        menu.findViewById(R.id.main_home_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.waitFor(() -> Screens.texts(menu).contains(price("AG.NJS")));
    }

    /**
     * Logged in, edits to the hot goods are saved to the server, and home then shows the new
     * order.
     */
    @Test
    public void editHotGoodsAddsRemovesAndReordersAndSavesToTheServer() {
        logIn("13800000000");
        // '+' is written as %2B because in a form body a bare '+' decodes to a space.
        post("/api/gjs_data/doEditProduct", "type=0&products=AG.NJS.0,Au(T%2BD).SJS.1,Ag(T%2BD).SJS.2,XAU.LIFFE.3");
        MenuActivity menu = launch();
        Screens.waitFor(() -> Screens.texts(menu).contains("伦敦金"));
        menu.findViewById(R.id.btn_edit_hotgoods).performClick();
        ActivityController<EditHotGoodsActivity> screen = Robolectric.buildActivity(EditHotGoodsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        EditHotGoodsActivity edit = screen.get();
        DragSortListView list = (DragSortListView) edit.findViewById(R.id.optional_items_layout);
        Screens.waitFor(() -> rowTexts(list.getInputAdapter()).contains("[南交所]铂金"));
        // Pausing and resuming must reload the lists; a frequency of exactly 1 shows that the rows
        // were replaced and not appended.
        screen.pause().resume(); // left and returned to: the lists are loaded again, not added to
        settle();
        assertEquals(1, Collections.frequency(rowTexts(list.getInputAdapter()), "[南交所]铂金"));

        // Trace of the expected result: from AG, Au(T+D), Ag(T+D), XAU, ticking PT adds it and
        // ticking Ag(T+D) removes it, giving AG, Au(T+D), XAU, PT; dropping row 0 at 2 then gives
        // Au(T+D), XAU, AG, PT.
        tick(list, "[南交所]铂金");
        tick(list, "[上金所]白银延期");
        // The drop listener is private to the list, so it is read by reflection and called the way
        // a finished drag would call it.
        DragSortListView.DropListener drop = field(list, "mDropListener");
        drop.drop(0, 2);
        edit.findViewById(R.id.back_layout).performClick();

        Screens.waitFor(() -> hotGoods().equals("Au(T+D).SJS,XAU.LIFFE,AG.NJS,PT.NJS"));
        // Six seconds let home's refresh pick up the saved order before the texts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Screens.waitFor(() -> {
            List<String> texts = Screens.texts(menu);
            return texts.indexOf("[上金所]黄金延期") >= 0 && texts.indexOf("[上金所]黄金延期") < texts.indexOf("伦敦金")
                    && texts.indexOf("伦敦金") < texts.indexOf("[南交所]白银") && !texts.contains("[上金所]白银延期");
        });
    }

    /**
     * Logged out, the edit is stored only on the device and the selection stops at six products.
     */
    @Test
    public void hotGoodsEditedLoggedOutStayOnTheDeviceAndAreAtMostSix() {
        MenuActivity menu = launch();
        Screens.waitFor(() -> Screens.texts(menu).contains("伦敦金"));
        menu.findViewById(R.id.btn_edit_hotgoods).performClick();
        EditHotGoodsActivity edit = (EditHotGoodsActivity) Robolectric.buildActivity(EditHotGoodsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        DragSortListView list = (DragSortListView) edit.findViewById(R.id.optional_items_layout);
        Screens.waitFor(() -> rowTexts(list.getInputAdapter()).contains("[南交所]铂金"));
        // Four products are already selected, so two ticks reach six and the third is refused with
        // the toast checked below.
        for (String name : new String[] {"[南交所]铂金", "[南交所]钯金", "[南交所]黄金"}) {
            tick(list, name);
        }
        assertEquals("最多只能选择6个品种", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.back_layout).performClick();

        StringBuilder saved = new StringBuilder();
        // The device-stored list is read back under the "hotgoods" key.
        for (GjsMarketItem item : TradeUtils.getGson(menu, "hotgoods")) {
            saved.append(item.getProdCode()).append(',');
        }
        assertEquals("AG,Au(T+D),Ag(T+D),XAU,PT,PD,", saved.toString());
        // No token is sent, so the server still answers with the default four, which shows nothing
        // was uploaded.
        assertEquals(4, get("/api/gjs_data/queryProduct?type=0").getAsJsonArray("data").size());
    }

    /**
     * Each market page lists its exchange with server prices, and a row tap opens the chart with
     * the tapped product.
     */
    @Test
    public void marketTabListsEachExchangeWithQuotesAndATapOpensTheChart() {
        Robolectric.buildActivity(StartFlashActivity.class).setup();
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
        // Each pair is a product name expected on that page and the server key of its price.
        String[][] pages = {{"[南交所]白银", "AG.NJS"}, {"[上金所]黄金99.99", "Au99.99.SJS"},
                {"[南交所]钯金", "PD.NJS"}, {"伦敦银", "XAG.LIFFE"}};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            ListView list = page(pager, i);
            String name = pages[i][0], px = price(pages[i][1]);
            Screens.waitFor(() -> {
                List<String> rows = rowTexts(list.getAdapter());
                // The price text comes two texts after the name within a row.
                return rows.contains(name) && rows.indexOf(px) == rows.indexOf(name) + 2;
            });
        }
        ListView liffe = page(pager, 3);
        int row = rowOf(liffe, "伦敦银");
        liffe.performItemClick(null, row, liffe.getItemIdAtPosition(row));
        Intent chart = shadowOf(menu).getNextStartedActivity();
        assertEquals(KLineActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("XAG", ((GjsMarketItem) chart.getSerializableExtra("marketItem")).getProdCode());
        // The chart is built only after the market data for the key "SJSAu(T+D)" (exchange then
        // code) is in AppData.dataMap.
        Screens.waitFor(() -> AppData.dataMap.containsKey("SJSAu(T+D)"));
        ActivityController<KLineActivity> silverChart = Robolectric.buildActivity(KLineActivity.class, chart).setup();
        KLineActivity silver = silverChart.get();
        silver.findViewById(R.id.market_buy_btn).performClick();
        // The buy button on this chart starts no screen.
        assertNull(shadowOf(silver).getNextStartedActivity());
        // closed as Back closes it: all charts share one cache of candles, which a chart left open goes on filling with its own product's
        silver.finish();
        silverChart.pause().stop().destroy();

        ActivityController<KLineActivity> goldChart = openChart(1, "[上金所]黄金延期");
        KLineActivity gold = goldChart.get();
        JsonObject quote = get("/api/gjshq/snapshot/query?prodCode=Au(T%2BD).SJS").getAsJsonArray("data").get(0).getAsJsonObject();
        Screens.waitFor(() -> quote.get("lastPx").getAsString().equals(((TextView) gold.findViewById(R.id.zoushiTv)).getText().toString()));
        // Views and snapshot fields are paired by index; the field name is the assertion message.
        int[] views = {R.id.jinkaiprice, R.id.zuigaoPrice, R.id.zuidiPrice, R.id.zuoshouPrice};
        String[] fields = {"openPx", "highPx", "lowPx", "lastSettle"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(fields[i], quote.get(fields[i]).getAsString(), ((TextView) gold.findViewById(views[i])).getText().toString());
        }
        goldChart.pause().stop().destroy();
    }

    /**
     * A logged-in user's self-selected page lists the server's products, and the page on screen
     * refreshes every five seconds.
     */
    @Test
    public void selfPageShowsTheUsersListWhenLoggedInAndTheShownPageRefreshesEveryFiveSeconds() {
        logIn("13800000000");
        post("/api/gjs_data/doEditProduct", "type=1&products=PD.NJS.0,XPT.LIFFE.1");
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
        ListView own = page(pager, 0);
        Screens.waitFor(() -> own.getAdapter().getCount() > 0);
        List<String> rows = rowTexts(own.getAdapter());
        // Each row gives four texts here, so the second row's name is the fifth text, at index 4.
        assertEquals(List.of("[南交所]钯金", "伦敦铂金"), List.of(rows.get(0), rows.get(4)));
        // Header and footer views are subtracted, leaving the product rows only.
        assertEquals(2, own.getAdapter().getCount() - own.getHeaderViewsCount() - own.getFooterViewsCount());

        pager.setCurrentItem(3);
        ListView liffe = page(pager, 3);
        String before = price("XAU.LIFFE");
        Screens.waitFor(() -> rowTexts(liffe.getAdapter()).contains(before));
        at(OPEN.plusMinutes(3));
        String after = price("XAU.LIFFE");
        assertNotEquals(before, after);
        // Five seconds of looper time bring the refresh that shows the moved price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Screens.waitFor(() -> rowTexts(liffe.getAdapter()).contains(after));
    }

    /**
     * The XPT chart opens with its tips dialog, lacks the third tab, and regains every tab after
     * the title switches it to PD.
     */
    @Test
    public void chartTipsCloseWithBackAndTheTitleSwitchesFromALiffeProductToOneWithEveryTab() {
        logIn("13800000000");
        post("/api/gjs_data/doEditProduct", "type=1&products=PD.NJS.0,XPT.LIFFE.1");
        ActivityController<KLineActivity> chart = openChart(0, "伦敦铂金");
        KLineActivity k = chart.get();
        // The tips dialog is a private field; closing it with back must leave the title and its
        // selector visible.
        android.app.Dialog tips = field(k, "dialog");
        tips.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View title = k.findViewById(R.id.title);
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), List.of(title.getVisibility(), k.findViewById(R.id.title_select).getVisibility()));

        LinearLayout tabs = (LinearLayout) k.findViewById(R.id.lin);
        // The third tab is hidden for this product.
        assertEquals(View.GONE, tabs.getChildAt(2).getVisibility());
        // The title reacts to a touch down, not a click, and opens the product popup.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView products = ((PopupWindow) field(k, "popupWindow")).getContentView().findViewById(R.id.popListView);
        products.performItemClick(null, 0, products.getItemIdAtPosition(0));
        // The switch is done once the chart shows a price the server gave for PD.
        Screens.waitFor(showsPrice(k.findViewById(R.id.zoushiTv), "PD.NJS"));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals("tab " + i, View.VISIBLE, tabs.getChildAt(i).getVisibility());
        }
        chart.pause().stop().destroy();
    }

    /**
     * Trace: AG, PT, PD, Au(T+D) loses PT on delete; the add screen's ticks give Au99.99, XAG, AG,
     * Au(T+D), with PD, already listed, unticked away; moving row 0 to 2 then gives XAG, AG,
     * Au99.99, Au(T+D).
     */
    @Test
    public void editSelfSelectedListDeletesAddsFromEachExchangeAndReorders() {
        logIn("13800000000");
        post("/api/gjs_data/doEditProduct", "type=1&products=AG.NJS.0,PT.NJS.1,PD.NJS.2,Au(T%2BD).SJS.3");
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.header_right_text).performClick();
        ActivityController<GjsEditOptionalActivity> editor = Robolectric.buildActivity(GjsEditOptionalActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        DragSortListView list = (DragSortListView) editor.get().findViewById(R.id.optional_items_layout);
        Screens.waitFor(() -> list.getInputAdapter().getCount() == 4);

        tick(list, "[南交所]铂金");
        editor.get().findViewById(R.id.delete_btn).performClick();
        // The delete takes effect only after the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> selfGoods().equals("AG.NJS,PD.NJS,Au(T+D).SJS") && list.getInputAdapter().getCount() == 3);

        editor.get().findViewById(R.id.title_bar_left_btn).performClick();
        // Pausing and stopping matches the editor going behind the add screen; restart later
        // brings it back and reloads its list.
        editor.pause().stop();
        AddSelfActivity add = Robolectric.buildActivity(AddSelfActivity.class,
                shadowOf(editor.get()).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) add.findViewById(R.id.pager);
        String[] ticks = {"黄金99.99", "钯金", "伦敦银"};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            ListView page = page(pager, i);
            String name = ticks[i];
            Screens.waitFor(() -> rowTexts(page.getAdapter()).contains(name));
            tick(page, name);
        }
        add.findViewById(R.id.title_bar_right_btn).performClick();
        Screens.waitFor(() -> add.isFinishing());
        // Newly ticked products are expected first, in tick order, ahead of those kept.
        assertEquals("Au99.99.SJS,XAG.LIFFE,AG.NJS,Au(T+D).SJS", selfGoods());

        editor.restart().start().resume();
        Screens.waitFor(() -> list.getInputAdapter().getCount() == 4);
        DragSortListView.DropListener drop = field(list, "mDropListener");
        drop.drop(0, 2);
        editor.get().findViewById(R.id.title_bar_right_btn).performClick();
        Screens.waitFor(() -> editor.get().isFinishing());
        assertEquals("XAG.LIFFE,AG.NJS,Au99.99.SJS,Au(T+D).SJS", selfGoods());
    }

    /**
     * Logged out, user "1" already has six stored products and editing leads to login; once logged
     * in, the delete and select-all labels follow the ticks.
     */
    @Test
    public void selfSelectedEditNeedsLoginTheLocalListIsSeededAndTheButtonsFollowTheTicks() {
        MenuActivity menu = launch();
        List<String> local = new ArrayList<>();
        for (GjsMarketItem item : MenuActivity.getDatabaseInstance().listMarketByUser("1")) {
            local.add(item.getProdCode() + "." + item.getExchange());
        }
        assertEquals(List.of("AG.NJS", "PT.NJS", "PD.NJS", "Au(T+D).SJS", "Ag(T+D).SJS", "mAu(T+D).SJS"), local);
        menu.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.header_right_text).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000000");
        post("/api/gjs_data/doEditProduct", "type=1&products=AG.NJS.0,PT.NJS.1");
        menu.findViewById(R.id.header_right_text).performClick();
        GjsEditOptionalActivity editor = Robolectric.buildActivity(GjsEditOptionalActivity.class,
                started(menu, GjsEditOptionalActivity.class)).setup().get();
        Button delete = (Button) editor.findViewById(R.id.delete_btn), all = (Button) editor.findViewById(R.id.select_all_btn);
        Screens.waitFor(() -> ((DragSortListView) editor.findViewById(R.id.optional_items_layout)).getInputAdapter().getCount() == 2);
        // Deleting with no row ticked shows a toast and changes nothing.
        delete.performClick();
        assertEquals("请选择要删除的交易品", ShadowToast.getTextOfLatestToast());
        // Select all ticks both rows and turns its own label into cancel; a second tap undoes both
        // labels.
        all.performClick();
        assertEquals(List.of("删除(2)", "取消"), List.of(delete.getText().toString(), all.getText().toString()));
        all.performClick();
        assertEquals(List.of("删除", "全选"), List.of(delete.getText().toString(), all.getText().toString()));

        editor.findViewById(R.id.title_bar_left_btn).performClick();
        // The product-list request is made to fail before the add screen is built.
        Screens.offline(editor, "queryGoodsList");
        ActivityController<AddSelfActivity> addScreen = Robolectric.buildActivity(AddSelfActivity.class, started(editor, AddSelfActivity.class)).setup();
        AddSelfActivity add = addScreen.get();
        // Back on the add screen asks for confirmation in the static DialogUtils popup, and
        // confirming closes the screen without saving.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View dialog = DialogUtils.popupWindow.getContentView();
        assertEquals("尚未保存，确定放弃本次添加吗？", ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(add.isFinishing());
        assertEquals("AG.NJS,PT.NJS", selfGoods());
        // the product lists, failing to load, report it once the page has closed
        addScreen.pause().stop().destroy();
        // The failure toast is expected even after the screen is destroyed.
        Screens.waitFor(() -> add.getString(R.string.string_server_exception).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The chart's time share, K-line candles and indicator legends match values computed from the
     * same server candles, and a candle is added when the clock moves five minutes.
     */
    @Test
    public void chartShowsTimeShareAndKLineWithIndicatorsFromTheServersCandlesAndPollsTheLastCandle() {
        ActivityController<KLineActivity> chart = openChart(2, "[南交所]白银");
        KLineActivity k = chart.get();
        TimesFragment times = field(k, "timesFragment");
        BooleanSupplier quoted = showsPrice(k.findViewById(R.id.zoushiTv), "AG.NJS");
        // Sixty-one time-share points at OPEN, together with a server price, mark the chart as
        // loaded.
        Screens.waitFor(() -> quoted.getAsBoolean() && ohlc(times.timesChart, "ohlcList").size() == 61);

        ((LinearLayout) k.findViewById(R.id.lin)).getChildAt(1).performClick();
        Screens.waitFor(() -> k.getFragmentManager().findFragmentById(R.id.main_fragment) instanceof KLineFragment
                && ((KLineFragment) field(k, "kLineFragment")).klineChart != null);
        KLineFragment kline = field(k, "kLineFragment");
        // Cycle 2 is the five-minute cycle, the tab at child 1.
        List<OHLCEntity> candles = candles("AG.NJS", 2);
        Screens.waitFor(() -> ohlc(kline.klineChart, "mOHLCData").size() == candles.size());
        // MA5 is the mean of the last five closes, summed here as close/5 each.
        float ma5 = 0;
        for (int i = candles.size() - 5; i < candles.size(); i++) {
            ma5 += candles.get(i).getClose() / 5;
        }
        // The legend is drawn with a trailing space after the value.
        assertTrue(drawn(kline.klineChart).contains("MA5:" + MiscUtil.roundFormat(ma5, 2) + " "));

        LinearLayout buttons = (LinearLayout) kline.getView().findViewById(R.id.bottom_linear);
        // Buttons 1 and 4 bring the BOLL and MACD legends into the drawing checked below.
        buttons.getChildAt(1).performClick();
        buttons.getChildAt(4).performClick();
        int last = candles.size() - 1;
        // The static indicator lists are computed from the same candles, so the expected legend
        // values use the chart's own formulas.
        BollEntity.getBollList(candles);
        MACDEntity.getMACD(candles);
        String boll = "BOLL:" + MiscUtil.roundFormat(BollEntity.bolls.get(last).getBoll(), 2);
        String dif = "MACD(26,12,9) DIF:" + MiscUtil.roundFormat(MACDEntity.DIFList.get(last), 3);
        assertTrue(drawn(kline.klineChart).containsAll(List.of(boll, dif)));
        String[] lower = {"KDJ", "RSI", "WR"};
        KDJEntity.getKDJ(candles);
        RSIEntity.getRSI(candles);
        WREntity.getWR(candles);
        String[] expected = {"KDJ(9,3,3) K:" + MiscUtil.roundFormat(KDJEntity.K_data.get(last), 2),
                "RSI(6,12,24) RSI1:" + MiscUtil.roundFormat(RSIEntity.rsiList1.get(last), 2),
                "WR(10,6) WR1:" + MiscUtil.roundFormat(WREntity.wrList.get(last), 2)};
        for (int i = 0; i < lower.length; i++) {
            // Buttons 5, 6 and 7 switch the lower panel to KDJ, RSI and WR in turn.
            buttons.getChildAt(5 + i).performClick();
            assertTrue(lower[i], drawn(kline.klineChart).contains(expected[i]));
        }

        at(OPEN.plusMinutes(5));
        // Five minutes past OPEN the polled last candle must add exactly one entry.
        Screens.waitFor(() -> ohlc(kline.klineChart, "mOHLCData").size() == candles.size() + 1);
        List<OHLCEntity> shown = ohlc(kline.klineChart, "mOHLCData");
        assertEquals("202612101005", shown.get(shown.size() - 1).getDate());
        chart.pause().stop().destroy();
    }

    /**
     * Every cycle loads the server's candles and selects its tab, and the time share gains one
     * point per minute.
     */
    @Test
    public void chartLoadsEachCycleFromTheServerAndTheTimeShareGrowsByTheMinute() {
        ActivityController<KLineActivity> chart = openChart(2, "[南交所]白银");
        KLineActivity k = chart.get();
        TimesFragment times = field(k, "timesFragment");
        // 61 points at OPEN; two minutes later the waits expects 63, one point per minute.
        Screens.waitFor(() -> ohlc(times.timesChart, "ohlcList").size() == 61);
        at(OPEN.plusMinutes(2));
        Screens.waitFor(() -> ohlc(times.timesChart, "ohlcList").size() == 63);
        // a touched point shows its own time, noon too, and its average again after one without it
        OHLCEntity noon = new OHLCEntity();
        noon.setDate("202612101230");
        noon.setAveragePrice(Double.NaN);
        // A NaN average is passed first, then a real one, so the average view must come back after
        // a point without it.
        times.changeWindow(0, 0, noon);
        noon.setAveragePrice(10);
        times.changeWindow(0, 0, noon);
        assertTrue(Screens.texts(k).contains("12:30") && times.getView().findViewById(R.id.junjia).isShown());

        LinearLayout tabs = (LinearLayout) k.findViewById(R.id.lin);
        String[] labels = {"5分", "30分", "1小时", "日K", "1分", "周K", "月K"};
        // Labels and cycles are paired by index; the first four are direct tabs at children 1 to
        // 4, and the rest live in the popup of the "more" tab at child 5.
        int[] cycles = {2, 4, 5, 6, 1, 7, 8};
        for (int i = 0; i < labels.length; i++) {
            if (i < 4) {
                tabs.getChildAt(i + 1).performClick();
            } else {
                View more = tabs.getChildAt(5);
                // The "more" tab opens its popup on touch down, and the label inside is then
                // clicked.
                more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                textView(((PopupWindow) field(k, "moreWindo")).getContentView(), labels[i]).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            KLineFragment kline = field(k, "kLineFragment");
            List<OHLCEntity> server = candles("AG.NJS", cycles[i]);
            OHLCEntity newest = server.get(server.size() - 1);
            Screens.waitFor(() -> {
                List<OHLCEntity> shown = ohlc(kline.klineChart, "mOHLCData");
                // Matching size and newest date show the chart holds this cycle's candles and not
                // an earlier cycle's.
                return shown.size() == server.size() && shown.get(shown.size() - 1).getDate().equals(newest.getDate());
            });
            // Popup choices select the "more" tab, hence the index is capped at 5.
            assertTrue(labels[i], tabs.getChildAt(Math.min(i + 1, 5)).isSelected());
        }
        chart.pause().stop().destroy();
    }

    /**
     * The landscape screen shows a ten-row order book and day candles, and going back restores the
     * day tab in portrait.
     */
    @Test
    public void landscapeChartShowsTheOrderBookAndKLineAndReturnsToTheSameView() {
        ActivityController<KLineActivity> chart = openChart(2, "[南交所]白银");
        KLineActivity k = chart.get();
        // Half a second of looper time runs the chart's first work before full screen is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        k.findViewById(R.id.fullScreen).performClick();
        // The intent is kept so the result can be delivered back against it.
        Intent full = shadowOf(k).getNextStartedActivityForResult().intent;
        // The qualifier switch makes the landscape screen inflate its landscape resources.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<LandKLineActivity> land = Robolectric.buildActivity(LandKLineActivity.class, full).setup();
        ListView book = (ListView) land.get().findViewById(R.id.list);
        JsonObject ticker = get("/api/gjshq/ticker/query?prodCode=AG.NJS").getAsJsonObject("data");
        // Levels are separated by '|' and each level's fields by ','; the first field is what the
        // book shows first.
        String[] bids = ticker.get("bidGrp").getAsString().split("\\|"), offers = ticker.get("offerGrp").getAsString().split("\\|");
        Screens.waitFor(() -> book.getAdapter() != null && book.getAdapter().getCount() == 10);
        List<String> rows = rowTexts(book.getAdapter());
        // Each row gives three texts, so row 0 starts at text 0, row 4 (bid 1) at 12 and row 5
        // (ask 1) at 15; bids run from level 5 down to 1, then asks start.
        assertEquals(List.of("买5", bids[4].split(",")[0]), rows.subList(0, 2));
        assertEquals(List.of("买1", bids[0].split(",")[0], bids[0].split(",")[1]), rows.subList(12, 15));
        assertEquals(List.of("卖1", offers[0].split(",")[0]), rows.subList(15, 17));

        LinearLayout tabs = (LinearLayout) land.get().findViewById(R.id.lin);
        tabs.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        KLineFragment kline = field(land.get(), "kLineFragment");
        List<OHLCEntity> days = candles("AG.NJS", 6);
        Screens.waitFor(() -> ohlc(kline.klineChart, "mOHLCData").size() == days.size());
        // A delta of 0 requires the exact close.
        assertEquals(days.get(days.size() - 1).getClose(), ohlc(kline.klineChart, "mOHLCData").get(days.size() - 1).getClose(), 0);

        land.get().onBackPressed();
        // Back sets result code 1, which is handed to the portrait chart below.
        assertEquals(1, shadowOf(land.get()).getResultCode());
        RuntimeEnvironment.setQualifiers("+port");
        shadowOf(k).receiveResult(full, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        // In portrait the day tab is child 4, the fourth cycle label after the time share.
        assertTrue(((LinearLayout) k.findViewById(R.id.lin)).getChildAt(4).isSelected());
        assertTrue(((KLineFragment) field(k, "kLineFragment")).isVisible());
        land.pause().stop().destroy();
        chart.pause().stop().destroy();
    }

    /**
     * For two products, up, down and rate alerts are saved from the chart and come back filled in
     * and ticked.
     */
    @Test
    public void priceAlertFromTheChartSetsUpDownAndRateAlertsAndListsThem() {
        logIn("13800000000");
        String[][] products = {{"2", "[南交所]白银", "AG.NJS"}, {"3", "伦敦金", "XAU.LIFFE"}};
        for (String[] product : products) {
            String[] key = product[2].split("\\.");
            // Each product's alerts are cleared on the server first, so the fields filled on
            // reopening can only come from this save.
            post("/api/gjshq/set_price_alert", "prodCode=" + key[0] + "&exchange=" + key[1] + "&alertSet=[]");
            ActivityController<KLineActivity> chart = openChart(Integer.parseInt(product[0]), product[1]);
            KLineActivity k = chart.get();
            Screens.waitFor(() -> price(product[2]).equals(((TextView) k.findViewById(R.id.zoushiTv)).getText().toString()));
            k.findViewById(R.id.market_notify_btn).performClick();
            Intent alert = shadowOf(k).getNextStartedActivity();
            // The chart is destroyed before the alert screen is built, so its polling stops.
            chart.pause().stop().destroy();
            // The price is truncated: 5123.45 becomes 5123, giving an upper limit of 5173 and a
            // lower one of 5073.
            int last = (int) Double.parseDouble(price(product[2]));
            MarketNotifyActivity notify = Robolectric.buildActivity(MarketNotifyActivity.class, alert).setup().get();
            ((EditText) notify.findViewById(R.id.price_up_ed)).setText(String.valueOf(last + 50));
            ((EditText) notify.findViewById(R.id.price_down_ed)).setText(String.valueOf(last - 50));
            ((EditText) notify.findViewById(R.id.price_rate_ed)).setText("2.5");
            for (int box : new int[] {R.id.price_up_box, R.id.price_down_box, R.id.price_rate_box}) {
                notify.findViewById(box).performClick();
            }
            notify.findViewById(R.id.title_bar_right_btn).performClick();
            Screens.waitFor(notify::isFinishing);

            MarketNotifyActivity again = Robolectric.buildActivity(MarketNotifyActivity.class, alert).setup().get();
            // Reopening loads the saved alerts asynchronously; the rate field arriving marks the
            // load as done.
            Screens.waitFor(() -> ((EditText) again.findViewById(R.id.price_rate_ed)).getText().toString().equals("2.5"));
            assertEquals(String.valueOf(last + 50), ((EditText) again.findViewById(R.id.price_up_ed)).getText().toString());
            assertEquals(String.valueOf(last - 50), ((EditText) again.findViewById(R.id.price_down_ed)).getText().toString());
            for (int box : new int[] {R.id.price_up_box, R.id.price_down_box, R.id.price_rate_box}) {
                assertTrue(((CheckBox) again.findViewById(box)).isChecked());
            }
        }
    }

    /**
     * Logged out, the alert button leads to login and then to the alert screen, which reports
     * empty and wrong prices.
     */
    @Test
    public void priceAlertGoesThroughLoginWhenLoggedOutAndEmptyOrBadPricesGetTheirMessages() {
        ActivityController<KLineActivity> chart = openChart(2, "[南交所]白银");
        KLineActivity k = chart.get();
        Screens.waitFor(showsPrice(k.findViewById(R.id.zoushiTv), "AG.NJS"));
        k.findViewById(R.id.market_notify_btn).performClick();
        Intent toLogin = shadowOf(k).getNextStartedActivity();
        chart.pause().stop().destroy();
        // The login screen is told by this extra to continue to the alert screen after login.
        assertEquals("turn_notify", toLogin.getStringExtra("turn_mode"));
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_text)).setText("13800000000");
        ((EditText) login.findViewById(R.id.input_password)).setText("abc12345");
        login.findViewById(R.id.btn_login_confirm).performClick();
        Screens.waitFor(UserAccountData::isLogin);
        post("/api/gjshq/set_price_alert", "prodCode=AG&exchange=NJS&alertSet=[]");
        MarketNotifyActivity notify = Robolectric.buildActivity(MarketNotifyActivity.class,
                started(login, MarketNotifyActivity.class)).setup().get();
        int last = (int) Double.parseDouble(price("AG.NJS"));

        notify.findViewById(R.id.price_up_box).performClick();
        // An upper alert ticked with no price gives this dialog message.
        assertEquals("请输入上限价格\n", submitAndReadDialog(notify));
        ((EditText) notify.findViewById(R.id.price_up_ed)).setText(String.valueOf(last - 10));
        // An upper price below the current price is rejected.
        assertEquals("上限价格须高于当前价\n", submitAndReadDialog(notify));
        notify.findViewById(R.id.price_up_box).performClick();
        ((EditText) notify.findViewById(R.id.price_rate_ed)).setText(".");
        notify.findViewById(R.id.price_rate_box).performClick();
        notify.findViewById(R.id.title_bar_right_btn).performClick();
        Screens.waitFor(() -> "请输入提醒价格".equals(ShadowToast.getTextOfLatestToast()));
        int shown = ShadowToast.shownToastCount();
        notify.findViewById(R.id.title_bar_right_btn).performClick();
        // A second save shows another toast and leaves the screen open.
        Screens.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertTrue(!notify.isFinishing());
    }

    /** Taps "complete" on the alert screen and returns, then closes, the message its dialog shows. */
    static String submitAndReadDialog(MarketNotifyActivity notify) {
        notify.findViewById(R.id.title_bar_right_btn).performClick();
        View dialog = DialogUtils.popupWindow.getContentView();
        String text = ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString();
        // The middle button closes the dialog, so the next call finds it anew.
        dialog.findViewById(R.id.dialog_middle_btn).performClick();
        return text;
    }

    /** The intent of the given screen among those an activity has started. */
    static Intent started(android.app.Activity from, Class<?> screen) {
        // Drains the started-activity queue until a match; intents before it are consumed and
        // lost.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    /** Opens the chart by tapping the named row on the market tab's page. */
    static ActivityController<KLineActivity> openChart(int pageIndex, String name) {
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_market_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
        pager.setCurrentItem(pageIndex);
        ListView list = page(pager, pageIndex);
        Screens.waitFor(() -> rowTexts(list.getAdapter()).contains(name));
        int row = rowOf(list, name);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        // The intent the row tap started is used to build the chart screen.
        return Robolectric.buildActivity(KLineActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** The server's candles of a cycle, oldest first, as the chart reads them. */
    static List<OHLCEntity> candles(String key, int cycle) {
        // '+' is written as %2B so the query does not read it as a space; up to 300 candles are
        // asked for.
        JsonObject reply = get("/api/gjshq/candle/queryHistory?version=2&number=300&cycle=" + cycle + "&prodCode=" + key.replace("+", "%2B"));
        List<OHLCEntity> out = new ArrayList<>();
        // Each row holds the date at 0, open, high, low and close at 1 to 4, and the amount at 6.
        for (JsonElement e : reply.getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("ret")) {
            com.google.gson.JsonArray row = e.getAsJsonArray();
            OHLCEntity o = new OHLCEntity();
            o.setDate(row.get(0).getAsString());
            o.setOpen(row.get(1).getAsDouble());
            o.setHigh(row.get(2).getAsDouble());
            o.setLow(row.get(3).getAsDouble());
            o.setClose(row.get(4).getAsDouble());
            o.setAmount(row.get(6).getAsDouble());
            // Inserting at 0 reverses the server's order, so the list ends oldest first.
            out.add(0, o);
        }
        return out;
    }

    /** The candles a chart holds. */
    static List<OHLCEntity> ohlc(View chart, String name) {
        // A missing list gives an empty one, so size checks can poll before data arrives.
        List<OHLCEntity> list = field(chart, name);
        return list != null ? list : new ArrayList<>();
    }

    /** The texts a view draws. */
    static List<String> drawn(View view) {
        List<String> out = new ArrayList<>();
        // The bitmap is at least 1×1 because createBitmap rejects zero sizes; the Canvas subclass
        // records the drawText(String, float, float, Paint) calls only.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /** The list of the market tab's i-th page. */
    static ListView page(ViewPager pager, int i) {
        // The fragment's view must already exist, so the page has to have been created.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // The pull-to-refresh view wraps the ListView that holds the rows.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.goodsmarket_listview)).getRefreshableView();
    }

    // ---- helpers

    /** The main screen, started as the splash starts it. */
    static MenuActivity launch() {
        // The menu is built from an application-context Intent and fully set up.
        return Robolectric.buildActivity(MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup().get();
    }

    /** Lets replies already on their way arrive (about a second). */
    static void settle() {
        // Ten rounds of idling and a 100 ms sleep let background replies post to the main looper
        // and be handled.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in by the app's own login screen, as the user does. */
    static void logIn(String phone) {
        // Login goes through the real screen, so the token and login state are set as the app sets
        // them.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_text)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText("abc12345");
        login.findViewById(R.id.btn_login_confirm).performClick();
        Screens.waitFor(UserAccountData::isLogin);
    }

    /** The logged-in user's home hot goods on the server, "CODE.EX,...". */
    static String hotGoods() {
        StringBuilder sb = new StringBuilder();
        // The token in the query makes the server answer with this user's list.
        for (JsonElement e : get("/api/gjs_data/queryProduct?type=0&token=" + UserAccountData.mToken).getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            // Entries are joined with commas and no trailing one: "AG.NJS,PT.NJS".
            sb.append(sb.length() > 0 ? "," : "").append(o.get("prodCode").getAsString()).append('.').append(o.get("exchange").getAsString());
        }
        return sb.toString();
    }

    /** The logged-in user's self-selected list on the server, "CODE.EX,...". */
    static String selfGoods() {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : get("/api/gjs_data/queryProduct?type=1&token=" + UserAccountData.mToken).getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            sb.append(sb.length() > 0 ? "," : "").append(o.get("prodCode").getAsString()).append('.').append(o.get("exchange").getAsString());
        }
        return sb.toString();
    }

    /** The position of the row showing the given name. */
    static int rowOf(ListView list, String name) {
        // For a DragSortListView the input adapter is used, because its rows are the product rows.
        ListAdapter adapter = list instanceof DragSortListView ? ((DragSortListView) list).getInputAdapter() : list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // getView with a null convert view inflates a fresh row, so rows off screen are
            // searched too.
            collect(adapter.getView(i, null, list), texts);
            if (texts.contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the check box of the row showing the given name. */
    static void tick(ListView list, String name) {
        ListAdapter adapter = list instanceof DragSortListView ? ((DragSortListView) list).getInputAdapter() : list.getAdapter();
        // The box clicked belongs to a freshly made row, so the effect comes from the listener the
        // adapter sets.
        adapter.getView(rowOf(list, name), null, list).findViewById(R.id.config_item_box).performClick();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Arranges server state by a POST with the logged-in token. */
    static void post(String path, String form) {
        try {
            // The token is appended to the form, and reading the reply makes sure the request has
            // completed before returning.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Screens.server() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write((form + "&token=" + UserAccountData.mToken).getBytes(StandardCharsets.UTF_8));
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void at(OffsetDateTime time) {
        // The server time stays frozen at this instant until the next call.
        GjsServer.clock = Clock.fixed(time.toInstant(), BEIJING);
    }

    /** The server's reply to a GET, as JSON. */
    static JsonObject get(String pathAndQuery) {
        // The stream is closed by try-with-resources; any failure becomes an
        // IllegalStateException.
        try (InputStream in = new URL(Screens.server() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's last price of a product "CODE.EX" as the app shows it (two decimals). */
    static String price(String key) {
        JsonElement item = get("/api/gjshq/snapshot/query?prodCode=" + key).getAsJsonArray("data").get(0);
        // Rounded to two decimals, the form the screens display, so it can be compared with view
        // text.
        return MiscUtil.roundFormat(item.getAsJsonObject().get("lastPx").getAsDouble(), 2);
    }

    /** Whether the view shows a price the server has given for the product while this waits: the quote moves as the screen asks for it. */
    static BooleanSupplier showsPrice(TextView view, String key) {
        // Every price seen during the wait is kept, since the quote can move between the screen's
        // request and this check.
        Set<String> given = new HashSet<>();
        return () -> {
            given.add(price(key));
            return given.contains(view.getText().toString());
        };
    }

    /**
     * Depth-first search returning the first view of the type, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text is exactly this string, or null.
     */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row an adapter makes. */
    static List<String> rowTexts(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null parent is passed; each row is inflated fresh for its texts.
            collect(adapter.getView(i, null, null), out);
        }
        return out;
    }

    /**
     * Collects TextView texts, buttons and edit fields included, depth first; the tests' index
     * arithmetic relies on this order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
