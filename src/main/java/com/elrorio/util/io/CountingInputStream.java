package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    private final InputStream input;
    private final boolean closeWrapped;
    private final Listener listener;

    private long bytesRead;

    private static final String[] TO_STRING_PARTS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (110 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        TO_STRING_PARTS = strings;
    }

    public CountingInputStream(InputStream input, boolean closeWrapped, Listener listener) {
        Parameters.assertNotNull(input);
        this.input = input;
        this.closeWrapped = closeWrapped;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.bytesRead = 0;
    }

    public CountingInputStream(InputStream input, boolean closeWrapped) {
        this(input, closeWrapped, Listener.NULL);
    }

    public CountingInputStream(InputStream input) {
        this(input, true);
    }

    public int read() throws IOException {
        int read = input.read();
        if (read != -1) {
            bytesRead++;
            listener.onDataRead(this, bytesRead);
        }
        return read;
    }

    public int read(byte[] bytes, int offset, int length) throws IOException {
        int read = input.read(bytes, offset, length);
        if (read != -1) {
            bytesRead += read;
            listener.onDataRead(this, bytesRead);
        }
        return read;
    }

    public long skip(long n) throws IOException {
        long skipped = input.skip(n);
        bytesRead += skipped;
        listener.onDataRead(this, bytesRead);
        return skipped;
    }

    public int available() throws IOException {
        return input.available();
    }

    public void mark(int readLimit) {
        input.mark(readLimit);
    }

    public void reset() throws IOException {
        input.reset();
    }

    public boolean markSupported() {
        return input.markSupported();
    }

    public void close() throws IOException {
        if (closeWrapped) input.close();
        listener.onClosed(this, bytesRead);
    }

    public long readBytes() {
        return bytesRead;
    }

    public String toString() {
        return TO_STRING_PARTS[2].concat(String.valueOf(input)).concat(TO_STRING_PARTS[1]).concat(String.valueOf(closeWrapped)).concat(TO_STRING_PARTS[0]).concat(String.valueOf(bytesRead)).concat("}");
    }

    public interface Listener {

        void onDataRead(CountingInputStream input, long readBytes);

        void onClosed(CountingInputStream input, long readBytes);

        Listener NULL = new Listener() {
            public void onDataRead(CountingInputStream input, long readBytes) {
            }

            public void onClosed(CountingInputStream input, long readBytes) {
            }
        };
    }
}
