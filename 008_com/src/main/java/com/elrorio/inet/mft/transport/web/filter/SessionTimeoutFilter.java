/*
 * Flags requests that arrive after their session expired. When a client sends a session id the
 * container no longer accepts, a marker cookie set to true is added to the response. On a later
 * request carrying that cookie, the cookie is deleted and the request attribute
 * EXPIRED_SESSION_REQUEST_KEY is set to TRUE for downstream code. The chain always continues; no
 * request is blocked.
 */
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

  /**
   * Request attribute name, public so readers of the flag can look it up.
   */
  public static final String EXPIRED_SESSION_REQUEST_KEY = xorDecode(toXorChars(""));
  private static final String COOKIE_NAME = "";
  private static final String COOKIE_PATH = "";

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {}

  @Override
  public void destroy() {}

  @Override
  protected void doFilterInternal(
      final HttpServletRequest request,
      final HttpServletResponse response,
      final FilterChain filterChain
  ) throws IOException, ServletException {
    if (isSessionTimedOut(request)) {
      setSessionExpiredCookie(response);
    }
    // Detection reads the request cookie, while setting writes the response; a request that has
    // both an invalid session id and the cookie gets the set cookie followed by the delete cookie.
    if (isExpiredSessionRequest(request)) {
      clearSessionExpiredCookie(response);
      request.setAttribute(EXPIRED_SESSION_REQUEST_KEY, Boolean.TRUE);
    }
    filterChain.doFilter(request, response);
  }

  private boolean isSessionTimedOut(HttpServletRequest request) {
    // True only when a session id was sent and the container rejects it; requests with no session
    // id are never treated as timed out.
    return request.getRequestedSessionId() != null
        && !request.isRequestedSessionIdValid();
  }

  private boolean isExpiredSessionRequest(HttpServletRequest request) {
    Cookie cookie = WebTools.getCookie(COOKIE_NAME, request);
    // A missing cookie counts as false, and Boolean.valueOf gives false for any value other than
    // true, ignoring case.
    return cookie != null ? Boolean.valueOf(cookie.getValue()) : false;
  }

  private void setSessionExpiredCookie(HttpServletResponse response) {
    Cookie cookie = new Cookie(COOKIE_NAME, Boolean.TRUE.toString());
    cookie.setPath(COOKIE_PATH);
    response.addCookie(cookie);
  }

  private void clearSessionExpiredCookie(HttpServletResponse response) {
    // Max age 0 with the same name and path asks the browser to delete the cookie; a different
    // path would address a separate cookie.
    Cookie cookie = new Cookie(COOKIE_NAME, null);
    cookie.setPath(COOKIE_PATH);
    cookie.setMaxAge(0);
    response.addCookie(cookie);
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] = (char) (result[0] ^ 124);
    }
    return result;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char enc;
      switch (i % 5) {
        case 0:
          enc = 58;
          break;
        case 1:
          enc = 39;
          break;
        case 2:
          enc = 98;
          break;
        case 3:
          enc = 121;
          break;
        default:
          enc = 124;
      }
      chars[i] = (char) (chars[i] ^ enc);
    }
    return new String(chars).intern();
  }

}
