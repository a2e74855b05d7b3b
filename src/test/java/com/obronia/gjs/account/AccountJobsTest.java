/*
 * Runs the account flows end to end under Robolectric: screens open from launcher intents, fields
 * are typed, views are tapped, and requests go to the replacement server started by
 * Screens.server. Helpers chain together: splash waits out the splash delay, launch follows it,
 * loginScreen taps the guide's button, and logIn and register fill the forms and wait for the
 * outcome. Screens.follow opens whichever screen the previous one started. SMS codes are read by
 * capturing the server's console output. The static UserAccountData.mToken, the stored preferences
 * and the server's accounts persist between steps, so setUp resets the in-memory parts before each
 * test.
 */
package com.obronia.gjs.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obronia.gjs.R;
import com.obronia.gjs.Screens;
import com.obronia.gjs.activity.FeedBackActivity;
import com.obronia.gjs.activity.GuidePagerActivity;
import com.obronia.gjs.activity.MenuActivity;
import com.obronia.gjs.activity.MessageActivity;
import com.obronia.gjs.activity.StartFlashActivity;
import com.obronia.gjs.constanst.ConfigConstant;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.encrypt.RSAUtils;
import com.obronia.gjs.mymarket.MarketNotifyActivity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.VolleyUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account jobs as a user runs them: from the launcher, typing and tapping on the real views, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The password the tests use for the server's existing numbers 13800000000 and 13900000000,
     * and for accounts they register.
     */
    private static final String PWD = "abc12345";
    /**
     * Added to the clock in freshPhone so two numbers taken in the same microsecond still differ.
     */
    private static int phones;

    @Before
    public void setUp() {
        Screens.server();
        // Each test gets a new request queue, so a late reply cannot reach this test's screens.
        Screens.freshRequestQueue();
        // Clears the in-memory session, so every test starts logged out whatever the previous test
        // did.
        UserAccountData.mToken = "";
        // Resets the app's record of when the last toast was shown, so an earlier test's toast
        // timing cannot affect toasts checked here.
        ConfigConstant.TOAST_LAST_SHOW_TIME = 0;
    }

    // ---- helpers

    /** The splash as the launcher starts it, after its 3 s. */
    static Activity splash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.obronia.gjs", StartFlashActivity.class.getName());
        Activity splash = Screens.open(launcher);
        // Advances the main looper's clock so the splash's delayed routing runs and its next
        // screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** The screen the splash routes to. */
    static Activity launch() {
        return Screens.follow(splash());
    }

    /** The classes of the screens the given one started, latest first. */
    static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        // getNextStartedActivity removes each intent as it returns it, so this drains the queue
        // and a second call returns an empty list.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap on a shown, enabled view (performClick alone would also "tap" a disabled one). */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails the test instead of clicking a hidden or disabled view that a user could not
        // reach.
        assertTrue("not tappable", v.isShown() && v.isEnabled());
        assertTrue(v.performClick());
        // Runs whatever the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on a row of a list (down and up at its middle), as the list itself judges it. */
    static void tapRow(ListView list, int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; for example, position 3 with first visible 0 is child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and come 50 ms apart, so the list treats them as a short
        // tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the list run the click it posts after the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action and returns the SMS code the server then sends to the phone (it prints its SMS). */
    static String sms(String phone, Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Every byte is copied to the real console and to the buffer, so output still shows while
        // it is searched; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                seen.write(b);
            }
        }, true));
        try {
            action.run();
            // Matches a line such as "SMS to <phone> (...): 123456"; group 1 is the code. The
            // phone is made of digits only, so inserting it raw is fine for the pattern.
            Pattern p = Pattern.compile("SMS to " + phone + " \\(.*\\): (\\d+)");
            String[] code = new String[1];
            Screens.waitFor(() -> {
                Matcher m = p.matcher(seen.toString());
                // The assignment stores the code as a side effect; group 1 is never null after a
                // match, so the condition is decided by find alone.
                return m.find() && (code[0] = m.group(1)) != null;
            });
            return code[0];
        } finally {
            // Console output is restored even when waitFor times out.
            System.setOut(out);
        }
    }

    /** A GET to the replacement server, to see its state. */
    static JSONObject server(String path) throws Exception {
        try (InputStream in = new URL(Screens.server() + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String freshPhone() {
        // Takes the microsecond clock plus the counter, modulo 10^8, padded to 8 digits behind
        // "137", which always gives an 11-digit number; for example, 12345 gives "13700012345".
        return "137" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /** The login screen as the guide opens it. */
    static UserLoginActivity loginScreen(boolean signUp) {
        // With no token the splash routes to the guide, which is the screen that holds the sign-up
        // and log-in buttons.
        UserAccountData.mToken = "";
        Activity guide = launch();
        tap(guide, signUp ? R.id.signup : R.id.login);
        return Screens.follow(guide);
    }

    /** Logs in on the login screen; returns the screen it went on to. */
    static Activity logIn(String phone, String pwd) {
        UserLoginActivity login = loginScreen(false);
        type(login, R.id.phone_number_text, phone);
        type(login, R.id.input_password, pwd);
        tap(login, R.id.btn_login_confirm);
        // Login finishes itself on success; waiting for that first ensures the next started screen
        // is the one it goes on to.
        Screens.waitFor(login::isFinishing);
        return Screens.follow(login);
    }

    /** Registers through the login screen's register tab; returns that screen, back on its login tab. */
    static UserLoginActivity register(String phone, String pwd) {
        UserLoginActivity login = loginScreen(true);
        type(login, R.id.register_phone_number, phone);
        // The next line attaches a listener to requestQueue, which freshRequestQueue left null, so
        // the app's queue is built here first.
        VolleyUtil.initYolley(login);
        boolean[] replied = {false};
        // The OR keeps the flag set once any finished request's URL starts with the code-request
        // URL.
        VolleyUtil.requestQueue.addRequestFinishedListener(r -> replied[0] |= r.getUrl().startsWith(Urls.USER_REGISTER_AUTH_CODES));
        String code = sms(phone, () -> tap(login, R.id.auth_code_tv));
        Screens.waitFor(() -> replied[0]);
        // The finished listener fires before the reply's callback, so the looper is idled to
        // deliver the reply before the form is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the form closed on the code reply", login.isFinishing());
        assertTrue(started(login).isEmpty());
        type(login, R.id.auth_code_edt, code);
        tap(login, R.id.next_step);
        Screens.waitFor(() -> login.findViewById(R.id.registe_layout_second).getVisibility() == View.VISIBLE);
        type(login, R.id.et_input_password, pwd);
        type(login, R.id.et_input_password_repeat, pwd);
        tap(login, R.id.signup);
        // After a successful sign-up, the login screen switches back to its login tab.
        Screens.waitFor(() -> login.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
        return login;
    }

    /** The account tab of the menu, as its tab button opens it. */
    static MenuActivity accountTab(Activity menu) {
        tap(menu, R.id.main_account_tab);
        return (MenuActivity) menu;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // ---- one test per job

    @Test
    public void splashRoutesByLogin() {
        // setUp cleared the token, so a fresh launch lands on the guide.
        assertTrue(launch() instanceof GuidePagerActivity);
        logIn("13800000000", PWD);
        // logIn stored a token, so the same launch now lands on the menu.
        assertTrue(launch() instanceof MenuActivity);

        // left and returned to within its 3 s: the next screen opens once, 3 s after the return
        ActivityController<StartFlashActivity> splash = Robolectric.buildActivity(StartFlashActivity.class).setup();
        // The splash is paused at 2 s and resumed. At 2 s after the return it must still be open,
        // and at 3 s it must have finished and started the menu exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.get().isFinishing());
        assertEquals(1, Collections.frequency(started(splash.get()), MenuActivity.class.getName()));
    }

    @Test
    public void guideLeadsToSignUpAndLogIn() {
        UserLoginActivity signUp = loginScreen(true);
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.register_layout).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.login_layout).getVisibility());
        UserLoginActivity login = loginScreen(false);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.register_layout).getVisibility());
    }

    @Test
    public void logInKeepsSessionAndLogsOut() {
        Activity menu = logIn("13800000000", PWD);
        assertTrue(menu instanceof MenuActivity);
        // The token is kept in the "user_config" preferences and must match the in-memory copy.
        String token = ConfigPreferences.getConfigKeyInfo(menu, "user_config", "user_token");
        assertFalse(token.isEmpty());
        assertEquals(token, UserAccountData.mToken);
        assertTrue(launch() instanceof MenuActivity);

        accountTab(menu);
        tap(menu, R.id.account_info_head);
        UserAccountActivity profile = Screens.follow(menu);
        tap(profile, R.id.logout_btn);
        assertTrue(Screens.follow(profile) instanceof GuidePagerActivity);
        // Logging out blanks the stored token, so the next launch routes to the guide again.
        assertEquals("", ConfigPreferences.getConfigKeyInfo(menu, "user_config", "user_token"));
        assertTrue(launch() instanceof GuidePagerActivity);
    }

    @Test
    public void registerWithSmsCode() {
        String phone = freshPhone();
        UserLoginActivity login = register(phone, "pass1234");
        // The login tab comes back with the new phone number already filled in.
        assertEquals(phone, ((EditText) login.findViewById(R.id.phone_number_text)).getText().toString());
        assertTrue(logIn(phone, "pass1234") instanceof MenuActivity);
    }

    @Test
    public void findAndResetPassword() {
        String phone = freshPhone();
        UserLoginActivity login = register(phone, PWD);
        tap(login, R.id.forget_pwd);
        UserPasswordFindActivity find = Screens.follow(login);
        assertEquals(phone, ((EditText) find.findViewById(R.id.account_info_phone_value)).getText().toString());
        String code = sms(phone, () -> tap(find, R.id.btn_auth_code));
        type(find, R.id.account_info_authcode_value, code);
        type(find, R.id.new_password_value, "newpass99");
        tap(find, R.id.account_info_jump);
        Screens.waitFor(find::isFinishing);
        assertEquals(find.getString(R.string.string_pwd_success_tip), toast());
        assertTrue(logIn(phone, "newpass99") instanceof MenuActivity);
    }

    @Test
    public void profileAvatarAndPassword() throws Exception {
        Activity menu = logIn("13900000000", PWD);
        accountTab(menu);
        assertTrue(Screens.texts(menu).contains("13900000000"));
        tap(menu, R.id.account_info_head);
        UserAccountActivity profile = Screens.follow(menu);
        ListView rows = (ListView) profile.findViewById(R.id.user_account_list);

        // Row 0 opens the avatar menu as a popup; its pick-photo entry starts a picker for a
        // result.
        tapRow(rows, 0);
        assertTrue(popup().getContentView().findViewById(R.id.menu_pick_photo).performClick());
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("avatar", ".png");
        // Arbitrary bytes are written to a temp file; the test later reads them back unchanged
        // from the server's avatar URL.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        Files.write(png.toPath(), picture);
        Uri uri = Screens.gallery(png);
        // Robolectric does not run the picker, so the gallery address is handed back as its result
        // directly.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Screens.waitFor(() -> profile.getString(R.string.upload_pictures_success).equals(toast()));
        String avatar = ConfigPreferences.getConfigKeyInfo(profile, "user_config", "user_pic");
        // The avatar URL the app stored must equal the one the server reports for this user.
        assertEquals(avatar, server("/api/user/get_user_info?token=" + UserAccountData.mToken).getJSONObject("data").getString("avatar"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // Row 3 starts the password screen with flag "2"; in that mode the phone field is filled
        // in and locked.
        tapRow(rows, 3);
        Intent change = shadowOf(profile).getNextStartedActivity();
        assertEquals("2", change.getStringExtra("flag"));
        UserPasswordFindActivity find = Screens.open(change);
        EditText phone = (EditText) find.findViewById(R.id.account_info_phone_value);
        assertEquals("13900000000", phone.getText().toString());
        assertFalse(phone.isEnabled());
    }

    @Test
    public void messagesAndFeedback() throws Exception {
        String phone = freshPhone();
        register(phone, PWD);
        MenuActivity menu = accountTab(logIn(phone, PWD));
        View dot = menu.findViewById(R.id.ac_newmsg_icon);
        // A newly registered account has unread messages, so the menu shows its dot once the count
        // arrives.
        Screens.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        tap(menu, R.id.ac_mymessage);
        MessageActivity messages = Screens.follow(menu);
        Screens.waitFor(() -> Screens.texts(messages).contains("请妥善保管您的登录密码和交易密码，平台不会向您索要密码。"));
        assertTrue(Screens.texts(messages).contains("系统消息"));
        String token = UserAccountData.mToken;
        // Opening the list marks the messages read on the server; the test polls until the unread
        // count reaches 0.
        Screens.waitFor(() -> {
            try {
                return server("/api/content/get_not_read_num?token=" + token).getInt("data") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tap(messages, R.id.back_layout);
        // Robolectric does not pass results between screens, so the messages screen's result is
        // fed back to the menu by hand, which then hides the dot.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent,
                shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        assertEquals(View.GONE, dot.getVisibility());

        tap(menu, R.id.ac_shits);
        FeedBackActivity feedback = Screens.follow(menu);
        type(feedback, R.id.send_content, "请增加白银行情提醒");
        tap(feedback, R.id.send_btn);
        // A sent message appears on the screen at once, and reopening the screen from the menu
        // shows it again.
        assertTrue(Screens.texts(feedback).contains("请增加白银行情提醒"));
        tap(feedback, R.id.back_layout);
        tap(menu, R.id.ac_shits);
        assertTrue(Screens.texts(Screens.follow(menu)).contains("请增加白银行情提醒"));
    }

    // ---- rules and error paths

    @Test
    public void logInRulesAndServerMessages() {
        UserLoginActivity login = loginScreen(false);
        // A 10-digit number is rejected before any request is sent, so the toast is checked
        // without waiting.
        type(login, R.id.phone_number_text, "1380000000");
        type(login, R.id.input_password, PWD);
        tap(login, R.id.btn_login_confirm);
        assertEquals(login.getString(R.string.string_right_phone_number), toast());

        type(login, R.id.phone_number_text, "13000000001");
        tap(login, R.id.btn_login_confirm);
        Screens.waitFor(() -> "该手机号尚未注册".equals(toast()));

        type(login, R.id.phone_number_text, "13800000000");
        type(login, R.id.input_password, "wrong999");
        tap(login, R.id.btn_login_confirm);
        // The wait requires a popup that contains the dialog's left button, not just any popup.
        Screens.waitFor(() -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.dialog_left_btn) != null);
        View dialog = popup().getContentView();
        assertEquals(login.getString(R.string.errorpwdInput),
                ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
        // The left button opens password recovery with the phone number passed along, while login
        // stays open and logged out.
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        Intent find = shadowOf(login).getNextStartedActivity();
        assertEquals(UserPasswordFindActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("13800000000", find.getStringExtra("phoneNumber"));
        assertFalse(login.isFinishing());
        assertFalse(UserAccountData.isLogin());
    }

    /** The login screen opened by a caller that asks to go on afterwards (KLineActivity's alert button). */
    @Test
    public void logInGoesOnWhereTheCallerAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)
                .putExtra("turn_mode", "turn_notify");
        UserLoginActivity login = Screens.open(intent);
        type(login, R.id.phone_number_text, "13800000000");
        type(login, R.id.input_password, PWD);
        tap(login, R.id.btn_login_confirm);
        Screens.waitFor(login::isFinishing);
        assertTrue(started(login).contains(MarketNotifyActivity.class.getName()));
    }

    @Test
    public void registerRules() {
        UserLoginActivity login = loginScreen(true);
        tap(login, R.id.auth_code_tv);
        assertEquals(login.getString(R.string.input_phone_number), toast());
        // A number with too few digits gets a different local message than an empty field.
        type(login, R.id.register_phone_number, "1370000");
        tap(login, R.id.auth_code_tv);
        assertEquals(login.getString(R.string.cyberpay_pay_error_mobilefalse), toast());

        type(login, R.id.register_phone_number, "13800000000");
        tap(login, R.id.auth_code_tv);
        Screens.waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));
        // The code button stays disabled after a request, even one the server refused.
        assertFalse(login.findViewById(R.id.auth_code_tv).isEnabled());
        // Thirty seconds pass so the button can be tapped again; tap asserts that it is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        String phone = freshPhone();
        type(login, R.id.register_phone_number, phone);
        String code = sms(phone, () -> tap(login, R.id.auth_code_tv));
        // Builds a code that never matches: one more, wrapped at 10^6 and padded to 6 digits, so
        // "999999" becomes "000000".
        type(login, R.id.auth_code_edt, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(login, R.id.next_step);
        Screens.waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the form on its first step.
        assertEquals(View.GONE, login.findViewById(R.id.registe_layout_second).getVisibility());

        type(login, R.id.auth_code_edt, code);
        tap(login, R.id.next_step);
        Screens.waitFor(() -> login.findViewById(R.id.registe_layout_second).getVisibility() == View.VISIBLE);
        type(login, R.id.et_input_password, PWD);
        // The mismatch is caught locally and shown at once, and sign-up does not go back to the
        // login tab.
        type(login, R.id.et_input_password_repeat, PWD + "x");
        tap(login, R.id.signup);
        assertEquals(login.getString(R.string.two_password_noequal), toast());
        assertEquals(View.GONE, login.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void passwordFindRules() {
        UserPasswordFindActivity find = Screens.open(new Intent(RuntimeEnvironment.getApplication(), UserPasswordFindActivity.class)
                .putExtra("flag", "1").putExtra("phoneNumber", "13800000000"));
        type(find, R.id.new_password_value, "other123");
        tap(find, R.id.account_info_jump);
        // With the code field empty, the screen refuses before sending anything.
        assertEquals(find.getString(R.string.string_hint_input_validate_code), toast());

        String code = sms("13800000000", () -> tap(find, R.id.btn_auth_code));
        assertFalse(find.findViewById(R.id.btn_auth_code).isEnabled());
        type(find, R.id.account_info_authcode_value, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(find, R.id.account_info_jump);
        Screens.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(find.isFinishing());
        // The failed reset left the old password working.
        assertTrue(logIn("13800000000", PWD) instanceof MenuActivity);
    }

    /** A token the server no longer honours (replaced by a log-in elsewhere, or never issued): the next start logs out to the guide. */
    @Test
    public void deadTokenLogsOutToGuide() throws Exception {
        logIn("13800000000", PWD);
        // A second log-in sent straight to the server, as from another device, makes the server
        // stop honouring the app's token.
        HttpURLConnection other = (HttpURLConnection) new URL(Screens.server() + "/api/user/loginSalt").openConnection();
        other.setDoOutput(true);
        // The form sends the password encrypted with the app's RSA helper and URL-encoded.
        other.getOutputStream().write(("mobile=13800000000&source=3&login_pwd="
                + URLEncoder.encode(RSAUtils.encryptByPublicKey(PWD), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, other.getResponseCode());
        Activity splash = splash();
        Screens.waitFor(() -> !UserAccountData.isLogin());
        // The first screen this splash started is the guide, and the stored token has been
        // blanked.
        assertEquals(GuidePagerActivity.class.getName(), started(splash).get(0));
        assertEquals("", ConfigPreferences.getConfigKeyInfo(splash, "user_config", "user_token"));

        // Only the in-memory token is set here, since the stored one was blanked above; it reaches
        // the server in the same way.
        UserAccountData.mToken = "never-issued";
        Activity again = splash();
        Screens.waitFor(() -> !UserAccountData.isLogin());
        assertEquals(GuidePagerActivity.class.getName(), started(again).get(0));
    }
}
