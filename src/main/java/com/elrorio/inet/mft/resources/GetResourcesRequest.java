/*
 * Event asking handlers for every resource descriptor of a domain. A handler answers through
 * setDescriptors, which stores the array and marks the request handled. fire() offers the request
 * to each handler via accept(), then assertHandled() checks that one answered. This class is not
 * final, unlike its sibling requests.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * This class is used to request all resource descriptors of the domain.
 *
 */
public class GetResourcesRequest extends AbstractDomainRequest {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields
    private ResourceDescriptor[] descriptors;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public GetResourcesRequest(Domain domain) {
        super(domain);
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Getters/Setters

    public ResourceDescriptor[] getDescriptors() {
        // Never returns null: a missing or null answer yields a new empty array on each call, so
        // callers can loop without a null check.
        return descriptors != null ? descriptors : new ResourceDescriptor[0];
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        this.descriptors = descriptors;
        // Marks the request handled even for a null array, which getDescriptors then reports as
        // empty.
        setHandled();
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Event Lifecycle

    public GetResourcesRequest fire() throws HandleException {
        iterateHandlers();
        // Runs after all handlers, so the last handler to call setDescriptors decides the result.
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
        void handle(GetResourcesRequest request);
    }

}
