package com.elrorio.util.io;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ByteBufferOutputStream
extends OutputStream {
    private byte[] buffer;
    private int count;
    private static final String[] TEXT;

    // Unmasks the stored texts.
    static {
        String[] masked = new String[]{"", "", "", ""};
        TEXT = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            TEXT[index] = new String(chars).intern();
        }
    }

    public ByteBufferOutputStream(byte[] buffer, int offset) {
        Checks.notNull(buffer);
        this.buffer = buffer;
        Checks.checkRange(offset, 0L, buffer.length, TEXT[3]);
        this.count = offset;
    }

    public ByteBufferOutputStream(byte[] buffer) {
        this(buffer, 0);
    }

    public ByteBufferOutputStream(int size) {
        this(new byte[size]);
    }

    public ByteBufferOutputStream() {
        this(32);
    }

    @Override
    public void write(int b) {
        int newcount = this.count + 1;
        this.ensureCapacity(newcount);
        this.buffer[this.count] = (byte)b;
        this.count = newcount;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        int newcount = this.count + len;
        this.ensureCapacity(newcount);
        System.arraycopy(b, off, this.buffer, this.count, len);
        this.count = newcount;
    }

    @Override
    public void close() {
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public int getSize() {
        return this.count;
    }

    public void setCount(int count) {
        Checks.checkRange(count, 0L, this.buffer.length - 1, TEXT[3]);
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void reset() {
        this.count = 0;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(this.buffer, 0, this.count);
    }

    public byte[] toByteArray() {
        return ByteArrays.copyRange(this.buffer, 0, this.count);
    }

    public boolean isEmpty() {
        int flag = this.getCount();
        if (PropertiesResource.mode != 0) return ((flag ^= 0) & 1) != 0;
        flag = flag == 0 ? 1 : 0;
        return ((flag ^= 0) & 1) != 0;
    }

    @Override
    public String toString() {
        return TEXT[0] + ByteArrays.format(this.buffer) + TEXT[2] + this.count + TEXT[1] + super.toString();
    }

    public String asString(String charset) throws UnsupportedEncodingException {
        return new String(this.buffer, 0, this.count, charset);
    }

    // Grows the buffer to at least twice its size, or to the required size if that is larger.
    private void ensureCapacity(int newcount) {
        int candidate = newcount;
        int limit = this.buffer.length;
        if (PropertiesResource.mode == 0) {
            if (candidate <= limit) return;
            candidate = this.buffer.length << 1;
            limit = newcount;
        }
        int newLength = Math.max(candidate, limit);
        byte[] newBuffer = new byte[newLength];
        this.buffer = ByteArrays.copyInto(this.buffer, 0, newBuffer, 0, this.count);
    }
}
