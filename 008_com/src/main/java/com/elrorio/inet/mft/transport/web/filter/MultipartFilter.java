package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartResolver;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MultipartFilter extends OncePerRequestFilter {

  private static final String RESOLVER_CLASS_PARAM;

  private static final String MAX_UPLOAD_SIZE_PARAM;

  private static final String UPLOAD_TMP_DIR_PARAM;

  private static final String ERROR_PAGE_PARAM;

  private static final String SERVLET_TMP_DIR_KEY;

  private static final long DEFAULT_UPLOAD_SIZE = -1;

  private MultipartResolver resolver;

  private String errorPage;

  private static final String errorPrefix = xorDecode(toXorChars(""));

  public void init(FilterConfig filterConfig) throws ServletException {
    boolean previous = filteringDisabled;
    try {
      resolver = (MultipartResolver) Class.forName(filterConfig.getInitParameter(RESOLVER_CLASS_PARAM)).newInstance();
      resolver.setMaxUploadSize(getMaxUploadSize(filterConfig));
      resolver.setUploadTempDir(getUploadTempDir(filterConfig));
      errorPage = filterConfig.getInitParameter(ERROR_PAGE_PARAM);
    } catch (Exception e) {
      throw new ServletException(e);
    }
    if (AbstractEvent.controlFlag) filteringDisabled = !previous;
  }

  public void destroy() {
    resolver = null;
    errorPage = null;
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
    throws IOException, ServletException {
    try {
      if (resolver.isMultipart(request)) {
        request = resolver.resolveMultipart(request);
      }
      filterChain.doFilter(request, response);
    } catch (MultipartException e) {
      logMultipartError(e);
      handleMultipartError(request, response);
    } finally {
      cleanupMultipart(request);
    }
  }

  private void handleMultipartError(ServletRequest request, ServletResponse response) throws IOException, ServletException {
    UploadProgressToken.removeToken(new RequestContext((HttpServletRequest) request));
    RequestDispatcher rd = request.getRequestDispatcher(errorPage);
    if (rd == null) {
      throw new ServletException(errorPrefix + errorPage);
    }
    rd.forward(request, response);
  }

  private void cleanupMultipart(HttpServletRequest request) {
    if (request instanceof MultipartHttpServletRequest) {
      resolver.cleanupMultipart((MultipartHttpServletRequest) request);
    }
  }

  private long getMaxUploadSize(FilterConfig filterConfig) {
    try {
      return Long.parseLong(filterConfig.getInitParameter(MAX_UPLOAD_SIZE_PARAM));
    } catch (NumberFormatException e) {
      return DEFAULT_UPLOAD_SIZE;
    }
  }

  // The init parameter wins over the servlet container's temporary directory.
  private File getUploadTempDir(FilterConfig filterConfig) {
    String tmp = filterConfig.getInitParameter(UPLOAD_TMP_DIR_PARAM);
    File dir = (File) filterConfig.getServletContext().getAttribute(SERVLET_TMP_DIR_KEY);
    return tmp != null ? new File(tmp) : dir;
  }

  private void logMultipartError(Throwable e) {
    Logger.getAnonymousLogger().log(Level.WARNING, e.getMessage(), e);
  }

  static { UPLOAD_TMP_DIR_PARAM = xorDecode(toXorChars(""));
    ERROR_PAGE_PARAM = xorDecode(toXorChars(""));
    MAX_UPLOAD_SIZE_PARAM = xorDecode(toXorChars(""));
    RESOLVER_CLASS_PARAM = xorDecode(toXorChars(""));
    SERVLET_TMP_DIR_KEY = xorDecode(toXorChars(""));
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)((int)cs[0] ^ 39);
    }

    return cs;
  }

  // Decodes a string constant with a repeating five-character XOR key.
  private static String xorDecode(char[] cs) {
    for (int i = 0, length = cs.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          cs[i] ^= 14;
          break;
        case 1:
          cs[i] ^= 87;
          break;
        case 2:
          cs[i] ^= 70;
          break;
        case 3:
          cs[i] ^= 68;
          break;
        default:
          cs[i] ^= 39;
          break;
      }
    }

    return new String(cs).intern();
  }
}
