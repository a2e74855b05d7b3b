package com.obronia.gjs.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.account.SecuritySetFragment;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.StartFlashActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.ExchangeAccountLoginActivity;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.fragment.ExchangeLoginFragment;
import com.obronia.gjs.fragment.TradeFragment;
import com.obronia.gjs.mymarket.ExchangeCodeData;
import com.obronia.gjs.server.GjsServer;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.view.NinePointLineView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the trade-tab tests share: a logged-in user, the app started from the launcher, and reading and touching its screens. */
abstract class TradeScreens {
    /**
     * Mobile number of the user the server starts with; its trade password is "123456".
     */
    static final String SEED = "13900000000";
    String base;
    private Clock clock;

    @Before
    public void reset() {
        base = Screens.server();
        Screens.freshRequestQueue();
        // Kept so restore() can undo any at() this test made.
        clock = GjsServer.clock;
        // These statics keep their values across tests in the same process, so each test starts
        // from cleared exchange state, home time, dialog and toast time.
        ExchangeData.clearExchangeInfo();
        ExchangeCodeData.HOME_TIME = 0;
        DialogUtils.popupWindow = null;
        ConfigConstant.TOAST_LAST_SHOW_TIME = 0;
    }

    @After
    public void restore() {
        Screens.freshRequestQueue();
        GjsServer.clock = clock;
        UserAccountData.mToken = "";
        ExchangeData.clearExchangeInfo();
        ExchangeCodeData.HOME_TIME = 0;
        // Puts TradeFragment's statics back to NJS and the first tab, which the next test's
        // screens assume.
        TradeFragment.isNanJiaoSuo = true;
        TradeFragment.currentTab = 0;
    }

    /** Sets the server's clock to a Beijing time, e.g. "2026-12-14T10:00" (a Monday, inside every session). */
    static void at(String beijing) {
        // Parsed as UTC+8, so "2026-12-14T10:00" is 02:00 UTC.
        GjsServer.clock = Clock.fixed(LocalDateTime.parse(beijing).toInstant(ZoneOffset.ofHours(8)), ZoneOffset.ofHours(8));
    }

