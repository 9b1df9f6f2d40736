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
    private static final String userAgentHeader = UrlSessionHandler.decodeString(UrlSessionHandler.toXorChars(""));

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUserAgentPattern(String pattern) {
        this.userAgentPattern = Pattern.compile(pattern);
    }

    public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch) throws IOException, ServletException {
        if (this.isDispatchRequest(dispatch, request)) {
            Request jettyRequest = request instanceof Request ? (Request)request : HttpConnection.getCurrentConnection().getRequest();
            jettyRequest.setRequestedSessionId(this.getSessionId(request));
            jettyRequest.setRequestedSessionIdFromCookie(false);
        }
        this.getHandler().handle(target, request, response, dispatch);
    }

    private boolean isDispatchRequest(int dispatch, HttpServletRequest request) {
        if (dispatch != 1) {
            return false;
        }
        if (this.method != null && !request.getMethod().equalsIgnoreCase(this.method)) {
            return false;
        }
        String requestUrl = request.getRequestURI();
        if (!requestUrl.contains("") || this.url == null || !requestUrl.startsWith(this.url)) {
            return false;
        }
        if (this.userAgentPattern != null) {
            String userAgent = request.getHeader(userAgentHeader);
            return userAgent == null || this.userAgentPattern.matcher(userAgent).matches();
        }
        return true;
    }

    private String getSessionId(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String suffix = uri.substring(uri.lastIndexOf("") + 1);
        String prefix = this.getSessionManager().getSessionURL() + "";
        String id = null;
        if (suffix.startsWith(prefix)) {
            id = suffix.substring(prefix.length());
            if (id.length() == 0) {
                id = null;
            }
        }
        return id;
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 49);
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a five-value repeating key.
    private static String decodeString(char[] chars) {
        char[] acc = chars;
        int i = 0;
        int length = acc.length;
        while (i < length) {
            acc[i] = (char)(acc[i] ^ (i % 5 == 0 ? 119 : (i % 5 == 1 ? 3 : (i % 5 == 2 ? 10 : (i % 5 == 3 ? 99 : 49)))));
            ++i;
        }
        return new String(acc).intern();
    }
}
