/*
 * Runs the money jobs end to end. Each test sets up a user over HTTP against the local server,
 * builds the app's screens with Robolectric, taps and types into them, and then checks toasts,
 * dialog texts, started intents and the account the server keeps. The server helpers write the
 * token and login state into the static UserAccountData and ExchangeData fields, which the screens
 * read. So a helper such as login or freshAccount must run before the screen it feeds is built.
 * Screen helpers locate views, dialogs, popup lists and the shown fragment, and they wait through
 * Screens.waitFor because server replies arrive asynchronously.
 */
package com.obronia.gjs.transfer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.main.CyberPay;
import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.account.AccountPicActivity;
import com.obronia.gjs.account.TradePasswordModifyActivity;
import com.obronia.gjs.account.TradePasswordUpdateActivity;
import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.activity.BindBankActivity;
import com.obronia.gjs.activity.ExchangeInfoActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.OpenAccountOfNJSActivity;
import com.obronia.gjs.activity.WebViewActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.fragment.BindBankFragment;
import com.obronia.gjs.fragment.ExchangeData;
import com.obronia.gjs.server.GjsServer;
import com.obronia.gjs.utils.DialogUtils;
import com.obronia.gjs.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Transfers, bank card, trade and fund passwords, account opening, as a user runs
 * them from the exchange account screen and the trade tab, against the replacement server. Jobs
 * that change an account use a newly registered user, so the seed users stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * Root URL of the local server, set again before every test. send puts it in front of each
     * path.
     */
    private String base;

    @Before
    public void setUp() {
        base = Screens.server();
        Screens.freshRequestQueue();
        // Static dialog state is shared across tests, so a dialog left open by an earlier test
        // would otherwise be what dialog() and the popup checks find.
        DialogUtils.dismiss_dialog();
        ConfigConstant.TOAST_LAST_SHOW_TIME = 0; // a toast of the same text from an earlier test must not hide this one
    }

    // ---- the server, reached as the app's other screens reach it

    JSONObject post(String path, String... kv) throws Exception {
        // kv holds alternating names and values, and an odd length throws on the last name. Only
        // the values are URL-encoded. For example, post(p, "mobile", "139", "x", "a b") sends
        // mobile=139&x=a+b.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // The first pair gets no leading '&'; each later pair is joined with one.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts raw bytes with the given content type and parses the whole reply as one JSON object.
     * For an HTTP error status getInputStream throws IOException, so a failing server call fails
     * the test instead of yielding JSON.
     */
    JSONObject send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // With output enabled and the output stream opened, HttpURLConnection sends a POST rather
        // than a GET.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so sms can wrap calls to post and
     * performClick.
     */
    interface Action {
        void run() throws Exception;
    }

    /** The SMS code the server sends while the action runs (the server prints its SMS). */
    static String sms(Action action) throws Exception {
        // The server prints each SMS to standard out, so System.out is swapped for a buffer while
        // the action runs.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once, which the wait below depends on.
        System.setOut(new PrintStream(buf, true));
        try {
            action.run();
            // The wait also covers an SMS line printed after the action has returned.
            Screens.waitFor(() -> buf.toString().contains("SMS to"));
        } finally {
            // Restored in finally, so a failing action or a timed-out wait does not leave standard
            // out captured for later tests.
            System.setOut(old);
        }
        // The digits after "SMS to <mobile>: " are the code. For example, "SMS to 137...: 482913"
        // yields "482913".
        Matcher m = Pattern.compile("SMS to .*: (\\d+)").matcher(buf.toString());
        m.find();
        return m.group(1);
    }

    /** Logged in to the app, as the login screen leaves it. */
    void login(String mobile) throws Exception {
        // Every user in these tests has the login password abc12345. It is RSA-encrypted as the
        // login screen sends it, and the reply's token and salt key then become the app's session.
        JSONObject data = post("/api/user/loginSalt", "mobile", mobile, "login_pwd", RSAUtils.encryptByPublicKey("abc12345"))
                .getJSONObject("data");
        UserAccountData.mToken = data.getString("token");
        UserAccountData.mLoginKey = data.getString("saltKey");
        UserAccountData.mPhone = mobile;
        // Drops the exchange state of the previous user, so the screens load this user's accounts
        // anew.
        ExchangeData.clearExchangeInfo();
    }

    /** The NJS trade log-in, as the exchange login screen sends it. */
    JSONObject tradeLogin(String pwd) throws Exception {
        // Only the NJS exchange is logged in here. The trade password is RSA-encrypted, like the
        // one the exchange login screen sends.
        JSONObject r = post("/api/gjs_trade/doTradeLogin", "token", UserAccountData.mToken, "exchange", "NJS",
                "tradePwd", RSAUtils.encryptByPublicKey(pwd));
        // A refused login sets NJSLogin to false, so a failing call also leaves the app logged out
        // of NJS trading.
        ExchangeData.NJSLogin = r.getBoolean("success");
        return r;
    }

    /** A newly registered user, logged in, without an exchange account. */
    String freshUser() throws Exception {
        // The number is 137 followed by the last eight digits of the microsecond clock, padded by
        // %08d. For example, nanoTime 123456789012345 gives 123456789012 microseconds, mod 1e8
        // that is 56789012, and the mobile is 13756789012.
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        // The register-code request runs inside sms, so the code the server prints is caught and
        // can be typed into the register call.
        String code = sms(() -> post("/api/user/registercode", "mobile", mobile));
        assertTrue(post("/api/user/register", "mobile", mobile, "sms_code", code, "login_pwd", "abc12345").getBoolean("success"));
        login(mobile);
        return mobile;
    }

    /** An NJS account just opened at the bank (trade and fund password 123456), ID photos not yet sent. */
    void opened(String bankNo) throws Exception {
        // Each call starts from a newly registered user, so opening an account never touches the
        // seed users.
        freshUser();
        assertTrue(post("/api/gjs_account/doOpenAccountNJS", "token", UserAccountData.mToken, "realName", "张三",
                "idCard", "11010119900101123X", "bankNo", bankNo, "bankCard", "6222020012345678", "tradePwd", "123456",
                "fundsPwd", "123456").getBoolean("success"));
    }

    /** Such an account with its ID photos checked, logged in to trade, and bank-signed if asked. */
    void freshAccount(String bankNo, boolean signed) throws Exception {
        // Builds on opened, so the trade and fund passwords are both 123456.
        opened(bankNo);
        String t = UserAccountData.mToken;
        // Each card side calls upload once. The data string the server replies with is passed as
        // that side's field value.
        assertTrue(post("/api/gjs_account/doUploadCard", "token", t, "exchange", "NJS", "cardPositive", upload(),
                "cardObverse", upload()).getBoolean("success"));
        // Only the trade login runs with the server clock one minute ahead.
        Clock clock = GjsServer.clock;
        GjsServer.clock = Clock.offset(clock, Duration.ofMinutes(1));
        try {
            // The failure message is the whole reply, so a refused login shows the server's code.
            assertTrue(tradeLogin("123456").toString(), ExchangeData.NJSLogin);
        } finally {
            // finally puts the clock back even if the login assertion fails, so later calls and
            // other tests run on the unshifted clock.
            GjsServer.clock = clock;
        }
        // Signing is optional because several tests need an unsigned account, on which the
        // transfer button and the trade tab ask for the card to be bound.
        if (signed) {
            assertTrue(post("/api/gjs_account/doBankSign", "token", t, "exchange", "NJS").getBoolean("success"));
        }
    }

    /**
     * Builds the multipart body by hand with the boundary B. It holds a token part, a file part
     * named id.png with the bytes of a fresh picture, and the closing boundary.
     */
    String upload() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--B\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + UserAccountData.mToken
                + "\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"id.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(picture(".png").toPath()));
        body.write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
        return send("/api/gjs_data/uploadIMG", "multipart/form-data; boundary=B", body.toByteArray()).getString("data");
    }

    /**
     * The NJS part of the user's accounts as the server holds it. Tests read traderId, isSign and
     * the bank fields from it to check what a screen changed.
     */
    JSONObject account() throws Exception {
        return post("/api/gjs_account/queryGJSAccount", "token", UserAccountData.mToken).getJSONObject("data").getJSONObject("NJS");
    }

    // ---- the screens

    /** The NJS account screen as the exchange login opens it; it loads the accounts. */
    static ExchangeInfoActivity exchangeInfo() {
        Intent intent = new Intent().putExtra("echange_name", "南交所").putExtra("echange_type", 0);
        ExchangeInfoActivity info = Robolectric.buildActivity(ExchangeInfoActivity.class, intent).setup().get();
        // Waits until the screen's load has filled ExchangeData.NJSAccount, so taps that read the
        // account do not find null.
        Screens.waitFor(() -> ExchangeData.NJSAccount != null);
        return info;
    }

    /**
     * Sets the text directly, with no focus change and no key events.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Types into a field of the screen as a user does, the field taking the focus. */
    static void type(Activity a, int id, String text) {
        // Moves the focus to the field before typing, as a user's tap would, for screens that act
        // on the focused view.
        shadowOf(a).setCurrentFocus(a.findViewById(id));
        type(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Waits until the latest toast equals the expected text. If the wait gives up with an
     * AssertionError, assertEquals reports the expected and the actual text instead.
     */
    static void toast(String expected) {
        try {
            Screens.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Collects depth-first, in child order, the non-empty texts of visible TextViews under v.
     * Buttons and EditTexts are TextViews, so labels such as 确定 are included. Only each view's own
     * visibility is checked, so a visible child of a hidden parent is still collected.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the app's dialog once it shows. */
    static List<String> dialog() {
        // Waits until the app's own popup dialog shows, then reads the texts of its content view.
        Screens.waitFor(DialogUtils::popIsShowing);
        return texts(DialogUtils.popupWindow.getContentView());
    }

    /**
     * The latest popup window shown in the whole application, which may be an older one. Callers
     * that need the current one check isShowing.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The bank list the screen dropped down, once it has come. */
    static ViewGroup bankList() {
        // The list arrives only after the bank request returns, so the wait needs the popup both
        // showing and holding the list view.
        Screens.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.pop_banklist_listview) != null);
        return popup().getContentView().findViewById(R.id.pop_banklist_listview);
    }

    /** Taps the bank in that list. */
    static void pickBank(String name) {
        ViewGroup list = bankList();
        // Taps the first row whose texts contain the name exactly, then stops. If no row matches,
        // the test fails and the message lists every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        fail(name + " not in " + texts(list));
    }

    /** A small picture on the device, as a camera leaves one. */
    static File picture(String suffix) throws Exception {
        // A temporary file whose name carries the suffix.
        File file = File.createTempFile("idcard", suffix);
        // The content is always PNG bytes of a blank 16x10 image, whatever the suffix, so a ".gif"
        // file differs from the others only in its name.
        ImageIO.write(new BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Taps a side of the ID card, "pick a photo" in its menu, and hands back the gallery's pick of the file. */
    static void pickPhoto(Activity pic, int side, File file) {
        // The side's menu is the latest popup, and its pick-photo entry must start a GET_CONTENT
        // intent.
        pic.findViewById(side).performClick();
        popup().getContentView().findViewById(R.id.menu_pick_photo).performClick();
        Intent pick = shadowOf(pic).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result goes back as if a gallery had returned, with the Uri that Screens.gallery
        // makes for the file.
        shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Screens.gallery(file)));
    }

    /** Uploads both sides of the ID card and submits them; returns the toast. */
    static String sendIdPhotos(Activity pic) throws Exception {
        // The front is sent with a .png name and the back with a .jpg name.
        pickPhoto(pic, R.id.upload_front_pic, picture(".png"));
        pickPhoto(pic, R.id.upload_back_pic, picture(".jpg"));
        Screens.waitFor(() -> Screens.texts(pic).contains("身份证反面上传成功") && Screens.texts(pic).contains("身份证正面上传成功"));
        // Reset after both uploads have succeeded, so the toast returned below is the one from the
        // submit.
        ShadowToast.reset();
        pic.findViewById(R.id.auth_jump).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- transfers

    static View tab(FragmentActivity transfer, int i) {
        // Fragment i of the transfer screen in the manager's order. Tests use 0 as the transfer-in
        // tab and 1 as the transfer-out tab.
        return transfer.getSupportFragmentManager().getFragments().get(i).getView();
    }

    @Test
    public void transferInOutAndRecords() throws Exception {
        // Uses the seed user with trade and fund password 123456. The transfer in and the transfer
        // out of 100 cancel, so the seed's balance ends where it began.
        login("13900000000");
        tradeLogin("123456");
        ExchangeInfoActivity info = exchangeInfo();
        info.findViewById(R.id.ex_fund_transfer).performClick();
        FragmentActivity transfer = Screens.follow(info);
        // The card of the seed account ends in 5678.
        assertTrue(Screens.texts(transfer).contains("银行卡尾号5678"));
        View in = tab(transfer, 0), out = tab(transfer, 1);
        type(in, R.id.transfer_amount, "100");
        type(in, R.id.transfer_funds_pwd, "123456");
        in.findViewById(R.id.transfer_comfirm_btn).performClick();
        // The result screen is the next activity the transfer screen starts; its texts are the
        // back arrow, the title, the result, the amount and the done button.
        assertEquals(List.of("<", "转账", "转入成功", "￥100", "完成"), Screens.texts(Screens.follow(transfer)));
        type(out, R.id.transfer_amount, "100");
        type(out, R.id.transfer_funds_pwd, "123456");
        out.findViewById(R.id.transfer_comfirm_btn).performClick();
        assertEquals(List.of("<", "转账", "转出成功", "￥100", "完成"), Screens.texts(Screens.follow(transfer)));
        transfer.findViewById(R.id.title_bar_right_btn).performClick();
        Activity records = Screens.follow(transfer);
        Screens.waitFor(() -> Screens.texts(records).contains("+100.00"));
        List<String> rows = Screens.texts(records);
        // retainAll keeps the matching labels in screen order. The newest record comes first, so
        // the transfer out precedes the transfer in. subList(0, 6) ignores records left by earlier
        // runs against the same seed.
        rows.retainAll(List.of("转入", "转出", "+100.00", "-100.00", "成功"));
        assertEquals(List.of("转出", "-100.00", "成功", "转入", "+100.00", "成功"), rows.subList(0, 6));
    }

    @Test
    public void transferRules() throws Exception {
        freshAccount("408", true); // 中国银行 asks for the card password
        ExchangeInfoActivity info = exchangeInfo();
        info.findViewById(R.id.ex_fund_transfer).performClick();
        FragmentActivity transfer = Screens.follow(info);
        View in = tab(transfer, 0), out = tab(transfer, 1);
        // With nothing typed, the empty amount is the first check to fail.
        in.findViewById(R.id.transfer_comfirm_btn).performClick();
        toast("请输入转账金额");
        type(in, R.id.transfer_amount, "100");
        // The bank-password row shows only after an amount is entered, for this bank.
        assertTrue(in.findViewById(R.id.transfer_bankcard_passwd_lin).isShown());
        in.findViewById(R.id.transfer_comfirm_btn).performClick();
        toast("请输入银行卡密码");
        // A 5-digit bank password passes the empty check but fails the length check.
        type(in, R.id.transfer_bankpwd, "12345");
        type(in, R.id.transfer_funds_pwd, "123456");
        in.findViewById(R.id.transfer_comfirm_btn).performClick();
        toast("请输入6位银行卡密码");
        type(in, R.id.transfer_bankpwd, "123456");
        // A wrong fund password is refused by the server, which the screen reports in a dialog
        // offering retry or forgotten password.
        type(in, R.id.transfer_funds_pwd, "654321");
        in.findViewById(R.id.transfer_comfirm_btn).performClick();
        assertEquals(List.of("资金密码错误", "重试", "忘记密码"), dialog());
        // The right button is the forgotten-password one. It opens the password update screen with
        // pwd_type 1.
        DialogUtils.popupWindow.getContentView().findViewById(R.id.dialog_right_btn).performClick();
        Intent forgot = shadowOf(transfer).getNextStartedActivity();
        assertEquals(TradePasswordUpdateActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals(1, forgot.getIntExtra("pwd_type", 0));
        // The out tab's hint waits for the balance load. A newly opened account has 0.00.
        Screens.waitFor(() -> ((EditText) out.findViewById(R.id.transfer_amount)).getHint().toString().equals("最多可转出0.00"));
        out.findViewById(R.id.transfer_all_money).performClick();
        toast("暂无可转出资金");
        // 50 is more than the 0.00 that can be transferred out.
        type(out, R.id.transfer_amount, "50");
        type(out, R.id.transfer_bankpwd, "123456");
        type(out, R.id.transfer_funds_pwd, "123456");
        out.findViewById(R.id.transfer_comfirm_btn).performClick();
        toast("可出金额不足");
    }

    @Test
    public void directBankPaysThroughCyberPay() throws Exception {
        // With this bank the bank-password row stays hidden, and a transfer in goes through the
        // payment SDK.
        freshAccount("212", true);
        ExchangeInfoActivity info = exchangeInfo();
        info.findViewById(R.id.ex_fund_transfer).performClick();
        FragmentActivity transfer = Screens.follow(info);
        View in = tab(transfer, 0);
        assertFalse(in.findViewById(R.id.transfer_bankcard_passwd_lin).isShown());
        type(in, R.id.transfer_amount, "100");
        type(in, R.id.transfer_funds_pwd, "123456");
        in.findViewById(R.id.transfer_comfirm_btn).performClick();
        // With the SDK's default test response the payment is not made, so the screen shows the
        // not-arrived dialog and starts no activity.
        assertEquals(List.of("转账未成功，请到银行专户中查看资金是否到账", "确定"), dialog());
        assertNull(shadowOf(transfer).getNextStartedActivity());
        try {
            // Sets the SDK's test response only for this click. finally restores RESP_NOT_PAID so
            // other tests get the default again.
            CyberPay.setRespCodeForTest("01");
            in.findViewById(R.id.transfer_comfirm_btn).performClick();
            toast("支付成功");
        } finally {
            CyberPay.setRespCodeForTest(CyberPay.RESP_NOT_PAID);
        }
    }

    // ---- bank card

    @Test
    public void bindAndChangeBankCard() throws Exception {
        // Left unsigned, so the transfer entry opens the bind screen instead of the transfers.
        freshAccount("212", false);
        ExchangeInfoActivity info = exchangeInfo();
        info.findViewById(R.id.ex_fund_transfer).performClick();
        Activity bind = Screens.follow(info);
        assertTrue(bind instanceof BindBankActivity);
        // The bind screen shows the trader id, the masked card and the confirm button.
        assertTrue(Screens.texts(bind).containsAll(List.of(account().getString("traderId"), "6222 **** **** 5678", "确认绑定")));
        bind.findViewById(R.id.bind_visa_btn).performClick();
        Screens.waitFor(bind::isFinishing);
        // Binding updates both the server's account and the app's cached one.
        assertEquals(1, account().getInt("isSign"));
        assertEquals(1, ExchangeData.NJSAccount.getIsSign().intValue());
        info.findViewById(R.id.ex_edit_bankcard).performClick();
        Activity modify = Screens.follow(info);
        Screens.waitFor(() -> Screens.texts(modify).contains("6222 **** **** 5678"));
        modify.findViewById(R.id.mb_select_bank).performClick();
        // A signed account is offered the direct bank in the list; compare bankCardRules.
        pickBank("工商银行（直连）");
        type(modify, R.id.mbc_bankno, "6222020099998888");
        modify.findViewById(R.id.mbc_modify_btn).performClick();
        Screens.waitFor(modify::isFinishing);
        toast("操作成功");
        // The new card is masked like the old one, with its last four digits, 8888.
        assertEquals("6222 **** **** 8888", account().getString("bankCardHide"));
    }

    /**
     * Returns the first added, non-hidden fragment in the manager's list order, or null while none
     * is added.
     */
    static Fragment shown(MenuActivity menu) {
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void bankCardRules() throws Exception {
        freshAccount("003", false);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.main_info_tab).performClick();
        Screens.waitFor(() -> shown(menu) instanceof BindBankFragment); // the trade tab asks an unsigned account to bind
        View bind = shown(menu).getView();
        assertTrue(bind.findViewById(R.id.bind_tips).isShown());
        assertTrue(texts(bind).contains("查看绑卡流程"));
        bind.findViewById(R.id.bind_visa_btn).performClick();
        Intent help = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help URL is the configured prefix followed by the exchange and the account's bank
        // code.
        assertEquals(ConfigConstant.BIND_BANK_HELP_URL + "NJS&bank=003", help.getStringExtra("url"));
        // For this bank the bind button only opens the help page, so the account stays unsigned.
        assertEquals(0, account().getInt("isSign"));
        bind.findViewById(R.id.edit_bankno).performClick();
        Activity modify = Screens.follow(menu);
        type(modify, R.id.mbc_bankno, "6226900011112222");
        modify.findViewById(R.id.mbc_modify_btn).performClick();
        // With no bank chosen, that check fails before the card number is looked at.
        toast("请选择银行");
        modify.findViewById(R.id.mb_select_bank).performClick();
        // For this unsigned account the list has no direct-bank entry.
        assertFalse(texts(bankList()).contains("工商银行（直连）"));
        pickBank("中信银行");
        // A 5-digit card number fails the format check.
        type(modify, R.id.mbc_bankno, "62269");
        modify.findViewById(R.id.mbc_modify_btn).performClick();
        toast("请输入正确的银行卡号");
        type(modify, R.id.mbc_bankno, "6226900011112222");
        modify.findViewById(R.id.mbc_modify_btn).performClick();
        Screens.waitFor(modify::isFinishing);
        JSONObject a = account();
        // The server keeps the bank code, the bank name and the card's last four digits.
        assertEquals(List.of("012", "中信银行", "2222"), List.of(a.getString("bankId"), a.getString("bankName"), a.getString("bankCard")));
    }

    /** The in-app bind that cannot reach the server reports it, also once the menu has closed. */
    @Test
    public void aBindFailingAfterTheMenuClosedIsReported() throws Exception {
        freshAccount("212", false);
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        menu.findViewById(R.id.main_info_tab).performClick();
        Screens.waitFor(() -> shown(menu) instanceof BindBankFragment && ExchangeData.NJSAccount != null);
        // From here on doBankSign cannot reach the server.
        Screens.offline(menu, "doBankSign");
        shown(menu).getView().findViewById(R.id.bind_visa_btn).performClick();
        // The menu is destroyed before the failed reply is handled; the toast must still appear
        // afterwards.
        controller.pause().stop().destroy();
        toast(menu.getString(R.string.server_error));
    }

    // ---- trade and fund passwords

    @Test
    public void changeTradePasswordAndResetFundPassword() throws Exception {
        freshAccount("003", true);
        ExchangeInfoActivity info = exchangeInfo();
        info.findViewById(R.id.ex_edit_trade_pwd).performClick();
        Activity modify = Screens.follow(info);
        type(modify, R.id.tpu_old_password_value, "123456");
        type(modify, R.id.tpu_new_password_value, "abc123");
        type(modify, R.id.tpu_comfirm_password_value, "abc123");
        modify.findViewById(R.id.tpu_password_confirm_update_btn).performClick();
        Screens.waitFor(modify::isFinishing);
        toast("操作成功");
        // After the change the server refuses the old trade password and accepts the new one.
        assertFalse(tradeLogin("123456").getBoolean("success"));
        assertTrue(tradeLogin("abc123").getBoolean("success"));
        info.findViewById(R.id.ex_edit_fund_pwd).performClick();
        Activity fund = Screens.follow(info);
        assertTrue(Screens.texts(fund).contains("忘记资金密码？"));
        fund.findViewById(R.id.reset_trade_pass_btn).performClick();
        Activity reset = Screens.follow(fund);
        assertTrue(Screens.texts(reset).contains(UserAccountData.mPhone));
        // The code button's request is wrapped in sms, so the code is caught and can be typed in.
        String code = sms(() -> reset.findViewById(R.id.btn_auth_code).performClick());
        type(reset, R.id.atpu_authcode_value, code);
        type(reset, R.id.tpu_newpass_value, "112233");
        reset.findViewById(R.id.atpu_info_jump).performClick();
        Screens.waitFor(reset::isFinishing);
        // A transfer in with the reset fund password succeeds, which shows that the reset reached
        // the server. The bank password is sent as an encrypted empty string.
        assertTrue(post("/api/gjs_account/doTransferIn", "token", UserAccountData.mToken, "exchange", "NJS", "money", "1",
                "fundsPwd", RSAUtils.encryptByPublicKey("112233"), "bankPwd", RSAUtils.encryptByPublicKey("")).getBoolean("success"));
    }

    @Test
    public void passwordRules() throws Exception {
        freshAccount("003", true);
        // pwd_type 0 is the trade password and echange_type 0 is NJS. The fund screen below uses
        // pwd_type 1, and the SJS one uses echange_type 1.
        Intent trade = new Intent().putExtra("pwd_type", 0).putExtra("echange_type", 0);
        TradePasswordModifyActivity modify = Robolectric.buildActivity(TradePasswordModifyActivity.class, trade).setup().get();
        type(modify, R.id.tpu_old_password_value, "123456");
        type(modify, R.id.tpu_new_password_value, "abc123");
        type(modify, R.id.tpu_comfirm_password_value, "abc124");
        modify.findViewById(R.id.tpu_password_confirm_update_btn).performClick();
        toast("两次输入的新密码不一致");
        // The new password stays abc123 and the confirmation now matches it, so only the old
        // password is wrong.
        type(modify, R.id.tpu_old_password_value, "999999");
        type(modify, R.id.tpu_comfirm_password_value, "abc123");
        modify.findViewById(R.id.tpu_password_confirm_update_btn).performClick();
        toast("原密码错误");
        // a new trade password drops the gesture lock and the trade log-in kept on the device
        MD5Utils.saveGesture(UserAccountData.mPhone, "NJS", "0125", modify);
        // Cleared first, so the assertion below shows that the password change set it.
        ExchangeData.NJSLock = false;
        // With the right old password every field is valid, so the change goes through.
        type(modify, R.id.tpu_old_password_value, "123456");
        modify.findViewById(R.id.tpu_password_confirm_update_btn).performClick();
        Screens.waitFor(modify::isFinishing);
        assertFalse(MD5Utils.hasGesture("NJS", modify));
        assertTrue(ExchangeData.NJSLock);
        assertFalse(ExchangeData.NJSLogin);

        Intent fund = new Intent().putExtra("pwd_type", 1).putExtra("echange_type", 0);
        TradePasswordModifyActivity fundModify = Robolectric.buildActivity(TradePasswordModifyActivity.class, fund).setup().get();
        type(fundModify, R.id.tpu_old_password_value, "123456");
        // A fund password with letters is refused on the screen.
        type(fundModify, R.id.tpu_new_password_value, "12ab56");
        type(fundModify, R.id.tpu_comfirm_password_value, "12ab56");
        fundModify.findViewById(R.id.tpu_password_confirm_update_btn).performClick();
        toast("资金密码为6位数字");
        fundModify.findViewById(R.id.reset_trade_pass_btn).performClick();
        Activity reset = Screens.follow(fundModify);
        // A made-up code, refused by the server.
        type(reset, R.id.atpu_authcode_value, "000000");
        type(reset, R.id.tpu_newpass_value, "112233");
        reset.findViewById(R.id.atpu_info_jump).performClick();
        toast("验证码错误");

        Intent sjs = new Intent().putExtra("pwd_type", 0).putExtra("echange_type", 1);
        Activity sjsModify = Robolectric.buildActivity(TradePasswordModifyActivity.class, sjs).setup().get();
        // The SJS trade password screen hides the reset button.
        assertFalse(sjsModify.findViewById(R.id.reset_trade_pass_btn).isShown());
    }

    // ---- account opening

    /** Fills the NJS opening form and submits it. */
    static void fillForm(Activity form, String idCard, String tradePwd2) {
        // Only the ID card and the repeated trade password vary between calls; the name, the card,
        // the trade password and both fund passwords stay fixed.
        type(form, R.id.openaccount_name, "李四");
        type(form, R.id.openaccount_idcard, idCard);
        type(form, R.id.openaccount_bankno, "6225880011112222");
        type(form, R.id.openaccount_tradepwd, "abc123");
        type(form, R.id.openaccount_twicetradepwd, tradePwd2);
        type(form, R.id.openaccount_fundpwd, "654321");
        type(form, R.id.openaccount_twicefundpwd, "654321");
        form.findViewById(R.id.op_submit_btn).performClick();
    }

    @Test
    public void openAccountAndUploadIdPhotos() throws Exception {
        freshUser();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.main_info_tab).performClick();
        // The trade tab loads asynchronously, so the test waits until the open-account button
        // exists and shows.
        Screens.waitFor(() -> menu.findViewById(R.id.openaccount_btn) != null && menu.findViewById(R.id.openaccount_btn).isShown());
        menu.findViewById(R.id.openaccount_btn).performClick();
        Activity form = Screens.follow(menu);
        form.findViewById(R.id.op_select_bank).performClick();
        pickBank("招商银行");
        fillForm(form, "110101199001011234", "abc123");
        Screens.waitFor(() -> form.findViewById(R.id.openaccount_hint_layout).isShown());
        // The trader id is read from the server, so the expected result text matches this account.
        String traderId = account().getString("traderId");
        assertEquals(List.of("<", "南交所开户", "开户成功", "您的交易账号为：" + traderId + "\n已绑定尾号为2222的银行卡", "去交易"),
                Screens.texts(form));
        // Before the ID photos are sent, the trade login is refused with code 300023.
        assertEquals("300023", tradeLogin("abc123").getString("code"));

        menu.findViewById(R.id.open_njs_banner).performClick();
        Activity web = Screens.follow(menu);
        WebView view = web.findViewById(R.id.info_webview);
        // Fetches the page the web view loaded and pulls out its first caimaogjsapp: link.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        Matcher link = Pattern.compile("href=\"(caimaogjsapp:[^\"]+)\"").matcher(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(link.find());
        // Hands the link to the web view's client as a tap would. The screen it starts is the
        // photo screen, and the web screen finishes.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
        Activity pic = Screens.follow(web);
        assertTrue(web.isFinishing());
        assertEquals("身份证照片提交成功", sendIdPhotos(pic));
        // After the photos the refusal code changes to 300024.
        assertEquals("300024", tradeLogin("abc123").getString("code"));
    }

    @Test
    public void openingRules() throws Exception {
        // The seed user already has an NJS account, so a valid form ends in the failure page.
        login("13900000000");
        OpenAccountOfNJSActivity form = Robolectric.buildActivity(OpenAccountOfNJSActivity.class).setup().get();
        // The bank is checked first, before the other fields.
        fillForm(form, "110101199001011234", "abc123");
        toast("请选择银行");
        form.findViewById(R.id.op_select_bank).performClick();
        pickBank("招商银行");
        // A 17-character ID number fails the format check.
        fillForm(form, "11010119900101123", "abc123");
        toast("身份证号码格式不正确");
        fillForm(form, "110101199001011234", "abc124");
        toast("两次输入的交易密码不一致");
        fillForm(form, "110101199001011234", "abc123");
        Screens.waitFor(() -> form.findViewById(R.id.openaccount_hint_layout).isShown());
        assertEquals(List.of("<", "南交所开户", "开户失败", "您已开通南交所账户", "重新开户"), Screens.texts(form));
        // The retry button brings the form back.
        form.findViewById(R.id.openaccount_result_next_button).performClick();
        assertTrue(form.findViewById(R.id.openaccount_layout).isShown());

        // the trade tab's tip hands the exchange over as echange_no
        opened("003");
        AccountPicActivity pic = Robolectric.buildActivity(AccountPicActivity.class, new Intent().putExtra("echange_no", "NJS"))
                .setup().get();
        // Submitting with no photos asks for the front side first.
        pic.findViewById(R.id.auth_jump).performClick();
        toast("请上传身份证正面照片");
        File gif = picture(".gif");
        // The .gif name is refused, even though its bytes are PNG.
        pickPhoto(pic, R.id.upload_front_pic, gif);
        toast("图片选择失败，请重新选择");
        assertEquals("身份证照片提交成功", sendIdPhotos(pic));
        assertEquals("300024", tradeLogin("123456").getString("code"));
    }
}
