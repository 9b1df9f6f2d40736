package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream
{
    protected final InputStream source;
    protected final BoundedCounter limiter;
    protected final boolean closeSource;
    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            String value = decode(60, toChars(encoded.substring(position, position + chunkLength)));
            decoded[count++] = value;
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        labels = decoded;
    }

    public LimitedInputStream(InputStream source, long max, boolean closeSource) {
        Preconditions.requireNonNull(source);
        this.source = source;
        limiter = new BoundedCounter(max);
        this.closeSource = closeSource;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(limiter.remaining(), source.available());
    }

    @Override
    public int read() throws IOException {
        if (limiter.isExhausted()) {
            return -1;
        }
        int read = source.read();
        limiter.increment();
        return read;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        if (limiter.isExhausted()) {
            return -1;
        } else {
            int len = (int)Math.min(limiter.remaining(), length);
            int read = source.read(bytes, offset, len);
            if (read != -1) {
                limiter.advance(read);
            }
            return read;
        }
    }

    @Override
    public void close() throws IOException {
        if (closeSource) {
            source.close();
        }
    }

    public long remaining() {
        return limiter.remaining();
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[1])
            .append(source)
            .append(labels[0])
            .append(limiter)
            .append(labels[2])
            .append(closeSource)
            .append('}')
        .toString();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
