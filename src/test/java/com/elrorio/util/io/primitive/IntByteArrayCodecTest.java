package com.elrorio.util.io.primitive;

import com.elrorio.util.LittleEndianCodec;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class IntByteArrayCodecTest {

    private static final byte[] DATA = {10, 20, 30, 40, 50};

    @Test
    public void bigEndianPrefixCoversOnlyTheSlice() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntByteArrayCodec.writeBigEndianValue(DATA, 1, 3, out);
        assertArrayEquals(new byte[]{0, 0, 0, 3, 20, 30, 40}, out.toByteArray());

        out.reset();
        IntByteArrayCodec.writeBigEndianValue(new byte[300], out);
        byte[] written = out.toByteArray();
        assertArrayEquals(new byte[]{0, 0, 1, 44}, Arrays.copyOf(written, 4));
        assertEquals(304, written.length);
    }

    @Test
    public void littleEndianAndExplicitFormatsChangeOnlyThePrefix() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntByteArrayCodec.writeLittleEndianValue(DATA, 3, 2, out);
        assertArrayEquals(new byte[]{2, 0, 0, 0, 40, 50}, out.toByteArray());

        out.reset();
        IntByteArrayCodec.writeValue(new byte[]{7}, LittleEndianCodec.INSTANCE, out);
        assertArrayEquals(new byte[]{1, 0, 0, 0, 7}, out.toByteArray());

        out.reset();
        new IntByteArrayCodec(LittleEndianCodec.INSTANCE).write(new byte[]{7, 8}, out);
        assertArrayEquals(new byte[]{2, 0, 0, 0, 7, 8}, out.toByteArray());
    }
}
