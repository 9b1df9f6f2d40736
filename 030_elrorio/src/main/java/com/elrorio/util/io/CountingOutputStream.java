package com.elrorio.util.io;

import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream
extends OutputStream {
    private final OutputStream target;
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
                        mask = 40;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            TEXT[index] = new String(chars).intern();
        }
    }

    public CountingOutputStream(OutputStream target) {
        Checks.notNull(target);
        this.target = target;
    }

    @Override
    public void write(int b) throws IOException {
        this.target.write(b);
        ++this.count;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.target.write(b, off, len);
        this.count += (long)len;
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
    }

    @Override
    public void close() throws IOException {
        this.target.close();
    }

    public long getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        return TEXT[0] + this.target + TEXT[1] + this.count + TEXT[2] + super.toString();
    }
}
