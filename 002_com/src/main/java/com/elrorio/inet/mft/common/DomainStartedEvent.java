/*
 * Event with no payload, tied to a Domain; accept casts every handler to
 * DomainStartedEvent.Handler, so handlers bound for it must implement that interface.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public final class DomainStartedEvent extends AbstractDomainEvent {
    public DomainStartedEvent(Domain domain) {
        super(domain);
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(DomainStartedEvent event);
    }
}
