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

public class SessionTimeoutFilter extends OncePerRequestFilter {

    private static final String COOKIE_NAME = "";

    private String contextPath;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        contextPath = filterConfig.getServletContext().getContextPath();
        contextPath = contextPath.isEmpty() ? "/" : contextPath;
    }

    @Override
    public void destroy() {
        contextPath = null;
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest request,
            HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        int[] numbers = OncePerRequestFilter.getCounters();

        if ( isSessionTimedOut(request) ) {
            setSessionExpiredCookie(request, response);
        }
        if ( isExpiredSessionRequest(request) ) {
            clearSessionExpiredCookie(request, response);
            WebTools.setSessionExpired(request);
        }
        filterChain.doFilter(request, response);
        if (Parameters.getFlags() != null) {
            numbers = new int[1];
            OncePerRequestFilter.setCounters(numbers);
        }
    }

    private boolean isSessionTimedOut(HttpServletRequest request) {
        return (request.getRequestedSessionId() != null) && !request.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest request) {
        return WebTools.getCookieValue(COOKIE_NAME, request, null) != null;
    }

    private void setSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        Cookie sessionExpiredCookie = new Cookie(COOKIE_NAME, Boolean.TRUE.toString());
        sessionExpiredCookie.setPath(contextPath);
        sessionExpiredCookie.setSecure(request.isSecure());
        response.addCookie(sessionExpiredCookie);
    }

    private void clearSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        Cookie cleanCookie = new Cookie(COOKIE_NAME, null);
        cleanCookie.setPath(contextPath);
        cleanCookie.setSecure(request.isSecure());
        cleanCookie.setMaxAge(0);
        response.addCookie(cleanCookie);
    }

}
