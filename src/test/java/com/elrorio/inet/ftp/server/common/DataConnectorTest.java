package com.elrorio.inet.ftp.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.inet.util.connection.Connection;

public class DataConnectorTest {

    private final List<String> calls = new ArrayList<String>();

    private Session session() {
        final Connection control = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Connection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLocalAddress")) {
                        return "127.0.0.1";
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        return (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Session.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("bind") || name.equals("unbind")) {
                        calls.add(name + " " + ((Class) args[0]).getSimpleName() + " " + (args[1] instanceof DataConnector));
                        return null;
                    }
                    if (name.equals("getConnection")) {
                        return control;
                    }
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    throw new UnsupportedOperationException(name);
                });
    }

    @Test
    public void passiveConnectorAcceptsAndClosesWhenItsOwnSessionCloses() throws Exception {
        Session session = session();
        DataConnector connector = DataConnector.createPassive(session, "127.0.0.1", null, null, null);
        assertTrue(connector.isPassive());
        assertEquals("[bind SessionClosedEvent true]", calls.toString());
        int port = connector.getPort();
        assertTrue(port > 0);

        try (Socket client = new Socket(InetAddress.getLoopbackAddress(), port)) {
            connector.setTimeout(1500);
            Connection accepted = connector.openConnection();
            assertNotNull(accepted);
            assertEquals(1500L, accepted.getTimeout());
            accepted.close();
        }

        // an event of another session is ignored
        connector.handle(new SessionClosedEvent(session()));
        assertEquals(1, calls.size());

        connector.handle(new SessionClosedEvent(session));
        assertEquals("unbind SessionClosedEvent true", calls.get(1));
        try (Socket late = new Socket(InetAddress.getLoopbackAddress(), port)) {
            fail("still listening");
        } catch (IOException expected) {
        }
    }

    @Test
    public void activeConnectorConnectsToTheClientPort() throws Exception {
        try (ServerSocket client = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.setSoTimeout(2000);
            DataConnector connector = DataConnector.createActive(session(), "127.0.0.1", client.getLocalPort(), null, null);
            assertFalse(connector.isPassive());

            Connection connection = connector.openConnection();
            try (Socket peer = client.accept()) {
                assertEquals(connection.getLocalPort(), peer.getPort());
            } finally {
                connection.close();
                connector.close();
            }
            assertEquals("unbind SessionClosedEvent true", calls.get(calls.size() - 1));
        }
    }
}
