package com.elrorio.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class BufferedInputStreamTest {

    private static byte[] bytes(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    @Test
    public void resetsToTheMarkEvenAfterTheSmallBufferWasRefilled() throws IOException {
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes(20)), 4);
        assertEquals(0, in.read());
        in.mark(100);
        byte[] first = new byte[10];
        assertEquals(10, in.read(first, 0, 10));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, first);

        in.reset();
        assertEquals(1, in.read());
        assertEquals(3, in.skip(3));
        assertEquals(5, in.read());
        byte[] rest = new byte[30];
        assertEquals(14, in.read(rest, 0, 30));
        assertEquals(19, rest[13]);
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(rest, 0, 1));
    }

    @Test
    public void refusesResetWithoutMarkAndReadsAfterClose() throws IOException {
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes(3)));
        try {
            in.reset();
            fail();
        } catch (IOException expected) {
        }
        in.close();
        try {
            in.read();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void theBufferGrowsUpToTheMarkLimitAndTheMarkIsDroppedBeyondIt() throws IOException {
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes(20)), 4);
        in.mark(8);
        for (int i = 0; i < 6; i++) {
            assertEquals(i, in.read());
        }
        in.reset();
        assertEquals(0, in.read());
        assertEquals(19, in.available());

        BufferedInputStream shortMark = new BufferedInputStream(new ByteArrayInputStream(bytes(20)), 4);
        shortMark.mark(2);
        for (int i = 0; i < 5; i++) {
            assertEquals(i, shortMark.read());
        }
        try {
            shortMark.reset();
            fail("a mark read past its limit is gone");
        } catch (IOException expected) {
        }
    }
}
