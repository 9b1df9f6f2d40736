package com.elrorio;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;

class SslHandshaker {

    private final SSLEngine engine;
    private final SslInputReader reader;
    private final SslOutputWriter writer;

    private ByteBuffer buffer;

    SslHandshaker(final SSLEngine engine, final SslInputReader reader, final SslOutputWriter writer) {
        this.engine = engine;
        this.reader = reader;
        this.writer = writer;
    }

    public synchronized void processHandshake() throws IOException {
        if (isHandshaking()) {
            runHandshake();
        }
    }

    public synchronized void shutdownOutbound() throws IOException {
        buffer = Buffers.app.create(engine);
        do {
            wrapAndSend();
        } while (!engine.isOutboundDone());
        buffer = null;
    }

    private boolean isHandshaking() {
        HandshakeStatus status = engine.getHandshakeStatus();
        return status != HandshakeStatus.NOT_HANDSHAKING &&
                status != HandshakeStatus.FINISHED;
    }

    private void runHandshake() throws IOException {
        int flag = SslStreams.initialState();
        buffer = Buffers.app.create(engine);
        do {
            if (needsTask()) {
                runDelegatedTasks();
                wrapAndSend();
                if (flag != 0) continue;
            }
            if (needsWrap()) {
                wrapAndSend();
                if (flag != 0) continue;
            }
            if (needsUnwrap()) {
                readInbound();
            }
        } while (isHandshaking());
        buffer = null;
    }

    private boolean needsTask() {
        return engine.getHandshakeStatus() == HandshakeStatus.NEED_TASK;
    }

    private void runDelegatedTasks() {
        Runnable task;
        int flag = SslStreams.getState();
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
            if(flag!=0) break;
        }
    }

    private boolean needsWrap() {
        return engine.getHandshakeStatus() == HandshakeStatus.NEED_WRAP;
    }

    private void wrapAndSend() throws IOException {
        buffer.clear();
        buffer.flip();
        writer.writeAndFlush(buffer);
    }

    private boolean needsUnwrap() {
        return engine.getHandshakeStatus() == HandshakeStatus.NEED_UNWRAP;
    }

    private void readInbound() throws IOException {
        buffer.clear();
        buffer = reader.readDecrypted(buffer);
    }
}
