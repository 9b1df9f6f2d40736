package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    private final InputStream delegate;
    private final boolean closeDelegate;
    private long bytesRead;
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants, stored as length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\f';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 55;
                        break;
                    case 5:
                        key = 77;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (65 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public CountingInputStream(InputStream delegate, boolean closeDelegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
        this.closeDelegate = closeDelegate;
    }

    public CountingInputStream(InputStream delegate) {
        this(delegate, true);
    }

    @Override
    public int read() throws IOException {
        int b = delegate.read();
        if (b != -1) bytesRead += 1;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        int read = delegate.read(buffer, offset, len);
        if (read != -1) bytesRead += read;
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = delegate.skip(n);
        bytesRead += skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        if (closeDelegate) {
            delegate.close();
        }
    }

    @Override
    public void mark(int readlimit) {
        delegate.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public String toString() {
        return STRINGS[2] + delegate +
                STRINGS[1] + closeDelegate +
                STRINGS[0] + bytesRead +
                '}';
    }
}
