package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {
    private final InputStream base;
    private final Listener listener;
    private long readBytes;

    public CountingInputStream(InputStream base, Listener listener) {
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(listener);
        this.listener = listener;
    }

    public CountingInputStream(InputStream base) {
        this(base, new NullListener());
    }

    public int read() throws IOException {
        int r = base.read();
        if (r != -1) {
            readBytes++;
            listener.onRead(this, 1, readBytes);
        }
        return r;
    }

    public int read(byte[] b, int offset, int len) throws IOException {
        int r = base.read(b, offset, len);
        if (r != -1) {
            readBytes += r;
            listener.onRead(this, r, readBytes);
        }
        return r;
    }

    public long skip(long l) throws IOException {
        long r = base.skip(l);
        readBytes += r;
        listener.onRead(this, r, readBytes);
        return r;
    }

    public int available() throws IOException {
        return base.available();
    }

    public void close() throws IOException {
        base.close();
    }

    public void mark(int limit) {
        base.mark(limit);
    }

    public void reset() throws IOException {
        base.reset();
    }

    public boolean markSupported() {
        return base.markSupported();
    }

    public long getReadBytes() {
        return readBytes;
    }

    public String toString() {
        return labels[1] + base + labels[2] + readBytes + labels[0] + super.toString();
    }

    public static interface Listener {
        public void onRead(CountingInputStream in, long readCount, long totalCount);
    }

    public static class NullListener implements Listener {
        public void onRead(CountingInputStream in, long readCount, long totalCount) {
        }
    }

    // Encoded labels, decoded when the class is initialized
    private static final String labels[] = new String[]{decodeString(toKeyChars("")),
            decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

    private static char[] toKeyChars(String keyingString) {
        char[] keyChars = keyingString.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= 0x35;
        }
        return keyChars;
    }

    private static String decodeString(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, l = decoded.length; i < l; i++) {
            decoded[i] ^= i % 5 == 0 ? 0x11 : i % 5 == 1 ? 0x5f : i % 5 == 2 ? 0x4a : i % 5 == 3 ? 0x26 : 0x35;
        }
        return new String(decoded).intern();
    }
}
