package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.DomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourcePool;

public final class GetResourcePoolRequest extends DomainEvent {
    private ResourcePool pool;
    // public
    public GetResourcePoolRequest(EventContext context) {
        super(context);
    }

    public ResourcePool getPool() {
        return pool;
    }

    public void setPool(ResourcePool pool) {
        this.pool = pool;
        setHandled();
    }

    public GetResourcePoolRequest fire() throws HandleException {
        iterateHandlers();
        return this;
    }
    // DomainEvent
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
}
