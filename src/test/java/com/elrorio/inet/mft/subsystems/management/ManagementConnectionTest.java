package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.net.AsyncMessageConnection;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class ManagementConnectionTest {

    private final List<String> calls = new ArrayList<>();
    private final List<Object> written = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private ManagementConnection connection() {
        AsyncMessageConnection<Message> base = (AsyncMessageConnection<Message>) Proxy.newProxyInstance(
                AsyncMessageConnection.class.getClassLoader(), new Class<?>[]{AsyncMessageConnection.class},
                (proxy, m, args) -> {
                    calls.add(m.getName());
                    if (m.getName().equals("write")) written.add(args[0]);
                    if (m.getName().equals("isClosed")) return true;
                    return null;
                });
        return new ManagementConnection(base);
    }

    /** A connection on which no administrator has logged in fails the authentication check, also after a null login. */
    @Test
    public void unauthenticatedConnectionIsRefused() {
        ManagementConnection connection = connection();
        try {
            connection.assertAuthenticated();
            fail();
        } catch (ManagementConnection.NotAuthenticatedException expected) {
        }
        try {
            connection.setAuthenticated(null);
            fail();
        } catch (NullPointerException expected) {
        }
        assertNull(connection.getAdministrator());
        try {
            connection.assertAuthenticated();
            fail();
        } catch (ManagementConnection.NotAuthenticatedException expected) {
        }
    }

}
