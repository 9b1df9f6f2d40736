package com.elrorio.inet.mft.subsystems.web.rest;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.net.connection.Connection;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;

public class RestConnectionCloserTest {

    /** Ending an HTTP session closes the REST connection kept in it, and a session without one ends quietly. */
    @Test
    public void destroyedSessionClosesItsConnection() {
        int[] closes = {0};
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class}, (p, m, args) -> {
                    if (m.getName().equals("close")) {
                        closes[0]++;
                    }
                    return null;
                });
        HttpSession withConnection = session();
        SessionParameter.CONNECTION.set(withConnection, connection);
        RestConnectionCloser closer = new RestConnectionCloser();

        closer.sessionCreated(new HttpSessionEvent(withConnection));
        assertEquals(0, closes[0]);
        closer.sessionDestroyed(new HttpSessionEvent(withConnection));
        assertEquals(1, closes[0]);
        closer.sessionDestroyed(new HttpSessionEvent(session()));
        assertEquals(1, closes[0]);
    }

    private HttpSession session() {
        Map<Object, Object> attributes = new HashMap<>();
        return (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpSession.class},
                (p, m, args) -> {
                    switch (m.getName()) {
                        case "setAttribute": return attributes.put(args[0], args[1]);
                        case "getAttribute": return attributes.get(args[0]);
                        default: return null;
                    }
                });
    }
}
