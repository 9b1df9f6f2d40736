package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

class SslInputStream extends InputStream {


    final SslEngineWrapper owner;
    private ByteBuffer buffer;
    private final byte[] singleByte;

    private SslInputStream(SslEngineWrapper owner) {
        this.owner = owner;
        buffer = SslBufferType.APPLICATION.allocate(SslEngineWrapper.engineOf(owner));
        buffer.flip();

        singleByte = new byte[1];
    }

    SslInputStream(SslEngineWrapper owner, SslAccessTag tag) {
        this(owner);
    }

    @Override
    public int read() throws IOException {
        int read;
        do {
            read = read(singleByte, 0, 1);
        } while (read == 0);

        return isEof(read) ? -1 : singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (SslEngineWrapper.inboundOf(owner).isClosed()) {
            return -1;
        }

        refillBuffer();

        return drainBuffer(buffer, offset, length);
    }


    @Override
    public int available() throws IOException {
        return buffer.remaining();
    }

    @Override
    public void close() throws IOException {
        SslEngineWrapper.closeInboundOf(owner);
    }

    private boolean isEof(int read) {
        return read == -1;
    }

    private void refillBuffer() throws IOException {
        if (buffer.hasRemaining()) {
            return;
        }

        buffer.clear();
        buffer = SslEngineWrapper.unwrapFor(owner, buffer);
    }

    private int drainBuffer(byte[] target, int offset, int limit) {
        if (!buffer.hasRemaining()) {
            return -1;
        }

        int take = Math.min(limit, buffer.remaining());
        buffer.get(target, offset, take);


        return take;
    }

}
