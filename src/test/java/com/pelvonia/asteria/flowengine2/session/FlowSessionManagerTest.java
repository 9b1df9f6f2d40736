package com.pelvonia.asteria.flowengine2.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FlowSessionManagerTest {

    @Test
    public void removingAnIdleSessionClearsItsContents() {
        FlowSessionManager manager = new FlowSessionManager(0);
        FlowSession session = (FlowSession) manager.createSession();
        session.put("key", "value");
        assertSame(session, manager.removeSession(session.getSessionId()));
        assertNull(session.get("key"));
        assertFalse(manager.getSessionMap().containsKey(session.getSessionId()));
        assertNull(manager.removeSession(session.getSessionId()));
    }

    @Test
    public void removingASessionInUseKeepsItsContentsForTheUser() {
        FlowSessionManager manager = new FlowSessionManager(0);
        FlowSession session = (FlowSession) manager.createSession();
        session.put("key", "value");
        session.checkOut();
        assertSame(session, manager.removeSession(session.getSessionId()));
        assertEquals("value", session.get("key"));
        assertFalse(manager.getSessionMap().containsKey(session.getSessionId()));
    }
}
