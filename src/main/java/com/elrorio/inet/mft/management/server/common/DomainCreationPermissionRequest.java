/*
 * Permission request asking handlers whether a new domain may be created; it carries no data, and
 * fire returns it only when assertNotDenied passes, letting PermissionException propagate
 * otherwise.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class DomainCreationPermissionRequest extends PermissionRequest {

    public DomainCreationPermissionRequest(EventContext context) {
        super(context);
    }

    public DomainCreationPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(DomainCreationPermissionRequest request);
    }
}
