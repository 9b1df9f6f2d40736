/*
 * Carries an account edit request whose summary lists the login, username and email, all read by
 * the base class getters.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg {

    /**
     * Callers must handle the declared Exception even though the body only calls the base
     * constructor.
     */
    public EditAccountMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_EDIT_ACCOUNT";
    }

    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        // Example: login=a, username=u, email=e; any missing value prints as null.
        sb.append(PARAM_LOGIN).append("=").append(getLogin()).
        append(", username=").append(getUsername()).append(", email=").append(getEmail());
        return sb.toString();
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(EditAccountMsg msg);

    }
}
