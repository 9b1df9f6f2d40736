package com.elrorio.inet.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ServerSocketFactory;

import org.junit.Test;

public class ServerSocketsTest {

    /** Refuses every port below firstFree; hands out unbound sockets, so nothing is opened. */
    private static class RecordingFactory extends ServerSocketFactory {
        final List<Integer> tried = new ArrayList<Integer>();
        final int firstFree;

        RecordingFactory(int firstFree) {
            this.firstFree = firstFree;
        }

        public ServerSocket createServerSocket(int port, int backlog) throws IOException {
            tried.add(port);
            if (port < firstFree) {
                throw new IOException("in use: " + port);
            }
            return new ServerSocket();
        }

        public ServerSocket createServerSocket(int port) throws IOException {
            return createServerSocket(port, 0);
        }

        public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
            return createServerSocket(port, backlog);
        }
    }

    @Test
    public void takesTheFirstPortOfTheRangeThatOpensAndFailsWhenNoneDoes() throws Exception {
        RecordingFactory factory = new RecordingFactory(40002);
        ServerSocket socket = ServerSockets.openServerSocketInRange(factory, 40000, 40005);
        assertNotNull(socket);
        socket.close();
        assertEquals(Arrays.asList(40000, 40001, 40002), factory.tried);

        RecordingFactory full = new RecordingFactory(Integer.MAX_VALUE);
        try {
            ServerSockets.openServerSocketInRange(full, 40000, 40002);
            fail("no free port");
        } catch (Exception expected) {
            assertEquals(Arrays.asList(40000, 40001, 40002), full.tried);
        }
    }
}
