/*
 * Message named WEB_SWITH_UI with no fields or parameters of its own. accept routes it to a
 * SwitchUiMsg.Handler, and its log parameter string is the empty default from WebHttpMsg.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class SwitchUiMsg extends WebHttpMsg {

    public SwitchUiMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_SWITH_UI";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(SwitchUiMsg uploadMsg);
    }
}
