package com.elrorio.inet;

import com.elrorio.util.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler2;

public class ClientRegisteredEvent extends AbstractEvent {

    private final ServiceRegistry client;

    public ClientRegisteredEvent(EventContext context, ServiceRegistry client) {
        super(context);
        Assert.notNull(client);
        this.client = client;
    }

    public ServiceRegistry getClient() {
        return client;
    }

    public void fire() {
        dispatch();
    }

    @Override
    protected void accept(EventHandler2 handler) {
        ((ClientRegisteredListener) handler).handle(this);
    }
}
