package com.elrorio.inet.synchronizer.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class ReadFullyInputStreamTest {

    @Test
    public void theShortLastPartIsHandedOutBeforeTheEnd() throws Exception {
        ReadFullyInputStream in = new ReadFullyInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
        byte[] part = new byte[8];

        assertEquals(5, in.read(part, 0, part.length));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Arrays.copyOf(part, 5));
        assertEquals(-1, in.read(part, 0, part.length));
    }
}
