package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

class SslInputReader {

    private final SSLEngine engine;
    private final ReadableByteChannel channel;

    private ByteBuffer netBuffer;
    private SSLEngineResult result;
    private boolean closed;

    SslInputReader(final SSLEngine engine, final InputStream inputStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(inputStream);
        this.netBuffer = Buffers.net.create(this.engine);
        this.netBuffer.flip();
    }

    public synchronized ByteBuffer readDecrypted(ByteBuffer buffer) throws IOException {
        do {
            unwrapPacket(buffer);
            if (isBufferOverflow()) {
                buffer = enlargeAppBuffer(buffer);
            } else if (isBufferUnderflow()) {
                compactNetBuffer();
                readFromChannel();
            }
        } while(needsMoreInput());

        checkClosed();
        return buffer;
    }

    public boolean isClosed() {
        return closed;
    }

    private void unwrapPacket(final ByteBuffer buffer) throws SSLException {
        result = engine.unwrap(netBuffer, buffer);
    }

    private boolean isBufferOverflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    private ByteBuffer enlargeAppBuffer(ByteBuffer buffer) {
        buffer.flip();
        return Buffers.app.enlarge(engine, buffer);
    }

    private boolean isBufferUnderflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
    }

    private void compactNetBuffer() {
        int flag = SslStreams.initialState();
        if (netBuffer.remaining() == netBuffer.capacity()) {
            netBuffer = Buffers.net.enlarge(engine, netBuffer);
            if(flag!=0) return;
        }
        if (netBuffer.hasRemaining()) {
            netBuffer.compact();
            if (flag!=0) return;
        }
        netBuffer.clear();
    }

    private boolean needsMoreInput() {
        return isBufferOverflow() || isBufferUnderflow();
    }

    private void readFromChannel() throws IOException {
        channel.read(netBuffer);
        netBuffer.flip();
    }

    private void checkClosed() {
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
            closed = true;
        }
    }
}
