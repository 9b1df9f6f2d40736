/*
 * Collects the blocks of one numbered segment as they arrive in any order, then writes them out in
 * index order. Each slot in the block array starts null and is filled at most once by setBlock,
 * which also counts the filled slots. That count drives isComplete and sizes the array that
 * getMissingIndexes returns. writeTo expects every slot to be filled, so callers check isComplete
 * first.
 */
package com.elrorio.inet.session;

import com.elrorio.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class Segment {

    /**
     * Position of this segment in the stream, checked in the constructor to be zero or more.
     */
    private final int index;
    /**
     * One slot per block, null until that block arrives; the length is the expected block count.
     */
    private final byte[][] blocks;
    /**
     * Number of slots filled through setBlock, from 0 up to blocks.length.
     */
    private int received;

    public Segment(int index, int blockCount) {
        // A negative blockCount is not checked here; the array creation on the next line throws
        // NegativeArraySizeException for it.
        Preconditions.requireGreaterOrEqual(index, 0L, messages[1]);
        this.index = index;
        this.blocks = new byte[blockCount][];// NOPMD
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the internal array itself, so writes through it bypass the received count.
     */
    public byte[][] getBlocks() {
        return blocks;
    }

    /**
     * Returns true only for the first payload stored at a slot, so the caller can count bytes
     * once. For example, with 4 slots, setBlock(2, p) returns true and received becomes 1, and a
     * second setBlock(2, q) returns false and keeps p. An index outside 0..blockCount-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean setBlock(int blockIndex, byte[] payload) {
        if (blocks[blockIndex] == null) {
            blocks[blockIndex] = payload;
            received++;
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return received == blocks.length;
    }

    /**
     * The result size comes from the count rather than from a scan. For example, with 5 slots and
     * only slots 0 and 3 filled, the array has 3 entries and holds 1, 2 and 4.
     */
    public int[] getMissingIndexes() {
        int[] missing = new int[blocks.length - received];
        int count = 0;
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] == null) {
                missing[count++] = i;
            }
        }
        return missing;
    }

    public void writeTo(OutputStream output) throws IOException {// NOPMD
        for (final byte[] block : blocks) {
            output.write(block);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Builds the text from entries of the message table, with the index, slot count and
        // received count between them.
        return builder.append(messages[3]).append(index).append(messages[0]).append(blocks.length).append(messages[2]).append(received).append('}').toString();
    }

    /**
     * Filled once by the static initializer below and read by the constructor check and by
     * toString.
     */
    private static final String []messages;

    // Decodes the message table from its encoded chunks.
    static {
        String[] result = new String[4];
        int count = 0;

        String encoded = "";
        int encodedLength = "".length();
        char chunkLen = '\u0011';
        int pos = -1;


        // Each chunk is preceded by one character giving its length. When one source runs out, the
        // loop moves to a second source and key, and it publishes the table once that one runs out
        // as well.
        outer:
        for (;;) {
            int key = 112;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLen);
            int prevSwitch = -1;

            for (;;) {
                String decoded = xorDecode(key, toKeyChars(chunk));
                switch (prevSwitch) {
                    case 0:
                        result[count++] = decoded;
                        if ((pos += chunkLen) < encodedLength) {
                            chunkLen = encoded.charAt(pos);
                            break;
                        }
                        messages = result;
                        break outer;
                    default:
                        result[count++] = decoded;
                        if ((pos += chunkLen) < encodedLength) {
                            chunkLen = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLen = '\u0012';
                        pos = -1;
                        break;
                }

                key = 68;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLen);
                prevSwitch = 0;
            }
        }
    }

    /**
     * Only a one-character chunk gets the extra XOR; longer chunks pass through unchanged.
     */
    private static char []toKeyChars(String chunk) {
        char[] target = chunk.toCharArray();
        if (target.length < 2) {
            target[0] ^= 33;
        }
        return target;
    }

    /**
     * XORs each character with the key mixed with a constant chosen by position modulo 7, so the
     * mask repeats every seven characters, and then interns the result.
     */
    private static String xorDecode(int key, char []target) {
        for (int pos = 0, length = target.length; length > pos; pos++) {
            int keyCopy = key;
            switch (pos % 7) {
                default: keyCopy ^= 33; break;
                case 0: keyCopy ^= 18; break;
                case 1: keyCopy ^= 80; break;
                case 2: keyCopy ^= 41; break;
                case 3: keyCopy ^= 49; break;
                case 4: keyCopy ^= 54; break;
                case 5: keyCopy ^= 125; break;
            }
            target[pos] ^= keyCopy;
        }
        return new String(target).intern();
    }
}
