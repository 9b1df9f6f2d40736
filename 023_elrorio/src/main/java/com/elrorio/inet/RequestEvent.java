package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Request event bound to a connection.
 */
public class RequestEvent extends ContextualEvent {
    public RequestEvent(Connection2 connection) {
        super(connection);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((RequestEventHandler)eventHandler).onRequest(this);
    }
}
