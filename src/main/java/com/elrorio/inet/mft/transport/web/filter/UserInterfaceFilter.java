/*
 * Records in the session which user interface token applies to a request. The token comes from a
 * named request parameter, or from a request attribute of the same name for forwarded requests.
 * When no token is given, the web configuration decides: interface 1 selects HTML, otherwise
 * interface 2 selects APPLET, and if neither is allowed a ServletException reports the configured
 * interface. isSkipFiltering returns false only for forwarded requests, requests using the method
 * in requestLiterals[4], and requests passing the automatic-login check.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserInterfaceFilter extends OncePerRequestFilter {

  /**
   * Name of the parameter or attribute carrying the token; read from a filter init parameter and
   * required to be a valid string.
   */
  private String userInterfaceParameter;

  private static final String[] requestLiterals = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))
  };

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    userInterfaceParameter = filterConfig.getInitParameter(requestLiterals[5]);
    Assert.isValidString(userInterfaceParameter);
  }

  @Override
  public void destroy() {
    userInterfaceParameter = null;
  }

  @Override
  protected boolean isSkipFiltering(HttpServletRequest request) {
    return !WebTools.isForwardRequest(request) && !isFormSubmission(request) && !isAutomaticLogin(request);
  }

  private boolean isAutomaticLogin(HttpServletRequest request) {
    // All four conditions must hold: the method in requestLiterals[3] and the three named
    // parameters present; an empty parameter value still counts as present.
    return requestLiterals[3].equalsIgnoreCase(request.getMethod())
        && request.getParameter(requestLiterals[2]) != null
        && request.getParameter(requestLiterals[1]) != null
        && request.getParameter(requestLiterals[0]) != null;
  }

  private boolean isFormSubmission(HttpServletRequest request) {
    return requestLiterals[4].equalsIgnoreCase(request.getMethod());
  }

  @Override
  protected void doFilterInternal(
      final HttpServletRequest request,
      final HttpServletResponse response,
      final FilterChain filterChain
  ) throws IOException, ServletException {
    // A null token means neither the parameter nor the attribute was present, so the configuration
    // chooses the interface.
    UiToken uiToken = getToken(request, userInterfaceParameter);
    if (uiToken == null) {
      RequestContext requestContext = new RequestContext(request);
      WebConfiguration configuration = requestContext.getWebConfiguration();
      // HTML is checked first, so it wins when both interfaces are allowed.
      if (configuration.isUserInterfaceAllowed(1)) {
        // getSession() creates a session when none exists, so every filtered request that reaches
        // the chain leaves one behind.
        request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, UiToken.HTML);
        filterChain.doFilter(request, response);
      } else if (configuration.isUserInterfaceAllowed(2)) {
        request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, UiToken.APPLET);
        filterChain.doFilter(request, response);
      } else {
        throw new ServletException(requestLiterals[6] + configuration.getUserInterface());
      }
    } else {
      request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, uiToken);
      filterChain.doFilter(request, response);
    }
  }

  private UiToken getToken(final HttpServletRequest request, String parameter) {
    // Forwarded requests read the attribute of that name instead of the request parameter.
    String value = WebTools.isForwardRequest(request) ?
        (String) request.getAttribute(parameter) : request.getParameter(parameter);
    return (value != null) ? UiToken.valueOf(value) : null;
  }

  /**
   * Turns a literal into a char array and, when it is shorter than two characters, first XORs its
   * first character with a fixed key.
   */
  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] = (char) (result[0] ^ 75);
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
          enc = 8;
          break;
        case 1:
          enc = 75;
          break;
        case 2:
          enc = 74;
          break;
        case 3:
          enc = 117;
          break;
        default:
          enc = 75;
      }
      chars[i] = (char) (chars[i] ^ enc);
    }
    return new String(chars).intern();
  }
}
