package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {
    private static final String DOMAIN_PARAM, LOGIN_PARAM, PASSWORD_PARAM;
    private static final String UI_PARAM = decode(prepare(""));
    private static final String APPLET_UI;
    private static final String URL_PARAM;
    private final RequestContext requestContext;
    private final ResponseContext responseContext;

    static {
        DOMAIN_PARAM = decode(prepare(""));
        APPLET_UI = decode(prepare(""));
        PASSWORD_PARAM = decode(prepare(""));
        URL_PARAM = decode(prepare(""));
        LOGIN_PARAM = decode(prepare(""));
    }

    public LoginRequest(WebRequest request) {
        this.requestContext = new RequestContext(request.getRequest());
        this.responseContext = new ResponseContext(request.getResponse());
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
        String result = requestContext.getParameter(PASSWORD_PARAM);
        return result != null ? result : "";
    }

    public String getUiType() {
        return requestContext.getParameter(UI_PARAM);
    }

    public boolean isAppletUi() {
        return APPLET_UI.equals(getUiType());
    }

    public String getUrl() {
        return requestContext.getParameter(URL_PARAM);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '9';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= new char[]{'\f', '[', '0', '\016', '9'}[i % 5];
        }
        return new String(chars).intern();
    }
}
