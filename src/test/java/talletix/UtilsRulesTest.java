package talletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class UtilsRulesTest {

    @Test
    public void slicesOfDifferentLengthsDifferAndASliceEqualsItself() {
        byte[] bytes = {1, 2, 1, 2};
        assertFalse(Utils.areEqual(bytes, 0, 2, bytes, 0, 3));
        assertTrue(Utils.areEqual(bytes, 0, 2, bytes, 2, 2));
        assertFalse(Utils.areEqual(bytes, 0, 2, bytes, 1, 2));
        assertTrue(Utils.areEqual(bytes, bytes));
        int[] ints = {5, 6};
        assertTrue(Utils.areEqual(ints, ints));
        assertFalse(Utils.areEqual(ints, 0, 2, new int[] {5, 6, 7}, 0, 3));
        assertTrue(Utils.areEqual(ints, 1, 1, new int[] {6}, 0, 1));
    }

    @Test
    public void aFourDigitYearCanBeForcedWhenNoZoneSitsAtPosition14() {
        // without seconds the zone is at position 12, so only the flag makes the year four digits
        assertEquals(1704164640000L, Utils.parseDate("202401020304Z", true).getTime());
    }

    @Test
    public void fillsAWholeArrayOrASliceAndIgnoresNull() {
        byte[] a = new byte[5];
        Utils.setArray(a, (byte) 9);
        assertArrayEquals(new byte[] {9, 9, 9, 9, 9}, a);
        Utils.setArray(a, 1, 3, (byte) 0);
        assertArrayEquals(new byte[] {9, 0, 0, 0, 9}, a);
        Utils.setArray(null, (byte) 1);
        Utils.setArray(null, 0, 3, (byte) 1);
    }

    @Test
    public void singleBytesAndShortsEndInEofExceptionAtTheEndOfInput() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {(byte) 0x80, 1});
        assertEquals((byte) 0x80, Utils.inputByte(in));
        try {
            Utils.inputShort(in);
            fail("one byte is not a short");
        } catch (EOFException expected) {
        }
        try {
            Utils.inputByte(in);
            fail("nothing is left");
        } catch (EOFException expected) {
        }
    }
}
