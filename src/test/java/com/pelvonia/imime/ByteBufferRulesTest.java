package com.pelvonia.imime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteBufferRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static byte[] latin(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void growthUsesMultiplesOfAnAllocationUnitCappedAt16384() {
        ByteBuffer small = new ByteBuffer();
        small.append(new byte[32]);
        small.append(new byte[34]);
        // 32 used, 66 needed: unit 32, next multiple above 66 is 96
        assertEquals(96, small.capacity());
        ByteBuffer large = new ByteBuffer();
        large.append(new byte[200000]);
        // the unit wanted (25008) is above 16384, so it stays 32
        assertEquals(200032, large.capacity());
        assertEquals(200000, large.length());
    }

    @Test
    public void copiesAndPartsCarryOnlyTheUsedBytes() throws Exception {
        ByteBuffer source = new ByteBuffer("abcdef", "ISO-8859-1");
        ByteBuffer copy = new ByteBuffer(source);
        copy.setCharAt(0, (byte) 'X');
        assertEquals("abcdef", source.toString("ISO-8859-1"));
        assertEquals("Xbcdef", copy.toString());
        ByteBuffer target = new ByteBuffer().append(source, 2, 3).append("\u00e9", "ISO-8859-1");
        assertArrayEquals(new byte[] {'c', 'd', 'e', (byte) 0xe9}, target.toByteArray());
        assertEquals("ok", target.replace("ok", "ISO-8859-1").toString("ISO-8859-1"));
        assertEquals("d", new ByteBuffer(latin("cde")).toString(1, 1));
    }

    @Test
    public void compareWithArraysFindsTheFirstDifference() throws Exception {
        ByteBuffer buffer = new ByteBuffer(latin("abc"));
        assertFalse(ByteBuffer.compare(buffer, 0, latin("abd"), 0, 3));
        assertFalse(ByteBuffer.compare(latin("xbc"), 0, buffer, 0, 3));
    }

    @Test
    public void badRangesAndIndexesAreRejected() throws Exception {
        ByteBuffer buffer = new ByteBuffer(100).append(latin("abc"));
        Runnable[] calls = {
            () -> buffer.replace(2, 1, new ByteBuffer()),
            () -> buffer.replace(4, 5, new ByteBuffer()),
            () -> buffer.setCharAt(-1, (byte) 0),
            () -> buffer.charAt(-1),
            () -> buffer.toString(2, 2),
            () -> ByteBuffer.compare(buffer, 0, latin("ab"), 0, 3),
            () -> ByteBuffer.compare(latin("ab"), 0, buffer, 0, 3),
            () -> ByteBuffer.compare(latin("abcd"), 0, buffer, 1, 3),
            () -> ByteBuffer.compare(buffer, 0, buffer, -1, 1),
            () -> new ByteBuffer(latin("abc"), -1, 1),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                fail("expected IndexOutOfBoundsException");
            } catch (IndexOutOfBoundsException expected) {
                // range checked
            }
        }
        try {
            buffer.replace(3, 2, "x", "ISO-8859-1");
            fail("expected IndexOutOfBoundsException");
        } catch (IndexOutOfBoundsException expected) {
            // start after end
        }
        try {
            buffer.toString(0, 4, "ISO-8859-1");
            fail("expected IndexOutOfBoundsException");
        } catch (IndexOutOfBoundsException expected) {
            // past the used length
        }
        try {
            new ByteBuffer(-1);
            fail("expected NegativeArraySizeException");
        } catch (NegativeArraySizeException expected) {
            // negative size
        }
        assertEquals("abc", buffer.toString("ISO-8859-1"));
    }

    @Test
    public void readOfAMissingFileThrows() throws Exception {
        File missing = new File(folder.getRoot(), "missing.bin");
        try {
            ByteBuffer.read(missing);
            fail("expected FileNotFoundException");
        } catch (FileNotFoundException expected) {
            // not opened, nothing to close
        }
    }
}
