/*
 * Event asking registered handlers to add a resource descriptor to a domain. fire() runs the
 * inherited handler loop, which calls accept() for each handler; accept() casts it to Handler and
 * passes this request. After the loop, assertHandled() checks that some handler called
 * setHandled(). The descriptor must be non-null when the request is built.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * This class is used to add new resource descriptor request.
 *
 */
public final class AddResourceRequest extends AbstractDomainRequest {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private final ResourceDescriptor resourceDescriptor;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public AddResourceRequest(Domain domain, ResourceDescriptor resourceDescriptor) {
        super(domain);
        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Getters/Setters

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Event Lifecycle

    public void setHandled() {
        // A handler calls this once it has stored the descriptor; fire's assertHandled check
        // depends on it.
        super.setHandled();
    }

    public boolean isHandled() {
        return super.isHandled();
    }

    public AddResourceRequest fire() throws HandleException {
        iterateHandlers();
        // Runs only after every handler has been offered the request, so any one of them may be
        // the one that marked it handled.
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        // The cast assumes every handler reached here implements this Handler; any other type
        // throws ClassCastException.
        Handler typedHandler = (Handler) handler;
        typedHandler.handle(this);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Inner types

    public interface Handler extends EventHandler {
        void handle(AddResourceRequest request);
    }
}
