/*
 * Event that looks up a domain's resource descriptor by name. Handlers receive it through accept()
 * and answer by calling setResourceDescriptor, which stores the result and marks the request
 * handled. Unlike the add and delete requests, fire() does not assert that it was handled, so a
 * caller must expect a null descriptor when no handler knew the name.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.common.AbstractDomainRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

/**
 * This class is used to request resource descriptor by its name.
 *
 */
public final class FindResourceRequest extends AbstractDomainRequest {

    /////////////////////////////////////////////////////////////////////////////
    //  Fields

    private final String resourceName;
    /**
     * Null until a handler answers; it also stays null when nothing matched.
     */
    private ResourceDescriptor resourceDescriptor;

    /////////////////////////////////////////////////////////////////////////////
    //  Constructors

    public FindResourceRequest(Domain domain, String resourceName) {
        super(domain);
        Assert.isValidString(resourceName);
        this.resourceName = resourceName;
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Getters/Setters

    public String getResourceName() {
        return resourceName;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    /**
     * Marks the request handled even when passed null, so a handler can report "not found" this
     * way.
     */
    public void setResourceDescriptor(ResourceDescriptor resourceDescriptor) {
        this.resourceDescriptor = resourceDescriptor;
        setHandled();
    }

    /////////////////////////////////////////////////////////////////////////////
    //  Event Lifecycle

    public FindResourceRequest fire() {
        // No assertHandled follows, so an unanswered lookup returns normally with
        // getResourceDescriptor() yielding null.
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
        void handle(FindResourceRequest request);
    }
}
