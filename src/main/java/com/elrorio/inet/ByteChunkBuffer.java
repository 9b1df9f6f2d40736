package com.elrorio.inet;

import com.elrorio.util.ArrayUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * An unbounded byte buffer that keeps each written array as a separate chunk; no limit is placed on the number of
 * bytes that may be buffered.
 */
public class ByteChunkBuffer {

    private final List<byte[]> chunks;
    private int readOffset;
    private volatile int availableBytes;
    private volatile boolean closed;
    private static final String[] STRINGS;

    // Text constants are stored encoded and decoded once when the class is loaded.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0016';
        int index = -1;
        do {
            index++;
            strings[count++] = decode(packed.substring(index, index + partLength));
            index += partLength;
            if (index < length) {
                partLength = packed.charAt(index);
            }
        } while (index < length);
        STRINGS = strings;
    }

    public ByteChunkBuffer() {
        chunks = new LinkedList<byte[]>();
    }

    public int available() {
        return availableBytes;
    }

    public boolean isEmpty() {
        return availableBytes == 0;
    }

    public void write(byte[] data) {
        if (data.length == 0) {
            return;
        }
        chunks.add(data);
        availableBytes += data.length;
    }

    public int read(byte[] bytes, int offset, int length) {
        if (isEmpty()) {
            return closed ? -1 : 0;
        }
        byte[] current = currentChunk();
        int readable = Math.min(current.length - readOffset, length);
        ArrayUtil.copy(current, readOffset, bytes, offset, readable);
        readOffset += readable;
        availableBytes -= readable;
        return readable;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String toString() {
        return STRINGS[0] + chunks + STRINGS[1] + readOffset + STRINGS[2] + availableBytes + '}';
    }

    private byte[] currentChunk() {
        byte[] current = chunks.get(0);
        if (readOffset < current.length) {
            return current;
        }
        chunks.remove(0);
        readOffset = 0;
        return chunks.get(0);
    }

    private static String decode(String part) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (54 ^ key));
        }
        return new String(chars).intern();
    }

}
