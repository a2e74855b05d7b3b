/*
 * Checks the Triple DES helper in its two forms: a raw 24-byte key, and product, dep and version
 * strings that it pads and joins into a key. Round trips must give back the message, and the
 * string form must produce the same bytes as the raw form given the joined key. Missing or empty
 * inputs to the string form throw CBInvalidParameterException with a code that tells encrypt from
 * decrypt, while the raw form returns null on a short key, cut data or the wrong key.
 */
package com.obronia.gjs.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.security.CB3Des;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** CB3Des, with a raw 24-byte key and with the product, dep and version parts it pads to one. */
@RunWith(RobolectricTestRunner.class) // failures are logged through android.util.Log
public class CB3DesTest {
    /**
     * 21 bytes of message, not a multiple of 8, so padding adds 3 bytes.
     */
    private static final byte[] MESSAGE = "13900000000|600000001".getBytes(StandardCharsets.UTF_8);
    /**
     * Exactly 24 ASCII bytes, the key length the raw form needs; a 16-byte copy fails below.
     */
    private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes(StandardCharsets.UTF_8);

    @Test
    public void encryptsAndDecryptsBackInBothForms() throws Exception {
        byte[] sealed = CB3Des.encrypt(MESSAGE, KEY);
        assertEquals(24, sealed.length); // 21 bytes padded to whole 8-byte blocks
        // The output must not simply begin with the plaintext.
        assertFalse(Arrays.equals(MESSAGE, Arrays.copyOf(sealed, MESSAGE.length)));
        assertArrayEquals(MESSAGE, CB3Des.decrypt(sealed, KEY));

        // each part is padded with "0" to 8 characters: "GJS00000" + "01000000" + "1.000000"
        byte[] byParts = CB3Des.encrypt(MESSAGE, "GJS", "01", "1.0");
        // Same bytes as the raw form with the assembled 24-character key, which shows the string
        // form only builds a key.
        assertArrayEquals(CB3Des.encrypt(MESSAGE, "GJS00000010000001.000000".getBytes(StandardCharsets.UTF_8)), byParts);
        assertArrayEquals(MESSAGE, CB3Des.decrypt(byParts, "GJS", "01", "1.0"));
    }

    @Test
    public void refusesMissingPartsAndFailsOnBadKeyOrData() throws Exception {
        // Each row has exactly one bad input: null or empty data, or an empty or null part.
        Object[][] bad = {{null, "GJS", "01", "1.0"}, {new byte[0], "GJS", "01", "1.0"}, {MESSAGE, "", "01", "1.0"},
                {MESSAGE, "GJS", null, "1.0"}, {MESSAGE, "GJS", "01", ""}};
        for (Object[] b : bad) {
            try {
                CB3Des.encrypt((byte[]) b[0], (String) b[1], (String) b[2], (String) b[3]);
                fail("encrypt took " + Arrays.toString(b));
            } catch (CBInvalidParameterException e) {
                // Encrypt reports MPSE003 and decrypt MPSE004 for the same bad inputs.
                assertEquals("MPSE003", e.getMessage());
            }
            try {
                CB3Des.decrypt((byte[]) b[0], (String) b[1], (String) b[2], (String) b[3]);
                fail("decrypt took " + Arrays.toString(b));
            } catch (CBInvalidParameterException e) {
                assertEquals("MPSE004", e.getMessage());
            }
        }
        // the raw-key form logs and gives null: a key under 24 bytes, data cut short, another key
        byte[] sealed = CB3Des.encrypt(MESSAGE, KEY);
        assertNull(CB3Des.encrypt(MESSAGE, Arrays.copyOf(KEY, 16)));
        // 20 bytes is not a whole number of 8-byte blocks.
        assertNull(CB3Des.decrypt(Arrays.copyOf(sealed, 20), KEY));
        // A valid 24-byte key other than the one used to encrypt.
        assertNull(CB3Des.decrypt(sealed, "GJS00000010000001.000000".getBytes(StandardCharsets.UTF_8)));
    }
}
