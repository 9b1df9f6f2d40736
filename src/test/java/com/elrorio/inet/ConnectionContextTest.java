package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ConnectionContextTest {

    private static boolean bound(CommonEventContext context, Class type, Object handler) {
        Collection<Object> handlers = context.getHandlers(type);
        return handlers != null && handlers.contains(handler);
    }

    @Test
    public void aSessionJoinsItsServerAndShutsDownOnceClosingTheConnectionAndLoggingOut() {
        final AtomicInteger closes = new AtomicInteger();
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Connection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        closes.incrementAndGet();
                    }
                    return null;
                });
        CommonEventContext server = new CommonEventContext("server");
        ConnectionContext session = new ConnectionContext(server, connection, true);
        final AtomicInteger logouts = new AtomicInteger();
        session.bind(LogoutEvent.class, (LogoutEventHandler) event -> logouts.incrementAndGet());
        session.setAttribute("user", "alice");
        assertTrue(bound(server, BroadcastEvent.class, session));
        assertTrue(bound(server, EventFirer.class, session));

        session.shutdown();
        session.shutdown();

        assertTrue(session.isClosed());
        assertEquals(1, closes.get());
        assertEquals(1, logouts.get());
        assertNull(session.getAttribute("user"));
        assertFalse(bound(server, BroadcastEvent.class, session));
        assertFalse(bound(server, EventFirer.class, session));
    }
}
