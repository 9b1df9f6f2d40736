package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Requests the current session, if one is connected.
 */
public class SessionEvent
        extends AbstractEvent {

    private Session session;

    public SessionEvent(EventContext context) {

        super(context);
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session connection) {
        Assert.notNull(connection);
        session = connection;
        setHandled();
    }

    public SessionEvent dispatch()
            throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SessionEventHandler) handler).handleSession(this);
    }
}
