/*
 * Carries a web password-change request to its handler, reading the new password and its
 * confirmation from the request parameters "newpwd" and "confirmpwd". The event machinery calls
 * accept with a registered handler, which is cast to the nested Handler and given this message, so
 * only Handler implementations can be bound for it.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg {
    private static final String PARAM_NEW_PASSWORD     = "newpwd";
    private static final String PARAM_CONFIRM_PASSWORD = "confirmpwd";


    public ChangePasswordMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_CHANGE_PWD";
    }

    public String getParametersString() {
        return "";
    }

    public String getPassword() {
        return requestContext.getParameter(PARAM_NEW_PASSWORD);
    }

    public String getPasswordConfirm() {
        return requestContext.getParameter(PARAM_CONFIRM_PASSWORD);
    }

    /**
     * A handler of any other type passed here fails the cast with a ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        void handle(ChangePasswordMsg msg);
    }
}
