package com.elrorio.inet.webapi;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class RequestOutputStream extends OutputStream {

    private final OutputStream target;
    private final PrintWriter writer;
    private final String description;
    private final HttpConnection connection;
    final WebApiClient client;
    private static final String LOG_FORMAT;

    static {
        // the format is kept encoded and decoded once when the class is loaded
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (65 ^ mask));
            index++;
        } while (index < chars.length);
        LOG_FORMAT = new String(chars).intern();
    }

    RequestOutputStream(WebApiClient client, OutputStream target, PrintWriter writer, String description, HttpConnection connection) {
        this.client = client;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(writer);
        this.writer = writer;
        Parameters.assertNotNull(description);
        this.description = description;
        Parameters.assertNotNull(connection);
        this.connection = connection;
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
        writer.append(String.format(LOG_FORMAT, description)).flush();
        client.assertRequestSucceeded(connection);
    }

    @Override
    public void close() throws IOException {
        connection.close();
    }

}
