/*
 * Message for a delete request named WEB_DELETE that can name several paths at once, taken from
 * every value of the inherited path parameter; accept hands it to a DeleteMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {

    public DeleteMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

        public String getName() {
        return "WEB_DELETE";
    }

    /**
     * Joins all path values with commas after a "paths=" prefix, so ["a.txt","b"] gives
     * "paths=a.txt,b". When getPaths returns null the result is just "paths=".
     */
    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("paths=");

        String[] paths = getPaths();

        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                if (i > 0) {
                    buffer.append(",");
                }
                buffer.append(paths[i]);
            }
        }

        return buffer.toString();
    }

    /**
     * The handler must implement DeleteMsg.Handler or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(DeleteMsg deleteMsg);
    }
}
