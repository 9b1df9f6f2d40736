/*
 * Permission event where a handler denies by calling setDenied; denial counts as being handled, so
 * handler iteration stops and assertNotDenied rethrows the stored PermissionException.
 */
package com.elrorio.util.event;

import com.elrorio.util.Assert;

/**
 * Base class for some permission requests from sub components.
 */
public abstract class PermissionRequest extends Event {

    private PermissionException error;

    protected PermissionRequest(EventContext context) {
        super(context);
    }

    public void setDenied(PermissionException error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    protected boolean isDenied() {
        return isHandled();
    }

    protected void assertNotDenied() throws PermissionException {
        if (isDenied()) {
            throw error;
        }
    }

}
