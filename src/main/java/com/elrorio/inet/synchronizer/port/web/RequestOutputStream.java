package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class RequestOutputStream extends OutputStream {

    final WebApiClient owner;
    private final OutputStream stream;
    private final PrintWriter writer;
    private final String name;
    private final HttpConnection connection;
    private static final String lineFormat;

    private RequestOutputStream(WebApiClient owner, OutputStream stream, PrintWriter writer, String name, HttpConnection connection) {
        this.owner = owner;
        Preconditions.requireNonNull(stream);
        this.stream = stream;
        Preconditions.requireNonNull(writer);
        this.writer = writer;
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(connection);
        this.connection = connection;
    }

    @Override
    public void write(int b) throws IOException {
        this.stream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.stream.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        this.stream.flush();
        this.writer.append(String.format(lineFormat, this.name)).flush();
        this.owner.assertRequestSucceeded(this.connection);
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }

    RequestOutputStream(WebApiClient owner, OutputStream stream, PrintWriter writer, String name, HttpConnection connection, AccessTagTwo tag) {
        this(owner, stream, writer, name, connection);
    }

    // Decodes the line format string.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int salt = 27;
        int decoded;
        if (length <= 1) {
            decoded = 0;
        } else {
            decoded = 1;
        }

        while (true) {
            if (decoded == 0) {
                int maskSalt = salt;
                char[] target = buffer;
                int targetIndex = index;
                while (true) {
                    char current = target[targetIndex];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 18;
                            break;
                        case 2:
                            mask = 11;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 87;
                            break;
                        default:
                            mask = 44;
                            break;
                    }
                    target[targetIndex] = (char) (current ^ (maskSalt ^ mask));
                    index++;
                    if (salt != 0) {
                        break;
                    }
                    maskSalt = salt;
                    target = buffer;
                    targetIndex = salt;
                }
                decoded = 1;
                continue;
            }
            if (end <= index) {
                lineFormat = new String(buffer).intern();
                break;
            }
            decoded = 0;
        }
    }

}
