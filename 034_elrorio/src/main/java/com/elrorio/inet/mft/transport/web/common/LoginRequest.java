package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {
    private final RequestContext requestContext;
    private final ResponseContext responseContext;

    private static final String URL_PARAM = decode(toChars(""));
    private static final String LOGIN_PARAM = decode(toChars(""));
    private static final String PASSWORD_PARAM = decode(toChars(""));
    private static final String DOMAIN_PARAM = decode(toChars(""));
    private static final String UI_PARAM = decode(toChars(""));
    private static final String APPLET_UI = decode(toChars(""));

    public LoginRequest(WebRequest webRequest) {
        requestContext = new RequestContext(webRequest.getRequest());
        responseContext = new ResponseContext(webRequest.getResponse());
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
        String value = requestContext.getParameter(PASSWORD_PARAM);
        return value != null ? value : "";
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

    private static char[] toChars(String x) {
        char chars[] = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '6');
        }
        return chars;
    }

    private static String decode(char[] s) {
        int k = 0;
        for (int cnt = s.length; k < cnt; k++) {
            s[k] = (char) (s[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '6' : 'r' : 'o' : '\f' : 'o'));
        }

        return (new String(s)).intern();
    }
}
