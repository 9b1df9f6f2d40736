package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

  private static final String ENCODING_PARAM;

  private static final String FORCE_ENCODING_PARAM = xorDecode(toXorChars(""));

  private String encoding;

  private boolean forceEncoding;

  public void init(FilterConfig filterConfig) throws ServletException {
    encoding = filterConfig.getInitParameter(ENCODING_PARAM);
    forceEncoding = Boolean.valueOf(filterConfig.getInitParameter(FORCE_ENCODING_PARAM));
  }

  public void destroy() {
    encoding = null;
    forceEncoding = false;
  }

  @Override
  protected boolean isSkipFiltering(HttpServletRequest request) {
    return encoding == null || !forceEncoding;
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
    throws IOException, ServletException {
    if (request.getCharacterEncoding() == null) {
      request.setCharacterEncoding(encoding);
    }
    response.setCharacterEncoding(encoding);
    filterChain.doFilter(request, response);
  }

  static { ENCODING_PARAM = xorDecode(toXorChars(""));
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)((int)cs[0] ^ 61);
    }

    return cs;
  }

  // Decodes a string constant with a repeating five-character XOR key.
  private static String xorDecode(char[] cs) {
    for (int i = 0, length = cs.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          cs[i] ^= 65;
          break;
        case 1:
          cs[i] ^= 113;
          break;
        case 2:
          cs[i] ^= 69;
          break;
        case 3:
          cs[i] ^= 108;
          break;
        default:
          cs[i] ^= 61;
          break;
      }
    }

    return new String(cs).intern();
  }
}
