package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionTimeoutFilter
    extends OncePerRequestFilter {

    private static final String COOKIE_NAME = "";

    private String contextPath;

    @Override
    public void init(FilterConfig config)
        throws ServletException {

        String contextPath = config.getServletContext().getContextPath();
        if (contextPath.isEmpty()) {
            contextPath = "/";
        }
        this.contextPath = contextPath;
    }

    @Override
    public void destroy() {
        contextPath = null;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request,
        HttpServletResponse response,
        FilterChain chain)
        throws IOException, ServletException {
        boolean wasSuspended = OncePerRequestFilter.isFilteringSuspended();

        if (isSessionTimedOut(request)) {
            setSessionExpiredCookie(request, response);
        }
        if (isExpiredSessionRequest(request)) {
            clearSessionExpiredCookie(request, response);
            WebTools.setSessionExpired(request);
        }
        chain.doFilter(request, response);
        if (Parameters.getDecodeKeys() == null) {
            return;
        }
        OncePerRequestFilter.setFilteringSuspended(!wasSuspended);
    }

    private boolean isSessionTimedOut(HttpServletRequest request) {
        return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest request) {
        return WebTools.getCookieValue(COOKIE_NAME, request, null) != null;
    }

    private void setSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, Boolean.TRUE.toString());
        cookie.setPath(contextPath);
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
    }

    private void clearSessionExpiredCookie(HttpServletRequest request,
        HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, null);
        cookie.setPath(contextPath);
        cookie.setSecure(request.isSecure());
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }
}
