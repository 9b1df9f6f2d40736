/*
 * Permission request with no data of its own: fire passes it to the registered handlers and
 * returns it so the caller can check isDenied. Each handler must implement the nested Handler
 * interface, because accept casts to it.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionRequest;

public class UiSelectionRequest extends PermissionRequest {

    public UiSelectionRequest(EventContext context) {
        super(context);
    }

    public boolean isDenied() {

        return super.isDenied();
    }


    public UiSelectionRequest fire() {

        iterateHandlers();
        return this;
    }


    protected void accept(EventHandler handler) {

        ((Handler) handler).handle(this);
    }


    public static interface Handler extends EventHandler {

        void handle(UiSelectionRequest request);
    }
}
