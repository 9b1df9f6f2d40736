/*
 * Pairs an SSLEngine with a reader and a writer for the encrypted side and exposes plaintext input
 * and output streams on top of them. The plaintext streams call back through the package-level
 * static helpers. Writes go to wrapBuffer, which pushes data out through the writer, and reads go
 * to unwrapBuffer, which pulls records in through the reader. After each step the handshaker runs,
 * so handshake messages interleave with application data, and a closed side triggers the
 * handshaker's outbound close.
 */
package com.elrorio.net.ssl;

import com.elrorio.util.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;

public class SslEngineChannel {

    private final SSLEngine engine;
    private final SslInputReader inbound;
    private final SslOutputWriter outbound;
    private final SslHandshaker handshaker;
    private final InputStream plainInput;
    private final OutputStream plainOutput;

    public SslEngineChannel(SSLEngine engine, InputStream input, OutputStream output) {
        Checks.requireNonNull(engine);
        this.engine = engine;
        // The reader, writer and handshaker all share this one engine; the handshaker is built
        // last because it needs both of the others.
        this.inbound = new SslInputReader(engine, input);
        this.outbound = new SslOutputWriter(engine, output);
        this.handshaker = new SslHandshaker(engine, inbound, outbound);
        this.plainInput = new SslInputStream(this);
        this.plainOutput = new SslOutputStream(this);
    }

    public InputStream getInputStream() {
        return plainInput;
    }

    public OutputStream getOutputStream() {
        return plainOutput;
    }

    private void wrapBuffer(ByteBuffer data) throws IOException {
        // Loops until the writer has consumed all of data or the outbound side closes. A close
        // stops the loop with bytes still left, which SslOutputStream reports as an error.
        while (!outbound.isClosed() && data.hasRemaining()) {
            outbound.write(data);
            finishHandshakeStep(outbound.isClosed());
            runHandshakeStep();
        }
    }

    private ByteBuffer unwrapBuffer(ByteBuffer buffer) throws IOException {
        // Keeps reading until some plaintext has been written into the buffer (position above 0)
        // or the inbound side closes. The reader may hand back a different buffer, which replaces
        // the one passed in for the next pass.
        while (true) {
            if (inbound.isClosed()) {
                break;
            }
            ByteBuffer data = buffer;
            if (data.position() != 0) {
                break;
            }
            buffer = inbound.read(data);
            finishHandshakeStep(inbound.isClosed());
            runHandshakeStep();
        }
        // Flipping turns the filled bytes into the readable range; if the inbound side closed
        // before any data arrived, the result has nothing remaining.
        buffer.flip();
        return buffer;
    }

    private void finishHandshakeStep(boolean closed) throws IOException {
        // When a read or write finds its side closed, the handshaker's outbound close runs before
        // the next handshake step.
        if (closed) {
            handshaker.closeOutbound();
        }
    }

    private void runHandshakeStep() throws IOException {
        handshaker.handshake();
    }

    private void closeInbound() throws SSLException {
        engine.closeInbound();
    }

    private void closeOutbound() {
        engine.closeOutbound();
    }

    static SSLEngine engineOf(SslEngineChannel channel) {
        return channel.engine;
    }

    static SslInputReader inboundOf(SslEngineChannel channel) {
        return channel.inbound;
    }

    static void closeInboundOf(SslEngineChannel channel) throws SSLException {
        channel.closeInbound();
    }

    static ByteBuffer unwrapFor(SslEngineChannel channel, ByteBuffer data) throws IOException {
        return channel.unwrapBuffer(data);
    }

    static void wrapFor(SslEngineChannel channel, ByteBuffer buffer) throws IOException {
        channel.wrapBuffer(buffer);
    }

    static void closeOutboundOf(SslEngineChannel channel) {
        channel.closeOutbound();
    }

    static SslOutputWriter outboundOf(SslEngineChannel channel) {
        return channel.outbound;
    }
}
