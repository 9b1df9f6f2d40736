package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream delegate;
    private final boolean closeDelegate;
    private long bytesWritten;
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants, stored as length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u001b';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (127 ^ key));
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

    public CountingOutputStream(OutputStream delegate, boolean closeDelegate) {
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
        this.closeDelegate = closeDelegate;
    }

    public CountingOutputStream(OutputStream delegate) {
        this(delegate, true);
    }

    @Override
    public void write(int b) throws IOException {
        delegate.write(b);
        bytesWritten += 1;
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        delegate.write(buffer, offset, len);
        bytesWritten += len;
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        if (closeDelegate) {
            delegate.close();
        }
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    @Override
    public String toString() {
        return STRINGS[0] + delegate +
                STRINGS[1] + closeDelegate +
                STRINGS[2] + bytesWritten +
                '}';
    }
}
