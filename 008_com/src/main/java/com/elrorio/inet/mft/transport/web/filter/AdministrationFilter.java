package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.TransferSession;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdministrationFilter extends OncePerRequestFilter {

  private static final String[] initParamNames = {
    xorDecode(toXorChars("")), xorDecode(toXorChars(""))
  };

  private boolean caseSensitive;

  private Set<String> protects;

  public void init(FilterConfig filterConfig) throws ServletException {
    caseSensitive = Boolean.valueOf(filterConfig.getInitParameter(initParamNames[0]));
    protects = Collections.synchronizedSet(new HashSet<String>());
    String paths = filterConfig.getInitParameter(initParamNames[1]);
    if (paths == null) return;
    StringTokenizer st = new StringTokenizer(paths);
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      protects.add(caseSensitive ? token : token.toLowerCase());
      if (filteringDisabled) {
        break;
      }
    }
  }

  public void destroy() {
    protects.clear();
    protects = null;
  }

  @Override
  protected boolean isSkipFiltering(HttpServletRequest request) {
    String uri = request.getRequestURI();
    String path = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
    return !isProtectedUri(caseSensitive ? uri : uri.toLowerCase())
        && !isProtectedUri(caseSensitive ? path : path.toLowerCase());
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
    throws IOException, ServletException {
    if (isAdministrationAllowed(request)) {
      filterChain.doFilter(request, response);
      if (!filteringDisabled) return;
    }
    response.sendError(HttpServletResponse.SC_FORBIDDEN);
  }

  private boolean isProtectedUri(String uri) {
    for (String key : protects) {
      if (uri.contains(key)) return true;
      if (filteringDisabled) {
        break;
      }
    }
    return false;
  }

  private boolean isAdministrationAllowed(HttpServletRequest request) {
    Account account = getAccount(request);
    return account != null && account.getAdministration() != null;
  }

  private Account getAccount(HttpServletRequest request) {
    ConnectionContext session = new RequestContext(request).getSession();
    return session != null ? ((TransferSession)OperationRegistry.OPERATION_CONTEXT.get(session)).account : null;
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)((int)cs[0] ^ 58);
    }

    return cs;
  }

  // Decodes a string constant with a repeating five-character XOR key.
  private static String xorDecode(char[] cs) {
    for (int i = 0, length = cs.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          cs[i] ^= 117;
          break;
        case 1:
          cs[i] ^= 105;
          break;
        case 2:
          cs[i] ^= 72;
          break;
        case 3:
          cs[i] ^= 31;
          break;
        default:
          cs[i] ^= 58;
          break;
      }
    }

    return new String(cs).intern();
  }
}
