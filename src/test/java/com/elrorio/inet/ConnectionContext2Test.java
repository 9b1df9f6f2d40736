package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;

public class ConnectionContext2Test {

    private final AtomicInteger closes = new AtomicInteger();

    private Connection connection() {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        closes.incrementAndGet();
                    }
                    return null;
                });
    }

    private static boolean bound(CommonEventContext context, Class type, Object handler) {
        Collection<Object> handlers = context.getHandlers(type);
        return handlers != null && handlers.contains(handler);
    }

    @Test
    public void strictContextJoinsItsParentAndAFiredEventShutsItDownOnce() {
        CommonEventContext server = new CommonEventContext("server");
        ConnectionContext2 session = new ConnectionContext2(server, connection(), true);
        final AtomicInteger logouts = new AtomicInteger();
        session.bind(LogoutEvent.class, (LogoutEventHandler) event -> logouts.incrementAndGet());
        session.setAttribute("user", "alice");
        assertTrue(bound(server, BroadcastEvent.class, session));
        assertTrue(bound(server, EventFirer.class, session));

        session.handle((EventFirer) null);
        session.shutdown();

        assertEquals(1, closes.get());
        assertEquals(1, logouts.get());
        assertNull(session.getAttribute("user"));
        assertFalse(bound(server, BroadcastEvent.class, session));
        assertFalse(bound(server, EventFirer.class, session));
    }

    @Test
    public void nonStrictOrParentlessContextBindsNothing() {
        CommonEventContext server = new CommonEventContext("server");
        new ConnectionContext2(server, connection(), false);
        assertNull(server.getHandlers(EventFirer.class));

        ConnectionContext2 orphan = new ConnectionContext2(null, connection(), true);
        orphan.shutdown();
        assertEquals(1, closes.get());
    }
}
