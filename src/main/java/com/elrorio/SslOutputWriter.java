package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

class SslOutputWriter {

    private final SSLEngine engine;
    private final WritableByteChannel channel;

    private ByteBuffer netBuffer;
    private SSLEngineResult result;
    private boolean closed;

    SslOutputWriter(final SSLEngine engine, final OutputStream outputStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(outputStream);
        this.netBuffer = Buffers.net.create(this.engine);
    }

    public synchronized void writeAndFlush(final ByteBuffer buffer) throws IOException {
        wrapAll(buffer);
        flushToChannel();
    }

    public boolean isClosed() {
        return closed;
    }

    private void wrapAll(final ByteBuffer buffer) throws SSLException {
        netBuffer.clear();
        do {
            wrapPacket(buffer);
            if (needsLargerBuffer()) {
                enlargeNetBuffer();
            }
        } while (needsLargerBuffer());
        checkClosed();
    }

    private void flushToChannel() throws IOException {
        if (netBuffer.hasRemaining()) {
            channel.write(netBuffer);
        }
    }

    private void wrapPacket(final ByteBuffer buffer) throws SSLException {
        result = engine.wrap(buffer, netBuffer);
        netBuffer.flip();
    }

    private boolean needsLargerBuffer() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    private void enlargeNetBuffer() {
        netBuffer = Buffers.net.enlarge(engine, netBuffer);
    }

    private void checkClosed() {
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
            closed = true;
        }
    }
}
