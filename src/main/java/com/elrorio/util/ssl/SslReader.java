package com.elrorio.util.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

class SslReader {

    private final SSLEngine engine;
    private final ReadableByteChannel channel;

    private ByteBuffer packetBuffer;
    private SSLEngineResult result;
    private boolean closed;

    private SslReader(SSLEngine engine, InputStream inputStream) {
        this.engine = engine;
        channel = Channels.newChannel(inputStream);
        packetBuffer = SslBufferType.PACKET.allocate(this.engine);
        packetBuffer.flip();
    }

    public synchronized ByteBuffer unwrap(ByteBuffer appData) throws IOException {
        int fileSeparatorHandling = SecureChannel.getModeFlag();
        while (true) {
            doUnwrap(appData);
            ByteBuffer grown = null;
            boolean checkUnderflow;
            if (isBufferOverflow()) {
                grown = growAppBuffer(appData);
                checkUnderflow = false;
            } else {
                checkUnderflow = true;
            }
            while (true) {
                boolean receivedAlert;
                if (checkUnderflow) {
                    receivedAlert = isBufferUnderflow();
                    if (fileSeparatorHandling == 0) {
                        if (receivedAlert) {
                            compactPacketBuffer();
                            readPacket();
                        }
                        receivedAlert = isDataPending();
                    }
                } else {
                    appData = grown;
                    if (fileSeparatorHandling != 0) {
                        checkUnderflow = true;
                        continue;
                    }
                    receivedAlert = isDataPending();
                }
                if (receivedAlert) {
                    break;
                }
                markClosedIfDone();
                grown = appData;
                if (fileSeparatorHandling == 0) {
                    return grown;
                }
                checkUnderflow = false;
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    private void doUnwrap(ByteBuffer appData) throws SSLException {
        result = engine.unwrap(packetBuffer, appData);
    }

    private boolean isBufferOverflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    private ByteBuffer growAppBuffer(ByteBuffer appData) {
        appData.flip();
        return SslBufferType.APPLICATION.reallocate(engine, appData);
    }

    private boolean isBufferUnderflow() {
        return result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
    }

    private void compactPacketBuffer() {
        int fileSeparatorHandling = SecureChannel.getMode();
        int remaining = packetBuffer.remaining();
        if (fileSeparatorHandling != 0) {
            if (remaining == packetBuffer.capacity()) {
                packetBuffer = SslBufferType.PACKET.reallocate(engine, packetBuffer);
                return;
            }
            if (packetBuffer.hasRemaining()) {
                packetBuffer.compact();
                return;
            }
        } else if (remaining != 0) {
            packetBuffer.compact();
        }
        packetBuffer.clear();
    }

    private boolean isDataPending() {
        int fileSeparatorHandling = SecureChannel.getModeFlag();
        if (fileSeparatorHandling != 0) {
            return isBufferOverflow();
        }
        return isBufferOverflow() || isBufferUnderflow();
    }

    private void readPacket() throws IOException {
        channel.read(packetBuffer);
        packetBuffer.flip();
    }

    private void markClosedIfDone() {
        int fileSeparatorHandling = SecureChannel.getMode();
        if (fileSeparatorHandling == 0 || result.getStatus() == SSLEngineResult.Status.CLOSED) {
            closed = true;
        }
    }

    SslReader(SSLEngine engine, InputStream inputStream, ConstructorAccess access) {
        this(engine, inputStream);
    }

}
