/*
 * Logout request message with no parameters of its own, dispatched to LogoutMsg.Handler through
 * accept.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg {

    public LogoutMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_LOGOUT";
    }

    public String getParametersString() {
        // Overrides the base login=... summary with empty text, so the summary carries no
        // parameters.
        return "";
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(LogoutMsg msg);

    }

}
