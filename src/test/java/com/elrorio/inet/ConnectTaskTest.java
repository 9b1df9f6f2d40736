package com.elrorio.inet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectTaskTest {

    @Test
    public void storesTheConnectedSocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket[] socket = {null};
            Exception[] error = {null};
            new ConnectTask(socket, "127.0.0.1", server.getLocalPort(), error).run();
            try {
                assertNotNull(socket[0]);
                assertTrue(socket[0].isConnected());
                assertNull(error[0]);
            } finally {
                socket[0].close();
            }
        }
    }

    @Test
    public void storesTheFailureAndClearsTheSocket() throws Exception {
        int port;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
        }
        Socket[] socket = {new Socket()};
        Exception[] error = {null};
        new ConnectTask(socket, "127.0.0.1", port, error).run();

        assertNull(socket[0]);
        assertNotNull(error[0]);
    }
}
