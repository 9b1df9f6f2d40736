package com.elrorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class Sha1BlockBufferTest {

    private static class Blocks implements BlockHash {
        final List<int[]> blocks = new ArrayList<int[]>();

        @Override
        public void reset() {
            blocks.clear();
        }

        @Override
        public void processBlock(int[] block) {
            int[] copy = new int[16];
            System.arraycopy(block, 0, copy, 0, 16);
            blocks.add(copy);
        }
    }

    @Test
    public void shortMessageIsPaddedAndEndsWithItsBitLengthInOneBlock() {
        Blocks blocks = new Blocks();
        Sha1BlockBuffer buffer = new Sha1BlockBuffer(blocks);
        buffer.writeByte((byte) 'a');
        buffer.writeBytes(new byte[] {'x', 'b', 'c', 'x'}, 1, 2);
        buffer.finish();

        assertEquals(1, blocks.blocks.size());
        int[] expected = new int[16];
        expected[0] = 0x61626380;
        expected[15] = 24;
        assertArrayEquals(expected, blocks.blocks.get(0));
    }

    @Test
    public void writesAcrossBlocksAndNeedsASecondBlockWhenNoRoomForTheLength() {
        Blocks blocks = new Blocks();
        Sha1BlockBuffer buffer = new Sha1BlockBuffer(blocks);
        byte[] data = new byte[124];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        buffer.writeBytes(data, 0, data.length);
        assertEquals(1, blocks.blocks.size());
        assertEquals(0x00010203, blocks.blocks.get(0)[0]);
        assertEquals(0x3C3D3E3F, blocks.blocks.get(0)[15]);

        buffer.finish();
        assertEquals(3, blocks.blocks.size());
        int[] second = blocks.blocks.get(1);
        assertEquals(0x40414243, second[0]);
        assertEquals(0x78797A7B, second[14]);
        assertEquals(0x80000000, second[15]);
        int[] last = new int[16];
        last[15] = 124 * 8;
        assertArrayEquals(last, blocks.blocks.get(2));
    }

    @Test
    public void resetStartsANewMessage() {
        Blocks blocks = new Blocks();
        Sha1BlockBuffer buffer = new Sha1BlockBuffer(blocks);
        buffer.writeBytes(new byte[30], 0, 30);
        buffer.reset();
        buffer.writeByte((byte) 0x7F);
        buffer.finish();
        assertEquals(1, blocks.blocks.size());
        assertEquals(0x7F800000, blocks.blocks.get(0)[0]);
        assertEquals(8, blocks.blocks.get(0)[15]);
    }
}
