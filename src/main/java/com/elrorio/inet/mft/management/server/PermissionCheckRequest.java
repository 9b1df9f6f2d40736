package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class PermissionCheckRequest extends PermissionRequest {

    public PermissionCheckRequest(EventContext context) {
        super(context);
    }

    public PermissionCheckRequest checkPermitted() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((PermissionCheckHandler) eventHandler).onPermissionCheck(this);
    }

}
