package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLException;

class SslInbound {
    private final SSLEngine engine;
    private final ReadableByteChannel channel;

    private ByteBuffer inBuffer;
    private SSLEngineResult lastResult;
    private boolean closed;


    private SslInbound(SSLEngine engine, InputStream in) {
        this.engine = engine;
        this.channel = Channels.newChannel(in);
        this.inBuffer = SslBufferType.PACKET.allocate(this.engine);
        inBuffer.flip();
    }


    public synchronized ByteBuffer unwrapInto(ByteBuffer outBuffer) throws IOException {
        String[] flags = SslEngineWrapper.getSharedStrings();
        while (true) {
            unwrapStep(outBuffer);
            ByteBuffer appBuffer = null;
            boolean checkUnderflow = true;
            if (isBufferOverflow()) {
                appBuffer = flipForRead(outBuffer);
                checkUnderflow = false;
            }
            while (true) {
                boolean repeat;
                if (checkUnderflow) {
                    repeat = isBufferUnderflow();
                    if (flags == null) {
                        if (repeat) {
                            compactInbound();
                            readFromChannel();
                        }
                        repeat = needsMoreInput();
                    }
                } else {
                    outBuffer = appBuffer;
                    if (flags != null) {
                        checkUnderflow = true;
                        continue;
                    }
                    repeat = needsMoreInput();
                }
                if (repeat) {
                    break;
                }
                checkClosed();
                appBuffer = outBuffer;
                if (flags == null) {
                    return appBuffer;
                }
                checkUnderflow = false;
            }
        }
    }

    public boolean isClosed() { // true if TLS transport close notification is received
        return closed;
    }


    private void unwrapStep(ByteBuffer outBuffer) throws SSLException {
        lastResult = engine.unwrap(inBuffer, outBuffer);
    }

    private boolean isBufferOverflow() {
        return lastResult.getStatus() == Status.BUFFER_OVERFLOW;
    }

    private ByteBuffer flipForRead(ByteBuffer outBuffer) {
        outBuffer.flip();
        return SslBufferType.APPLICATION.reallocate(engine, outBuffer); // enlarged application buffer
    }

    private boolean isBufferUnderflow() {
        return lastResult.getStatus() == Status.BUFFER_UNDERFLOW;
    }

    private void compactInbound() {
        String[] flags = SslEngineWrapper.getSharedStrings();
        int remaining = this.inBuffer.remaining();
        if (flags == null) {
            if (remaining == this.inBuffer.capacity()) {
                inBuffer = SslBufferType.PACKET.reallocate(engine, inBuffer);
                return;
            }
            remaining = this.inBuffer.hasRemaining() ? 1 : 0;
        }
        if (remaining != 0) {
            inBuffer.compact();
            if (flags == null) {
                return;
            }
        }
        this.inBuffer.clear();
    }

    private boolean needsMoreInput() {
        if (SslEngineWrapper.getSharedStrings() != null) {
            return isBufferOverflow();
        }
        return isBufferOverflow() || isBufferUnderflow();
    }

    private void readFromChannel() throws IOException {
        channel.read(this.inBuffer);
        this.inBuffer.flip();
    }

    private void checkClosed() {
        if (SslEngineWrapper.getSharedStrings() != null || this.lastResult.getStatus() == Status.CLOSED) {
            this.closed = true;
        }
    }


}
