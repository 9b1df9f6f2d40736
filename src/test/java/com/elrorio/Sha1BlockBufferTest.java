package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class Sha1BlockBufferTest {

    private final List<int[]> blocks = new ArrayList<int[]>();

    private final BlockHash recorder = new BlockHash() {
        public void reset() {
        }

        public void processBlock(int[] block) {
            blocks.add(java.util.Arrays.copyOf(block, 16));
        }
    };

    @Test
    public void padsAShortMessageIntoOneBigEndianBlockWithItsBitLength() {
        Sha1BlockBuffer buffer = new Sha1BlockBuffer(recorder);
        buffer.writeBytes("abc".getBytes(), 0, 3);
        buffer.finish();

        assertEquals(1, blocks.size());
        int[] expected = new int[16];
        expected[0] = 0x61626380;
        expected[15] = 24;
        assertArrayEquals(expected, blocks.get(0));
    }

    @Test
    public void spillsTheLengthIntoASecondBlockWhenFewerThanEightBytesAreLeft() {
        Sha1BlockBuffer buffer = new Sha1BlockBuffer(recorder);
        byte[] data = new byte[60];
        java.util.Arrays.fill(data, (byte) 0x11);
        buffer.writeBytes(data, 0, 59);
        buffer.writeByte((byte) 0x22);
        buffer.finish();

        assertEquals(2, blocks.size());
        assertEquals(0x11111122, blocks.get(0)[14]);
        assertEquals(0x80000000, blocks.get(0)[15]);
        int[] last = new int[16];
        last[15] = 60 * 8;
        assertArrayEquals(last, blocks.get(1));
    }
}
