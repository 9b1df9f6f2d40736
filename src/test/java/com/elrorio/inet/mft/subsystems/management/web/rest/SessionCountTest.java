package com.elrorio.inet.mft.subsystems.management.web.rest;

import org.junit.Test;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class SessionCountTest {

    /** The count follows the management web application's sessions as they open and end. */
    @Test
    public void countsOpenSessions() {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpSession.class}, (proxy, method, args) -> null);
        HttpSessionEvent event = new HttpSessionEvent(session);
        SessionCount count = new SessionCount();
        count.sessionCreated(event);
        count.sessionCreated(event);
        count.sessionDestroyed(event);
        assertEquals(1, count.currentSessions());
    }
}
