package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChainedOutputStreamTest {

    /** A chunk that takes at most {@code size} bytes and records what happens to it. */
    private static final class Chunk extends ChunkedUpload {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final List<String> log;
        final List<Chunk> opened;
        final int size;
        final String name;

        Chunk(String name, int size, List<String> log, List<Chunk> opened) {
            super(null, null, null, null, null);
            this.name = name;
            this.size = size;
            this.log = log;
            this.opened = opened;
        }

        @Override
        int write(byte[] buffer, int offset, int length) {
            int count = Math.min(length, size - data.size());
            data.write(buffer, offset, count);
            return count;
        }

        @Override
        void flush() {
            log.add("flush " + name);
        }

        @Override
        void complete() {
            log.add("complete " + name);
        }

        @Override
        ChunkedUpload next() {
            Chunk next = new Chunk(name + "'", size, log, opened);
            log.add("next " + next.name);
            opened.add(next);
            return next;
        }
    }

    @Test
    public void spillsIntoFollowingChunksAfterFlushingAndCompletingTheFullOne() throws Exception {
        List<String> log = new ArrayList<String>();
        List<Chunk> opened = new ArrayList<Chunk>();
        Chunk first = new Chunk("a", 4, log, opened);
        ChainedOutputStream out = new ChainedOutputStream(null, first);

        out.write("0123456789".getBytes("US-ASCII"), 0, 10);

        assertEquals("0123", first.data.toString("US-ASCII"));
        assertEquals("4567", opened.get(0).data.toString("US-ASCII"));
        assertEquals("89", opened.get(1).data.toString("US-ASCII"));
        assertEquals("[flush a, complete a, next a', flush a', complete a', next a'']", log.toString());
    }

    @Test
    public void exactFitDoesNotOpenANewChunkAndCloseCompletesTheCurrentOne() throws Exception {
        List<String> log = new ArrayList<String>();
        Chunk first = new Chunk("a", 3, log, new ArrayList<Chunk>());
        ChainedOutputStream out = new ChainedOutputStream(null, first);

        out.write('x');
        out.write("yz".getBytes("US-ASCII"), 0, 2);
        assertEquals("[]", log.toString());

        out.close();
        assertEquals("[complete a]", log.toString());
        // nothing more is taken once closed
        out.write("more".getBytes("US-ASCII"), 0, 4);
        assertEquals("xyz", first.data.toString("US-ASCII"));
    }
}
