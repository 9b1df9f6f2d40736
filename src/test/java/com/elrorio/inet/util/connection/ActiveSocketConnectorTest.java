package com.elrorio.inet.util.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ActiveSocketConnectorTest {

    @Test
    public void connectsToTheServerAndFallsBackToAFreeLocalPortWhenItsOwnIsTaken() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket server = new ServerSocket(0, 5, loopback);
        ServerSocket busy = new ServerSocket(0, 5, loopback);
        try {
            ActiveSocketConnector connector = new ActiveSocketConnector(loopback, server.getLocalPort(),
                    loopback, busy.getLocalPort(), 5000, null, null);
            Connection connection = connector.openConnection();
            Socket accepted = server.accept();
            try {
                assertEquals(accepted.getPort(), connection.getLocalPort());
                assertNotEquals(busy.getLocalPort(), connection.getLocalPort());
                connection.getOutputStream().write('x');
                assertEquals('x', accepted.getInputStream().read());
            } finally {
                connection.close();
                accepted.close();
            }
        } finally {
            server.close();
            busy.close();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesPortZero() {
        new ActiveSocketConnector(InetAddress.getLoopbackAddress(), 0, null, null);
    }
}
