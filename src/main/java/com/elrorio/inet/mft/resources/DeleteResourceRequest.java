/*
 * Event asking registered handlers to remove the resource descriptor with a given name from a
 * domain. fire() offers the request to each handler through accept(), which casts to Handler and
 * calls handle, then assertHandled() checks that one of them called setHandled(). The name must
 * pass Assert.isValidString at construction.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * This class is used to delete existing resource descriptor request.
 *
 */
public final class DeleteResourceRequest extends AbstractDomainRequest {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private final String resourceName;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public DeleteResourceRequest(Domain domain, String resourceName) {
        super(domain);
        Assert.isValidString(resourceName);
        this.resourceName = resourceName;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Getters/Setters

    public String getResourceName() {
        return resourceName;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Event Lifecycle

    public void setHandled() {
        // Handlers call this after deleting the named resource; without it the assertHandled step
        // in fire is reached with the request unhandled.
        super.setHandled();
    }

    public DeleteResourceRequest fire() throws HandleException {
        // Every handler is offered the request before the handled check, so more than one handler
        // may act on the same name.
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        Handler typedHandler = (Handler) handler;
        typedHandler.handle(this);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Inner types

    public interface Handler extends EventHandler {
        void handle(DeleteResourceRequest request);
    }
}
