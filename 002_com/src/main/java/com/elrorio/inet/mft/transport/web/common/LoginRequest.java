/*
 * Reads login form fields from a web request. It builds a RequestContext and a ResponseContext
 * from the WebRequest's servlet request and response. The getters read the domain, user name,
 * password, UI type and URL through the RequestContext, so values stored there with setParameter
 * override the submitted ones.
 */
package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {

    private static final String DOMAIN_PARAM = "domain";
    private static final String LOGIN_PARAM = "username";
    private static final String PASSWORD_PARAM = "password";
    private static final String UI_PARAM = "ui";
    private static final String APPLET_UI = "uiapplet";
    private static final String URL_PARAM = "url";


    private final RequestContext requestContext;
    private final ResponseContext responseContext;

    /**
     * Building the RequestContext also stores a sort order in the HTTP session and gives any
     * stored protocol session a new connection.
     */
    public LoginRequest(WebRequest webRequest) {

        this.requestContext = new RequestContext(webRequest.getRequest());
        this.responseContext = new ResponseContext(webRequest.getResponse());
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public HttpServletRequest getRequest() {
        return requestContext.getRequest();
    }

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public HttpServletResponse getResponse() {
        return responseContext.getResponse();
    }

    public ResponseResult getResponseResult() {
        return responseContext.getResult();
    }

    public String getDomain() {
        return requestContext.getParameter(DOMAIN_PARAM);
    }

    public String getLogin() {
        return requestContext.getParameter(LOGIN_PARAM);
    }

    public String getPassword() {
        String password = requestContext.getParameter(PASSWORD_PARAM);
        // A missing password becomes an empty string, so callers need no null check.
        return password != null ? password : "";
    }

    public String getUiType() {
        return requestContext.getParameter(UI_PARAM);
    }

    public boolean isAppletUi() {
        // Calling equals on the constant means a missing ui parameter gives false, not an
        // exception.
        return APPLET_UI.equals(getUiType());
    }

    public String getUrl() {
        return requestContext.getParameter(URL_PARAM);
    }
}
