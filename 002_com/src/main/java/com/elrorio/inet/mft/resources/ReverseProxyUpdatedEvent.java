/*
 * Abstract event for an added or changed reverse proxy. Subclasses supply its resource descriptor,
 * name, host and port, and accept passes the event to a Handler by casting the given EventHandler.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public abstract class ReverseProxyUpdatedEvent extends AbstractDomainEvent {

    protected ReverseProxyUpdatedEvent(EventContext eventContext) {
        super(eventContext);
    }

    public abstract ResourceDescriptor getReverseProxy();

    public abstract String getReverseProxyName();

    public abstract String getHost();

    public abstract int getPort();

    /**
     * The cast assumes the handler implements this event's Handler; any other EventHandler makes
     * it throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(ReverseProxyUpdatedEvent event);
    }
}
