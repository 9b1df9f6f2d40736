package com.elrorio.inet.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CommonSessionRulesTest {

    private final List<String> closed = new ArrayList<>();

    private Connection connection(String name) {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("close")) {
                        closed.add(name);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    @Test
    public void onlyAutoBoundSessionsCloseWithTheServer() {
        CommonEventContext server = new CommonEventContext("server");
        CommonSession bound = new CommonSession(server, connection("bound"), true);
        CommonSession loose = new CommonSession(server, connection("loose"), false);

        new CloseSessionsEvent(server).fire();
        assertTrue(bound.isClosed());
        assertFalse(loose.isClosed());
        assertEquals("[bound]", closed.toString());

        bound.close();
        new CloseSessionsEvent(server).fire();
        assertEquals("a session closes its connection once", "[bound]", closed.toString());
    }
}
