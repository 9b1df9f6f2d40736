package com.elrorio.inet;

import com.elrorio.StreamUtils;
import java.io.IOException;
import java.io.OutputStream;

final class ConnectionOutputStream
extends OutputStream {
    private final FtpClient2 client;
    private final StreamConnection connection;
    private final OutputStream stream;

    private ConnectionOutputStream(FtpClient2 ftpClient, StreamConnection streamConnection) throws InetException {
        this.client = ftpClient;
        this.connection = streamConnection;
        this.stream = this.connection.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(this.stream);
        this.connection.disconnect();
        try {
            this.client.resetSession();
        }
        catch (InetException inetException) {
        }
    }

    @Override
    public void flush() throws IOException {
        this.stream.flush();
    }

    @Override
    public void write(int b) throws IOException {
        this.stream.write(b);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        this.stream.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.stream.write(bytes, offset, length);
    }

    ConnectionOutputStream(FtpClient2 ftpClient, StreamConnection streamConnection, Placeholder placeholder) throws InetException {
        this(ftpClient, streamConnection);
    }
}
