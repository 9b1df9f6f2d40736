package com.elrorio.inet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.math.BigInteger;

import org.junit.Test;

public class ByteArrayReaderTest {

    private static ByteArrayReader reader(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new ByteArrayReader(data);
    }

    @Test
    public void readsSsh2IntsStringsAndBitCountedIntegers() throws Exception {
        ByteArrayReader in = reader(0x80, 0, 0, 1, 0, 0, 0, 2, 'h', 'i', 0, 0, 0, 9, 0x01, 0xFF, 0x2A);
        assertEquals(0x80000001, in.getSsh2Int());
        assertEquals("hi", in.getSsh2String());
        // 9 bits take two bytes, read as an unsigned magnitude
        assertEquals(BigInteger.valueOf(0x1FF), in.getSsh2BigInteger());
        in.assertByte(0x2A);
    }

    @Test
    public void readsShortAndLongFormLengthPrefixedData() {
        ByteArrayReader in = reader(0x02, 7, 8, 0x81, 0x03, 1, 2, 3);
        assertArrayEquals(new byte[] {7, 8}, in.getData());
        assertArrayEquals(new byte[] {1, 2, 3}, in.getData());
    }

    @Test
    public void rejectsAnUnexpectedByteAndAnOversizedString() {
        try {
            reader(0x30).assertByte(0x02);
            fail();
        } catch (IOException e) {
            // the message names the byte found (0x30) and then the one expected (0x02)
            assertTrue(e.getMessage().matches(".*30.*2"));
        }
        try {
            reader(0, 0x04, 0, 1).getSsh2String();
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().endsWith("262145"));
        }
    }
}
