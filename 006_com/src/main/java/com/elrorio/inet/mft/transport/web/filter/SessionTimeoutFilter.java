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

  public void init(FilterConfig config) throws ServletException {
    // do nothing
  }

  public void destroy() {
    // do nothing
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
      throws IOException, ServletException {
    OncePerRequestFilter.getDecodedStrings();

    if (isSessionTimedOut(request)) {
      setSessionExpiredCookie(request, response);
    }

    if (isExpiredSessionRequest(request)) {
      clearSessionExpiredCookie(request, response);
      WebTools.setSessionExpired(request);
    }

    filterChain.doFilter(request, response);
    if (Parameters.getFlags() != null) {
      OncePerRequestFilter.setDecodedStrings(new String[4]);
    }
  }

  private boolean isSessionTimedOut(HttpServletRequest request) {
    return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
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
    String contextPath = request.getServletContext().getContextPath();

    Cookie cookie = new Cookie(name, value);
    cookie.setPath(contextPath.isEmpty() ? "/" : contextPath);
    cookie.setSecure(request.isSecure());
    cookie.setHttpOnly(true);
    cookie.setMaxAge(maxAge);

    return cookie;
  }

}
