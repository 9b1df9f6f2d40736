/*
 * Message for a directory listing request named WEB_LIST. It adds no parameters of its own, so its
 * log string is the empty one inherited from WebHttpMsg. accept hands it to a ListMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ListMsg extends WebHttpMsg {

    public ListMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_LIST";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(ListMsg listMsg);
    }
}
