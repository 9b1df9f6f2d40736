package com.elrorio.inet.mft.transport.web.servlet.view;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoContentView extends AbstractView {

  private static final String contentType = decodeXorChars(toXorChars(""));

  public void render(HttpServletRequest request, HttpServletResponse response) {
    response.reset();
    response.setContentType(contentType);
    response.setStatus(204);
  }

  private static char[] toXorChars(String x) {
    char[] xorChars = x.toCharArray();
    if (xorChars.length < 2) {
      xorChars[0] ^= 32;
    }
    return xorChars;
  }

  private static String decodeXorChars(char[] xorChars) {
    char key = 0;
    char[] chars = xorChars; int length = chars.length;

    for (int i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          key = '8';
          break;
        case 1:
          key = '\u0019';
          break;
        case 2:
          key = 'S';
          break;
        case 3:
          key = 'm';
          break;
        case 4:
          key = ' ';
      }

      chars[i] ^= key;
    }

    return (new String(chars)).intern();
  }

}
