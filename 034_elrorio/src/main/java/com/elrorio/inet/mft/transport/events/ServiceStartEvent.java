package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ServiceStartEvent extends AbstractDomainEvent {

    private final String service;
    private final String serverIP;
    private final int serverPort;
    private final boolean success;

    public ServiceStartEvent(EventContext context, String service, String serverIP, int serverPort, boolean success) {

        super (context);

        boolean flag = AbstractTransportEvent.stateFlag;

        Assert.notNull(service);

        this.service = service;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.success = success;

        if (flag) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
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

    @Override
    protected void accept(EventHandler handler) {
        ((ServiceStartEvent$Handler) handler).handle(this);
    }
}
