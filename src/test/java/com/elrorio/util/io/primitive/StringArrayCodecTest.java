package com.elrorio.util.io.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StringArrayCodecTest {

    private final StringArrayCodec codec = new StringArrayCodec();

    @Test
    public void writesTheCountAndEachStringAndReadsThemBack() throws Exception {
        String[] values = {"alpha", "", "gr\u00fc\u00df"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(values, out);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[] {0, 0, 0, 3, 0, 5, 'a', 'l', 'p', 'h', 'a', 0, 0},
                java.util.Arrays.copyOf(bytes, 13));
        assertArrayEquals(values, codec.read(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void rejectsANegativeCountAndTruncatedInput() {
        byte[][] bad = {{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, {0, 0, 0, 2, 0, 1, 'a'}, {0, 0}};
        for (byte[] input : bad) {
            try {
                codec.read(new ByteArrayInputStream(input));
                fail();
            } catch (IOException expected) {
                // rejected
            }
        }
    }
}
