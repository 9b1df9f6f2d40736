package com.elrorio.util.net.ssl;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;

/**
 * Handles the SSL handshake process using an {@link SSLEngine}.
 */
class SslHandshaker {
    private final SSLEngine engine;
    private final SslUnwrapper inbound;
    private final SslWrapper outbound;
    private ByteBuffer appBuffer;

    private SslHandshaker(SSLEngine engine, SslUnwrapper inbound, SslWrapper outbound) {
        this.engine = engine;
        this.inbound = inbound;
        this.outbound = outbound;
    }

    public synchronized void handshakeIfNeeded() throws IOException {
        if (isHandshaking()) {
            runHandshake();
        }
    }

    public synchronized void flushOutbound() throws IOException {
        appBuffer = BufferType.APPLICATION.allocate(engine);
        // Keep wrapping until the engine has no more outbound data to produce
        do {
            sendWrapped();
        } while (!engine.isOutboundDone());
        appBuffer = null;
    }

    private boolean isHandshaking() {
        HandshakeStatus handshakeStatus = engine.getHandshakeStatus();
        return handshakeStatus != HandshakeStatus.NOT_HANDSHAKING && handshakeStatus != HandshakeStatus.FINISHED;
    }

    private void runHandshake() throws IOException {
        appBuffer = BufferType.APPLICATION.allocate(engine);

        do {
            // Run pending tasks and send the resulting data, or send, or receive
            if (needsTask()) {
                runDelegatedTasks();
                sendWrapped();
            } else if (needsWrap()) {
                sendWrapped();
            } else if (needsUnwrap()) {
                unwrapInto();
            }
        } while (isHandshaking());

        appBuffer = null;
    }

    private boolean needsTask() {
        return engine.getHandshakeStatus() == HandshakeStatus.NEED_TASK;
    }

    private void runDelegatedTasks() {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    private boolean needsWrap() {
        return engine.getHandshakeStatus() == HandshakeStatus.NEED_WRAP;
    }

    private void sendWrapped() throws IOException {
        appBuffer.clear();
        appBuffer.flip();
        outbound.write(appBuffer);
    }

    private boolean needsUnwrap() {
        return engine.getHandshakeStatus() == HandshakeStatus.NEED_UNWRAP;
    }

    private void unwrapInto() throws IOException {
        appBuffer.clear();
        appBuffer = inbound.unwrap(appBuffer);
    }

    SslHandshaker(SSLEngine engine, SslUnwrapper inbound, SslWrapper outbound, SslAccessTag tag) {
        this(engine, inbound, outbound);
    }
}
