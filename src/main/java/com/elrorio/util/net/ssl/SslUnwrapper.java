package com.elrorio.util.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * Handles reading and unwrapping encrypted data using an {@link SSLEngine}.
 */
class SslUnwrapper {
    private final SSLEngine engine;
    private final ReadableByteChannel channel;
    private ByteBuffer packetBuffer;
    private SSLEngineResult result;
    private boolean closed;

    private SslUnwrapper(SSLEngine engine, InputStream inputStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(inputStream);
        this.packetBuffer = BufferType.PACKET.allocate(this.engine);
        this.packetBuffer.flip();  // Initialize packet buffer in "read" mode
    }

    public synchronized ByteBuffer unwrap(ByteBuffer dst) throws IOException {
        while (true) {
            doUnwrap(dst);
            if (isBufferOverflow()) {
                dst = expandAppBuffer(dst);
            } else {
                if (isBufferUnderflow()) {
                    compactPacket();
                    readPacket();
                }
                if (!needsMoreInput()) {
                    break;
                }
            }
        }
        checkClosed();
        return dst;
    }
    public boolean isClosed() {
        return closed;
    }

    private void doUnwrap(ByteBuffer dst) throws SSLException {
        result = engine.unwrap(packetBuffer, dst);
    }
    private boolean isBufferOverflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }
    private boolean isBufferUnderflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
    }
    private boolean needsMoreInput() {
        return isBufferOverflow() || isBufferUnderflow();
    }

    private ByteBuffer expandAppBuffer(ByteBuffer dst) {
        dst.flip();
        return BufferType.APPLICATION.reallocate(engine, dst);
    }
    private void compactPacket() {
        if (packetBuffer.remaining() == packetBuffer.capacity()) {
            packetBuffer = BufferType.PACKET.reallocate(engine, packetBuffer);
        } else if (packetBuffer.hasRemaining()) {
            packetBuffer.compact();
        } else {
            packetBuffer.clear();
        }
    }
    private void readPacket() throws IOException {
        channel.read(packetBuffer);
        packetBuffer.flip();
    }
    private void checkClosed() {
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
            closed = true;
        }
    }

    SslUnwrapper(SSLEngine engine, InputStream inputStream, SslAccessTag tag) {
        this(engine, inputStream);
    }
}
