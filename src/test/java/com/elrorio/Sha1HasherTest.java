package com.elrorio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class Sha1HasherTest {

    private static class Blocks implements BlockHash {
        final List<int[]> blocks = new ArrayList<int[]>();

        @Override
        public void reset() {
        }

        @Override
        public void processBlock(int[] block) {
            blocks.add(block.clone());
        }
    }

    @Test
    public void padsTheMessageAndAppendsItsBitLengthBigEndian() {
        Blocks sink = new Blocks();
        Sha1Hasher hasher = new Sha1Hasher(sink);
        hasher.update((byte) 'a');
        hasher.update("bc".getBytes(), 0, 2);
        hasher.finish();
        assertEquals(1, sink.blocks.size());
        assertEquals(0x61626380, sink.blocks.get(0)[0]);
        assertEquals(0, sink.blocks.get(0)[14]);
        assertEquals(24, sink.blocks.get(0)[15]);

        // 60 bytes leave no room for the length: it goes into a second block
        sink.blocks.clear();
        hasher.reset();
        hasher.update(new byte[60], 0, 60);
        hasher.finish();
        assertEquals(2, sink.blocks.size());
        assertEquals(0x80000000, sink.blocks.get(0)[15]);
        assertEquals(0, sink.blocks.get(1)[0]);
        assertEquals(480, sink.blocks.get(1)[15]);
    }
}
