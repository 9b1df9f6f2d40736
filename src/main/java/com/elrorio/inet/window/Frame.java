/*
 * Holds one numbered block as an array of chunk slots, filled in any order by putChunk and written
 * out in slot order. A count of filled slots is kept with the array, so completeness and the size
 * of the missing list come from it without rescanning. putChunk refuses duplicates and
 * out-of-range chunks so that the count stays exact.
 */
package com.elrorio.inet.window;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One block of a stream, made of a fixed number of chunks.
 * Tracks which chunks of the block have been received so far.
 */
public class Frame {

    /**
     * Block number; the constructor rejects negative values.
     */
    private final int sequence;
    /**
     * One slot per chunk; null means the chunk has not arrived yet.
     */
    private final byte[][] chunks;
    /**
     * Number of non-null slots; only putChunk changes it.
     */
    private int filled;

    /**
     * len is the chunk count; zero gives a frame that is complete from the start, and a negative
     * count is rejected.
     */
    public Frame(int sequence, int len) {
        Parameters.assertGreaterOrEqual(sequence, 0L, messages[2]);
        if (len < 0) {
            throw new IllegalArgumentException();
        }
        this.sequence = sequence;
        this.chunks = new byte[len][];
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Returns the internal array itself, so changes made through it do not update the filled
     * count.
     */
    public byte[][] getChunks() {
        return chunks;
    }

    /**
     * Stores a chunk only into an empty slot in range and returns true only when it stored one; a
     * second copy of chunk 2 returns false and leaves the first copy in place.
     */
    public boolean putChunk(int chunkNumber, byte[] chunk) {
        if (chunkNumber < 0 || chunkNumber >= chunks.length || chunk == null) {
            return false;
        }
        if (chunks[chunkNumber] == null) {
            chunks[chunkNumber] = chunk;
            filled++;
            return true;
        } else {
            return false;
        }
    }

    public boolean isComplete() {
        return filled == chunks.length;
    }

    /**
     * Four slots with chunks 0 and 2 present give an array of length 2 holding 1 and 3; the array
     * size relies on filled matching the non-null slots.
     */
    public int[] getMissingIndices() {
        int[] missing = new int[chunks.length - filled];
        int index = 0;
        int missingIndex = 0;
        while (index < chunks.length) {
            if (chunks[index] == null) {
                missing[missingIndex++] = index;
            }
            index++;
        }
        return missing;
    }

    /**
     * Writes the slots in index order, so only complete frames should be written; drainCompleted
     * queues only complete ones.
     */
    public void writeTo(OutputStream output) throws IOException {
        int index = 0;
        while (index < chunks.length) {
            output.write(chunks[index]);
            index++;
        }
    }

    @Override
    public String toString() {
        // Uses the decoded message table for the labels around the sequence, the slot count and
        // the filled count.
        return new StringBuilder().append(messages[0]).append(sequence)
                .append(messages[1]).append(chunks.length)
                .append(messages[3]).append(filled).append('}').toString();
    }

    private static final String[] messages;

    // Decodes the message table from two length-prefixed string pools.
    static {
        String[] strings = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int step = 22;
        int offset = -1;
        int salt = 114;
        boolean lastPool = false;
        while (true) {
            offset++;
            char[] buffer = source.substring(offset, offset + step).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 122;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 96;
                        break;
                }
                buffer[position] = (char) (buffer[position] ^ (salt ^ key));
                position++;
            } while (position < buffer.length);
            strings[count++] = new String(buffer).intern();
            offset += step;
            if (offset < sourceLength) {
                step = source.charAt(offset);
            } else if (!lastPool) {
                source = "";
                sourceLength = source.length();
                step = 22;
                offset = -1;
                salt = 80;
                lastPool = true;
            } else {
                break;
            }
        }
        messages = strings;
    }
}
