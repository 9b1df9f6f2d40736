package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

/**
 * Request event bound to a connection.
 */
public class RequestEvent extends ContextualEvent {
    public RequestEvent(Session connection) {
        super(connection);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((RequestEventHandler)eventHandler).onRequest(this);
    }
}
