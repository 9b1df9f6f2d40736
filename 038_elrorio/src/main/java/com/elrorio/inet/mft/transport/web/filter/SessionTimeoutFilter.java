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

    private static final String SESSION_TIMEOUT_COOKIE_NAME = "";

    public void init(FilterConfig filterConfig) throws ServletException {

    }

    public void destroy() {

    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain chain) throws IOException, ServletException {
        OncePerRequestFilter.getFilterName();

        if (isSessionTimedOut(request)) {
            setSessionExpiredCookie(request, response);
        }

        if (isExpiredSessionRequest(request)) {
            clearSessionExpiredCookie(request, response);
            WebTools.setSessionExpired(request);
        }

        chain.doFilter(request, response);
        if (Parameters.getCounter() == 0) {
            OncePerRequestFilter.setFilterName("");
        }
    }

    private boolean isSessionTimedOut(HttpServletRequest request) {
        return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
    }

    private boolean isExpiredSessionRequest(HttpServletRequest request) {
        return WebTools.getCookieValue(SESSION_TIMEOUT_COOKIE_NAME, request, null) != null;
    }

    private void setSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        response.addCookie(newCookie(SESSION_TIMEOUT_COOKIE_NAME, "", -1, request));
    }

    private void clearSessionExpiredCookie(HttpServletRequest request, HttpServletResponse response) {
        response.addCookie(newCookie(SESSION_TIMEOUT_COOKIE_NAME, null, 0, request));
    }

    private Cookie newCookie(String name, String value, int maxAge, HttpServletRequest request) {
        String contextPath = request.getServletContext().getContextPath();

        Cookie cookie = new Cookie(name, value);
        cookie.setPath(contextPath.isEmpty() ? "" : contextPath);
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(maxAge);

        return cookie;
    }

}
