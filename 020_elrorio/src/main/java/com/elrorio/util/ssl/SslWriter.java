package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

class SslWriter {

    private final SSLEngine engine;
    private final WritableByteChannel channel;
    private ByteBuffer buffer;
    private SSLEngineResult result;
    private boolean closed;

    private SslWriter(SSLEngine engine, OutputStream outputStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(outputStream);
        buffer = SslBuffers.SslInputStream.allocate(this.engine);
    }

    public synchronized void write(ByteBuffer source) throws IOException {
        wrapAll(source);
        flushOutput();
    }

    public boolean isClosed() {
        return closed;
    }

    private void wrapAll(ByteBuffer source) throws SSLException {
        buffer.clear();
        do {
            wrapOnce(source);
            if (isBufferOverflow())
                growBuffer();
        } while (isBufferOverflow());
        markClosed();
    }

    private void flushOutput() throws IOException {
        if (buffer.hasRemaining())
            channel.write(buffer);
    }

    private void wrapOnce(ByteBuffer source) throws SSLException {
        result = engine.wrap(source, buffer);
        buffer.flip();
    }

    private boolean isBufferOverflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    private void growBuffer() {
        buffer = SslBuffers.SslInputStream.expand(engine, buffer);
    }

    private void markClosed() {
        if (result.getStatus() == SSLEngineResult.Status.CLOSED)
            closed = true;
    }

}
