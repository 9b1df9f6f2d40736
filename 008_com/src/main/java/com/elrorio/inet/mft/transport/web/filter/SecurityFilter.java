/*
 * Guards every request that reaches it: requests whose path inside the application matches an
 * excluded path, or whose session WebTools reports as authenticated, continue down the chain, and
 * all others are redirected to the login URI under the context path. init reads the login URI from
 * a servlet context parameter, which must be a valid string, and the excludes from a
 * whitespace-separated filter init parameter. It also adds the login URI itself to the excludes.
 * Exclude matching strips the context path from the request URI and accepts an exact path or
 * anything below it.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SecurityFilter implements Filter {

  /**
   * Names of the context and filter init parameters, rebuilt when the class loads by the XOR
   * helpers at the bottom of this class.
   */
  private static final String LOGIN_URI_CONTEXT_PARAM = xorDecode(toXorChars(""));
  private static final String EXCLUDES_PARAM = xorDecode(toXorChars(""));

  private String loginUri;
  /**
   * Synchronized set, filled in init and cleared and nulled in destroy, so it is only usable
   * between those two calls.
   */
  private Set<String> excludes;

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    loginUri = filterConfig.getServletContext().getInitParameter(LOGIN_URI_CONTEXT_PARAM);
    Assert.isValidString(loginUri);

    excludes = Collections.synchronizedSet(new HashSet<String>());
    // Keeping the login URI excluded lets the login page load without a session; otherwise an
    // unauthenticated request for it would be redirected back to itself.
    excludes.add(loginUri);
    String initParam = filterConfig.getInitParameter(EXCLUDES_PARAM);
    if (initParam != null) {
      StringTokenizer tokenizer = new StringTokenizer(initParam);
      while((tokenizer.hasMoreTokens())) {
        excludes.add(tokenizer.nextToken());
      }
    }
  }

  @Override
  public void destroy() {
    excludes.clear();
    excludes = null;
  }

  @Override
  public void doFilter(
      ServletRequest servletRequest,
      ServletResponse servletResponse,
      FilterChain filterChain
  ) throws ServletException, IOException {
    HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
    HttpServletResponse httpResponse = (HttpServletResponse) servletResponse;
    // Exclusion is tested first, so excluded paths pass without a session and skip the
    // authentication check entirely.
    if (isExcluded(httpRequest) || isAuthenticated(httpRequest)) {
      filterChain.doFilter(servletRequest, servletResponse);
    } else {
      String location = getLoginServiceUrl(httpRequest);
      // encodeRedirectURL lets the container add the session id to the URL for clients that do not
      // accept cookies.
      httpResponse.sendRedirect(httpResponse.encodeRedirectURL(location));
    }
  }

  /**
   * Concatenates the context path, the login URI and, when the request has one, its query string.
   */
  private String getLoginServiceUrl(final HttpServletRequest request) {
    final String contextPath = new UrlPathHelper(request).getContextPath();
    final StringBuffer url = new StringBuffer(contextPath);
    if (!loginUri.startsWith("")) {
      url.append("");
    }
    url.append(loginUri);
    if (request.getQueryString() != null) {
      url.append("").append(request.getQueryString());
    }
    return url.toString();
  }

  private boolean isAuthenticated(final HttpServletRequest request) {
    return WebTools.isAuthenticated(request);
  }

  private boolean isExcluded(final HttpServletRequest request) {
    final UrlPathHelper pathHelper = new UrlPathHelper(request);
    final String path = getPathWithinApplication(pathHelper);
    for (String exclude : excludes) {
      if (matchesPath(path, exclude)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Example: URI /app/files/a with context path /app gives /files/a; a null or empty context path,
   * or a URI outside it, returns the URI unchanged.
   */
  private static String getPathWithinApplication(final UrlPathHelper pathHelper) {
    final String requestUri = pathHelper.getRequestUri();
    final String contextPath = pathHelper.getContextPath();
    if (contextPath != null && contextPath.length() > 0 && requestUri.startsWith(contextPath)) {
      return requestUri.substring(contextPath.length());
    }
    return requestUri;
  }

  private static boolean matchesPath(final String path, final String exclude) {
    // The exclude is first given a leading slash, so login and /login behave the same.
    final String prefix = exclude.startsWith("/") ? exclude : "/" + exclude;
    if (path.equals(prefix)) {
      return true;
    }
    // The subtree test adds a trailing slash, so prefix /login matches /login and /login/x but not
    // /loginx.
    return path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
  }

  /**
   * Turns a literal into a char array and, when it is shorter than two characters, first XORs its
   * first character with a fixed key.
   */
  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] = (char) (result[0] ^ 98);
    }
    return result;
  }

  /**
   * Decodes in place: each character is XOR-ed with one of five keys chosen by its index modulo 5,
   * and the result is interned.
   */
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char enc;
      switch (i % 5) {
        case 0:
          enc = 16;
          break;
        case 1:
          enc = 113;
          break;
        case 2:
          enc = 98;
          break;
        case 3:
          enc = 100;
          break;
        default:
          enc = 98;
      }
      chars[i] = (char) (chars[i] ^ enc);
    }
    return new String(chars).intern();
  }

}
