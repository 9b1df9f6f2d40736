package com.elrorio.inet.util.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

public class PassiveSocketConnectorRulesTest {

    @Test
    public void aSendBufferSizeMustBePositive() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int size : new int[] {0, -5}) {
            try {
                new PassiveSocketConnector(loopback, 0, null, size).close();
                fail("a send buffer of " + size + " bytes");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void givenBufferSizesStillLetConnectionsThrough() throws Exception {
        PassiveSocketConnector connector = new PassiveSocketConnector("127.0.0.1", 0, 8192, 8192);
        try {
            assertEquals("127.0.0.1", connector.getAddress());
            connector.setTimeout(2000);
            try (Socket client = new Socket("127.0.0.1", connector.getPort())) {
                Connection connection = connector.openConnection();
                try {
                    connection.getOutputStream().write('z');
                    connection.getOutputStream().flush();
                    assertEquals('z', client.getInputStream().read());
                } finally {
                    connection.close();
                }
            }
        } finally {
            connector.close();
        }
    }
}
