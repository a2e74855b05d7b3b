/*
 * Checks the local database of watch-list rows and K-line bars, both through the DatabaseAdapter
 * that MenuActivity opens and through a separately opened MarketDBHelper on the same file. The
 * setup starts the server, clears the login fields, drops any cached handle and then builds
 * MenuActivity, so the adapter taken afterwards is a fresh one holding the seeded rows, six of
 * them as three tests assert. Small helpers build items and bars and flatten results into strings,
 * so a whole list, including its order, is checked in one assertion.
 */
package com.obronia.gjs.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.obronia.gjs.Screens;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.mymarket.DatabaseAdapter;
import com.obronia.gjs.mymarket.entity.LastKlinePayload;
import com.obronia.gjs.mymarket.utils.MarketXmlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local database: gjs.db with its goods.xml seed, as MenuActivity opens it and the watch-list screens and the feed write it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * Taken from MenuActivity after it is built; every test goes through this one handle.
     */
    private DatabaseAdapter db;

    @Before
    public void openAsMenuActivityDoes() {
        Screens.server();
        // Empty token and uid put the app in its logged-out state before MenuActivity is built.
        UserAccountData.mToken = "";
        UserAccountData.mUid = "";
        MenuActivity.m_databaseInstance = null; // a handle left by an earlier test's application
        // Building the activity makes it open gjs.db and seed it; getDatabaseInstance only works
        // after this.
        Robolectric.buildActivity(MenuActivity.class).setup();
        db = MenuActivity.getDatabaseInstance();
    }

    @Test
    public void seededWatchListTogglesAsTheScreensDo() {
        // Rows come back in stored order: the three NJS rows first, then the three SJS rows.
        assertEquals("[AG/白银/NJS, PT/铂金/NJS, PD/钯金/NJS, Au(T+D)/黄金延期/SJS, Ag(T+D)/白银延期/SJS, "
                + "mAu(T+D)/迷你黄金延期/SJS]", rows(db.listMarketByUser("1")));
        assertEquals(6, db.count());
        // MarketSearchActivity, logged out: not there -> save; there -> delete by code
        GjsMarketItem au = item("AUTD", "黄金", "SJS");
        // queryMarketItem returns a count of matching rows, 0 or 1 here.
        assertEquals(0, db.queryMarketItem("AUTD", "SJS"));
        db.saveMarketItem(au);
        db.saveMarketItem(item("AUTD", "黄金T+D", "SJS")); // same code and exchange: replaced
        assertEquals(1, db.queryMarketItem("AUTD", "SJS"));
        // Six seeded rows plus the single AUTD row gives 7, so the second save replaced rather
        // than added.
        assertEquals(7, db.count());
        // The replacing row sits last in the list and carries the second name.
        assertTrue(rows(db.listMarketByUser("1")).endsWith("AUTD/黄金T+D/SJS]"));
        db.deleteMarketItem("AUTD");
        assertEquals(0, db.queryMarketItem("AUTD", "SJS"));
        // EditOptionalActivity: one exchange's rows replaced by the edited list
        assertEquals(0, db.updateAllMarketItem(Arrays.asList(item("PD", "钯金", "NJS"), item("AG", "白银", "NJS")), "NJS"));
        assertEquals("[Au(T+D)/黄金延期/SJS, Ag(T+D)/白银延期/SJS, mAu(T+D)/迷你黄金延期/SJS, PD/钯金/NJS, AG/白银/NJS]",
                rows(db.listMarketByUser("1")));
        // Removes by code and exchange together: 5 rows less PD gives 4.
        db.removeMarketItem("PD", "NJS");
        assertEquals(4, db.count());
    }

    @Test
    public void klineBarsReplaceByTimeAndReadNewest() {
        // A successful insert returns a positive row id; a null bar gives -1, as checked further
        // down.
        assertTrue(db.kline_insert(bar(100, 1.0)) > 0);
        db.kline_insert(bar(100, 2.0)); // SocketMarketUtils.saveKline: same symbol, period, time -> one row
        assertEquals(1, db.kline_getAllByType_count("XAG", "1min"));
        // The row that stays holds the later close, 2.0.
        assertEquals(2.0, db.kline_getAllByType("XAG", "1min", 10).get(0).priceLast, 0);
        db.klineInsertByList(Arrays.asList(bar(200, 3), bar(300, 4), bar(400, 5)));
        // A bar at the same time 100 but another period, which the 1min calls below must leave
        // alone.
        db.kline_insert(other());
        db.deleteDataByPeriodByTime("XAG", "1min", 300); // strictly older bars go
        // Results run oldest first, while the limit keeps the newest: 10 gives 300 and 400, 1
        // gives only 400.
        assertEquals("[300, 400]", times(db.kline_getAllByType("XAG", "1min", 10)));
        assertEquals("[400]", times(db.kline_getAllByType("XAG", "1min", 1)));
        // Paging counts back from the newest: page 0 of size 1 is 400, page 1 is 300.
        assertEquals("[300]", times(db.kline_getAllByType_page("XAG", "1min", 1, 1)));
        LastKlinePayload newest = db.kline_getAllByType_page("XAG", "1min", 0, 1).get(0);
        // The keyId of a fetched bar reads the same row back through kline_get.
        assertEquals(5.0, db.kline_get(newest.keyId).priceLast, 0);
        // The 1min delete at 300 did not touch the 5min bar at time 100.
        assertEquals(1, db.kline_getAllByType_count("XAG", "5min"));
    }

    @Test
    public void badInputsLeaveTheTablesAlone() {
        // A null item and an item with no name are both skipped, so the count stays at 6.
        db.saveMarketItem(null);
        db.saveMarketItem(item("X", null, "NJS"));
        assertEquals(6, db.count());
        assertEquals(-1, db.kline_insert(null));
        assertNull(db.kline_get(12345));
        // A negative page size gives an empty list rather than an error.
        assertEquals(0, db.kline_getAllByType_page("XAG", "1min", 0, -1).size());
        // A null list returns 0 and still clears that exchange: 6 rows less the 3 SJS rows leaves
        // 3.
        assertEquals(0, db.updateAllMarketItem(null, "SJS"));
        assertEquals(3, db.count());
        // A missing asset file gives an empty list instead of throwing.
        assertEquals(0, new MarketXmlHelper(RuntimeEnvironment.getApplication()).readMarketXML("none.xml").size());
    }

    @Test
    public void marketDbHelperReadsTheSameSeededTable() {
        // A second, independent handle on the same database file, opened directly.
        MarketDBHelper helper = new MarketDBHelper(RuntimeEnvironment.getApplication());
        helper.openDataBase();
        assertEquals(6, helper.count());
        helper.initDefaultMarket(helper.dataBase); // reseeding replaces, never doubles
        assertEquals(6, helper.count());
        assertEquals(1, helper.queryMarketItem("PT", "NJS"));
        // An empty list for NJS removes its three rows and adds none.
        assertEquals(0, helper.updateAllMarketItem(new ArrayList<GjsMarketItem>(), "NJS"));
        // Deletes by code alone, leaving only the two other SJS rows.
        helper.deleteMarketItem("Ag(T+D)");
        assertEquals("[Au(T+D)/黄金延期/SJS, mAu(T+D)/迷你黄金延期/SJS]", rows(helper.listMarketByUser("1")));
        // Closes this helper's handle; the adapter from MenuActivity is separate.
        helper.closeDatabase();
    }

    private static GjsMarketItem item(String code, String name, String exchange) {
        GjsMarketItem item = new GjsMarketItem();
        item.setProdCode(code);
        item.setProdName(name);
        item.setExchange(exchange);
        return item;
    }

    /**
     * All four prices equal the close, so priceLast reads back as the close.
     */
    private static LastKlinePayload bar(int time, double close) {
        LastKlinePayload bar = new LastKlinePayload(close, close, close, close, time);
        bar.symbolId = "XAG";
        bar.period = "1min";
        return bar;
    }

    private static LastKlinePayload other() {
        LastKlinePayload bar = bar(100, 9);
        bar.period = "5min";
        return bar;
    }

    /**
     * Each row becomes code/name/exchange, joined in List.toString form, so order matters in
     * comparisons.
     */
    private static String rows(List<GjsMarketItem> items) {
        List<String> out = new ArrayList<>();
        for (GjsMarketItem i : items) {
            out.add(i.getProdCode() + "/" + i.getProdName() + "/" + i.getExchange());
        }
        return out.toString();
    }

    private static String times(List<LastKlinePayload> bars) {
        List<Integer> out = new ArrayList<>();
        for (LastKlinePayload b : bars) {
            out.add(b.time);
        }
        return out.toString();
    }
}
