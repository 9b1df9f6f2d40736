package com.elrorio.inet.mft.subsystems.web;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.HttpConnection;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.servlet.SessionHandler;

public class UrlSessionHandler extends SessionHandler {

    private static final String empty = "";

    private String url;
    private String method;
    private Pattern userAgentPattern;

    private static final String headerName = decodeString(decodeChars(""));

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUserAgentPattern(String pattern) {
        userAgentPattern = Pattern.compile(pattern);
    }

    @Override
    public void handle(String target, HttpServletRequest request, HttpServletResponse response,
            int dispatch) throws IOException, ServletException {

        if (isDispatchRequest(dispatch, request)) {
            Request r = request instanceof Request ? (Request)request : HttpConnection
                    .getCurrentConnection().getRequest();
            r.setRequestedSessionId(getSessionId(request));
            r.setRequestedSessionIdFromCookie(false);
        }

        getHandler().handle(target, request, response, dispatch);
    }

    private boolean isDispatchRequest(int dispatch, HttpServletRequest request) {
        if (dispatch != REQUEST) {
            return false;
        }
        if (method != null && !request.getMethod().equalsIgnoreCase(method)) {
            return false;
        }
        String uri = request.getRequestURI();
        if (!uri.contains(empty) || url == null || !uri.startsWith(url)) {
            return false;
        }
        if (userAgentPattern != null) {
            String userAgent = request.getHeader(headerName);
            if (userAgent != null && !userAgentPattern.matcher(userAgent).matches()) {
                return false;
            }
        }
        return true;
    }

    private String getSessionId(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String id = uri.substring(uri.lastIndexOf(empty) + 1);
        String prefix = getSessionManager().getSessionURL() + empty;
        if (id.startsWith(prefix)) {
            id = id.substring(prefix.length());
            if (id.length() == 0) {
                id = null;
            }
        } else {
            id = null;
        }
        return id;
    }

    // Decodes the encoded string constants of this class.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 21;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= (i % 5) == 0 ? 9 :
                    (i % 5) == 1 ? 106 :
                            (i % 5) == 2 ? 91 :
                                    (i % 5) == 3 ? 70 : 21;
        }
        return new String(chars).intern();
    }

}
