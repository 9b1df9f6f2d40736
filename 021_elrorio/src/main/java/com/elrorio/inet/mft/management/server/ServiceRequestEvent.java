package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServiceRequestEvent extends AbstractEvent {
    private final Domain request;

    public ServiceRequestEvent(EventContext context, Domain request) {
        super(context);
        Assert.notNull(request);
        this.request = request;
    }

    public Domain getRequest() {
        return this.request;
    }

    public void fire() {
        this.iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ServiceRequestEventHandler) handler).onServiceRequest(this);
    }
}
