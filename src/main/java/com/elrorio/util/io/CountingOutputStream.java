package com.elrorio.util.io;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream output;
    private final boolean closeWrapped;
    private final Listener listener;

    private long bytesWritten;

    private static final String[] TO_STRING_PARTS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (44 ^ mask));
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

    public CountingOutputStream(OutputStream output, boolean closeWrapped, Listener listener) {
        Parameters.assertNotNull(output);
        this.output = output;
        this.closeWrapped = closeWrapped;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.bytesWritten = 0;
    }

    public CountingOutputStream(OutputStream output, boolean closeWrapped) {
        this(output, closeWrapped, Listener.NULL);
    }

    public CountingOutputStream(OutputStream output) {
        this(output, true);
    }

    public void write(int b) throws IOException {
        output.write(b);
        bytesWritten++;
        listener.onDataWritten(this, bytesWritten);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        output.write(bytes, offset, length);
        bytesWritten += length;
        listener.onDataWritten(this, bytesWritten);
    }

    public void flush() throws IOException {
        output.flush();
    }

    public void close() throws IOException {
        if (closeWrapped) output.close();
        listener.onClosed(this, bytesWritten);
    }

    public long writtenBytes() {
        return bytesWritten;
    }

    public String toString() {
        return TO_STRING_PARTS[2].concat(String.valueOf(output)).concat(TO_STRING_PARTS[1]).concat(String.valueOf(closeWrapped)).concat(TO_STRING_PARTS[0]).concat(String.valueOf(bytesWritten)).concat("}");
    }

    public interface Listener {

        void onDataWritten(CountingOutputStream output, long writtenBytes);

        void onClosed(CountingOutputStream output, long writtenBytes);

        Listener NULL = new Listener() {
            public void onDataWritten(CountingOutputStream output, long writtenBytes) {
            }

            public void onClosed(CountingOutputStream output, long writtenBytes) {
            }
        };
    }
}
