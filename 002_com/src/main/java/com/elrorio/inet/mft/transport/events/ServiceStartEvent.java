/*
 * Records an attempt to start a named service on a server address and port, with a flag telling
 * whether the start worked. It is built from an EventContext and carries no client endpoint,
 * unlike the connection events. It hands itself to a ServiceStartEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ServiceStartEvent extends AbstractDomainEvent {

    public interface Handler extends EventHandler {
        public void handle(ServiceStartEvent event);
    }

    private final String service;
    private final String serverIP;
    private final int serverPort;
    private final boolean success;

    public ServiceStartEvent(EventContext context, String service, String serverIP, int serverPort, boolean success) {
        super(context);
        // Only the service name goes through Assert.notNull; serverIP is stored as given and may
        // be null.
        Assert.notNull(service);
        this.service = service;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.success = success;
    }

    public String getService() {
        return service;
    }

    public String getServerIP() {
        return serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The cast means only a ServiceStartEvent.Handler can receive this event; any other handler
     * type throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
