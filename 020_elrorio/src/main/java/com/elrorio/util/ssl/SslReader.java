package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

class SslReader {

    private final SSLEngine engine;
    private final ReadableByteChannel channel;
    private ByteBuffer netBuffer;
    private SSLEngineResult result;
    private boolean closed;

    private SslReader(SSLEngine engine, InputStream inputStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(inputStream);
        netBuffer = SslBuffers.SslInputStream.allocate(this.engine);
        netBuffer.flip();
    }

    public synchronized ByteBuffer read(ByteBuffer buffer) throws IOException {
        do {
            unwrap(buffer);
            if (isBufferOverflow())
                buffer = expandBuffer(buffer);
            else if (isBufferUnderflow()) {
                compactInput();
                readChannel();
            }
        } while (hasData());
        checkClosed();
        return buffer;
    }

    public boolean isClosed() {
        return closed;
    }

    private void unwrap(ByteBuffer buffer) throws SSLException {
        result = engine.unwrap(netBuffer, buffer);
    }

    private boolean isBufferOverflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    private ByteBuffer expandBuffer(ByteBuffer buffer) {
        buffer.flip();
        buffer = SslBuffers.SslOutputStream.drain(engine, buffer);
        return buffer;
    }

    private boolean isBufferUnderflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
    }

    private void compactInput() {
        if (netBuffer.remaining() == netBuffer.capacity()) netBuffer = SslBuffers.SslInputStream.expand(engine, netBuffer);
        else if (netBuffer.hasRemaining()) netBuffer.compact();
        else netBuffer.clear();
    }

    private void readChannel() throws IOException {
        channel.read(netBuffer);
        netBuffer.flip();
    }

    private boolean hasData() {
        return isBufferOverflow() || isBufferUnderflow();
    }

    private void checkClosed() {
        if (result.getStatus() == SSLEngineResult.Status.CLOSED)
            closed = true;
    }

}
