package com.obronia.gjs.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.account.SecuritySetActivity;
import com.obronia.gjs.account.SecuritySetFragment;
import com.obronia.gjs.account.SecurityVerificationFragment;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.ExchangeInfoActivity;
import com.obronia.gjs.activity.HistoryTradeListActivity;
import com.obronia.gjs.activity.HistroyTradeActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.TodayTradeActivity;
import com.obronia.gjs.activity.TradeStopActivity;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.fragment.ExchangeLoginFragment;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.view.NinePointLineView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The trade jobs as a user runs them: logged in, from the launcher, through the trade tab. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest extends TradeScreens {

    /** The trade tab asks for the NJS trade password; the log-in (RSA on the wire) opens the trade session. */
    @Test
    public void exchangeLoginFromTheTradeTab() throws Exception {
        login(SEED);
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        EditText traderId = menu.findViewById(R.id.et_input_exchangeno);
        assertEquals("600000001", traderId.getText().toString());
        assertFalse(traderId.isEnabled());
        exchangeLogin(menu, "123456");
        until(menu, () -> shown(menu) instanceof SecuritySetFragment);
        assertTrue(ExchangeData.NJSLogin);
        assertTrue(call("/api/gjs_trade/queryFunds", "exchange", "NJS").getBoolean("success"));
    }

    /**
     * After the log-in the user draws a gesture twice; two hours after a Home press the trade
     * tab asks for it, refuses a wrong one and counts it, and the right one logs in again with the
     * trade password kept under the gesture (native AES).
     */
    @Test
    public void gestureSetThenUnlockAfterTwoHoursAway() throws Exception {
        at("2026-12-14T10:00");
        login(SEED);
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        exchangeLogin(menu, "123456");
        until(menu, () -> shown(menu) instanceof SecuritySetFragment);
        NinePointLineView set = shown(menu).getView().findViewById(R.id.ninepoint_setview);
        float[] left = {-1};
        set.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals(set.getPassinfo())) {
                    left[0] = x;
                }
            }
        });
        assertTrue("the prompt is centred on the view", left[0] > 0 && left[0] < set.getWidth() / 2);
        setGesture(menu, 0, 1, 2, 5, 8, 7);
        assertFalse(ExchangeData.NJSLock);
        awayTwoHours(menu);
        until(menu, () -> shown(menu) instanceof SecurityVerificationFragment);
        NinePointLineView unlock = shown(menu).getView().findViewById(R.id.ninepoint_verview);
        draw(menu, unlock, 0, 1, 2, 5, 8, 6);
        assertEquals("手势密码错误，还可以输入4次", unlock.getPassinfo());
        until(menu, () -> unlock.getPassinfo().equals("请输入手势密码"));
        draw(menu, unlock, 0, 1, 2, 5, 8, 7);
        until(menu, () -> shown(menu) instanceof TradeFragment);
        assertTrue(ExchangeData.NJSLogin);
    }

    /** Platinum is chosen, a limit buy below the ask is confirmed, listed among today's orders, and cancelled from its row. */
    @Test
    public void buyThenCancelTheOrder() throws Exception {
        at("2026-12-14T10:00");
        MenuActivity menu = openTrade(true);
        ((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1);
        View buy = page("买入");
        ready(menu, buy);
        buy.findViewById(R.id.rela01).performClick();
        choose("铂金PT");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the trade button waits 3 s after a new product
        TextView band = buy.findViewById(R.id.bs_price_range);
        until(menu, () -> band.getText().toString().startsWith("2"));
        EditText amount = ready(menu, buy), price = buy.findViewById(R.id.bs_trade_price_et);
        until(menu, () -> "[南交所]铂金PT".equals(((TextView) buy.findViewById(R.id.bs_trade_name)).getText().toString()));
        price.setText("220");
        amount.setText("2");
        buy.findViewById(R.id.bs_bs_btn).performClick();
        assertTrue(texts(popup()).toString().contains("买入价格：220.00元\n买入数量：2手"));
        popup().findViewById(R.id.dialog_right_btn).performClick();
        until(menu, () -> ShadowToast.showedToast("委托已提交"));
        JSONObject order = call("/api/gjs_trade/queryEntrust", "exchange", "NJS").getJSONObject("data").getJSONArray("result").getJSONObject(0);
        assertEquals("PT 2 A", order.getString("prodCode") + " " + order.getString("amount") + " " + order.getString("state"));
        assertEquals(220, order.getDouble("price"), 0);

        ListView orders = buy.findViewById(R.id.bs_trade_listview);
        until(menu, () -> row(orders, "撤单") != null);
        find(row(orders, "撤单"), "撤单").performClick();
        until(menu, () -> row(orders, "已撤单") != null);
        assertTrue(ShadowToast.showedToast("撤单已提交"));
        assertEquals("D", call("/api/gjs_trade/queryEntrust", "exchange", "NJS").getJSONObject("data").getJSONArray("result")
                .getJSONObject(0).getString("state"));
    }

    /** The positions page shows the funds and the holding; a stop-loss is set on it and cancelled. */
    @Test
    public void positionsFundsAndStopLoss() throws Exception {
        at("2026-12-14T10:00");
        login(SEED);
        call("/api/gjs_trade/doTradeLogin", "exchange", "NJS", "tradePwd", RSAUtils.encryptByPublicKey("123456"));
        call("/api/gjs_trade/doEntrust", "exchange", "NJS", "prodCode", "AG", "tradeType", "B", "price", "0", "amount", "1");
        AppData.zsMap.clear(); // the app starts afresh: no closing prices kept yet
        MenuActivity menu = openTrade(true);
        JSONObject funds = call("/api/gjs_trade/queryFunds", "exchange", "NJS").getJSONObject("data");
        View positions = page(null);
        until(menu, () -> funds.optString("netValue").equals(((TextView) positions.findViewById(R.id.tp_net_asset)).getText().toString()));
        ListView holds = positions.findViewById(R.id.tp_trade_listview);
        until(menu, () -> row(holds, "[南交所]白银AG") != null);
        assertTrue(funds.getJSONArray("holdList").toString().contains(
                "\"prodCode\":\"AG\",\"prodName\":\"白银\",\"exchange\":\"NJS\",\"tradeType\":\"B\",\"amount\":\"" + texts(row(holds, "白银AG")).get(3)));

        positions.findViewById(R.id.tp_stop_text).performClick();
        TradeStopActivity stop = Robolectric.buildActivity(TradeStopActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        EditText loss = stop.findViewById(R.id.stop_loss_text);
        View range = stop.findViewById(R.id.tips_content2);
        // The first holding is chosen once listed (the box refuses a tick before); its valid range
        // is shown once its price limits are known.
        until(stop, () -> {
            ((CheckBox) stop.findViewById(R.id.stop_loss_checkBox)).setChecked(true);
            loss.setText("1");
            return range.getVisibility() == View.VISIBLE;
        });
        stop.findViewById(R.id.select_market_name).performClick();
        choose("白银AG");
        loss.setText("4100");
        ((EditText) stop.findViewById(R.id.stop_amount_text)).setText("1");
        stop.findViewById(R.id.submit_btn).performClick();
        ListView stops = stop.findViewById(R.id.trade_stop_listView);
        until(stop, () -> row(stops, "止损价:4100") != null);
        assertEquals("4100", call("/api/gjs_trade/queryFullStop", "exchange", "NJS").getJSONObject("data").getJSONArray("result")
                .getJSONObject(0).getString("downPrice"));
        find(row(stops, "止损价:4100"), "撤销").performClick();
        until(stop, () -> row(stops, "止损价:4100") == null);
        assertEquals(0, call("/api/gjs_trade/queryFullStop", "exchange", "NJS").getJSONObject("data").getJSONArray("result").length());

        // When the stop order cannot reach the server, the failure is reported.
        Screens.offline(stop, "doFullStop");
        ShadowToast.reset();
        stop.findViewById(R.id.submit_btn).performClick();
        until(stop, () -> ShadowToast.showedToast(stop.getString(R.string.server_error)));
    }

    /** The trade page's history shows yesterday's trade and order under their date. */
    @Test
    public void historyListOfTradesAndOrders() throws Exception {
        at("2026-12-14T10:00");
        login(SEED);
        call("/api/gjs_trade/doTradeLogin", "exchange", "NJS", "tradePwd", RSAUtils.encryptByPublicKey("123456"));
        call("/api/gjs_trade/doEntrust", "exchange", "NJS", "prodCode", "PT", "tradeType", "B", "price", "0", "amount", "1");
        at("2026-12-15T10:00");
        MenuActivity menu = openTrade(true);
        ((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1);
        page("买入").findViewById(R.id.trade_history_btn).performClick();
        HistoryTradeListActivity history = Robolectric.buildActivity(HistoryTradeListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ViewPager pages = history.findViewById(R.id.trade_list_viewpager);
        ListView trades = pages.getChildAt(0).findViewById(R.id.trade_list), orders = pages.getChildAt(1).findViewById(R.id.trade_list);
        until(history, () -> row(trades, "[南交所]铂金PT") != null);
        assertTrue(row(trades, "2026-12-14") != null || row(trades, "昨天") != null);
        history.findViewById(R.id.head_right_radio).performClick();
        until(history, () -> row(orders, "[南交所]铂金PT") != null);
        assertTrue(texts(row(orders, "[南交所]铂金PT")).contains("全部成交"));
    }

    /** From the account screen, today's matched trades and the past ones of a chosen date range. */
    @Test
    public void todaysAndPastTradesFromTheAccountScreen() throws Exception {
        at("2026-12-14T10:00");
        login(SEED);
        call("/api/gjs_trade/doTradeLogin", "exchange", "NJS", "tradePwd", RSAUtils.encryptByPublicKey("123456"));
        call("/api/gjs_trade/doEntrust", "exchange", "NJS", "prodCode", "PT", "tradeType", "B", "price", "0", "amount", "1");
        at("2026-12-15T10:00");
        login(SEED);
        call("/api/gjs_trade/doTradeLogin", "exchange", "NJS", "tradePwd", RSAUtils.encryptByPublicKey("123456"));
        call("/api/gjs_trade/doEntrust", "exchange", "NJS", "prodCode", "PD", "tradeType", "B", "price", "0", "amount", "1");
        launch();
        TradeFragment.isNanJiaoSuo = false; // the trade tab was last left on SJS (kept while the app runs)
        ExchangeInfoActivity info = accountScreen();
        info.findViewById(R.id.ex_today_trade).performClick();
        TodayTradeActivity today = Robolectric.buildActivity(TodayTradeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ListView todays = today.findViewById(R.id.unsettle_trade_listview);
        until(today, () -> row(todays, "[南交所]钯金PD") != null);
        assertNull(row(todays, "铂金"));

        info.findViewById(R.id.ex_history_trade).performClick();
        ActivityController<HistroyTradeActivity> pastScreen = Robolectric.buildActivity(HistroyTradeActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        HistroyTradeActivity past = pastScreen.get();
        past.findViewById(R.id.query_time_layout).performClick();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        for (DatePicker day : all(range.getWindow().getDecorView(), DatePicker.class, new ArrayList<>())) {
            day.updateDate(2026, 11, 14);
        }
        range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView pasts = past.findViewById(R.id.unsettle_trade_listview);
        // the first week's list, from the device's own date, is replaced by the chosen day's
        until(past, () -> row(pasts, "[南交所]铂金PT") != null && row(pasts, "钯金") == null);
        // returned to: the records are asked for again from the first page and stay shown
        Object shown = pasts.getAdapter();
        pastScreen.pause().resume();
        until(past, () -> pasts.getAdapter() != shown);
        assertTrue(row(pasts, "[南交所]铂金PT") != null);
    }

    /** The account screen of NJS as the standalone trade log-in opens it: log-in, gesture skipped. */
    static ExchangeInfoActivity accountScreen() {
        SecuritySetActivity set = Robolectric.buildActivity(SecuritySetActivity.class, standaloneLogin()).setup().get();
        set.findViewById(R.id.tv_lost_pass).performClick();
        return Robolectric.buildActivity(ExchangeInfoActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
    }
}
