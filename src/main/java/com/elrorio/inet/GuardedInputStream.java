package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;

class GuardedInputStream extends InputStream {

    private final InputStream input;
    private final HttpExchange exchange;

    private GuardedInputStream(InputStream input, HttpExchange exchange) {
        Preconditions.checkNotNull(input);
        this.input = input;
        Preconditions.checkNotNull(exchange);
        this.exchange = exchange;
    }

    public int read() throws IOException {
        return input.read();
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return input.read(buffer, offset, length);
    }

    public long skip(long count) throws IOException {
        return input.skip(count);
    }

    public int available() throws IOException {
        return input.available();
    }

    // closing the stream closes the owning exchange
    public void close() throws IOException {
        exchange.close();
    }
}
