package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServiceActionEvent extends AbstractEvent {

    private final Domain service;

    public ServiceActionEvent(EventContext context, Domain service) {
        super(context);
        Assert.notNull(service);
        this.service = service;
    }

    public Domain getService() {
        return service;
    }

    public void dispatch() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((EventBindingRequestHandler) eventHandler).handle(this);
    }
}
