package com.elrorio.inet.util.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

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

    @Test
    public void refusesBadBufferSizesAndTimeoutsAndReportsARefusedConnection() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        Integer[][] buffers = {{0, null}, {null, -1}};
        for (Integer[] sizes : buffers) {
            try {
                new ActiveSocketConnector(loopback, 21, sizes[0], sizes[1]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            new ActiveSocketConnector(loopback, 21, null, 0, -1, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ActiveSocketConnector(loopback, 65536, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        ServerSocket closed = new ServerSocket(0, 1, loopback);
        int port = closed.getLocalPort();
        closed.close();
        try {
            new ActiveSocketConnector(loopback, port, null, 0, 2000, 4096, 4096).openConnection();
            fail();
        } catch (IOException expected) {
        }
    }
}
