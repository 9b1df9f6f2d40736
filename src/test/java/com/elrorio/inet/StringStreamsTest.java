package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StringStreamsTest {

    @Test
    public void prefixesBigEndianLengthsAndEncodesAsciiOrUtf8AsNamed() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringStreams.writeUtf8("\u00e9", out);
        StringStreams.writeAscii("\u00e9x", out);
        StringStreams.writeBytes(new byte[] {9, 8, 7}, 1, 2, out);
        assertArrayEquals(new byte[] {0, 0, 0, 2, (byte) 0xC3, (byte) 0xA9, 0, 0, 0, 2, '?', 'x', 0, 0, 0, 2, 8, 7},
                out.toByteArray());

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals("\u00e9", StringStreams.readUtf8(in));
        assertEquals("?x", StringStreams.readAscii(in));
        assertArrayEquals(new byte[] {8, 7}, StringStreams.readBytes(in));
        assertEquals(-1, in.read());
    }
}
