package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

class SslInputStream extends InputStream {

    final SslConnection connection;
    private ByteBuffer buffer;
    private final byte[] singleByte;

    private SslInputStream(SslConnection connection) {
        this.connection = connection;
        this.buffer = BufferAllocator.APPLICATION.allocate(SslConnection.engineOf(connection));
        buffer.flip();
        singleByte = new byte[1];
    }

    @Override
    public int read() throws IOException {
        int result;
        while ((result = read(singleByte, 0, 1)) == 0)
            ;
        return result == -1 ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] that, int offset, int length) throws IOException {
        if (SslConnection.inputPipeOf(connection).isClosed())
            return -1;

        refillBuffer();
        return readFromBuffer(that, offset, length);
    }

    @Override
    public int available() throws IOException {
        return buffer.remaining();
    }

    @Override
    public void close() throws IOException {
        SslConnection.closeInboundOf(connection);
    }

    private boolean isEndOfStream(int result) {
        return result == -1;
    }

    private void refillBuffer() throws IOException {
        if (buffer.hasRemaining())
            return;
        buffer.clear();
        buffer = SslConnection.unwrapOf(connection, buffer);
    }

    private int readFromBuffer(byte[] that, int offset, int length) {
        if (!buffer.hasRemaining())
            return -1;
        int result = Math.min(length, buffer.remaining());
        buffer.get(that, offset, result);
        return result;
    }

    SslInputStream(SslConnection connection, AccessMarker ignored) {
        this(connection);
    }

}
