package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.ByteConverter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import org.junit.Test;

public class LongCodecTest {

    private static final long VALUE = 0x0102030405060708L;
    private static final byte[] BIG = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] LITTLE = {8, 7, 6, 5, 4, 3, 2, 1};

    @Test
    public void writesAndReadsEightBytesInTheChosenOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LongCodec.writeLong(VALUE, out);
        assertArrayEquals(BIG, out.toByteArray());
        out.reset();
        LongCodec.writeLongOrdered(VALUE, out);
        assertArrayEquals(LITTLE, out.toByteArray());

        assertEquals(VALUE, LongCodec.readLongOrdered(new ByteArrayInputStream(LITTLE)));
        assertEquals(-2L, LongCodec.readLongOrdered(new ByteArrayInputStream(new byte[] {-2, -1, -1, -1, -1, -1, -1, -1})));
    }

    @Test
    public void theCodecWritesInItsByteOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LongCodec((ByteConverter) BigEndianCodec.INSTANCE).write(VALUE, out);
        assertArrayEquals(BIG, out.toByteArray());
    }

    @Test
    public void aShortInputIsAnEndOfFile() throws Exception {
        try {
            LongCodec.readLong(new ByteArrayInputStream(new byte[7]));
            fail();
        } catch (EOFException expected) {
        }
    }
}
