/*
 * Package-private base for the storage web messages, giving them a shared path parameter and an
 * empty default parameter string. Both constructors forward to WebMsg, one with an explicit parent
 * Session and one without.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.protocol.Session;

abstract class WebHttpMsg extends WebMsg {

    /**
     * Read by getPath and getPaths and written by CdupMsg; RenameMsg reads the same name as its
     * destination.
     */
    public static final String PARAM_PATH = "filename";

    protected WebHttpMsg(Session parentSession, RequestContext requestContext, ResponseContext responseContext) {
        super(parentSession, requestContext, responseContext);
    }

    protected WebHttpMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    /**
     * Empty by default; subclasses that log their arguments override it.
     */
    public String getParametersString() {
        return "";
    }

    public String getPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    /**
     * Returns every value of the parameter, for requests that name several files, where getPath
     * gives a single one.
     */
    public String[] getPaths() {
        return requestContext.getParameters(PARAM_PATH);
    }
}
