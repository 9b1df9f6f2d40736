package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class LongValueTest {

    @Test
    public void writesEightBigEndianBytesAndOrdersBySignedValue() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LongValue.writeLong(0x0102030405060708L, out);
        new LongValue(-2L).write(out);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, -1, -1, -1, -1, -1, -1, -1, -2}, out.toByteArray());

        LongValue[] values = {new LongValue(Long.MAX_VALUE), new LongValue(-1L), new LongValue(Long.MIN_VALUE),
                new LongValue(0x100000000L)};
        Arrays.sort(values);
        assertEquals("[-9223372036854775808, -1, 4294967296, 9223372036854775807]", Arrays.toString(values));
        assertEquals(new LongValue(7L), new LongValue(7L));
        assertNotEquals(new LongValue(7L), new LongValue(7L + (1L << 32)));
    }
}
