package com.elrorio.util.io;

import com.elrorio.util.ByteLimit;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

    protected final InputStream base;
    protected final ByteLimit limit;
    protected final boolean owner;

    private static final String[] TO_STRING_PARTS;

    // Decodes the encrypted string constants
    static {
        String[] parts = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (117 ^ key));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        TO_STRING_PARTS = parts;
    }

    public LimitedInputStream(InputStream base, long length, boolean owner) {
        Parameters.assertNotNull(base);
        this.base = base;
        this.limit = new ByteLimit(length);
        this.owner = owner;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(limit.remaining(), base.available());
    }

    @Override
    public int read() throws IOException {
        if (limit.isExhausted()) {
            return -1;
        }
        int read = base.read();
        limit.decrement();
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (limit.isExhausted()) {
            return -1;
        }
        int size = (int) Math.min(limit.remaining(), length);
        int read = base.read(buffer, offset, size);
        if (read != -1) {
            limit.consume(read);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (owner) {
            base.close();
        }
    }

    public long remained() {
        return limit.remaining();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] parts = TO_STRING_PARTS;
        sb.append(parts[2]).append(base);
        sb.append(parts[0]).append(limit);
        sb.append(parts[1]).append(owner);
        sb.append('}');
        return sb.toString();
    }
}
