/*
 * Base for account web messages. Each getter reads a named request parameter from the shared
 * requestContext, so a subclass adds only its own parameter names, a name and an accept method.
 * The parameter string is a short summary that subclasses override.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public abstract class AccountMsg extends WebMsg {

    protected static final String PARAM_LOGIN    = "login";
    protected static final String PARAM_EMAIL    = "email";
    protected static final String PARAM_USERNAME = "username";
    protected static final String PARAM_PASSWORD = "password";

    protected AccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getParametersString() {
        // With login bob this yields login=bob; a missing login is appended as the text null.
        return new StringBuffer().append(PARAM_LOGIN).append("=").append(getLogin()).toString();
    }

    public Domain getDomain() {
        // Takes the context two levels out and casts it to Domain; the cast fails if that level
        // holds another type.
        return (Domain)getContext().getEnclosedContext().getEnclosedContext();
    }

    public String getLogin() {
        return requestContext.getParameter(PARAM_LOGIN);
    }

    public String getEmail() {
        return requestContext.getParameter(PARAM_EMAIL);
    }

    public String getUsername() {
        return requestContext.getParameter(PARAM_USERNAME);
    }

    public String getPassword() {
        return requestContext.getParameter(PARAM_PASSWORD);
    }

}
