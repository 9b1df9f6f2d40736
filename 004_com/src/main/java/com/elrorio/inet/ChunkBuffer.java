package com.elrorio.inet;

import com.elrorio.Checks;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkBuffer {

    private final int size;
    private final byte[][] chunks;
    private int filledCount;

    public ChunkBuffer(int size, int numberOfChunks) {
        Checks.checkLowerBound(size, 0L, strings[0]);
        this.size = size;
        this.chunks = new byte[numberOfChunks][];
    }

    public int getSize() {
        return size;
    }

    public byte[][] getChunks() {
        return chunks;
    }

    public boolean putChunk(int index, byte[] outboundChunk) {
        if (chunks[index] == null) {
            chunks[index] = outboundChunk;
            filledCount++;
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return filledCount == chunks.length;
    }

    public int[] getMissingIndexes() {
        boolean i = RateController.debug;
        int[] missing = new int[chunks.length - filledCount];
        int idx = 0, j = 0;
        while (true) {
            if (j < chunks.length) {
                if (chunks[j] == null) {
                    missing[idx++] = j;
                }
                j++;
                if (i) {
                    break;
                }
                continue;
            }
            break;
        }
        return missing;
    }

    public void writeTo(OutputStream out) throws IOException {
        boolean i = RateController.debug;
        int idx = 0;
        while (true) {
            if (idx < chunks.length) {
                out.write(chunks[idx]);
                idx++;
                if (i) {
                    break;
                }
                continue;
            }
            break;
        }
    }

    @Override
    public String toString() {
        return strings[3] + size +
                strings[2] + chunks.length +
                strings[1] + filledCount +
                '}';
    }

    private static final String[] strings =
            {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x29;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 28; break;
                case 1: key = 99; break;
                case 2: key = 119; break;
                case 3: key = 83; break;
                default: key = 41; break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
