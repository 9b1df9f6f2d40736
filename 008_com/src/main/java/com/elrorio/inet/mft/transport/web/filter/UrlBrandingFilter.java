/*
 * Resolves the web theme for each request from its URL and exposes it, with a logo URL, as request
 * attributes before the chain runs. After the chain returns, it copies both into an existing
 * session for authenticated, non-forwarded requests. A theme cached in the request or session is
 * reused when its name equals the variant ThemeUrlRouter reads from the URL. Otherwise the theme
 * is looked up through the application event context: a domain request is posted, then a theme
 * request to that domain, and stored branding is cleared. When no theme is found the response is a
 * 404 and the chain is not called.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.managedtransfer.DomainRequest2;
import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.managedtransfer.WebThemeRequest2;
import com.elrorio.inet.mft.subsystems.ThemeUrlRouter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UrlBrandingFilter extends OncePerRequestFilter {

  private static final String WEB_THEME_ATTRIBUTE = xorDecode(toXorChars(""));
  private static final String LOGO_URL_ATTRIBUTE = xorDecode(toXorChars(""));

  /**
   * Taken from the web application context in init; init throws a ServletException when that
   * context is absent.
   */
  private EventContext appContext;

  private static final String initErrorMessage = xorDecode(toXorChars(""));

  /**
   * The request attribute wins; only when it is absent is an existing session consulted, without
   * creating one, so the result is null when neither holds a theme.
   */
  public static WebTheme getTheme(HttpServletRequest request) {
    final WebTheme requestAttr = (WebTheme) request.getAttribute(WEB_THEME_ATTRIBUTE);
    if (requestAttr == null) {
      final HttpSession session = request.getSession(false);
      if (session != null) {
        return (WebTheme) session.getAttribute(WEB_THEME_ATTRIBUTE);
      }
    }
    return requestAttr;
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    ServletContext servletContext = filterConfig.getServletContext();
    final WebApplicationContext ctx = WebTools.getWebAppContext(servletContext);
    if (ctx == null) {
      throw new ServletException(initErrorMessage);
    }
    appContext = ctx.getApplicationContext();
  }

  @Override
  public void destroy() {
    appContext = null;
  }

  @Override
  protected boolean isSkipFiltering(HttpServletRequest request) {
    // Forwarded requests are never skipped, so the theme is resolved again for them; other
    // requests follow OncePerRequestFilter's rule.
    return !WebTools.isForwardRequest(request) && super.isSkipFiltering(request);
  }

  @Override
  protected void doFilterInternal(
      final HttpServletRequest request,
      final HttpServletResponse response,
      final FilterChain filterChain
  ) throws IOException, ServletException {
    WebTheme theme = resolveTheme(request);
    if (theme != null) {
      storeBranding(theme, request, false);
      filterChain.doFilter(request, response);
      // The session copy is made only after the chain returns, so it depends on the authentication
      // state after downstream handling.
      if (isStoreBrandingInSession(request)) {
        storeBranding(theme, request, true);
      }
    } else {
      // Removes stale branding from both request and session before the 404 is sent.
      clearUrlBranding(request);
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
  }

  private boolean isStoreBrandingInSession(final HttpServletRequest request) {
    return WebTools.isAuthenticated(request) && !WebTools.isForwardRequest(request);
  }

  private WebTheme resolveTheme(final HttpServletRequest request) {
    WebTheme theme = getTheme(request);
    final ThemeUrlRouter urlRouter = new ThemeUrlRouter();
    String variant = urlRouter.getThemeVariant(request);
    // A null cached theme or one with a different name from the URL variant triggers a fresh
    // lookup.
    if (!isSameTheme(theme, variant)) {
      String domain = urlRouter.getThemeName(request);
      theme = findThemeNamed(domain, variant);
      // Both request and session branding are cleared here, even when the lookup found a theme;
      // doFilterInternal stores the new theme afterwards.
      clearUrlBranding(request);
    }
    return theme;
  }

  private boolean isSameTheme(WebTheme existing, String requestedTheme) {
    return existing != null && existing.getName().equals(requestedTheme);
  }

  private void storeBranding(
      final WebTheme theme,
      final HttpServletRequest request,
      final boolean sessionBranding) {
    final String logoUrl = getLogoUrl(theme, request);
    // Session branding is written only when a session already exists; storing null values removes
    // the attributes, as servlet setAttribute does for null.
    if (sessionBranding) {
      HttpSession session = request.getSession(false);
      if (session != null) {
        session.setAttribute(WEB_THEME_ATTRIBUTE, theme);
        session.setAttribute(LOGO_URL_ATTRIBUTE, logoUrl);
      }
    } else {
      request.setAttribute(WEB_THEME_ATTRIBUTE, theme);
      request.setAttribute(LOGO_URL_ATTRIBUTE, logoUrl);
    }
  }

  private void clearUrlBranding(final HttpServletRequest request) {
    storeBranding(null, request, false);
    storeBranding(null, request, true);
  }

  private String getLogoUrl(final WebTheme theme, final HttpServletRequest request) {
    // The logo URL combines the domain read from the request URL with the theme's name; a null
    // theme gives null, so clearing removes it as well.
    if (theme != null) {
      final ThemeUrlRouter router = new ThemeUrlRouter();
      final String domain = router.getThemeName(request);
      return ThemeUrlRouter.buildThemeUrl(domain, theme.getName());
    } else {
      return null;
    }
  }

  private WebTheme findThemeNamed(final String domain, final String variant) {
    // Null domain or variant short-circuits to null, and a RequestException from either post also
    // yields null; the caller turns both into a 404.
    if ((domain == null) || (variant == null)) {
      return null;
    }
    try {
      return appContext.post(new DomainRequest2(domain))
          .getDomain()
          .post(new WebThemeRequest2(variant))
          .getTheme();
    } catch (Request.RequestException e) {
      return null;
    }
  }

  /**
   * Turns a literal into a char array and, when it is shorter than two characters, first XORs its
   * first character with a fixed key.
   */
  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] = (char) (result[0] ^ 104);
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
          enc = 34;
          break;
        case 1:
          enc = 71;
          break;
        case 2:
          enc = 46;
          break;
        case 3:
          enc = 112;
          break;
        default:
          enc = 104;
      }
      chars[i] = (char) (chars[i] ^ enc);
    }
    return new String(chars).intern();
  }

}
