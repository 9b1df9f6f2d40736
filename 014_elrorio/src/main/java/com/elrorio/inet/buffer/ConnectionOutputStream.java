package com.elrorio.inet.buffer;

import java.io.IOException;
import java.io.OutputStream;

public class ConnectionOutputStream extends OutputStream {

    final Settings connection;
    private final byte[] buffer = new byte[1];

    public ConnectionOutputStream(Settings connection) {
        this.connection = connection;
    }

    @Override
    public void write(int b) throws IOException {
        buffer[0] = (byte) b;
        write(buffer);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        connection.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        connection.flush();
    }
}
