package com.elrorio.inet;

import com.elrorio.util.AbstractEvent;

public abstract class ClientEvent extends AbstractEvent {

    protected ClientEvent(ServiceRegistry client) {
        super(client);
    }

    public ServiceRegistry getClient() {
        return (ServiceRegistry) getContext();
    }

    public void fire() {
        dispatch();
    }
}
