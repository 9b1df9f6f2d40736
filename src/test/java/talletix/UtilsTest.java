package talletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.math.BigInteger;

import org.junit.Test;

public class UtilsTest {

    private static long seconds(String asn1Time) {
        long millis = Utils.parseDate(asn1Time).getTime();
        assertEquals(0L, millis % 1000);
        return millis / 1000;
    }

    @Test
    public void parsesAsn1TimesWithTwoAndFourDigitYearsAndOffsets() {
        assertEquals(946684799L, seconds("991231235959Z"));
        // two-digit years below 70 fall in the 21st century
        assertEquals(3155759999L, seconds("691231235959Z"));
        // seconds are optional
        assertEquals(0L, seconds("7001010000Z"));
        // a zone sign at position 14 means a four-digit year; +01:30 is subtracted
        assertEquals(1704159245L, seconds("20240102030405+0130"));
        assertEquals(1704170045L, seconds("20240102030405-0130"));
        assertEquals(null, Utils.parseDate(null));
    }

    @Test
    public void convertsHexAndBigIntegersWithPadding() {
        assertArrayEquals(new byte[] {0, (byte) 0xff, 0x10}, Utils.fromHexString("00ff10"));
        assertEquals("00ff10", Utils.toHexString(new byte[] {0, (byte) 0xff, 0x10}));
        assertEquals("", Utils.toHexString(null));
        assertArrayEquals(new byte[] {(byte) 0xff}, Utils.toByteArray(BigInteger.valueOf(255)));
        assertEquals(1, Utils.length(BigInteger.ZERO));
        assertEquals(2, Utils.length(BigInteger.valueOf(256)));

        byte[] target = {7, 7, 7, 7, 7};
        Utils.toByteArray(BigInteger.valueOf(0x1234), target, 1, 3);
        assertArrayEquals(new byte[] {7, 0, 0x12, 0x34, 7}, target);
        try {
            Utils.toByteArray(BigInteger.valueOf(0x123456), target, 0, 2);
            fail("a value longer than the slot must be refused");
        } catch (ArithmeticException expected) {
        }
        assertTrue(Utils.areEqual(new byte[] {1, 2, 3}, 1, 2, new byte[] {2, 3}, 0, 2));
        assertFalse(Utils.areEqual(new int[] {1, 2}, new int[] {1, 3}));
    }

    @Test
    public void readsAndWritesBigEndianFieldsAndStopsAtEndOfInput() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.output24bit(0x123456, out);
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56}, out.toByteArray());
        assertEquals(0x123456, Utils.input24bit(new ByteArrayInputStream(out.toByteArray())));
        assertEquals((short) 0xfffe, Utils.inputShort(new ByteArrayInputStream(new byte[] {(byte) 0xff, (byte) 0xfe})));
        try {
            Utils.input24bit(new ByteArrayInputStream(new byte[] {1, 2}));
            fail("a short 24-bit field must end in EOFException");
        } catch (EOFException expected) {
        }
        try {
            Utils.inputByteArray(new byte[4], new ByteArrayInputStream(new byte[] {1}));
            fail("a short array must fail");
        } catch (java.io.IOException expected) {
        }
    }
}
