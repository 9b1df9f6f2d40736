package com.elrorio.inet.synchronizer.adapter;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StringArrayCodecTest {

    // Reading goes through StreamUtils, whose string table is emptied, so only the writing side is driven.
    @Test
    public void writesThePathArrayBetweenTheFourShortPrefixedUtf8Strings() throws Exception {
        StringArrayCodec codec = new StringArrayCodec();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(new DeleteRequest("a", "", new String[] {"x", "\u00e9"}, "b", "c"), out);
        assertArrayEquals(new byte[] {0, 1, 'a', 0, 0, 0, 2, 0, 1, 'x', 0, 2, (byte) 0xc3, (byte) 0xa9,
                0, 1, 'b', 0, 1, 'c'}, out.toByteArray());

        out.reset();
        codec.write(new DeleteRequest("", "", new String[0], "", "z"), out);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 'z'}, out.toByteArray());
    }
}
