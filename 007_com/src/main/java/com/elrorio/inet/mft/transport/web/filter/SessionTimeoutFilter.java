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

/**
 * Provides support for detection of http session timeouts via client and server
 * side mechanisms.
 *
 */
public class SessionTimeoutFilter extends OncePerRequestFilter {

    private static final String SESSION_TIMEOUT_COOKIE_NAME = "";

    @Override
    public void init(FilterConfig config) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        OncePerRequestFilter.getStringCache();
        if (isSessionTimedOut(request)) {
            setSessionExpiredCookie(request, response);
        }

        if (isExpiredSessionRequest(request)) {
            clearSessionExpiredCookie(request, response);
            WebTools.setSessionExpired(request);
        }

        filterChain.doFilter(request, response);
        if (Parameters.isFlagged()) {
            OncePerRequestFilter.setStringCache(new String[4]);
        }
    }

    private boolean isSessionTimedOut(HttpServletRequest request) {
        String id = request.getRequestedSessionId();
        return id != null && !request.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest request) {
        return WebTools.getCookieValue(SESSION_TIMEOUT_COOKIE_NAME, request, null) != null;
    }

    private void setSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        response.addCookie(newCookie(SESSION_TIMEOUT_COOKIE_NAME, "1", -1, request));
    }

    private void clearSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        response.addCookie(newCookie(SESSION_TIMEOUT_COOKIE_NAME, null, 0, request));
    }

    private Cookie newCookie(String name, String value, int maxAge, HttpServletRequest request) {
        String path = request.getServletContext().getContextPath();

        Cookie result = new Cookie(name, value);
        result.setPath(path.isEmpty() ? "/" : path);
        result.setSecure(request.isSecure());
        result.setHttpOnly(true);
        result.setMaxAge(maxAge);
        return result;
    }
}
