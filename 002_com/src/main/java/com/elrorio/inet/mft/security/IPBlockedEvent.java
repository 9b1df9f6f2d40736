/*
 * A domain event that carries the IP address that was blocked and delivers itself to handlers
 * implementing the nested Handler interface.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class IPBlockedEvent extends AbstractDomainEvent {
    private final String ip;

    public IPBlockedEvent(EventContext domain, String ip) {
        super(domain);

        Assert.notNull(ip);

        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    /**
     * Double dispatch: the handler passed in must implement Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static abstract interface Handler extends EventHandler {
        public abstract void handle(IPBlockedEvent event);
    }
}
