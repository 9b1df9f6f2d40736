/*
 * Event tied to a Domain that exposes only the domain's name, read through getDomain() on each
 * getDomainName call; accept dispatches it to DomainStoppedEvent.Handler by cast.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.event.EventHandler;

public final class DomainStoppedEvent extends AbstractDomainEvent {
    public DomainStoppedEvent(Domain domain) {
        super(domain);
    }

    public String getDomainName() {
        return getDomain().getName();
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(DomainStoppedEvent event);
    }
}
