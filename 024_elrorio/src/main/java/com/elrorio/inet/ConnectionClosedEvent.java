/*
 * Event that reports a closed connection context; fire hands it to the handlers registered on that
 * context, each expected to be a ConnectionClosedEventListener.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ConnectionClosedEvent extends AbstractEvent {

    public ConnectionClosedEvent(EventContext context) {
        super(context);
    }

    public void fire() {
        iterateHandlers();
    }

    /**
     * Each handler is cast, so a handler of any other type raises ClassCastException here.
     */
    protected void accept(EventHandler handler) {
        ((ConnectionClosedEventListener) handler).handleConnectionClosed(this);
    }
}
