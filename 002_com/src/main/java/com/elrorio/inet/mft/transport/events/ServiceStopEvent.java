/*
 * Records that a named service on a server address and port was stopped, built from an
 * EventContext with no client endpoint and no success flag. It is delivered to a
 * ServiceStopEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ServiceStopEvent extends AbstractDomainEvent {

    public interface Handler extends EventHandler {
        public void handle(ServiceStopEvent event);
    }

    private final String service;
    private final String serverIP;
    private final int serverPort;

    public ServiceStopEvent(EventContext context, String service, String serverIP, int serverPort) {
        super(context);
        // The service name is required, while serverIP and serverPort are kept exactly as passed.
        Assert.notNull(service);
        this.service = service;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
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

    /**
     * Casts to ServiceStopEvent.Handler, so a handler of another type throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
