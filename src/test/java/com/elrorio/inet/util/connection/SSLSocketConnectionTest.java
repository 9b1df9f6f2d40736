package com.elrorio.inet.util.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SSLSocketConnectionTest {

    private ServerSocket server;
    private Socket accepted;
    private SocketConnection plain;

    @Before
    public void connect() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        accepted = server.accept();
        plain = new SocketConnection(client);
    }

    @After
    public void disconnect() throws IOException {
        plain.close();
        accepted.close();
        server.close();
    }

    private SSLSocketConnection layered() throws IOException {
        return new SSLSocketConnection(plain, (SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    @Test
    public void byDefaultClosingClosesTheUnderlyingConnection() throws IOException {
        SSLSocketConnection connection = layered();
        assertEquals(server.getLocalPort(), connection.getRemotePort());
        connection.setTimeout(1234);
        assertEquals(1234, connection.getTimeout());
        assertFalse(connection.isClosed());

        connection.close();
        assertTrue(plain.isClosed());
        assertTrue(connection.isClosed());
    }

    @Test
    public void aConnectionThatIsNotTheOwnerLeavesTheUnderlyingOneOpen() throws IOException {
        SSLSocketConnection connection = layered();
        connection.setOwner(false);
        connection.close();
        assertFalse(plain.isClosed());
        assertFalse(connection.getSocket().isClosed());

        SSLSocketConnection shutting = layered();
        shutting.setOwner(false);
        shutting.setShutdownSSL(true);
        shutting.close();
        assertTrue(shutting.getSocket().isClosed());
        assertFalse(plain.isClosed());
    }
}
