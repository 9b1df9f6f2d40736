package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteStreamTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void collectsWrittenBytesAndEditsThemWithinTheStream() {
        ByteStream stream = new ByteStream(0);
        stream.write(ascii("220 ready"));
        stream.write((byte) '\n');
        assertEquals(10, stream.getLength());
        assertTrue(stream.endsWith(ascii("y\n")));
        assertFalse(stream.endsWith(ascii("x\n")));
        assertFalse(stream.endsWith(ascii("longer than the stream")));

        stream.overwrite(ascii("331 password"), 0, 12, 0);
        assertEquals("331 password", stream.decode(StandardCharsets.US_ASCII));
        stream.remove(3, 4);
        assertEquals("331password", stream.decode(StandardCharsets.US_ASCII));
        assertEquals("pass", stream.decode(3, 4, StandardCharsets.US_ASCII));
        assertArrayEquals(ascii("word"), stream.slice(7, 4));

        stream.setLength(40);
        assertTrue(stream.getCapacity() >= 40);
        assertArrayEquals(ascii("331password"), stream.slice(0, 11));
        stream.clear();
        assertArrayEquals(new byte[0], stream.toByteArray());
    }
}
