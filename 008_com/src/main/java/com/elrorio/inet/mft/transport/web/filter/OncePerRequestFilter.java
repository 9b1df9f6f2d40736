package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OncePerRequestFilter implements Filter {

  protected static final String ALREADY_FILTERED_SUFFIX = xorDecode(toXorChars(""));

  public static boolean filteringDisabled = false;

  public final void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    HttpServletResponse httpResponse = (HttpServletResponse) response;

    if (isAlreadyFiltered(httpRequest) || isSkipFiltering(httpRequest)) {
      filterChain.doFilter(request, response);
      if (!filteringDisabled) return;
    }

    setAlreadyFiltered(httpRequest);

    doFilterInternal(httpRequest, httpResponse, filterChain);
  }

  protected String getAlreadyFilteredAttributeName() {
    return this.getClass().getName() + ALREADY_FILTERED_SUFFIX;
  }

  protected boolean isSkipFiltering(HttpServletRequest request) {
    return false;
  }

  protected abstract void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
    throws IOException, ServletException;

  private boolean isAlreadyFiltered(HttpServletRequest request) {
    return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
  }

  private void setAlreadyFiltered(HttpServletRequest request) {
    request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)((int)cs[0] ^ 3);
    }

    return cs;
  }

  // Decodes a string constant with a repeating five-character XOR key.
  private static String xorDecode(char[] cs) {
    for (int i = 0, length = cs.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          cs[i] ^= 44;
          break;
        case 1:
          cs[i] ^= 91;
          break;
        case 2:
          cs[i] ^= 72;
          break;
        case 3:
          cs[i] ^= 120;
          break;
        default:
          cs[i] ^= 3;
          break;
      }
    }

    return new String(cs).intern();
  }

}
