package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.util.net.AsyncMessageConnection;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AdministeredMessageConnectionTest {

    /** A connection on which no administrator has logged in is refused, while its replies still reach the wire connection. */
    @Test
    public void connectionWithoutAdministratorIsRefused() throws Exception {
        List<Object> written = new ArrayList<>();
        AsyncMessageConnection<ManagementMessage> wire = (AsyncMessageConnection<ManagementMessage>) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AsyncMessageConnection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("write")) {
                        written.add(args[0]);
                    }
                    return null;
                });
        AdministeredMessageConnection connection = new AdministeredMessageConnection(wire);
        ManagementMessage reply = (handler, from) -> { };

        try {
            connection.requireAdministrator();
            fail("a connection without a logged-in administrator must be refused");
        } catch (NoAdministratorException expected) {
            connection.write(reply);
        }
        connection.setAdministrator(null);
        try {
            connection.requireAdministrator();
            fail("a logged-out connection must be refused");
        } catch (NoAdministratorException expected) {
        }
        assertEquals(List.of(reply), written);
    }
}
