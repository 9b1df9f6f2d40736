package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TcpServerTest {

    private static class Handler implements ConnectionHandler {
        volatile boolean closed;

        public void close() {
            closed = true;
        }

        public boolean isClosed() {
            return closed;
        }
    }

    private final Logger logger = new Logger(Logger.Level.OFF, new PrintStream(new ByteArrayOutputStream()));

    @Test
    public void handsEachConnectionToAHandlerAndWaitsForAFreeSlotAtTheLimit() throws Exception {
        final BlockingQueue<Handler> handlers = new LinkedBlockingQueue<Handler>();
        TcpServer server = new TcpServer(0, 1, new HandlerFactory() {
            public ConnectionHandler getHandlerFor(Socket socket) {
                Handler handler = new Handler();
                handlers.add(handler);
                return handler;
            }
        }, logger);
        server.start();
        int port = server.server.getLocalPort();
        Socket first = new Socket(InetAddress.getLoopbackAddress(), port);
        Socket second = new Socket(InetAddress.getLoopbackAddress(), port);
        try {
            Handler firstHandler = handlers.poll(5, TimeUnit.SECONDS);
            assertNotNull(firstHandler);
            // the only slot is taken until the first handler closes
            assertNull(handlers.poll(300, TimeUnit.MILLISECONDS));
            firstHandler.close();
            Handler secondHandler = handlers.poll(5, TimeUnit.SECONDS);
            assertNotNull(secondHandler);
            // the server lists the handler just after the factory returns it
            for (int i = 0; i < 100 && !server.connections.contains(secondHandler); i++) {
                Thread.sleep(20);
            }

            server.close();
            assertTrue(secondHandler.isClosed());
            assertTrue(server.server.isClosed());
        } finally {
            first.close();
            second.close();
            server.close();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANegativePort() throws IOException {
        new TcpServer(-1, new HandlerFactory() {
            public ConnectionHandler getHandlerFor(Socket socket) {
                return new Handler();
            }
        }, logger);
    }

    @Test
    public void aFailingFactoryDropsOnlyThatClientAndUnlimitedServersTakeEveryOne() throws Exception {
        final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        TcpServer server = new TcpServer(0, new HandlerFactory() {
            private int calls;

            public ConnectionHandler getHandlerFor(Socket socket) throws IOException {
                if (calls++ == 0) {
                    results.add("failed");
                    throw new IOException("refused");
                }
                Handler handler = new Handler();
                results.add(handler);
                return handler;
            }
        }, logger);
        server.start();
        int port = server.server.getLocalPort();
        Socket[] clients = new Socket[3];
        try {
            for (int i = 0; i < clients.length; i++) {
                clients[i] = new Socket(InetAddress.getLoopbackAddress(), port);
            }
            assertEquals("failed", results.poll(5, TimeUnit.SECONDS));
            assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof Handler);
            assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof Handler);
            assertNull(results.poll(100, TimeUnit.MILLISECONDS));
        } finally {
            server.close();
            for (Socket client : clients) {
                if (client != null) {
                    client.close();
                }
            }
        }
        assertTrue(server.isClosed());
    }

    @Test
    public void refusesANegativeConnectionLimit() throws IOException {
        try {
            new TcpServer(0, -1, new HandlerFactory() {
                public ConnectionHandler getHandlerFor(Socket socket) {
                    return new Handler();
                }
            }, logger);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
