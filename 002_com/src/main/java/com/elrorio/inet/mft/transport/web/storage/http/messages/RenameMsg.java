/*
 * Message for renaming, named WEB_RENAME, where the old name comes from the oldname parameter and
 * the new one from filename. Both are read straight from the underlying request rather than
 * through RequestContext.getParameter, which the other messages here use. accept routes it to a
 * RenameMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {

        /**
         * NEW_NAME_PARAM is the same name as WebHttpMsg.PARAM_PATH, so the inherited getPath reads
         * the destination's parameter too.
         */
        private static final String OLD_NAME_PARAM = "oldname";    private static final String NEW_NAME_PARAM = "filename";

    public RenameMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getSource() {
        return requestContext.getRequest().getParameter(OLD_NAME_PARAM);
    }

    public String getDestination() {
        return requestContext.getRequest().getParameter(NEW_NAME_PARAM);
    }

        public String getName() {
        return "WEB_RENAME";
    }

    /**
     * Produces for example "source=a.txt; destination=b.txt".
     */
    public String getParametersString() {
        return new StringBuffer()
                .append("source=").append(getSource()).append("; ")
                .append("destination=").append(getDestination())
                .toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(RenameMsg renameMsg);
    }

}
