package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

public class BufferOutputStream extends OutputStream {

    private Buffer buffer;
    private int index;

    public BufferOutputStream(Buffer buffer) {
        setBuffer(buffer);
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public void setBuffer(Buffer buffer) {
        Assert.notNull(buffer);
        this.buffer = buffer;
        reset();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        Assert.greaterOrEqual(index, 0L, indexMessage);
        this.index = index;
    }

    public void reset() {
        index = 0;
    }

    @Override
    public void write(int b) throws IOException {
        buffer.set((byte) (b & 0xff), index);
        index++;
    }

    @Override
    public void write(byte data[], int offset, int length) throws IOException {
        buffer.set(data, offset, length, index);
        index += length;
    }

    private final static String indexMessage;

    private static final String unscrambleString(char[] content) {
        char[] cArr = content;
        int length = cArr.length;
        content = cArr;
        for (int i = 0; length > i; i++) {
            cArr = content;
            int i2 = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 111;
                    break;
            }
            cArr[i2] = (char) (cArr[i2] ^ key);
        }
        return new String(content).intern();
    }

    private static final char[] toScrambledChars(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= (char) (111);
        }
        return buffer;
    }

    static {
        indexMessage = unscrambleString(toScrambledChars(""));
    }
}
