package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {
    private static final String DOMAIN_PARAM = descramble(toScrambledChars(""));
    private static final String LOGIN_PARAM = descramble(toScrambledChars(""));
    private static final String PASSWORD_PARAM = descramble(toScrambledChars(""));
    private static final String APPLET_UI = descramble(toScrambledChars(""));
    private static final String URL_PARAM = descramble(toScrambledChars(""));
    private static final String UI_PARAM = descramble(toScrambledChars(""));
    private final RequestContext requestContext;
    private final ResponseContext responseContext;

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
        String password = requestContext.getParameter(PASSWORD_PARAM);
        return password == null ? "" : password;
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

    private static char[] toScrambledChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 99);
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String descramble(char chars[]) {
        for(int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ new int[] {
                26, 9, 121, 20, 99
            }[i % 5]);

        return new String(chars).intern();
    }
}
