package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    private final OutputStream base;
    private final Listener listener;
    private long writtenBytes;

    public CountingOutputStream(OutputStream base, Listener listener) {
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(listener);
        this.listener = listener;
    }

    public CountingOutputStream(OutputStream base) {
        this(base, new NullListener());
    }

    public void write(int b) throws IOException {
        base.write(b);
        writtenBytes++;
        listener.onWritten(this, 1, writtenBytes);
    }

    public void write(byte[] buf, int offset, int len) throws IOException {
        base.write(buf, offset, len);
        writtenBytes += len;
        listener.onWritten(this, len, writtenBytes);
    }

    public void flush() throws IOException {
        base.flush();
    }

    public void close() throws IOException {
        base.close();
    }

    public long getWrittenBytes() {
        return writtenBytes;
    }

    public String toString() {
        return labels[0] + base + labels[1] + writtenBytes + labels[2] + super.toString();
    }

    public static interface Listener {
        public void onWritten(CountingOutputStream in, long writeCount, long totalCount);
    }

    public static class NullListener implements Listener {
        public void onWritten(CountingOutputStream in, long writeCount, long totalCount) {
        }
    }

    // Encoded labels, decoded when the class is initialized
    private static final String labels[] = new String[]{decodeString(toKeyChars("")),
            decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0x40;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x14 : i % 5 == 1 ? 0x78 : i % 5 == 2 ? 0x10 : i % 5 == 3 ? 0x77 : 0x40;
        }
        return new String(decoded).intern();
    }
}
