package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class WebRequestStream extends OutputStream {

    private static final String footerFormat;

    // Decodes the footer format.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (64 ^ mask));
            index++;
        } while (index < chars.length);
        footerFormat = new String(chars).intern();
    }

    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final HttpConnection connection;
    final WebApiClient client;

    WebRequestStream(WebApiClient client,
                     OutputStream target,
                     PrintWriter writer,
                     String label,
                     HttpConnection connection) {
        this.client = client;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(writer);
        this.writer = writer;
        Parameters.assertNotNull(label);
        this.label = label;
        Parameters.assertNotNull(connection);
        this.connection = connection;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        target.write(bytes, offset, length);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
        writer.append(String.format(footerFormat, label)).flush();
        client.assertRequestSucceeded(connection);
    }

    @Override
    public void close() throws IOException {
        connection.close();
    }

}
