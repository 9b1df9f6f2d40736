/*
 * Holds the blocks of one numbered batch in fixed slots and counts how many are filled. Blocks are
 * added by index, the first copy of each index is kept, and the batch is complete when every slot
 * holds data. A batch can list its missing indices for a block request and write itself to a
 * stream slot by slot. The class does no locking of its own.
 */
package com.elrorio.inet.sender;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class PacketBatch {
    private static final String[] messages;
    private final int batchId;
    private final byte[][] blocks;
    /**
     * Number of non-null slots, always between zero and blocks.length, which makes the size of the
     * missingIndices array exact.
     */
    private int filled;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 91;
        boolean secondPart = false;
        // The encoded strings come in two parts, each a run of length-prefixed chunks
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0016';
            position = -1;
            key = 65;
        }
        messages = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * batchId must be zero or more; size is the block count, a negative size fails with
     * NegativeArraySizeException, and a size of zero gives a batch that is complete at once.
     */
    public PacketBatch(int batchId, int size) {
        Parameters.assertGreaterOrEqual(batchId, 0L, messages[2]);
        this.batchId = batchId;
        this.blocks = new byte[size][];
    }

    public int getBatchId() {
        return batchId;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public byte[][] getBlocks() {
        return blocks;
    }

    public boolean addBlock(int index, byte[] data) {
        // Out-of-range indices and already filled slots return false and leave the batch
        // unchanged, which lets callers count each block only once.
        if (index < 0 || index >= blocks.length) {
            return false;
        }
        if (blocks[index] == null) {
            blocks[index] = data;
            filled++;
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return filled == blocks.length;
    }

    public int[] missingIndices() {
        // Example: five slots with slots 1 and 3 filled give an array of three holding 0, 2 and 4.
        int[] missing = new int[blocks.length - filled];
        for (int i = 0, gaps = 0; i < blocks.length; i++) {
            if (blocks[i] == null) {
                missing[gaps++] = i;
            }
        }
        return missing;
    }

    public void writeTo(OutputStream output) throws IOException {
        // Writes slots in index order and expects every slot filled, which holds for batches
        // queued by SendWindow.drainReady.
        for (int i = 0; i < blocks.length; i++) {
            output.write(blocks[i]);
        }
    }

    @Override
    public String toString() {
        return messages[1] + batchId + messages[3] + blocks.length + messages[0] + filled + '}';
    }
}
