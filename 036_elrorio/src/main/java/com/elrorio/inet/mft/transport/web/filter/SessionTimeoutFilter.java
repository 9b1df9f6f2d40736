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

    public static final String EXPIRED_SESSION_REQUEST_KEY = "";

    private static final String COOKIE_NAME = "";
    private static final String COOKIE_PATH = "";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (isSessionTimedOut(request)) {
            setSessionExpiredCookie(response);
        }
        if (isExpiredSessionRequest(request)) {
            clearSessionExpiredCookie(response);
            request.setAttribute(EXPIRED_SESSION_REQUEST_KEY, true);
        }
        chain.doFilter(request, response);
    }

    private boolean isSessionTimedOut(HttpServletRequest request) {
        return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest request) {
        Cookie cookie = WebTools.getCookie(COOKIE_NAME, request);
        return cookie != null ? Boolean.valueOf(cookie.getValue()) : false;
    }

    private void setSessionExpiredCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, Boolean.valueOf(true).toString());
        cookie.setPath(COOKIE_PATH);
        response.addCookie(cookie);
    }

    private void clearSessionExpiredCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setPath(COOKIE_PATH);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }
}
