package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class RequestOutputStream extends OutputStream {

    private static final String pattern;

    static {
        int[] mask = {53, 44, 108, 29, 73, 13, 117};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (54 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        pattern = new String(chars).intern();
    }

    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final HttpConnection2 request;
    final WebApiClient client;

    private RequestOutputStream(WebApiClient client, OutputStream target, PrintWriter writer,
                                String label, HttpConnection2 request) {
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
        writer.append(String.format(pattern, label)).flush();
        client.assertRequestSucceeded(request);
    }

    @Override
    public void close() throws IOException {
        request.close();
    }

    // synthetic
    RequestOutputStream(WebApiClient webApiClient, OutputStream zipOutputStream, PrintWriter printWriter,
                        String path, HttpConnection2 httpConnection2, HttpConnectionToken httpConnectionToken) {
        this(webApiClient, zipOutputStream, printWriter, path, httpConnection2);
    }

}
