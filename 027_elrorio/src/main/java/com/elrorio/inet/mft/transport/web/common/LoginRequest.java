package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {

    private final RequestContext requestContext;
    private final ResponseContext responseContext;


    private static final String URL_PARAM = fromXorChars(toXorChars(""));

    private static final String LOGIN_PARAM;
    private static final String PASSWORD_PARAM;
    private static final String DOMAIN_PARAM;
    private static final String UI_PARAM;
    private static final String APPLET_UI;
    static {
        APPLET_UI = fromXorChars(toXorChars(""));
        PASSWORD_PARAM = fromXorChars(toXorChars(""));
        DOMAIN_PARAM = fromXorChars(toXorChars(""));
        UI_PARAM = fromXorChars(toXorChars(""));
        LOGIN_PARAM = fromXorChars(toXorChars(""));
    }



    public LoginRequest(WebRequest request) {
        requestContext = request.getRequestContext();
        responseContext = request.getResponseContext();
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
        return password != null ? password : "";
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

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String in) {
        char[] xorStrs = in.toCharArray();
        if (xorStrs.length < 2) {
            xorStrs[0] ^= 0x58;
        }
        return xorStrs;
    }

    private static String fromXorChars(char[] xorStrs) {
        int length = xorStrs.length;
        for (int i=0; i<length; i++) {
            switch(i % 5) {
                case 0:
                    xorStrs[i] = (char)(xorStrs[i] ^ 3);
                    break;
                case 1:
                    xorStrs[i] = (char)(xorStrs[i] ^ 7);
                    break;
                case 2:
                    xorStrs[i] = (char)(xorStrs[i] ^ 36);
                    break;
                case 3:
                    xorStrs[i] = (char)(xorStrs[i] ^ 20);
                    break;
                default:
                    xorStrs[i] = (char)(xorStrs[i] ^ 88);
                    break;
            }
        }
        return (new String(xorStrs)).intern();
    }
}
