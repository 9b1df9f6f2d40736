/*
 * Domain event naming an IP address that has been blocked; the address must not be null, and
 * dispatch casts the handler to IPBlockedEventHandler and calls onIPBlocked.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class IPBlockedEvent extends AbstractDomainEvent {

    private final String ip;

    public IPBlockedEvent(EventContext context, String ip) {
        super(context);
        Assert.notNull(ip);
        this.ip = ip;
    }

    public String getIP() {
        return ip;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((IPBlockedEventHandler) handler).onIPBlocked(this);
    }
}
