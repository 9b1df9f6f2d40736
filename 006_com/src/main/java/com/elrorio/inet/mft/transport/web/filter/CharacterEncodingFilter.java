package com.elrorio.inet.mft.transport.web.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CharacterEncodingFilter extends OncePerRequestFilter {

  private static final String ENCODING_PARAM;
  private static final String FORCE_ENCODING_PARAM;
  private String encoding;
  private boolean forceEncoding;
  private static final String[] stringTable;


  public void init(FilterConfig config) throws ServletException {
    encoding = config.getInitParameter(stringTable[2]);
    forceEncoding = Boolean.valueOf(config.getInitParameter(stringTable[0]));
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

    if(request.getCharacterEncoding() == null) {
      request.setCharacterEncoding(encoding);
    }

    response.setCharacterEncoding(encoding);

    filterChain.doFilter(request, response);
  }

  static {
    String[] decoded = new String[4];
    int count = decodeSegment("", 13, 13, decoded, 0);
    decodeSegment("", 8, 78, decoded, count);
    stringTable = decoded;
    ENCODING_PARAM = stringTable[1];
    FORCE_ENCODING_PARAM = stringTable[3];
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
        return 49;
      case 1:
        return 15;
      case 2:
        return 75;
      case 3:
        return 38;
      case 4:
        return 10;
      case 5:
        return 16;
      default:
        return 82;
    }
  }

}
