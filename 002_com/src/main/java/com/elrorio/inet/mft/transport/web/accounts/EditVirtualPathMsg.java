/*
 * Same virtual-path form as AddVirtualPathMsg, told apart only by its name and by accept, which
 * hands it to handlers of this class's own interface.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {

    public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_EDIT_VIRTUAL_PATH";
    }

    /**
     * Overrides the parent's accept so the message reaches EditVirtualPathMsg.Handler instead of
     * the parent's interface.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(EditVirtualPathMsg msg);

    }
}
