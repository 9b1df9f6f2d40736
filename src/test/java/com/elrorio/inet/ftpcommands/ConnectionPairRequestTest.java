package com.elrorio.inet.ftpcommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.PermissionException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ConnectionPairRequestTest {

    private final CommonEventContext context = new CommonEventContext("test");
    private final List<String> calls = new ArrayList<>();

    private static Connection connection() {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
    }

    private ConnectionPairHandler handler(String name, PermissionException denial) {
        return request -> {
            calls.add(name);
            if (denial != null) {
                request.setDenied(denial);
            }
        };
    }

    /** A request that no bound handler denies passes dispatch after every handler has seen it. */
    @Test
    public void dispatchPassesWhenNoHandlerDenies() throws PermissionException {
        context.bind(ConnectionPairRequest.class, handler("a", null));
        context.bind(ConnectionPairRequest.class, handler("b", null));
        ConnectionPairRequest request = new ConnectionPairRequest(context, connection(), connection());

        assertSame(request, request.dispatch());
        assertEquals(List.of("a", "b"), calls);
    }

    /** The first denying handler makes dispatch throw its exception, and later handlers are not asked. */
    @Test
    public void firstDenialIsThrownAndStopsLaterHandlers() {
        PermissionException denial = new PermissionException("no pair");
        context.bind(ConnectionPairRequest.class, handler("deny", denial));
        context.bind(ConnectionPairRequest.class, handler("later", null));

        try {
            new ConnectionPairRequest(context, connection(), connection()).dispatch();
            fail("denied request passed");
        } catch (PermissionException e) {
            assertSame(denial, e);
        }
        assertEquals(List.of("deny"), calls);
    }
}
