/*
 * Turns a request into a change-directory message aimed at the parent directory. It writes that
 * target into the request's path parameter before the CwdMsg constructor runs.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.PathSystem;

public class CdupMsg extends CwdMsg {

    public CdupMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(addParameters(requestContext), responseContext);
    }

    /**
     * Static because it must run inside the super(...) argument, before any instance exists. It
     * changes the caller's context in place, so later reads of the path parameter on that same
     * context also see the value from PathSystem.getParentDirectory().
     */
    private static RequestContext addParameters(RequestContext context) {
        context.setParameter(WebHttpMsg.PARAM_PATH, PathSystem.getParentDirectory());
        return context;
    }
}
