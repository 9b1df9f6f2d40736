package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class ReaderByteSourceTest {

    @Test
    public void readsCharactersAsAsciiBytesAcrossCalls() throws Exception {
        ReaderByteSource source = new ReaderByteSource(new StringReader("abcde"));

        byte[] buffer = new byte[3];
        assertEquals(3, source.read(buffer));
        assertArrayEquals("abc".getBytes("US-ASCII"), buffer);

        buffer = new byte[2];
        assertEquals(2, source.read(buffer));
        assertArrayEquals("de".getBytes("US-ASCII"), buffer);
        assertEquals(0, source.read(buffer));
    }
}
