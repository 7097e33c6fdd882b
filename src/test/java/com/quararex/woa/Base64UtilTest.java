/*
 * Checks Base64Util against java.util.Base64. Encoding must match it for every length from 0 to 40
 * and for every byte value, decoding must invert encoding, padding uses = signs, only the first
 * nLen bytes are encoded, and decoding rejects input whose length is not a multiple of four.
 */
package com.quararex.woa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

/** Base64Util. */
public class Base64UtilTest {

    @Test
    public void roundTripsEveryLengthAndByteValue() {
        // The fixed seed gives the same random bytes on each run, so a failure can be repeated.
        Random random = new Random(7);
        // Lengths 0 to 40 cover every remainder of length mod 3, which decides whether the output
        // ends in none, one or two = signs.
        for (int length = 0; length <= 40; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String encoded = Base64Util.encode(data, length);
            assertEquals(Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64Util.decode(encoded));
        }
        // The array holds each byte value once, including the negative values the cast produces
        // for 128 to 255.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        assertArrayEquals(all, Base64Util.decode(Base64Util.encode(all, all.length)));
    }

    @Test
    public void padding() {
        // One byte encodes to two characters plus ==, two bytes to three characters plus =, and
        // three bytes to four characters with no padding.
        assertEquals("QQ==", Base64Util.encode(bytes("A"), 1));
        assertEquals("QUI=", Base64Util.encode(bytes("AB"), 2));
        assertEquals("QUJD", Base64Util.encode(bytes("ABC"), 3));
        assertEquals("QUI=", Base64Util.encode(bytes("ABCD"), 2)); // only nLen bytes count
        assertArrayEquals(bytes("A"), Base64Util.decode("QQ=="));
        assertArrayEquals(bytes("AB"), Base64Util.decode("QUI="));
    }

    /**
     * A three-character input is not a whole group of four, so decode must throw a
     * RuntimeException.
     */
    @Test(expected = RuntimeException.class)
    public void decodeRejectsALengthThatIsNotAMultipleOfFour() {
        Base64Util.decode("QUJ");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
