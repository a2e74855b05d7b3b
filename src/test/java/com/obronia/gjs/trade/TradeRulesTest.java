package com.obronia.gjs.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.account.SecurityAccountVerificationActivity;
import com.obronia.gjs.account.SecuritySetActivity;
import com.obronia.gjs.account.SecurityVerificationFragment;
import com.obronia.gjs.activity.DoTransferActivity;
import com.obronia.gjs.activity.ExchangeInfoActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.ExchangeAccountLoginActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.fragment.ExchangeLoginFragment;
import com.obronia.gjs.fragment.GJSOpenAccountFragment;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MD5Utils;
import com.obronia.gjs.view.NinePointLineView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the trade jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest extends TradeScreens {

    /** More hands than the server's maximum: no order is sent; the dialog offers a transfer in instead. */
    @Test
    public void orderPastTheMaxHandsOffersATransferInstead() throws Exception {
        at("2026-12-14T10:00");
        MenuActivity menu = openTrade(true);
        ((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1);
        View buy = page("买入");
        EditText amount = ready(menu, buy);
        int max = Integer.parseInt(amount.getHint().toString().replaceAll("\\D", ""));
        int orders = orders("NJS");
        amount.setText(String.valueOf(max + 1));
        buy.findViewById(R.id.bs_bs_btn).performClick();
        assertTrue(texts(popup()).contains("可用资金不足，是否立即转入资金？"));
        popup().findViewById(R.id.dialog_right_btn).performClick();
        Intent transfer = shadowOf(menu).getNextStartedActivity();
        assertEquals(DoTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertTrue(transfer.getBooleanExtra("exchange", false));
        assertEquals(orders, orders("NJS"));
    }

    /** In the trading break the tab shows the hours, and an order is refused (300021) with the server's message. */
    @Test
    public void orderInTheTradingBreakShowsTheHours() throws Exception {
        at("2026-12-14T07:00");
        MenuActivity menu = openTrade(true);
        TextView tip = menu.findViewById(R.id.tips_content);
        until(menu, () -> tip.isShown() && tip.getText().toString().startsWith("当前为休市时间"));
        ((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1);
        View buy = page("买入");
        EditText amount = ready(menu, buy);
        int orders = orders("NJS");
        amount.setText("1");
        buy.findViewById(R.id.bs_bs_btn).performClick();
        popup().findViewById(R.id.dialog_right_btn).performClick();
        until(menu, () -> popup() != null && texts(popup()).contains("当前为休市时间，交易时间：09:00-06:00"));
        assertEquals(orders, orders("NJS"));
    }

    /** Wrong trade passwords are counted down by the server; at the fifth the account locks (300025), the right one too is refused. */
    @Test
    public void wrongTradePasswordsLockTheAccount() throws Exception {
        MenuActivity menu = sjsLogin(boundSjsUser(false));
        View login = shown(menu).getView();
        for (int left = 4; left >= 0; left--) {
            ((EditText) login.findViewById(R.id.et_input_password)).setText("wrong1");
            login.findViewById(R.id.btn_login_confirm).performClick();
            String toast = left > 0 ? "交易密码错误，还可尝试" + left + "次" : "交易密码错误次数过多，账户已锁定，请重置交易密码";
            until(menu, () -> ShadowToast.showedToast(toast));
        }
        ShadowToast.reset();
        ConfigConstant.TOAST_LAST_SHOW_TIME = 0;
        ((EditText) login.findViewById(R.id.et_input_password)).setText("abc123");
        login.findViewById(R.id.btn_login_confirm).performClick();
        until(menu, () -> ShadowToast.showedToast("交易密码错误次数过多，账户已锁定，请重置交易密码"));
        assertTrue(shown(menu) instanceof ExchangeLoginFragment);
        assertFalse(ExchangeData.SJSLogin);
    }

    /** A trade log-in whose reply returns once the menu has closed is dropped rather than moving on in a screen that is gone. */
    @Test
    public void aTradeLogInReturningAfterTheMenuClosedIsDropped() throws Exception {
        login(SEED);
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        exchangeLogin(menu, "123456");
        menuController.pause().stop().destroy();
        Screens.waitFor(() -> !DialogUtils.pd.isShowing());
        assertFalse(ExchangeData.NJSLogin);
    }

    /** A gesture unlock of an account locked meanwhile (300025) wipes the gesture and the kept password and asks for the log-in. */
    @Test
    public void unlockOfALockedAccountWipesTheGesture() throws Exception {
        at("2026-12-14T10:00");
        String mobile = boundSjsUser(true);
        MenuActivity menu = sjsLogin(mobile);
        exchangeLogin(menu, "abc123");
        setGesture(menu, 2, 4, 6, 7, 8, 5);
        for (int i = 0; i < 5; i++) {
            call("/api/gjs_trade/doTradeLogin", "exchange", "SJS", "tradePwd", RSAUtils.encryptByPublicKey("wrong1"));
        }
        awayTwoHours(menu);
        until(menu, () -> shown(menu) instanceof SecurityVerificationFragment);
        draw(menu, shown(menu).getView().findViewById(R.id.ninepoint_verview), 2, 4, 6, 7, 8, 5);
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        assertFalse(MD5Utils.hasGesture("SJS", menu));
        assertEquals("", MD5Utils.getTradePwd(mobile, "SJS", menu));
    }

    /** Five wrong gestures (a too short one counts too) clear the gesture; the trade log-in is asked for again. */
    @Test
    public void fiveWrongGesturesClearTheGesture() throws Exception {
        at("2026-12-14T10:00");
        login(SEED);
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        exchangeLogin(menu, "123456");
        setGesture(menu, 0, 3, 6, 7, 8, 5);
        awayTwoHours(menu);
        until(menu, () -> shown(menu) instanceof SecurityVerificationFragment);
        NinePointLineView unlock = shown(menu).getView().findViewById(R.id.ninepoint_verview);
        for (int left = 4; left >= 1; left--) {
            draw(menu, unlock, 0, 3, 6, 7, 8, 4);
            assertEquals("手势密码错误，还可以输入" + left + "次", unlock.getPassinfo());
            until(menu, () -> unlock.getPassinfo().equals("请输入手势密码"));
        }
        draw(menu, unlock, 0, 3, 6);
        assertEquals("手势密码错误次数过多，请重新登录交易账户", unlock.getPassinfo());
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        assertFalse(MD5Utils.hasGesture("NJS", menu));
        assertFalse(ExchangeData.NJSLogin);
    }

    /** SJS deferred gold: a buy opens (code 2); the sell page closes (code 5), never more than is held. */
    @Test
    public void sjsBuyOpensAndSellClosesNoMoreThanHeld() throws Exception {
        at("2026-12-14T10:00");
        MenuActivity menu = openTrade(false);
        ViewPager pager = menu.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        View buy = page("买入开仓");
        EditText amount = ready(menu, buy);
        amount.setText("1");
        buy.findViewById(R.id.bs_bs_btn).performClick();
        popup().findViewById(R.id.dialog_right_btn).performClick();
        until(menu, () -> ShadowToast.showedToast("委托已提交"));
        assertEquals("Au(T+D) 2 c", lastOrder("SJS"));

        pager.setCurrentItem(2);
        View sell = page("卖出开仓");
        sell.findViewById(R.id.bs_market_price).performClick();
        EditText closing = sell.findViewById(R.id.bs_tradeamount_et);
        until(menu, () -> closing.getText().toString().equals("1"));
        closing.setText("2");
        sell.findViewById(R.id.bs_bs_btn).performClick();
        assertTrue(texts(popup()).contains("平仓手数不能超过可平手数"));
        popup().findViewById(R.id.dialog_middle_btn).performClick();
        closing.setText("1");
        sell.findViewById(R.id.bs_bs_btn).performClick();
        assertEquals("卖出平仓", ((TextView) sell.findViewById(R.id.bs_bs_btn)).getText().toString());
        popup().findViewById(R.id.dialog_right_btn).performClick();
        until(menu, () -> lastOrder("SJS").equals("Au(T+D) 5 c"));
        assertFalse(call("/api/gjs_trade/queryHold", "exchange", "SJS").toString().contains("Au(T+D)"));
    }

    /** A user with an SJS account opened at the partner binds it on the trade tab: the open-account page's bind, then the log-in form. */
    @Test
    public void sjsAccountBoundFromTheOpenAccountPage() throws Exception {
        String traderId = partnerAccount("abc123");
        newUser();
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        until(menu, () -> shown(menu) instanceof GJSOpenAccountFragment);
        shown(menu).getView().findViewById(R.id.head_right_radio).performClick();
        shown(menu).getView().findViewById(R.id.sjs_bind_btn).performClick();
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        View form = shown(menu).getView();
        ((EditText) form.findViewById(R.id.et_input_exchangeno)).setText(traderId);
        ((EditText) form.findViewById(R.id.et_input_password)).setText("abc123");
        form.findViewById(R.id.btn_login_confirm).performClick();
        until(menu, () -> shown(menu) instanceof TradeFragment);
        assertTrue(texts(popup()).contains("上金所账户绑定成功，交易日交易时间内即可下单交易"));
        assertTrue(ExchangeData.SJSLogin);
        assertEquals(traderId, call("/api/gjs_account/queryGJSAccount").getJSONObject("data").getJSONObject("SJS").getString("traderId"));
    }

    /** The standalone trade log-in binds an SJS account: a wrong password is refused, the right one binds and opens the account screen. */
    @Test
    public void sjsAccountBoundOnTheStandaloneLogin() throws Exception {
        String traderId = partnerAccount("abc123");
        newUser();
        launch();
        ExchangeAccountLoginActivity login = Robolectric.buildActivity(ExchangeAccountLoginActivity.class,
                new Intent().putExtra("echange_name", "SJS").putExtra("exchange_bool", false)).setup().get();
        EditText id = login.findViewById(R.id.et_input_exchangeno), pwd = login.findViewById(R.id.et_input_password);
        assertTrue(id.isEnabled());
        id.setText(traderId);
        pwd.setText("abc124");
        login.findViewById(R.id.btn_login_confirm).performClick();
        until(login, () -> ShadowToast.showedToast("交易密码错误"));
        pwd.setText("abc123");
        login.findViewById(R.id.btn_login_confirm).performClick();
        until(login, () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent info = shadowOf(login).getNextStartedActivity();
        assertEquals(ExchangeInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("echange_type", 0));
        assertTrue(login.isFinishing());
        assertEquals(traderId, call("/api/gjs_account/queryGJSAccount").getJSONObject("data").getJSONObject("SJS").getString("traderId"));
    }

    /**
     * The account screen changes the gesture: the old one opens the trade password kept under it
     * (native AES) for the new set-up; afterwards the old gesture is refused and the new one logs in.
     */
    @Test
    public void gestureChangedFromTheAccountScreen() throws Exception {
        login(SEED);
        launch();
        Intent next = setGesture(standaloneLogin(), 0, 4, 8, 5, 2, 1);
        ExchangeInfoActivity info = Robolectric.buildActivity(ExchangeInfoActivity.class, next).setup().get();
        assertTrue(((CheckBox) info.findViewById(R.id.gesture_open_box)).isChecked());
        info.findViewById(R.id.gesture_modify_layout).performClick();
        until(info, () -> shadowOf(info).peekNextStartedActivity() != null);
        SecurityAccountVerificationActivity old = Robolectric.buildActivity(SecurityAccountVerificationActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        draw(old, old.findViewById(R.id.ninepoint_verview), 0, 4, 8, 5, 2, 1);
        until(old, () -> shadowOf(old).peekNextStartedActivity() != null);
        Intent change = shadowOf(old).getNextStartedActivity();
        assertEquals("123456", change.getStringExtra("loginPwd"));
        setGesture(change, 6, 4, 2, 5, 8, 7);

        SecurityAccountVerificationActivity unlock = Robolectric.buildActivity(SecurityAccountVerificationActivity.class,
                new Intent().putExtra("echange_name", "NJS").putExtra("exchange_bool", true)).setup().get();
        NinePointLineView nine = unlock.findViewById(R.id.ninepoint_verview);
        draw(unlock, nine, 0, 4, 8, 5, 2, 1);
        assertEquals("手势密码错误，还可以输入4次", nine.getPassinfo());
        until(unlock, () -> nine.getPassinfo().equals("请输入手势密码"));
        ExchangeData.NJSLogin = false;
        draw(unlock, nine, 6, 4, 2, 5, 8, 7);
        until(unlock, () -> shadowOf(unlock).peekNextStartedActivity() != null);
        assertEquals(ExchangeInfoActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ExchangeData.NJSLogin);
    }

    /** The gesture set-up screen opened by the intent: draws the gesture twice and returns the screen it opens next. */
    static Intent setGesture(Intent intent, int... ids) throws Exception {
        SecuritySetActivity set = Robolectric.buildActivity(SecuritySetActivity.class, intent).setup().get();
        NinePointLineView nine = set.findViewById(R.id.ninepoint_setview);
        draw(set, nine, ids);
        draw(set, nine, ids);
        until(set, set::isFinishing);
        return shadowOf(set).getNextStartedActivity();
    }

    /** A new user with an SJS account from the partner (trade password abc123) bound to it; signed with the bank if asked. */
    String boundSjsUser(boolean signed) throws Exception {
        String traderId = partnerAccount("abc123");
        String mobile = newUser();
        call("/api/gjs_account/doBindAccountSJS", "traderId", traderId, "tradePwd", RSAUtils.encryptByPublicKey("abc123"));
        if (signed) {
            call("/api/gjs_account/doBankSign", "exchange", "SJS");
        }
        return mobile;
    }

    /** The user (logged in, SJS account only) on the SJS trade log-in: the trade tab opens the open-account page, its SJS side the log-in. */
    MenuActivity sjsLogin(String mobile) throws Exception {
        login(mobile);
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        until(menu, () -> shown(menu) instanceof GJSOpenAccountFragment);
        shown(menu).getView().findViewById(R.id.head_right_radio).performClick();
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        return menu;
    }

    int orders(String exchange) throws Exception {
        return call("/api/gjs_trade/queryEntrust", "exchange", exchange).getJSONObject("data").getJSONArray("result").length();
    }

    /** The newest order of today: product, trade type code and state. */
    String lastOrder(String exchange) {
        try {
            JSONObject o = call("/api/gjs_trade/queryEntrust", "exchange", exchange).getJSONObject("data").getJSONArray("result").getJSONObject(0);
            return o.getString("prodCode") + " " + o.getString("tradeType") + " " + o.getString("state");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
