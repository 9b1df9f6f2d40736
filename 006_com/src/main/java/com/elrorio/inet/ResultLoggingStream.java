package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class ResultLoggingStream extends OutputStream {

    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final StreamHandle handle;

    private ResultLoggingStream(ProductServiceClient client, OutputStream target, PrintWriter writer, String label,
                                StreamHandle handle) {
        super();
        this.client = client;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(writer);
        this.writer = writer;
        Parameters.assertNotNull(label);
        this.label = label;
        Parameters.assertNotNull(handle);
        this.handle = handle;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
        writer.append(String.format(formatPattern, label)).flush();
        client.checkResult(handle);
    }

    @Override
    public void close() throws IOException {
        handle.close();
    }

    final ProductServiceClient client;

    private static final String formatPattern;

    static {
        // decodes the xor-encoded format pattern
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (124 ^ mask));
            position++;
        } while (position < chars.length);
        formatPattern = new String(chars).intern();
    }


}
