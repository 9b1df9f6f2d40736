package com.elrorio.util.buffers;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;

import java.io.IOException;

public class MemoryBuffer implements Buffer {

    private byte[] data;
    private int readIndex;
    private int writeIndex;

    public MemoryBuffer(int bufferSize) {
        this.data = new byte[bufferSize];
    }

    public MemoryBuffer() {
        this(1024);
    }

    public int read() throws IOException {
        ensureOpen();
        if (available() > 0) {
            return data[readIndex++] & 0xFF;
        } else {
            return -1;
        }
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        boolean leq = loopBreak;
        ensureOpen();
        int available = (int) available();
        int count = length > available ? available : length;
        System.arraycopy(data, readIndex, buffer, offset, count);
        readIndex += count;
        int result = available > 0 ? count : -1;
        if (leq) {
            Message.enabled = !Message.enabled;
        }
        return result;
    }

    public long available() {
        return writeIndex - readIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(long position) {
        Assert.inRangeInclusive(position, 0L, writeIndex - 1, messages[0]);
        this.readIndex = (int) position;
    }

    public void write(int b) throws IOException {
        ensureOpen();
        if (free() == 0) {
            reallocate(data.length);
        }
        data[writeIndex++] = (byte) b;
    }

    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        boolean leq = loopBreak;
        ensureOpen();
        if (free() < length) {
            reallocate(length - free());
        }
        System.arraycopy(buffer, offset, data, writeIndex, length);
        writeIndex += length;
        if (Message.enabled) {
            loopBreak = !leq;
        }
    }

    public long getWriteIndex() {
        return writeIndex;
    }

    public void resetWrite() {
        writeIndex = 0;
    }

    public void close() {
        this.data = null;
    }

    private int free() {
        return data.length - writeIndex;
    }

    private void reallocate(int step) {
        byte[] oldData = data;
        data = new byte[oldData.length + step];
        System.arraycopy(oldData, 0, data, 0, oldData.length);
    }

    private void ensureOpen() throws IOException {
        if (data == null) {
            throw new IOException(messages[1]);
        }
    }

    public static boolean loopBreak;
    private static final String[] messages = {
            decodeXor(xorChars("")),
            decodeXor(xorChars(""))
    };

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x25;
                    break;
                case 1:
                    c ^= 0x36;
                    break;
                case 2:
                    c ^= 0x14;
                    break;
                case 3:
                    c ^= 0x4c;
                    break;
                default:
                    c ^= 0x5a;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
