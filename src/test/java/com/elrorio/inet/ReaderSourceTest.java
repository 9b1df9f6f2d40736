package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import org.junit.Test;

public class ReaderSourceTest {

    @Test
    public void turnsCharactersIntoAsciiBytesAndCountsThem() throws Exception {
        ReaderSource source = new ReaderSource(new StringReader("abcdef"));
        byte[] data = new byte[4];
        assertEquals(4, source.read(data));
        assertEquals("abcd", new String(data, "US-ASCII"));
        assertEquals(2, source.read(data));
        assertEquals("ef", new String(data, 0, 2, "US-ASCII"));
        assertEquals(0, source.read(data));

        // a larger buffer is served from a buffer of its own size
        source = new ReaderSource(new StringReader("xyz"));
        data = new byte[8];
        assertEquals(3, source.read(data));
        assertEquals("xyz", new String(data, 0, 3, "US-ASCII"));
    }
}
