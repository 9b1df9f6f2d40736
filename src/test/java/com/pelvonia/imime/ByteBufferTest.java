package com.pelvonia.imime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteBufferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ByteBuffer bytes(String text) throws Exception {
        return new ByteBuffer(text, "ISO-8859-1");
    }

    @Test
    public void appendGrowsPastTheCapacityAndKeepsContent() throws Exception {
        ByteBuffer buffer = new ByteBuffer(2);
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 5000; i++) {
            buffer.append('a' + i % 26);
            expected.append((char) ('a' + i % 26));
        }
        buffer.append("xyz".getBytes(StandardCharsets.ISO_8859_1), 1, 2).append(bytes("!"));
        expected.append("yz!");
        assertEquals(expected.toString(), buffer.toString("ISO-8859-1"));
        assertTrue(buffer.capacity() >= buffer.length());
        ByteBuffer self = bytes("ab");
        assertEquals("abab", self.append(self).toString("ISO-8859-1"));
    }

    @Test
    public void insertReplaceAndSubstringEditTheContent() throws Exception {
        ByteBuffer buffer = bytes("0123456789");
        assertEquals("01ab56789", buffer.replace(2, 5, bytes("ab")).toString("ISO-8859-1"));
        assertEquals("01X", buffer.replace(2, 99, "X", "ISO-8859-1").toString("ISO-8859-1"));
        assertEquals("-01<>X", buffer.insert(0, '-').insert(3, "<>".getBytes(StandardCharsets.ISO_8859_1)).toString("ISO-8859-1"));
        assertEquals("new", buffer.replace(bytes("new")).toString("ISO-8859-1"));
        assertEquals("ew", buffer.substring(1).toString("ISO-8859-1"));
        assertEquals("e", buffer.substring(1, 2).toString("ISO-8859-1"));
        assertArrayEquals("ew".getBytes(StandardCharsets.ISO_8859_1), buffer.toByteArray(1, 2));
    }

    @Test
    public void setLengthZeroesBytesThatWereCutOff() throws Exception {
        ByteBuffer buffer = bytes("abc");
        buffer.setLength(1);
        buffer.setLength(3);
        assertArrayEquals(new byte[] {'a', 0, 0}, buffer.toByteArray());
    }

    @Test
    public void equalsAndCompareLookOnlyAtTheUsedBytes() throws Exception {
        ByteBuffer small = bytes("abc");
        ByteBuffer big = new ByteBuffer(500).append(bytes("abcd"));
        assertNotEquals(small, big);
        big.setLength(3);
        assertEquals(small, big);
        assertFalse(small.equals("abc"));
        assertTrue(ByteBuffer.compare(small, 1, bytes("xbc"), 1, 2));
        assertFalse(ByteBuffer.compare(small, 0, bytes("xbc"), 0, 2));
        assertTrue(ByteBuffer.compare(small, 2, "c".getBytes(StandardCharsets.ISO_8859_1), 0, 1));
        assertTrue(ByteBuffer.compare("zab".getBytes(StandardCharsets.ISO_8859_1), 1, small, 0, 2));
    }

    @Test
    public void rangesBeyondTheUsedLengthAreRejected() throws Exception {
        ByteBuffer buffer = new ByteBuffer(100).append(bytes("abc"));
        ByteBuffer xy = bytes("xy");
        Runnable[] calls = {
            () -> buffer.substring(2, 4),
            () -> buffer.substring(4),
            () -> buffer.toByteArray(2, 2),
            () -> buffer.append(xy, 1, 2),
            () -> buffer.insert(4, new byte[1]),
            () -> buffer.charAt(3),
            () -> buffer.setCharAt(3, (byte) 0),
            () -> buffer.insert(4, 'x'),
            () -> buffer.setLength(-1),
            () -> ByteBuffer.compare(buffer, 0, new ByteBuffer(100), 0, 1),
            () -> new ByteBuffer(new byte[3], 2, 2),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail("expected IndexOutOfBoundsException");
            } catch (IndexOutOfBoundsException expected) {
                // range checked
            }
        }
        assertEquals("abc", buffer.toString("ISO-8859-1"));
    }

    @Test
    public void readLoadsAWholeFileLargerThanOneChunk() throws Exception {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = folder.newFile("data.bin");
        Files.write(file.toPath(), data);
        assertArrayEquals(data, ByteBuffer.read(file).toByteArray());
    }
}
