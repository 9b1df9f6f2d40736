package com.elrorio.util.io;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.LittleEndianOrder;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;

public class PrefixedByteArrayCodecTest {

    private static final byte[] DATA = {10, 20, 30, 40, 50};

    @Test
    public void lengthPrefixIsBigEndianByDefaultAndCoversOnlyTheSlice() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrefixedByteArrayCodec.writeBytes(DATA, 1, 3, out);
        assertArrayEquals(new byte[]{0, 0, 0, 3, 20, 30, 40}, out.toByteArray());

        out.reset();
        PrefixedByteArrayCodec.writeBytes(new byte[0], out);
        assertArrayEquals(new byte[]{0, 0, 0, 0}, out.toByteArray());
    }

    @Test
    public void littleEndianAndExplicitByteOrdersChangeOnlyThePrefix() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrefixedByteArrayCodec.writeLittleEndianBytes(DATA, 3, 2, out);
        assertArrayEquals(new byte[]{2, 0, 0, 0, 40, 50}, out.toByteArray());

        out.reset();
        PrefixedByteArrayCodec.writeBytes(new byte[]{7}, LittleEndianOrder.INSTANCE, out);
        assertArrayEquals(new byte[]{1, 0, 0, 0, 7}, out.toByteArray());

        out.reset();
        new PrefixedByteArrayCodec(BigEndianCodec.INSTANCE).write(new byte[]{7, 8}, out);
        assertArrayEquals(new byte[]{0, 0, 0, 2, 7, 8}, out.toByteArray());
    }
}
