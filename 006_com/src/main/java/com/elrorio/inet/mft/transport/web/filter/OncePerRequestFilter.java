package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.util.Parameters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class OncePerRequestFilter implements Filter {

  protected static final String ALREADY_FILTERED_SUFFIX;
  private static String[] decodedStrings;
  private static final String[] nameTable;

  static {
    String[] decoded = new String[2];
    setDecodedStrings(new String[1]);
    decodeSegment("", 16, 77, decoded, 0);
    nameTable = decoded;
    ALREADY_FILTERED_SUFFIX = nameTable[1];
  }

  @Override
  public final void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) req;
    String[] strings = getDecodedStrings();
    HttpServletResponse response = (HttpServletResponse) resp;
    String[] strings1 = strings;

    if (isAlreadyFiltered(request) || isSkipFiltering(request)) {
      filterChain.doFilter(req, resp);
      if (strings1 != null) return;
      Parameters.setFlags(new int[4]);
    }

    setAlreadyFiltered(request);

    doFilterInternal(request, response, filterChain);
  }



  protected String getAlreadyFilteredAttributeName() {
    return getClass().getName() + nameTable[0];
  }

  /**
   * Can be overridden by filters that must not run for some requests.
   *
   * @param request
   * @return Return true if <tt>doFilterInternal()</tt> must be skipped for the request.
   */
  protected boolean isSkipFiltering(HttpServletRequest request) {
    return false;
  }

  protected abstract void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws IOException, ServletException;

  private boolean isAlreadyFiltered(HttpServletRequest request) {
    return request.getAttribute(getAlreadyFilteredAttributeName()) != null;
  }

  private void setAlreadyFiltered(HttpServletRequest request) {
    request.setAttribute(getAlreadyFilteredAttributeName(), Boolean.TRUE);
  }

  public static void setDecodedStrings(String[] decodedStrings) {
    OncePerRequestFilter.decodedStrings = decodedStrings;
  }

  public static String[] getDecodedStrings() {
    return decodedStrings;
  }

  // Decodes the length-prefixed chunks of an encoded string table into the target array
  private static int decodeSegment(String packed, int firstLength, int key, String[] target, int count) {
    int chunkLength = firstLength;
    int position = 0;
    while (true) {
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ charMask(index)));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= packed.length()) {
        return count;
      }
      chunkLength = packed.charAt(position);
      position++;
    }
  }

  private static int charMask(int index) {
    switch (index % 7) {
      case 0:
        return 106;
      case 1:
        return 97;
      case 2:
        return 93;
      case 3:
        return 118;
      case 4:
        return 22;
      case 5:
        return 43;
      default:
        return 126;
    }
  }

}
