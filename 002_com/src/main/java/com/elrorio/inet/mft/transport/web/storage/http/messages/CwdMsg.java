/*
 * Message for a change-directory request named WEB_CWD, whose log parameters show the target from
 * the inherited path lookup. accept dispatches it to a CwdMsg.Handler, and CdupMsg reuses this
 * class with a preset parent-directory path.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {

    public CwdMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_CWD";
    }

    public String getParametersString() {
        return new StringBuffer()
                .append("directory=").append(getPath())
                .toString();
    }

    /**
     * Double dispatch: the handler must implement CwdMsg.Handler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(CwdMsg cwdMsg);
    }
}