    /**
     * kv holds key/value pairs, so an odd length throws. Only the values are URL-encoded: ("a", "x
     * y") gives "a=x+y".
     */
    static JSONObject post(String url, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an HTTP error status, so a failing call fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A call to the server under the user's token. */
    JSONObject call(String path, String... kv) throws Exception {
        // The token always goes first, followed by the caller's pairs.
        String[] all = new String[kv.length + 2];
        all[0] = "token";
        all[1] = UserAccountData.mToken;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return post(base + path, all);
    }

    /** Logs the user in as the login screen leaves it: token, salt key, phone and password in UserAccountData. */
    void login(String mobile) throws Exception {
        // "abc12345" is the log-in password newUser() registers with, so login() also works for
        // users made there.
        JSONObject data = post(base + "/api/user/loginSalt", "mobile", mobile, "login_pwd", RSAUtils.encryptByPublicKey("abc12345"))
                .getJSONObject("data");
        UserAccountData.mToken = data.getString("token");
        UserAccountData.mLoginKey = data.getString("saltKey");
        UserAccountData.mPhone = mobile;
        UserAccountData.mPwd = "abc12345";
        // Clears any exchange log-in left by an earlier user.
        ExchangeData.clearExchangeInfo();
    }

    /** Registers a new user with the SMS code the server sends (it prints it) and logs in. */
    String newUser() throws Exception {
        // "136" plus the last 8 digits of the time in microseconds: 123456789012 µs gives
        // "13656789012".
        String mobile = "136" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000);
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // The server prints the code to System.out, which is captured for the request and restored
        // even if the post fails.
        System.setOut(new PrintStream(sms, true));
        try {
            post(base + "/api/user/registercode", "mobile", mobile);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS to " + mobile + " \\(register\\): (\\d{6})").matcher(sms.toString());
        assertTrue(code.find());
        post(base + "/api/user/register", "mobile", mobile, "login_pwd", "abc12345", "sms_code", code.group(1));
        login(mobile);
        return mobile;
    }

    /** Opens an SJS account on the partner member's page, as the web opening does, and returns its trader id. */
    String partnerAccount(String tradePwd) throws Exception {
        String page = new String(new URL(base + "/partner/trade/create?realName=%E5%BC%A0%E4%B8%89&idCard=11010119900101123X"
                + "&bankNo=003&bankCard=6225880099998888&fundsPwd=123456&tradePwd=" + tradePwd).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // The first number shown in bold on the partner's page is the trader id.
        Matcher id = Pattern.compile("<b>(\\d+)</b>").matcher(page);
        assertTrue(id.find());
        return id.group(1);
    }

    /**
     * Kept so awayTwoHours() can pause, stop and restart the same menu.
     */
    static ActivityController<MenuActivity> menuController;

    /** Starts the app from the launcher, as a logged-in user does: the splash, then the menu. */
    static MenuActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.obronia.gjs", StartFlashActivity.class.getName());
        StartFlashActivity splash = Robolectric.buildActivity(StartFlashActivity.class, launcher).setup().get();
        // The splash starts the menu itself once it is done, so the test waits for that intent.
        until(splash, () -> shadowOf(splash).peekNextStartedActivity() != null);
        menuController = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return menuController.get();
    }

    /** The trade tab up to the exchange login: taps the tab and logs in with the trade password. */
    static void exchangeLogin(MenuActivity menu, String tradePwd) {
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        View login = shown(menu).getView();
        ((EditText) login.findViewById(R.id.et_input_password)).setText(tradePwd);
        login.findViewById(R.id.btn_login_confirm).performClick();
    }

    /** The seed user on the trade screen of NJS (or of SJS, chosen on the log-in form): launcher, trade tab, log-in, gesture skipped. */
    MenuActivity openTrade(boolean njs) throws Exception {
        login(SEED);
        MenuActivity menu = launch();
        menu.findViewById(R.id.main_info_tab).performClick();
        until(menu, () -> shown(menu) instanceof ExchangeLoginFragment);
        if (!njs) {
            shown(menu).getView().findViewById(R.id.head_right_radio).performClick();
        }
        exchangeLogin(menu, "123456");
        // The gesture set-up always follows the trade log-in. tv_lost_pass skips it and goes
        // straight to the trade screen.
        until(menu, () -> shown(menu) instanceof SecuritySetFragment);
        shown(menu).getView().findViewById(R.id.tv_lost_pass).performClick();
        until(menu, () -> shown(menu) instanceof TradeFragment);
        return menu;
    }

    /** The standalone NJS trade log-in (as the account screen's gesture switch opens it): the gesture set-up it opens next. */
    static Intent standaloneLogin() {
        ExchangeAccountLoginActivity login = Robolectric.buildActivity(ExchangeAccountLoginActivity.class,
                new Intent().putExtra("echange_name", "NJS").putExtra("exchange_bool", true)).setup().get();
        ((EditText) login.findViewById(R.id.et_input_password)).setText("123456");
        login.findViewById(R.id.btn_login_confirm).performClick();
        until(login, () -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** On the gesture set-up after the trade log-in: draws the same gesture twice. */
    static void setGesture(MenuActivity menu, int... ids) throws Exception {
        until(menu, () -> shown(menu) instanceof SecuritySetFragment);
        NinePointLineView set = shown(menu).getView().findViewById(R.id.ninepoint_setview);
        draw(menu, set, ids);
        draw(menu, set, ids);
        until(menu, () -> shown(menu) instanceof TradeFragment);
    }

    /**
     * Home pressed, two hours away, back again. The app measures the time from the press, so the
     * press is moved back (the test cannot move the device clock); the server's clock stays.
     */
    static void awayTwoHours(MenuActivity menu) {
        // The home-key broadcast is what makes the app record HOME_TIME, which is waited for
        // below.
        menu.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        menuController.pause().stop();
        until(menu, () -> ExchangeCodeData.HOME_TIME != 0);
        // One minute past two hours: 7,260,000 ms earlier than recorded.
        ExchangeCodeData.HOME_TIME -= Duration.ofHours(2).plusMinutes(1).toMillis();
        // Coming back is what makes the app compare the elapsed time and ask for the gesture.
        menuController.restart().resume();
    }

    /** Lets time run (replies, delayed steps, frames drawn as the display does) until the condition holds; fails after 15 s. */
    static void until(Activity screen, BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, while each round moves the main looper on by 50 ms of
        // simulated time.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = screen.getWindow().getDecorView();
            // Drawing only after layout: a zero-width bitmap cannot be created. Views that update
            // only when drawn need this frame.
            if (root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real sleep gives the server's threads time to answer between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The menu's fragment on screen. */
    static Fragment shown(MenuActivity menu) {
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            // Returns the first added, visible fragment, or null while none is added.
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The page of the trade pager whose trade button reads the text ("买入", "卖出", "买入开仓" ...), or the positions page for null. */
    static View page(String button) {
        for (Fragment f : TradeFragment.getInstance().getChildFragmentManager().getFragments()) {
            View v = f == null ? null : f.getView();
            TextView b = v == null ? null : (TextView) v.findViewById(R.id.bs_bs_btn);
            // A null text selects the page holding the positions list instead of a trade button.
            if (v != null && (button == null ? v.findViewById(R.id.tp_trade_listview) != null : b != null && button.equals(b.getText().toString()))) {
                return v;
            }
        }
        throw new AssertionError("no page " + button);
    }

    /** Waits until a buy or sell page shows its price band and its hint of the most hands (the quote and the funds are in). */
    static EditText ready(MenuActivity menu, View page) {
        EditText amount = page.findViewById(R.id.bs_tradeamount_et);
        TextView band = page.findViewById(R.id.bs_price_range);
        // The band only contains "-" once the quote is in, and the hint only starts with "最多可"
        // once the funds are in.
        until(menu, () -> band.getText().toString().contains("-") && amount.getHint() != null && amount.getHint().toString().startsWith("最多可"));
        return amount;
    }

    /** The dialog on screen (DialogUtils shows its dialogs as popups), or null. */
    static View popup() {
        return DialogUtils.popupWindow != null && DialogUtils.popupWindow.isShowing() ? DialogUtils.popupWindow.getContentView() : null;
    }

    /** Taps the row showing the text in the product (or holding) list that pops up. */
    static void choose(String text) {
        ViewGroup list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_commdity_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " to choose");
    }

    /** Draws a gesture through the points (0-8, row by row) as a finger does: down on the first, over the rest, up. */
    static void draw(Activity screen, NinePointLineView view, int... ids) throws Exception {
        // One round first, so the view is laid out and its points have centres.
        until(screen, () -> true);
        Field field = NinePointLineView.class.getDeclaredField("points");
        field.setAccessible(true);
        Object[] points = (Object[]) field.get(view);
        Method cx = points[0].getClass().getMethod("getCenterX"), cy = points[0].getClass().getMethod("getCenterY");
        cx.setAccessible(true);
        cy.setAccessible(true);
        // Runs ids.length + 1 steps. {0, 3, 6} gives DOWN at 0, MOVE at 3, MOVE at 6, then UP at 6
        // again. At least one id is needed.
        for (int i = 0; i <= ids.length; i++) {
            Object p = points[ids[Math.min(i, ids.length - 1)]];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ids.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (int) cx.invoke(p), (int) cy.invoke(p), 0));
        }
        until(screen, () -> true);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Invisible views and their children are skipped, and texts are listed depth-first.
        if (v != null && v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The view showing exactly the text. */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The row of a list that shows the text, as the list's adapter builds it when the user scrolls to it. */
    static View row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // With no recycled view the adapter builds a fresh row, so rows never scrolled into
            // view are found too.
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && texts(row).toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Collects v itself and every descendant of the type, depth-first, into out.
     */
    static <T> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }
}
