package com.elrorio.util.buffers;

import com.elrorio.util.Assert;

import java.io.IOException;

public class AdaptiveBuffer implements Buffer {

    private final int maxMemorySize;

    private int written;
    private Buffer impl;
    private boolean changed;

    public AdaptiveBuffer(int maxMemorySize) {
        Assert.greater(maxMemorySize, 0L, message);
        this.maxMemorySize = maxMemorySize;
        this.impl = new MemoryBuffer();
    }

    public int read() throws IOException {
        return impl.read();
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return impl.read(buffer, offset, length);
    }

    public long available() {
        return impl.available();
    }

    public long getReadIndex() {
        return impl.getReadIndex();
    }

    public void setReadIndex(long readIndex) {
        impl.setReadIndex(readIndex);
    }

    public void write(int b) throws IOException {
        changeImplementation(1);
        impl.write(b);
        written++;
    }

    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        changeImplementation(length);
        impl.write(buffer, offset, length);
        written += length;
    }

    public long getWriteIndex() {
        return impl.getWriteIndex();
    }

    public void resetWrite() {
        impl.resetWrite();
    }

    public void close() {
        impl.close();
    }

    // Switches from memory to a file buffer once the memory limit would be exceeded, copying the data written so far.
    private void changeImplementation(int length) throws IOException {
        boolean leq = MemoryBuffer.loopBreak;
        if (changed || written + length <= maxMemorySize) {
            return;
        }
        Buffer fileBuffer = new FileBuffer();
        long readIndex = getReadIndex();
        impl.setReadIndex(0);
        int b;
        while ((b = impl.read()) != -1) {
            fileBuffer.write(b);
            if (leq) {
                break;
            }
        }
        fileBuffer.setReadIndex(readIndex);
        impl = fileBuffer;
        changed = true;
    }
    private static final String message =
            decodeXor(xorChars(""));

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x4a;
                    break;
                case 1:
                    c ^= 0x17;
                    break;
                case 2:
                    c ^= 0x35;
                    break;
                case 3:
                    c ^= 0x63;
                    break;
                default:
                    c ^= 0x16;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
