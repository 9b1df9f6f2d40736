package com.elrorio.inet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TcpServerRulesTest {

    private final Logger logger = new Logger(Logger.Level.OFF, new PrintStream(new ByteArrayOutputStream()));

    @Test
    public void aServerClosedBeforeItRunsNeverAcceptsAndCannotBeStartedLater() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        TcpServer server = new TcpServer(0, 2, new HandlerFactory() {
            public ConnectionHandler getHandlerFor(Socket socket) {
                calls.incrementAndGet();
                throw new AssertionError("no client may be served");
            }
        }, logger);
        server.close();
        assertTrue(server.isClosed());

        Thread runner = new Thread(server);
        runner.setDaemon(true);
        runner.start();
        runner.join(2000);
        assertFalse("run() must return for a closed server", runner.isAlive());
        assertTrue(server.started);

        // already started: start() returns without spawning another accept loop
        server.start();
        assertEquals(0, calls.get());
        assertTrue(server.server.isClosed());
    }
}
