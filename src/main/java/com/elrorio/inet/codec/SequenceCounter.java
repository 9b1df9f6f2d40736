package com.elrorio.inet.codec;

import com.elrorio.util.BigEndianCodec;

import java.util.Arrays;

public class SequenceCounter {

    private final byte[] bytes = new byte[4];
    private int count = -1;

    public byte[] getBytes() {
        return bytes;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
        BigEndianCodec.INSTANCE.writeInt(count, bytes, 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] text = labels;
        return builder.append(text[0]).append(Arrays.toString(bytes)).append(text[1]).append(count).append('}').toString();
    }

    private static final int[] MASK = {6, 22, 77, 86, 89, 20, 115};

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        unmask("", '\u001b', 51, decoded, 0);
        labels = decoded;
    }

    // Splits a packed literal into parts, each preceded by its length, and unmasks every part
    private static int unmask(String packed, char firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ MASK[i % 7];
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

}
