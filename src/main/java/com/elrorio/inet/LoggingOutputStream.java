package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import static com.elrorio.util.Checks.requireNonNull;

class LoggingOutputStream extends OutputStream {

    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final HttpExchange sink;
    final ApiClient client;

    private static final String format;

    LoggingOutputStream(ApiClient client, OutputStream target, PrintWriter writer, String label, HttpExchange sink) {
        this.client = client;
        requireNonNull(target);
        this.target = target;
        requireNonNull(writer);
        this.writer = writer;
        requireNonNull((Object) label);
        this.label = label;
        requireNonNull(sink);
        this.sink = sink;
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
        writer.append(String.format(format, label)).flush();
        client.storeSessionCookie(sink);
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
    static {
        char[] stack = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 104;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 80;
                    break;
            }
            stack[index] = (char) (stack[index] ^ (33 ^ key));
            index++;
        } while (index < stack.length);
        format = new String(stack).intern();
    }
}
