/*
 * Carries a request to delete one or more accounts, whose logins arrive as a repeated login
 * parameter.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends AccountMsg {

    public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_DELETE_USER";
    }

    public String getParametersString() {
        StringBuffer sb = new StringBuffer("logins=");
        // Joins the logins with a comma and a space and no trailing separator: logins a and b give
        // logins=a, b. With no login parameter the text is just logins=.
        String[] logins = getLogins();
        if (logins != null) {
            int length = logins.length;
            for (int i = 0; i < length; ++i) {
                sb.append(logins[i]);
                if (i < length-1) sb.append(", ");
            }
        }
        return sb.toString();
    }

    public String[] getLogins() {
        // Multi-valued read of the same login parameter the base class uses for a single account.
        return requestContext.getParameters(PARAM_LOGIN);
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(DeleteUserMsg msg);

    }
}
