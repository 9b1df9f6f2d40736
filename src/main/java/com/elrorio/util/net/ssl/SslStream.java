package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;

/**
 * SSL stream over an {@link SSLEngine} that stacks on an
 * {@link java.io.InputStream} and an {@link java.io.OutputStream}.
 */
public class SslStream {

    final SslUnwrapper inbound;
    final SslWrapper outbound;

    private final SslHandshaker handshaker;
    private final SSLEngine engine;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SslStream(SSLEngine engine, InputStream inStream, OutputStream outStream) {
        Assert.notNull(engine);
        this.engine = engine;
        this.inbound = new SslUnwrapper(engine, inStream, null);
        this.outbound = new SslWrapper(engine, outStream, null);
        this.handshaker = new SslHandshaker(engine, inbound, outbound, null);
        this.inputStream = new SslInputStream();
        this.outputStream = new SslOutputStream();
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    private void wrapAndSend(ByteBuffer appData) throws IOException {
        while (!outbound.isClosed() && appData.hasRemaining()) {
            outbound.write(appData);
            sendHandshake(outbound.isClosed());
            handshakeIfNeeded();
        }
    }

    final ByteBuffer unwrapInbound(ByteBuffer buf) throws IOException {
        ByteBuffer appData = buf;
        while (!inbound.isClosed() && (appData = buf).position() == 0) {
            appData = inbound.unwrap(buf);
            sendHandshake(inbound.isClosed());
            buf = appData;
            handshakeIfNeeded();
        }
        appData.flip();
        return appData;
    }

    private void sendHandshake(boolean closed) throws IOException {
        if (closed) {
            handshaker.flushOutbound();
        }
    }

    private void handshakeIfNeeded() throws IOException {
        handshaker.handshakeIfNeeded();
    }

    final void closeInbound() throws SSLException {
        engine.closeInbound();
    }

    final void closeOutbound() {
        engine.closeOutbound();
    }

    private class SslOutputStream extends OutputStream {
        @Override
        public void write(int aByte) throws IOException {
            write(new byte[]{(byte) aByte}, 0, 1);
        }

        @Override
        public void write(byte[] bytes, int off, int len) throws IOException {
            wrapAndSend(ByteBuffer.wrap(bytes, off, len));
        }

        @Override
        public void close() throws IOException {
            closeOutbound();
        }
    }

    private class SslInputStream extends InputStream {
        private ByteBuffer appData;

        SslInputStream() {
            this.appData = BufferType.APPLICATION.allocate(engine);
            // Start empty so that the first read unwraps inbound data
            this.appData.flip();
        }

        @Override
        public int read() throws IOException {
            return appData.hasRemaining() || unwrap() ? appData.get() & 0xFF : -1;
        }

        @Override
        public int read(byte[] bytes, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (!appData.hasRemaining() && !unwrap()) {
                return -1;
            }
            int count = Math.min(len, appData.remaining());
            appData.get(bytes, off, count);
            return count;
        }

        private boolean unwrap() throws IOException {
            while (!inbound.isClosed()) {
                appData.clear();
                appData = unwrapInbound(appData);

                if (appData.hasRemaining()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int available() {
            return appData.remaining();
        }

        @Override
        public void close() throws IOException {
            closeInbound();
        }
    }
}
