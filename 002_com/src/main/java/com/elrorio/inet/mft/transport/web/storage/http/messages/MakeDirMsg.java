/*
 * Message for creating a directory, named WEB_MAKE_DIR. The new directory's path is the inherited
 * path parameter, logged as "path=<value>", and accept passes the message to a MakeDirMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MakeDirMsg extends WebHttpMsg {

    public MakeDirMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

        public String getName() {
        return "WEB_MAKE_DIR";
    }

    /**
     * Prints "path=null" when the parameter is missing, since StringBuffer.append writes a null
     * String as that text.
     */
    public String getParametersString() {
        return new StringBuffer()
                .append("path=").append(getPath())
                .toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(MakeDirMsg makeDirMsg);
    }
}
