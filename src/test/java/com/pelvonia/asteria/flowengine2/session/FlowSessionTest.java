package com.pelvonia.asteria.flowengine2.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlowSessionTest {

    private static final String WEB_LOGIN = "com.pelvonia.asteria.flowlibrary2.component.control.WebLoginComponent";

    @Test
    public void aSessionInUseNeverTimesOutAndAnExpiredOneIsCleared() {
        FlowSession session = new FlowSession("s", 0L, null);
        session.put("key", "value");
        session.checkOut();
        session.checkOut();
        session.checkIn();
        assertFalse(session.timeout());
        assertEquals("value", session.get("key"));

        session.checkIn();
        assertTrue(session.timeout());
        assertNull(session.get("key"));
    }

    @Test
    public void subSessionsAreNumberedPerUserAndClearedWithTheBase() {
        FlowSession base = new FlowSession("s", 120L, null);
        base.prepareSubSession("ann");
        base.prepareSubSession("ignored");
        base.put(WEB_LOGIN, "login");
        assertSame(base, base.getSubSession("ann"));

        FlowSession bob = base.getSubSession("bob");
        assertEquals("s-1", bob.getSessionId());
        assertEquals(120L, bob.getLifeTime());
        assertEquals("login", bob.get(WEB_LOGIN));
        assertSame(bob, base.getSubSession("bob"));
        FlowSession carl = bob.getSubSession("carl");
        assertEquals("s-2", carl.getSessionId());
        assertSame(carl, base.getSubSession("carl"));

        carl.put("x", "1");
        bob.put("x", "2");
        bob.clear();
        assertEquals("1", carl.get("x"));
        assertEquals("login", base.get(WEB_LOGIN));

        bob.put("x", "2");
        base.clear();
        assertNull(bob.get("x"));
        assertNull(carl.get("x"));
        assertNull(base.get(WEB_LOGIN));
    }
}
