package com.elrorio.inet.gateway.port.web;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class RequestOutputStream extends OutputStream {

    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final HttpConnection2 connection;

    final WebApiClient client;

    private RequestOutputStream(final WebApiClient client, final OutputStream target, final PrintWriter writer,
                                final String label, final HttpConnection2 connection) {
        this.client = client;

        Preconditions.checkNotNull(target);
        this.target = target;

        Preconditions.checkNotNull(writer);
        this.writer = writer;

        Preconditions.checkNotNull((Object) label);
        this.label = label;

        Preconditions.checkNotNull(connection);
        this.connection = connection;
    }

    RequestOutputStream(final WebApiClient client, final OutputStream target, final PrintWriter writer,
                        final String label, final HttpConnection2 connection, final ConstructorTag tag) {
        this(client, target, writer, label, connection);
    }

    @Override
    public void write(final int b) throws IOException {
        target.write(b);
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int length) throws IOException {
        target.write(buffer, offset, length);
    }

    /** Flushes the body, writes the closing part and checks the server's response. */
    @Override
    public void flush() throws IOException {
        target.flush();

        writer.append(String.format(flushFormat, label))
                .flush();

        client.assertRequestSucceeded(connection);
    }

    @Override
    public void close() throws IOException {
        connection.close();
    }

    private static final String flushFormat =
"".intern();}
