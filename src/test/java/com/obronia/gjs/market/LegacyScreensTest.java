/*
 * Robolectric tests for screens that are opened only by an explicit Intent: search leading to a
 * product detail and its landscape chart, the market info screen with its self-select toggle,
 * order book and stored candles, the optional-list editor fed by a search result, and the home
 * fragment's news refresh. Each test starts from a resumed MenuActivity built in setUp, uses it as
 * the Context for Intents, and reads its shared database to check what the screens stored. Replies
 * arrive asynchronously, so every check polls through Screens.waitFor, and Screens.follow builds
 * the screen a tap has just started.
 */
package com.obronia.gjs.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.adapter.NewsAdapter;
import com.obronia.gjs.activity.EditOptionalActivity;
import com.obronia.gjs.activity.MarketSearchActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.entity.MarketItem;
import com.obronia.gjs.fragment.HomeFragment;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.MarketInfoActivity;
import com.obronia.gjs.mymarket.utils.MarketXmlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;

/** The screens no tab reaches, each opened by the Intent its caller in the code builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LegacyScreensTest {
    /**
     * Rebuilt for every test; its database and Context are what the tests share with the screens
     * under test.
     */
    private MenuActivity menu;
    /**
     * The same instance the screens write to, so rows it returns show what a screen saved.
     */
    private DatabaseAdapter db;

    @Before
    public void setUp() {
        Screens.server();
        Screens.freshRequestQueue();
        // mToken is static and outlives a test, so it is emptied here to start every test logged
        // out.
        UserAccountData.mToken = "";
        // setup() runs create, start and resume, so the menu is fully live before other screens
        // are built from it.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        db = MenuActivity.getDatabaseInstance();
    }

    /** Draws the chart as a frame would; true when it drew candles rather than its loading or empty hint. */
    static boolean drawsCandles(View chart) {
        // Bitmap.createBitmap rejects a zero width or height, so the chart must already be laid
        // out when this is called.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            // Either hint means there is nothing to plot yet; in the pattern the dots match any
            // character.
            if (drawn.getDrawnTextEvent(i).text.toString().matches("加载中...|暂无数据")) {
                return false;
            }
        }
        // Past the hint check, more than 20 rectangles are taken as candle bodies: 21 passes and
        // 20 does not.
        return drawn.getRectPaintHistoryCount() > 20;
    }

    @Test
    public void searchOpensDetailWithQuotesCandlesAndLandscape() {
        MarketSearchActivity search = Robolectric.buildActivity(MarketSearchActivity.class,
                new Intent(menu, MarketSearchActivity.class)).setup().get();
        ListView results = search.findViewById(R.id.search_listview);
        ((EditText) search.findViewById(R.id.et_input_search)).setText("银");
        // The search runs asynchronously, so the test waits until this query lists exactly three
        // products.
        Screens.waitFor(() -> results.getCount() == 3);
        // A null view is enough, because the list's item listener only needs the position; the
        // screen it starts is then built by Screens.follow.
        results.performItemClick(null, 0, 0);
        Activity detail = Screens.follow(search);
        TextView price = detail.findViewById(R.id.trade_price_text);
        // The detail is ready only when both the price text and drawn candles are present.
        Screens.waitFor(() -> price.getText().length() > 0 && drawsCandles(detail.findViewById(R.id.macandlestickchart)));
        assertEquals("[南交所]白银", ((TextView) detail.findViewById(R.id.title_name)).getText().toString());
        detail.findViewById(R.id.switch_kline_btn).performClick();
        // The qualifiers change before the landscape screen is built, so it inflates the layout
        // that holds candlestickchart_land.
        RuntimeEnvironment.setQualifiers("w891dp-h411dp-land");
        Activity land = Screens.follow(detail);
        Screens.waitFor(() -> drawsCandles(land.findViewById(R.id.candlestickchart_land)));
    }

    @Test
    public void marketInfoTakesQuotesDepthAndCandlesFromTheFeed() {
        // Stored candles for both periods are removed, so the counts read later come only from
        // what this screen fetches.
        db.deleteDataByPeriod("btccny", "1min");
        db.deleteDataByPeriod("btccny", "1day");
        // Copied into an ArrayList because Bundle.putSerializable needs a Serializable list.
        ArrayList<MarketItem> goods = new ArrayList<>(new MarketXmlHelper(menu).readMarketXML("goods.xml"));
        Intent intent = new Intent(menu, MarketInfoActivity.class);
        Bundle bundle = new Bundle();
        // The extras are the item, the whole list and its position, as the screen's callers supply
        // them.
        bundle.putSerializable("marketItem", goods.get(0));
        bundle.putSerializable("list", goods);
        intent.putExtra("position", 0);
        intent.putExtras(bundle);
        ActivityController<MarketInfoActivity> controller = Robolectric.buildActivity(MarketInfoActivity.class, intent).setup();
        MarketInfoActivity info = controller.get();
        MarketItem first = goods.get(0);
        Button own = info.findViewById(R.id.market_add_ownselect);
        // The first tap makes queryMarketItem return 0 and the second makes it return 1, so the
        // button toggles the stored self-selected item.
        own.performClick();
        assertEquals(0, db.queryMarketItem(first.getCode(), first.getExchangeShortName()));
        own.performClick();
        assertEquals(1, db.queryMarketItem(first.getCode(), first.getExchangeShortName()));
        TextView price = info.findViewById(R.id.trade_price_text);
        View chart = info.findViewById(R.id.macandlestickchart);
        Screens.waitFor(() -> price.getText().length() > 0 && drawsCandles(chart));
        ViewGroup asks = info.findViewById(R.id.layout_container_ask), bids = info.findViewById(R.id.layout_container_bid);
        // Child 4 of the ask column and child 0 of the bid column are the levels closest to the
        // price; the best bid must lie below the last price and the best ask above the best bid.
        double ask1 = number(asks.getChildAt(4), R.id.tv_ask_price), bid1 = number(bids.getChildAt(0), R.id.tv_bid_price);
        assertTrue(bid1 < number(info.getWindow().getDecorView(), R.id.trade_price_text) && ask1 > bid1);
        // the feed's 300 minute candles, and the next one when a minute turns while the screen reads them
        int minutes = db.kline_getAllByType("btccny", "1min", 1000).size();
        // The count is passed as the message, so a failure shows it.
        assertTrue("" + minutes, minutes == 300 || minutes == 301);
        info.findViewById(R.id.one_day_radio).performClick();
        // Tapping the day radio must store day candles and redraw the chart.
        Screens.waitFor(() -> db.kline_getAllByType("btccny", "1day", 1000).size() > 0 && drawsCandles(chart));
        info.findViewById(R.id.landscape_button).performClick();
        RuntimeEnvironment.setQualifiers("w891dp-h411dp-land");
        Activity land = Screens.follow(info);
        Screens.waitFor(() -> drawsCandles(land.findViewById(R.id.candlestickchart_land)));
        // The screen is torn down, so its refreshing stops before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void editOptionalAddsThroughSearchAndDeletesTheCheckedItem() {
        // Baseline count of user "1"'s stored items; the list must show the same number.
        int before = db.listMarketByUser("1").size();
        EditOptionalActivity edit = Robolectric.buildActivity(EditOptionalActivity.class,
                new Intent(menu, EditOptionalActivity.class)).setup().get();
        ListView list = edit.findViewById(R.id.optional_items_layout);
        assertEquals(before, list.getAdapter().getCount());
        edit.findViewById(R.id.option_add_layout).performClick();
        // Peeking leaves the intent queued for Screens.follow, while keeping it to hand the result
        // back later.
        ShadowActivity.IntentForResult toSearch = shadowOf(edit).peekNextStartedActivityForResult();
        MarketSearchActivity search = Screens.follow(edit);
        ListView results = search.findViewById(R.id.search_listview);
        ((EditText) search.findViewById(R.id.et_input_search)).setText("XAG");
        Screens.waitFor(() -> results.getCount() == 1);
        results.getChildAt(0).findViewById(R.id.product_action).performClick();
        search.findViewById(R.id.cancel_btn).performClick();
        // Robolectric does not route results between activities, so the search's result code and
        // intent are delivered to the editor by hand.
        shadowOf(edit).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Idling runs the editor's reload, so the new row appears in the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, list.getAdapter().getCount());
        View row = row(list, "XAG");
        // Ticking the row's box updates the delete button, whose label counts the checked rows.
        row.findViewById(R.id.config_item_box).performClick();
        assertEquals("删除(1)", ((TextView) edit.findViewById(R.id.delete_btn)).getText().toString());
        edit.findViewById(R.id.delete_btn).performClick();
        // The deletion takes effect only after the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero means no stored row is left for that code and exchange.
        assertEquals(0, db.queryMarketItem("XAG", "LIFFE"));
        assertEquals(before, list.getAdapter().getCount());
    }

    /** The home fragment, which no screen hosts: a pull to refresh on its real-time news tab loads that news again. */
    @Test
    public void homeFragmentRefreshesTheRealTimeNewsItShows() {
        HomeFragment home = new HomeFragment();
        // No screen hosts this fragment, so it is added by hand into the menu's main_fragment
        // container.
        menu.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, home).commit();
        Screens.waitFor(() -> home.getView() != null);
        ListView news = home.getView().findViewById(R.id.home_notice);
        home.getView().findViewById(R.id.btn_radio_realtime).performClick();
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter; the
        // wrapped NewsAdapter shows the real-time tab's data has loaded.
        Screens.waitFor(() -> ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter() instanceof NewsAdapter
                && news.getAdapter().getCount() > 3);
        int shown = news.getAdapter().getCount();
        // Called directly, as a pull gesture would call it; the count must settle back to its
        // earlier value, so reloading replaces the rows and does not append them.
        home.onRefresh();
        Screens.waitFor(() -> news.getAdapter().getCount() == shown);
    }

    /**
     * Parses the text of a TextView found under parent; text that is not a number throws
     * NumberFormatException.
     */
    private static double number(View parent, int id) {
        return Double.parseDouble(((TextView) parent.findViewById(id)).getText().toString());
    }

    /**
     * Looks only at the list's current child views, so the wanted row must be laid out on screen.
     */
    private static View row(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.config_item_code);
            if (text != null && code.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + code);
    }
}
