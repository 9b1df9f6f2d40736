package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArrayStreamTest {

    @Test
    public void readsBackWhatWasWrittenInOrder() {
        byte[] source = {1, 2, 3};
        ByteArrayStream stream = new ByteArrayStream(source);
        source[0] = 9; // the stream keeps its own copy
        stream.write(0x104); // only the low byte is kept
        assertEquals(4, stream.available());
        assertEquals(1, stream.read());

        byte[] chunk = new byte[10];
        assertEquals(3, stream.read(chunk, 2, 5));
        assertArrayEquals(new byte[] {0, 0, 2, 3, 4, 0, 0, 0, 0, 0}, chunk);
        assertEquals(ByteArrayStream.EOF, stream.read());
        assertEquals(ByteArrayStream.EOF, stream.read(chunk));
    }

    @Test
    public void growsAndKeepsUnreadBytesWhenWritingPastCapacity() {
        ByteArrayStream stream = new ByteArrayStream(0);
        byte[] data = new byte[25];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        stream.write(data, 0, 6);
        byte[] head = new byte[4];
        stream.read(head);
        stream.write(data, 6, 19);
        assertEquals(21, stream.available());
        byte[] rest = new byte[30];
        assertEquals(21, stream.read(rest));
        for (int i = 0; i < 21; i++) {
            assertEquals(i + 4, rest[i]);
        }
    }
}
