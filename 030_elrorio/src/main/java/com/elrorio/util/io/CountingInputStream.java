package com.elrorio.util.io;

import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream
extends InputStream {
    private final InputStream source;
    private long count;
    private static final String[] TEXT;

    // Unmasks the stored texts.
    static {
        String[] masked = new String[]{"", "", ""};
        TEXT = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            TEXT[index] = new String(chars).intern();
        }
    }

    public CountingInputStream(InputStream source) {
        Checks.notNull(source);
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        int result = this.source.read();
        if (PropertiesResource.mode == 0) {
            if (result == -1) {
                return result;
            }
            ++this.count;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = this.source.read(b, off, len);
        if (PropertiesResource.mode == 0) {
            if (result == -1) {
                return result;
            }
            this.count += (long)result;
        }
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        long result = this.source.skip(n);
        this.count += result;
        return result;
    }

    @Override
    public int available() throws IOException {
        return this.source.available();
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public void mark(int readlimit) {
        this.source.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        this.source.reset();
    }

    @Override
    public boolean markSupported() {
        return this.source.markSupported();
    }

    public long getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        return TEXT[0] + this.source + TEXT[2] + this.count + TEXT[1] + super.toString();
    }
}
