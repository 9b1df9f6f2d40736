/*
 * Event asking handlers for a domain's resource pool. A handler answers through setPool, which
 * stores the pool and marks the request handled. fire() offers the request to every handler via
 * accept() but does not check that any handler answered, so getPool() can return null afterwards.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourcePool;

/**
 * This class is used to request resource pool for the domain.
 *
 */
public final class GetResourcePoolRequest extends AbstractDomainRequest {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private ResourcePool pool;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public GetResourcePoolRequest(Domain domain) {
        super(domain);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Getters/Setters

    public ResourcePool getPool() {
        return pool;
    }

    public void setPool(ResourcePool pool) {
        this.pool = pool;
        // Marking handled inside the setter means a handler needs no separate setHandled call,
        // even when it passes null.
        setHandled();
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Event lifecycle

    public GetResourcePoolRequest fire() throws HandleException {
        // Unlike the add, delete and list requests, there is no assertHandled here, so callers
        // must check getPool() for null.
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        Handler typedHandler = (Handler) handler;
        typedHandler.handle(this);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Inner types

    public interface Handler extends EventHandler {
        void handle(GetResourcePoolRequest request);
    }
}
