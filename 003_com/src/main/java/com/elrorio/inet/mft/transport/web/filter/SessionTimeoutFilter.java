package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionTimeoutFilter extends OncePerRequestFilter {

    public static final String EXPIRED_SESSION_REQUEST_KEY = decodeString(toXorChars(""));
    private static final String COOKIE_NAME = "";
    private static final String COOKIE_PATH = "";

    public void init(FilterConfig filterConfig) throws ServletException {}

    public void destroy() {}

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (isSessionTimedOut(request)) setSessionExpiredCookie(response);

        if (isExpiredSessionRequest(request)) {
            clearSessionExpiredCookie(response);
            request.setAttribute(EXPIRED_SESSION_REQUEST_KEY, Boolean.TRUE);
        }

        chain.doFilter(request, response);
    }

    private boolean isSessionTimedOut(HttpServletRequest request) {
        return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest request) {
        Cookie cookie = WebTools.getCookie(COOKIE_NAME, request);
        return cookie != null ? Boolean.parseBoolean(cookie.getValue()) : false;
    }

    private void setSessionExpiredCookie(HttpServletResponse response) {
        Cookie expiredSessionCookie = new Cookie(COOKIE_NAME, Boolean.TRUE.toString());
        expiredSessionCookie.setPath(COOKIE_PATH);
        response.addCookie(expiredSessionCookie);
    }

    private void clearSessionExpiredCookie(HttpServletResponse response) {
        Cookie expiredSessionCookie = new Cookie(COOKIE_NAME, null);
        expiredSessionCookie.setPath(COOKIE_PATH);
        expiredSessionCookie.setMaxAge(0);
        response.addCookie(expiredSessionCookie);
    }

    private static char[] toXorChars(String x) {
        int length = x.length();
        char[] chars = x.toCharArray();
        if (length < 2) {
            chars[0] ^= 89;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] x) {
        for (int i = 0, length = x.length; i < length; i++) {
            x[i] ^= (i % 5 == 0 ? 104 : (i % 5 == 1 ? 95 : (i % 5 == 2 ? 65 : (i % 5 == 3 ? 62 : 89))));
        }
        return new String(x).intern();
    }

}
