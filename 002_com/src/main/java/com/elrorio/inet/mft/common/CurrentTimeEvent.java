/*
 * Event with no payload, built on an EventContext rather than a Domain; accept dispatches it by
 * casting each handler to CurrentTimeEvent.Handler.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class CurrentTimeEvent extends AbstractDomainEvent {
    public CurrentTimeEvent(EventContext context) {
        super(context);
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(CurrentTimeEvent event);
    }
}
