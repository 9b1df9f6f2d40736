/*
 * Reassembly buffer for one numbered payload: a fixed number of chunk slots filled in any order,
 * plus a count of filled slots. addChunk, isComplete and missingIndexes all rely on that count
 * matching the non-null slots. writeTo emits the slots in index order.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedPayload {

    private final int sequence;
    private final byte[][] chunks;
    private int filled;

    public ChunkedPayload(int sequence, int expectedChunks) {
        Assert.greaterOrEqual(sequence, 0L, encodedStrings[3]);
        this.sequence = sequence;
        // The slot count is fixed here. A negative expectedChunks throws
        // NegativeArraySizeException, and zero gives a payload that is complete at once.
        this.chunks = new byte[expectedChunks][];
    }

    public int getSequence() {
        return sequence;
    }

    public boolean addChunk(int index, byte[] data) {
        if (index < 0 || index >= chunks.length) {
            return false;
        }
        // The first data for a slot wins: a repeated index returns false and leaves filled
        // unchanged, so filled never exceeds the slot count.
        if (chunks[index] == null) {
            chunks[index] = data;
            filled++;
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return filled == chunks.length;
    }

    public int[] missingIndexes() {
        // Sized from filled, so the array holds exactly the null slots. Example: four slots with 0
        // and 2 filled give [1, 3].
        int[] missing = new int[chunks.length - filled];
        int count = 0;
        for (int i = 0; i < chunks.length; i++) {
            if (chunks[i] == null) {
                missing[count++] = i;
            }
        }
        return missing;
    }

    public void writeTo(OutputStream output) throws IOException {
        // Requires a complete payload, since a null slot would be passed to OutputStream.write;
        // WindowedSender only queues complete payloads.
        for (int i = 0; i < chunks.length; i++) {
            output.write(chunks[i]);
        }
    }

    private static final String[] encodedStrings = new String[]{decodeStrings(prepareChars("")), decodeStrings(prepareChars("")), decodeStrings(prepareChars("")), decodeStrings(prepareChars(""))};

    public String toString() {
        return encodedStrings[2] + this.sequence + encodedStrings[1] + this.chunks.length + encodedStrings[0] + this.filled + '}';
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Reverses the XOR applied to the string constants.
    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 0x2a; break;
                case 1: key = 0x30; break;
                case 2: key = 0x33; break;
                case 3: key = 0x7c; break;
                default: key = 0x7a; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
