package com.elrorio.util.ssl;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;

class SslHandshaker {

    private final SSLEngine engine;
    private final SslReader reader;
    private final SslWriter writer;

    private ByteBuffer appData;

    private SslHandshaker(SSLEngine engine, SslReader reader, SslWriter writer) {
        this.engine = engine;
        this.reader = reader;
        this.writer = writer;
    }

    public synchronized void handshake() throws IOException {
        int fileSeparatorHandling = SecureChannel.getMode();
        if (fileSeparatorHandling == 0 || isHandshaking()) {
            doHandshake();
        }
    }

    public synchronized void shutdown() throws IOException {
        int fileSeparatorHandling = SecureChannel.getModeFlag();
        appData = SslBufferType.APPLICATION.allocate(engine);
        while (true) {
            wrapAndSend();
            while (engine.isOutboundDone()) {
                appData = null;
                if (fileSeparatorHandling == 0) {
                    return;
                }
            }
        }
    }

    private boolean isHandshaking() {
        int fileSeparatorHandling = SecureChannel.getMode();
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        if (status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
            return false;
        }
        return fileSeparatorHandling == 0 || status != SSLEngineResult.HandshakeStatus.FINISHED;
    }

    // Runs delegated tasks, wraps or unwraps as the engine asks until the handshake ends.
    private void doHandshake() throws IOException {
        int fileSeparatorHandling = SecureChannel.getMode();
        appData = SslBufferType.APPLICATION.allocate(engine);
        while (true) {
            boolean checkSteps;
            if (needsDelegatedTask()) {
                runDelegatedTasks();
                wrapAndSend();
                checkSteps = false;
            } else {
                checkSteps = true;
            }
            while (true) {
                boolean receivedAlert;
                if (checkSteps) {
                    receivedAlert = needsWrap();
                    if (fileSeparatorHandling != 0) {
                        if (receivedAlert) {
                            wrapAndSend();
                        } else if (needsUnwrap()) {
                            receiveAndUnwrap();
                        }
                        receivedAlert = isHandshaking();
                    }
                } else if (fileSeparatorHandling == 0) {
                    checkSteps = true;
                    continue;
                } else {
                    receivedAlert = isHandshaking();
                }
                if (receivedAlert) {
                    break;
                }
                appData = null;
                if (fileSeparatorHandling != 0) {
                    return;
                }
                checkSteps = false;
            }
        }
    }

    private boolean needsDelegatedTask() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK;
    }

    private void runDelegatedTasks() {
        int fileSeparatorHandling = SecureChannel.getModeFlag();
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
            if (fileSeparatorHandling != 0) {
                break;
            }
        }
    }

    private boolean needsWrap() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP;
    }

    private void wrapAndSend() throws IOException {
        appData.clear();
        appData.flip();
        writer.write(appData);
    }

    private boolean needsUnwrap() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
    }

    private void receiveAndUnwrap() throws IOException {
        appData.clear();
        appData = reader.unwrap(appData);
    }

    SslHandshaker(SSLEngine engine, SslReader reader, SslWriter writer, ConstructorAccess access) {
        this(engine, reader, writer);
    }

}
