package com.elrorio.inet.util.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class PassiveSocketConnectorTest {

    @Test
    public void acceptsTheNextConnectionOnItsLocalPortWithinTheTimeout() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        PassiveSocketConnector connector = new PassiveSocketConnector(loopback, 0, null, null);
        try {
            connector.setTimeout(200);
            try {
                connector.openConnection();
                fail("nobody connected");
            } catch (SocketTimeoutException expected) {
                // accept gives up after the timeout
            }
            Socket client = new Socket(loopback, connector.getPort());
            Connection connection = connector.openConnection();
            try {
                assertEquals(client.getLocalPort(), connection.getRemotePort());
                client.getOutputStream().write('y');
                assertEquals('y', connection.getInputStream().read());
            } finally {
                connection.close();
                client.close();
            }
        } finally {
            connector.close();
        }
    }
}
