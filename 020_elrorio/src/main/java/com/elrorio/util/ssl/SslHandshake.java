package com.elrorio.util.ssl;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;

class SslHandshake {

    private final SSLEngine engine;
    private final SslReader reader;
    private final SslWriter writer;
    private ByteBuffer buffer;

    private SslHandshake(SSLEngine engine, SslReader reader, SslWriter writer) {
        this.engine = engine;
        this.reader = reader;
        this.writer = writer;
    }

    public synchronized void flush() throws IOException {
        if (isHandshaking())
            processHandshake();
    }

    public synchronized void handshake() throws IOException {
        buffer = SslBuffers.SslOutputStream.allocate(engine);
        do writeOutbound(); while (!engine.isOutboundDone());
        buffer = null;
    }

    private boolean isHandshaking() {
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        return status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING &&
               status != SSLEngineResult.HandshakeStatus.FINISHED;
    }

    private void processHandshake() throws IOException {
        buffer = SslBuffers.SslOutputStream.allocate(engine);
        boolean allowTasks;
        do {
            // after delegated tasks ran, the wrap/unwrap step is skipped for this round
            if (needsTask()) {
                runDelegatedTasks();
                writeOutbound();
                allowTasks = false;
            } else allowTasks = true;
            if (allowTasks) if (needsWrap()) writeOutbound();
            else if (needsUnwrap()) readInbound();
        } while (isHandshaking());
        buffer = null;
    }

    private boolean needsTask() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK;
    }

    private void runDelegatedTasks() {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null)
            task.run();
    }

    private boolean needsWrap() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP;
    }

    private void writeOutbound() throws IOException {
        buffer.clear();
        buffer.flip();
        writer.write(buffer);
    }

    private boolean needsUnwrap() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
    }

    private void readInbound() throws IOException {
        buffer.clear();
        buffer = reader.read(buffer);
    }

}
