package com.elrorio.inet.channel;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class Segment {

    private final int index;

    private final byte[][] blocks;

    private int filledCount;

    private static final String[] STRINGS = new String[4];

    static {
        // Message texts are stored masked in two packed parts and unmasked when the class loads
        int count = unpack("", 17, 22, STRINGS, 0);
        unpack("", 18, 42, STRINGS, count);
    }

    public Segment(int index, int blockCount) {
        Parameters.assertGreaterOrEqual(index, 0L, STRINGS[1]);
        this.index = index;
        this.blocks = new byte[blockCount][];
    }

    public int getIndex() {
        return index;
    }

    public byte[][] getBlocks() {
        return blocks;
    }

    public boolean addBlock(int blockIndex, byte[] data) {
        if (blocks[blockIndex] == null) {
            blocks[blockIndex] = data;
            ++filledCount;
            return true;
        }
        return false;
    }

    public boolean isComplete() {
        return filledCount == blocks.length;
    }

    public int[] getMissingIndexes() {
        int[] missing = new int[blocks.length - filledCount];
        for (int i = 0, n = 0; i < blocks.length; ++i) {
            if (blocks[i] == null) {
                missing[n++] = i;
            }
        }
        return missing;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        for (int i = 0; i < blocks.length; ++i) {
            outputStream.write(blocks[i]);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[3]).append(index);
        sb.append(STRINGS[0]).append(blocks.length);
        sb.append(STRINGS[2]).append(filledCount);
        sb.append('}');
        return sb.toString();
    }

    // Each part holds chunks, every chunk after the first prefixed by a length character
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            target[count++] = unmask(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
