package ns.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import javax.net.ssl.SSLSocket;
import org.junit.Test;

public class ConnectionControlBlockTest {

    /** A one-shot proxy on localhost: records the request headers and answers with the given reply. */
    private static final class FakeProxy implements AutoCloseable {
        final ServerSocket server = new ServerSocket(0);
        final AtomicReference<String> request = new AtomicReference<>();
        final Thread thread;

        FakeProxy(final String reply) throws IOException {
            thread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
                        int b = in.read();
                        if (b < 0) {
                            break;
                        }
                        head.write(b);
                    }
                    request.set(head.toString("US-ASCII"));
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (IOException ignored) {
                    // the test sees the missing request
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        int port() {
            return server.getLocalPort();
        }

        public void close() throws Exception {
            server.close();
            thread.join(2000);
        }
    }

    /** Runs connectToProxy against a proxy giving the reply; returns what it threw, or null. */
    private static IOException connect(String reply) throws Exception {
        try (FakeProxy proxy = new FakeProxy(reply); Socket sock = new Socket("127.0.0.1", proxy.port())) {
            IOException thrown = null;
            try {
                ConnectionControlBlock.connectToProxy(sock, "vpn.example", 443);
            } catch (IOException e) {
                thrown = e;
            }
            proxy.thread.join(2000);
            assertTrue(proxy.request.get(), proxy.request.get().startsWith("CONNECT vpn.example:443 HTTP/1.0\r\n"));
            return thrown;
        }
    }

    @Test
    public void connectToProxyAcceptsOnlyAnEstablishedTunnel() throws Exception {
        assertNull(connect("HTTP/1.1 200 Connection established\r\nVia: p\r\n\r\n"));
        IOException refused = connect("HTTP/1.0 403 Forbidden\r\n\r\n");
        assertFalse(refused instanceof ProtocolException);
        assertTrue(refused.getMessage(), refused.getMessage().contains("Unable to tunnel through vpn.example:443"));
        assertTrue(connect("HTTP/1.0 200 Connection").getMessage().contains("Unexpected EOF from Proxy"));
        IOException auth = connect("HTTP/1.1 407 Proxy Authentication Required\r\n\r\n");
        assertTrue(auth instanceof ProtocolException);
        assertTrue(auth.getMessage(), auth.getMessage().contains("Proxy requires authentication"));
    }

    private static ConnectionControlBlock idleBlock() throws Exception {
        ConnectionControlBlock ccb = new ConnectionControlBlock(null, State.REQ_CONNECTSVR, null);
        ccb.join(2000);
        return ccb;
    }

    @Test
    public void tunnelFactorySendsBasicCredentialsAndRejectsAFailedConnect() throws Exception {
        ConnectionControlBlock ccb = idleBlock();
        try (FakeProxy proxy = new FakeProxy("HTTP/1.0 200 Connection Established\r\n\r\n")) {
            ConnectionControlBlock.SSLTunnelSocketFactory factory =
                    ccb.new SSLTunnelSocketFactory("127.0.0.1", Integer.toString(proxy.port()), "bob", "s3cret");
            try (Socket socket = factory.createSocket("vpn.example", 443)) {
                assertTrue(socket instanceof SSLSocket);
            }
            proxy.thread.join(2000);
            String expected = "Proxy-Authorization: Basic "
                    + Base64.getEncoder().encodeToString("bob:s3cret".getBytes(StandardCharsets.US_ASCII)) + "\r\n";
            assertTrue(proxy.request.get(), proxy.request.get().startsWith("CONNECT vpn.example:443 HTTP/1.0\r\n"));
            assertTrue(proxy.request.get(), proxy.request.get().contains(expected));
        }
        try (FakeProxy proxy = new FakeProxy("HTTP/1.0 502 Bad Gateway\r\n\r\n")) {
            ConnectionControlBlock.SSLTunnelSocketFactory factory =
                    ccb.new SSLTunnelSocketFactory("127.0.0.1", Integer.toString(proxy.port()));
            try {
                factory.createSocket("vpn.example", 443);
                fail("a failed CONNECT must not give a socket");
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("502 Bad Gateway"));
            }
            proxy.thread.join(2000);
            assertTrue(proxy.request.get(), !proxy.request.get().contains("Proxy-Authorization"));
        }
    }

    @Test
    public void resizeArrayGrowsByTheIncrementKeepingTheUsedPrefix() throws Exception {
        ConnectionControlBlock ccb = idleBlock();
        byte[] grown = ccb.resizeArray(new byte[] {1, 2, 3, 4}, 2, 3);
        assertArrayEquals(new byte[] {1, 2, 0, 0, 0, 0, 0}, grown);
        assertNull(ccb.resizeArray(null, 0, 1));
        assertNull(ccb.resizeArray(new byte[2], -1, 1));
        assertNull(ccb.resizeArray(new byte[2], 1, -1));
    }

    @Test
    public void clientSideSendWritesOnlyTheGivenLengthAndIgnoresAMissingSocket() throws Exception {
        ConnectionControlBlock ccb = idleBlock();
        ccb.clientSideSend(new byte[] {9}, 1);
        try (ServerSocket server = new ServerSocket(0);
                Socket client = new Socket("127.0.0.1", server.getLocalPort());
                Socket peer = server.accept()) {
            ccb.clientSideSocket = client;
            ccb.clientSideSend(new byte[] {5, 6, 7, 8}, 2);
            ccb.clientSideSend(new byte[] {1});
            byte[] got = new byte[3];
            InputStream in = peer.getInputStream();
            int n = 0;
            while (n < 3) {
                n += in.read(got, n, 3 - n);
            }
            assertArrayEquals(new byte[] {5, 6, 1}, got);
        }
    }
}
