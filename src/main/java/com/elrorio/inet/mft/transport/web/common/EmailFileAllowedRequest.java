/*
 * Permission request with no data of its own: fire passes it to the registered handlers and
 * returns it so the caller can test isDenied. Handlers must implement the nested Handler
 * interface, since accept casts to it.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionRequest;

public class EmailFileAllowedRequest extends PermissionRequest {

    public EmailFileAllowedRequest(EventContext context) {
        super(context);
    }

    public boolean isDenied() {

        return super.isDenied();
    }


    public EmailFileAllowedRequest fire() {

        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {

        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(EmailFileAllowedRequest request);
    }
}
