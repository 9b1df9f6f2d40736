package com.elrorio.util.net.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * Handles wrapping of application data into encrypted packets using an {@link SSLEngine}.
 */
class SslWrapper {

    private final SSLEngine engine;
    private final WritableByteChannel channel;
    private ByteBuffer packetBuffer;
    private SSLEngineResult result;
    private boolean closed;

    private SslWrapper(SSLEngine engine, OutputStream outputStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(outputStream);
        this.packetBuffer = BufferType.PACKET.allocate(this.engine);
    }

    public synchronized void write(ByteBuffer data) throws IOException {
        wrapAll(data);
        flushPacket();
    }

    public boolean isClosed() {
        return closed;
    }

    private void wrapAll(ByteBuffer src) throws SSLException {
        packetBuffer.clear();
        while (true) {
            doWrap(src);
            if (isBufferOverflow()) {
                expandPacketBuffer();
            } else if (!isBufferOverflow()) {
                break;
            }
        }
        checkClosed();
    }
    private void flushPacket() throws IOException {
        if (packetBuffer.hasRemaining()) {
            channel.write(packetBuffer);
        }
    }
    private void doWrap(ByteBuffer src) throws SSLException {
        result = engine.wrap(src, packetBuffer);
        packetBuffer.flip();
    }
    private boolean isBufferOverflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }
    private void expandPacketBuffer() {
        packetBuffer = BufferType.PACKET.reallocate(engine, packetBuffer);
    }
    private void checkClosed() {
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
            closed = true;
        }
    }

    SslWrapper(SSLEngine engine, OutputStream outputStream, SslAccessTag tag) {
        this(engine, outputStream);
    }
}
