/*
 * Redirects plain HTTP requests to HTTPS when the current web configuration enables both HTTPS and
 * HTTP redirection, and passes every other request on unchanged. The inner Http2Https loads the
 * configuration from the application event context in init and subscribes to configuration-changed
 * events. It replaces its copy on each event, so new settings take effect without restarting the
 * filter. destroy unsubscribes it. The redirect keeps the request path and query but uses the
 * configured HTTPS host and port.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

import java.io.IOException;
import java.net.URI;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectionFilter extends OncePerRequestFilter {

  private static final String initErrorMessage = xorDecode(toXorChars(""));

  /**
   * Created in init and detached in destroy; doFilterInternal dereferences it, so it must be set
   * before requests arrive.
   */
  private Http2Https redirection;

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    final WebApplicationContext ctx = WebTools.getWebAppContext(filterConfig.getServletContext());
    if (ctx == null) {
      throw new ServletException(initErrorMessage);
    }
    try {
      // Any failure loading the settings is wrapped in a ServletException, so filter
      // initialisation fails.
      redirection = new Http2Https(ctx.getApplicationContext());
    } catch (Exception e) {
      throw new ServletException(e);
    }
  }

  @Override
  public void destroy() {
    redirection.destroy();
    redirection = null;
  }

  @Override
  protected void doFilterInternal(
      final HttpServletRequest request,
      final HttpServletResponse response,
      FilterChain filterChain
  ) throws IOException, ServletException {
    if (redirection.shouldRedirect(request)) {
      response.sendRedirect(response.encodeRedirectURL(redirection.getRedirectionUrl(request)));
      // Returning here keeps the chain from running after the redirect has committed the response.
      return;
    }
    filterChain.doFilter(request, response);
  }

  private class Http2Https implements WebServiceConfigurationChangedEvent.Handler {

    private EventContext context;
    /**
     * Replaced wholesale by handle on each configuration-changed event.
     */
    private WebConfiguration configuration;

    private static final String[] urlParts = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private Http2Https(final EventContext context) throws Exception {
      configuration = context.post(new WebSettingsRequest()).getWebConfiguration();
      this.context = context;
      // Attaching comes last, so the handler is registered only after the initial configuration
      // loaded; if the post throws, nothing is attached.
      this.context.attach(this, WebServiceConfigurationChangedEvent.class);
    }

    @Override
    public void handle(final WebServiceConfigurationChangedEvent e, final EventContext ctx) {
      configuration = e.getConfiguration();
    }

    public void destroy() {
      if (context != null) {
        context.detach(this, WebServiceConfigurationChangedEvent.class);
      }
    }

    public boolean shouldRedirect(final HttpServletRequest request) {
      // Requests that are already secure are never redirected, which prevents a redirect loop; a
      // null configuration also disables redirection.
      return !request.isSecure()
          && configuration != null
          && configuration.getHttpsEnabled()
          && configuration.getRedirectHttp();
    }

    public String getRedirectionUrl(final HttpServletRequest request) {
      String host = configuration.getHttpsAddress();
      int port = configuration.getHttpsPort();
      String serverName = request.getServerName();
      // Use the name the client addressed when the configured address is generic or the same host
      if (!(host.equals(urlParts[3]) || host.equals(urlParts[1]))) {
        // A specific configured address is replaced by the requested server name only when the two
        // differ as text but NetTools.sameHost treats them as one host, so the client keeps the
        // name it used; any other address is used as configured.
        if (!(host.equals(serverName)) && NetTools.sameHost(host, serverName)) {
          host = serverName;
        }
      } else {
        host = serverName;
      }
      String query = request.getQueryString();
      // URI.create throws IllegalArgumentException if the path or query holds characters not legal
      // in a URI.
      URI uri = URI.create(request.getRequestURI() + (query != null ? "" + query : ""));
      // The base URI is built by formatting one stored pattern with another stored part, the host
      // and the port.
      URI httpsUri = URI.create(String.format(urlParts[2], urlParts[0], host, port));
      // Resolving the absolute path against the base keeps the base scheme, host and port and
      // takes the request's path and query.
      return httpsUri.resolve(uri).toString();
    }

    /**
     * Turns a literal into a char array and, when it is shorter than two characters, first XORs
     * its first character with a fixed key.
     */
    private static char[] toXorChars(String value) {
      char[] result = value.toCharArray();
      if (result.length < 2) {
        result[0] = (char) (result[0] ^ 123);
      }
      return result;
    }

    /**
     * Decodes in place with one of five keys chosen by index modulo 5, then interns the result.
     */
    private static String decodeString(char[] chars) {
      for (int i = 0, len = chars.length; i < len; i++) {
        char enc;
        switch (i % 5) {
          case 0:
            enc = 45;
            break;
          case 1:
            enc = 77;
            break;
          case 2:
            enc = 9;
            break;
          case 3:
            enc = 59;
            break;
          default:
            enc = 123;
        }
        chars[i] = (char) (chars[i] ^ enc);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Turns a literal into a char array and, when it is shorter than two characters, first XORs its
   * first character with a fixed key.
   */
  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] = (char) (result[0] ^ 26);
    }
    return result;
  }

  /**
   * Decodes in place with one of five keys chosen by index modulo 5, then interns the result.
   */
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char enc;
      switch (i % 5) {
        case 0:
          enc = 35;
          break;
        case 1:
          enc = 116;
          break;
        case 2:
          enc = 57;
          break;
        case 3:
          enc = 116;
          break;
        default:
          enc = 26;
      }
      chars[i] = (char) (chars[i] ^ enc);
    }
    return new String(chars).intern();
  }

}
