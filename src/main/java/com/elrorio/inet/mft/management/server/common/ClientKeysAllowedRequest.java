/*
 * Permission request with no data of its own, asking handlers whether client keys are allowed;
 * fire returns it only if assertNotDenied passes, otherwise PermissionException propagates.
 */
package com.elrorio.inet.mft.management.server.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class ClientKeysAllowedRequest extends PermissionRequest {

	public ClientKeysAllowedRequest(EventContext context) {
		super(context);
	}

	public ClientKeysAllowedRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ClientKeysAllowedRequest request);
    }

}
