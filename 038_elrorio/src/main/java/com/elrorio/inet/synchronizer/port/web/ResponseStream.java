package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class ResponseStream extends OutputStream {

    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final ApiRequest request;
    final WebApiClient client;
    private static final String formatPattern;

    // Decodes the format pattern.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ mask));
            i++;
        } while (i < chars.length);
        formatPattern = new String(chars).intern();
    }

    ResponseStream(WebApiClient client, OutputStream target, PrintWriter writer, String label, ApiRequest request) {
        this.client = client;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(writer);
        this.writer = writer;
        Parameters.assertNotNull(label);
        this.label = label;
        Parameters.assertNotNull(request);
        this.request = request;
    }

    @Override
    public void write(int value) throws IOException {
        target.write(value);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        target.write(bytes, offset, length);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
        writer.append(String.format(formatPattern, label)).flush();
        client.assertRequestSucceeded(request);
    }

    @Override
    public void close() throws IOException {
        request.close();
    }

}
