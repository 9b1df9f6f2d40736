package com.elrorio.inet.mft.transport.web.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginRequest {
    private static final String LOGIN_PARAM = decodeString(xorChars(""));
    private static final String PASSWORD_PARAM = decodeString(xorChars(""));
    private static final String UI_PARAM = decodeString(xorChars(""));
    private static final String APPLET_UI = decodeString(xorChars(""));
    private static final String URL_PARAM = decodeString(xorChars(""));
    private static final String DOMAIN_PARAM = decodeString(xorChars(""));
    private final RequestContext requestContext;
    private final ResponseContext responseContext;

    public LoginRequest(WebRequest request) {
        this.requestContext = request.getRequestContext();
        this.responseContext = request.getResponseContext();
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


    private static char[] xorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 'm';
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        for (int i = 0; array.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 109;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
