package com.elrorio.util.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class CombinedInputStreamRulesTest {

    private static InputStream part(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void bulkReadsPassOverEmptyPartsAndAvailableCountsTheCurrentPartOnly() throws Exception {
        InputStream in = new CombinedInputStream(false, part(""), part("abc"), part(""), part("de"));
        assertEquals(0, in.available());
        byte[] buf = new byte[10];
        assertEquals(3, in.read(buf, 0, 10));
        assertEquals("abc", new String(buf, 0, 3));
        assertEquals(0, in.available());
        assertEquals(2, in.read(buf, 0, 10));
        assertEquals("de", new String(buf, 0, 2));
        assertEquals(-1, in.read(buf, 0, 10));
        assertEquals(-1, in.read(buf, 0, 10));
        assertEquals(0, in.available());

        InputStream second = new CombinedInputStream(false, part("xy"), part("z"));
        assertEquals(2, second.available());
    }
}
