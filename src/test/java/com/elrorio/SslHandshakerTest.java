package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import org.junit.Test;

public class SslHandshakerTest {

    @Test
    public void handshakesWithAServerThenSendsCloseNotify() throws Exception {
        final SSLServerSocket listener = (SSLServerSocket) SslEnginePair.context().getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setEnabledProtocols(new String[] {"TLSv1.2"});
        listener.setSoTimeout(2000);
        final AtomicInteger endOfInput = new AtomicInteger(-2);
        final CountDownLatch done = new CountDownLatch(1);
        Thread server = new Thread() {
            @Override
            public void run() {
                try (SSLSocket peer = (SSLSocket) listener.accept()) {
                    peer.setSoTimeout(2000);
                    peer.startHandshake();
                    peer.getOutputStream().write("ready".getBytes(StandardCharsets.US_ASCII));
                    peer.getOutputStream().flush();
                    endOfInput.set(peer.getInputStream().read());
                } catch (Exception e) {
                    endOfInput.set(-3);
                } finally {
                    done.countDown();
                }
            }
        };
        server.setDaemon(true);
        server.start();

        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
            socket.setSoTimeout(2000);
            SSLEngine engine = SslEnginePair.context().createSSLEngine("localhost", listener.getLocalPort());
            engine.setUseClientMode(true);
            engine.setEnabledProtocols(new String[] {"TLSv1.2"});
            engine.beginHandshake();
            InputStream in = socket.getInputStream();
            SslInputBuffer input = new SslInputBuffer(engine, in);
            SslHandshaker handshaker = new SslHandshaker(engine, input, new SslWriter(engine, socket.getOutputStream()));

            handshaker.handshakeIfNeeded();
            assertEquals(SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING, engine.getHandshakeStatus());
            handshaker.handshakeIfNeeded();

            ByteBuffer data = input.unwrap(ByteBuffer.allocate(engine.getSession().getApplicationBufferSize()));
            data.flip();
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            assertEquals("ready", new String(bytes, StandardCharsets.US_ASCII));

            engine.closeOutbound();
            handshaker.closeOutbound();
            assertTrue(engine.isOutboundDone());
            assertTrue(done.await(3, TimeUnit.SECONDS));
            assertEquals(-1, endOfInput.get());
        } finally {
            listener.close();
        }
    }
}
