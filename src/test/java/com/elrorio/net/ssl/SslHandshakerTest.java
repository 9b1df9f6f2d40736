package com.elrorio.net.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import org.junit.Test;

public class SslHandshakerTest {

    @Test(timeout = 20000)
    public void theFirstWriteOfEitherSideCompletesTheHandshake() throws Exception {
        final SslPair pair = new SslPair(1 << 16);
        try {
            Future<byte[]> received = pair.threads.submit(new Callable<byte[]>() {
                public byte[] call() throws Exception {
                    return SslPair.read(pair.client.getInputStream(), 5, 5);
                }
            });
            pair.server.getOutputStream().write("hello".getBytes("US-ASCII"));
            assertEquals("hello", new String(received.get(10, TimeUnit.SECONDS), "US-ASCII"));

            assertEquals(HandshakeStatus.NOT_HANDSHAKING, pair.clientEngine.getHandshakeStatus());
            assertEquals(HandshakeStatus.NOT_HANDSHAKING, pair.serverEngine.getHandshakeStatus());
            assertEquals("TLSv1.2", pair.clientEngine.getSession().getProtocol());
            assertEquals(pair.serverEngine.getSession().getCipherSuite(), pair.clientEngine.getSession().getCipherSuite());
            X509Certificate peer = (X509Certificate) pair.clientEngine.getSession().getPeerCertificates()[0];
            assertEquals("CN=localhost", peer.getSubjectX500Principal().getName());
        } finally {
            pair.shutdown();
        }
    }

    @Test(timeout = 20000)
    public void aReceivedCloseIsAnsweredWithOwnClose() throws Exception {
        final SslPair pair = new SslPair(1 << 16);
        try {
            Future<Integer> serverSide = pair.threads.submit(new Callable<Integer>() {
                public Integer call() throws Exception {
                    SslPair.read(pair.server.getInputStream(), 100, 100);
                    return pair.server.getInputStream().read();
                }
            });
            Future<Integer> clientSide = pair.threads.submit(new Callable<Integer>() {
                public Integer call() throws Exception {
                    return pair.client.getInputStream().read();
                }
            });
            OutputStream out = pair.client.getOutputStream();
            out.write("bye".getBytes("US-ASCII"));
            out.close();
            try {
                out.write('x');
            } catch (IOException ignored) {
                // the write only carries the close to the peer
            }
            assertEquals(Integer.valueOf(-1), serverSide.get(10, TimeUnit.SECONDS));
            assertTrue(pair.serverEngine.isOutboundDone());
            assertEquals(Integer.valueOf(-1), clientSide.get(10, TimeUnit.SECONDS));
            assertTrue(pair.clientEngine.isInboundDone());
        } finally {
            pair.shutdown();
        }
    }
}
