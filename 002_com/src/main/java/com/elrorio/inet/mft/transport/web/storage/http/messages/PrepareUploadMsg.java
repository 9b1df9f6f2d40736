/*
 * Message named WEB_PREPARE_UPLOAD that carries no fields or parameters of its own. accept routes
 * the pre-upload request to a PrepareUploadMsg.Handler, and the message logs the empty parameter
 * string from WebHttpMsg.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class PrepareUploadMsg extends WebHttpMsg {

    public PrepareUploadMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_PREPARE_UPLOAD";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(PrepareUploadMsg uploadMsg);
    }
}
