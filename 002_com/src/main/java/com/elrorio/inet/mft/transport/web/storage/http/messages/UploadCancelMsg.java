/*
 * Message named WEB_UPLOAD_CANCEL with no fields of its own; unlike most siblings, its constructor
 * declares no checked exception. accept routes it to an UploadCancelMsg.Handler, and its parameter
 * string is the empty inherited default.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class UploadCancelMsg extends WebHttpMsg {

    public UploadCancelMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_UPLOAD_CANCEL";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(UploadCancelMsg uploadMsg);
    }

}
