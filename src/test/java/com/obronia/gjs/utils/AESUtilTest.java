package com.obronia.gjs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native AES library as the gesture lock and the login store call it (in the sandbox that loads it for the screens too). */
@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {
    private final AESUtil aes = new AESUtil();

    @Test
    public void tradePasswordKeptUnderGestureRoundTrips() {
        String gesture = "9F1C2B", salt = "salt-42", pwd = "135790";
        String kept = aes.CMEnryptTradePwd(gesture, gesture.length(), salt, salt.length(), pwd, pwd.length());
        assertNotEquals(pwd, kept);
        assertEquals(pwd, aes.CMDeryptTradePwd(gesture, gesture.length(), salt, salt.length(), kept, kept.length()));
        try {
            aes.CMDeryptTradePwd("000000", 6, salt, salt.length(), kept, kept.length());
            fail("another gesture must not open the stored trade password");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void loginPasswordRoundTrips() {
        String kept = aes.CMEnryptLoginPwd("secret", 6, "key", 3);
        assertEquals("secret", aes.CMDeryptLoginPwd(kept, kept.length(), "key", 3));
    }
}
