package com.elrorio.inet.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.Test;

public class ServerSocketsRulesTest {

    @Test
    public void theDefaultFactoryOpensAFreePortOfTheRangeAndFailsWhenItIsTaken() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        try (ServerSocket opened = ServerSockets.openServerSocketInRange(port, port)) {
            assertEquals(port, opened.getLocalPort());
            try {
                ServerSockets.openServerSocketInRange(port, port).close();
                fail("the only port of the range is in use");
            } catch (Exception expected) {
                // no port of the range could be opened
            }
        }
    }
}
