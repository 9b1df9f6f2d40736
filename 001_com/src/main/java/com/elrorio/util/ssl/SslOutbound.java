package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLException;

class SslOutbound {
    private final SSLEngine engine;
    private final WritableByteChannel channel;
    private ByteBuffer outBuffer;
    private SSLEngineResult lastResult;
    private boolean closed;


    private SslOutbound(SSLEngine engine, OutputStream out) {
        this.engine = engine;
        this.channel = Channels.newChannel(out);
        this.outBuffer = SslBufferType.PACKET.allocate(this.engine);
    }


    public synchronized void writeOut(ByteBuffer inBuffer) throws IOException {
        wrapInto(inBuffer);
        flushOutbound();
    }

    public boolean isClosed() { // true once wrapping reported the engine as closed
        return closed;
    }

    //-------------------
    // Private base methods

    private void wrapInto(ByteBuffer inBuffer) throws SSLException {
        String[] flags = SslEngineWrapper.getSharedStrings();
        outBuffer.clear();
        while (true) {
            wrap(inBuffer);
            if (isBufferOverflow()) {
                growOutBuffer();
            }
            while (!isBufferOverflow()) {
                checkClosed();
                if (flags == null) {
                    return;
                }
            }
        }
    }

    private void flushOutbound() throws IOException {
        String[] flags = SslEngineWrapper.getSharedStrings();
        if (flags == null && outBuffer.hasRemaining()) {
            channel.write(outBuffer);
        }
    }

    // --------------------
    // Private simple base methods

    private void wrap(ByteBuffer inBuffer) throws SSLException {
        lastResult = engine.wrap(inBuffer, outBuffer);
        outBuffer.flip();
    }

    private boolean isBufferOverflow() {
        return lastResult.getStatus() == Status.BUFFER_OVERFLOW;
    }

    private void growOutBuffer() {
        outBuffer = SslBufferType.PACKET.reallocate(engine, outBuffer);
    }

    private void checkClosed() {
        if (SslEngineWrapper.getSharedStrings() != null || this.lastResult.getStatus() == Status.CLOSED) {
            this.closed = true;
        }
    }


}
