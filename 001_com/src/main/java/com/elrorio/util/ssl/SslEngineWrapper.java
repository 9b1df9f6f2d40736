package com.elrorio.util.ssl;

import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;

public class SslEngineWrapper {

    private final SSLEngine engine;
    private final SslInbound inbound;
    private final SslOutbound outbound;
    private final SslHandshaker handshaker;

    private final InputStream appInput;
    private final OutputStream appOutput;

    public SslEngineWrapper(SSLEngine engine, InputStream input, OutputStream output) {
        Guard.notNull(engine);
        this.engine = engine;
        this.inbound = new SslInbound(engine, input, null);
        this.outbound = new SslOutbound(engine, output, null);
        this.handshaker = new SslHandshaker(engine, inbound, outbound, null);

        this.appInput = new SslInputStream(this, null);
        this.appOutput = new SslOutputStream(this, null);
        
    }

    public InputStream getInputStream() {
        return appInput;
    }

    public OutputStream getOutputStream() {
        return appOutput;
    }

    private ByteBuffer unwrap(ByteBuffer inBuffer) throws IOException {
        // Unwraps inbound records until application data arrives or the inbound side closes.
        for (; !inbound.isClosed() && inBuffer.position() == 0; ) {
            inBuffer = inbound.unwrapInto(inBuffer);
            finishHandshake(inbound.isClosed());
            doHandshake();
        }

        inBuffer.flip();
        return inBuffer;
    }


    private void wrap(ByteBuffer buffer) throws IOException {
        while (!outbound.isClosed() && buffer.hasRemaining()) {
            outbound.writeOut(buffer);
            finishHandshake(outbound.isClosed());
            doHandshake();
        }
    }

    private void finishHandshake(boolean flag) throws IOException {
        if (flag) {
            handshaker.close();
        }
    }


    private void doHandshake() throws IOException {
        handshaker.handshake();
    }

    private void closeInbound() throws SSLException {
        engine.closeInbound();
    }

    private void closeOutbound() {
        engine.closeOutbound();
    }

    static SSLEngine engineOf(SslEngineWrapper wrapper) {
        return wrapper.engine;
    }

    static SslInbound inboundOf(SslEngineWrapper wrapper) {
        return wrapper.inbound;
    }

    static void closeInboundOf(SslEngineWrapper wrapper) throws SSLException {
        wrapper.closeInbound();
    }

    static ByteBuffer unwrapFor(SslEngineWrapper wrapper, ByteBuffer buffer) throws IOException {
        return wrapper.unwrap(buffer);
    }

    static void wrapFor(SslEngineWrapper wrapper, ByteBuffer buffer) throws IOException {
        wrapper.wrap(buffer);
    }

    static void closeOutboundOf(SslEngineWrapper wrapper) {
        wrapper.closeOutbound();
    }

    static SslOutbound outboundOf(SslEngineWrapper wrapper) {
        return wrapper.outbound;
    }

    public static void setSharedStrings(String[] sharedStrings) {
        SslEngineWrapper.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    private static String[] sharedStrings;

    static {
        if (getSharedStrings() != null) {
            setSharedStrings(new String[4]);
        }
    }


}
