package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlainTextView extends AbstractView {

  private final String data;

  private static final String[] messages = {
      decodeXorChars(toXorChars("")), 
      decodeXorChars(toXorChars("")), 
  };

  public PlainTextView(String data) {
    Assert.notNull(data);
    this.data = data;
    setContentType(messages[0]);
  }

  public void render(HttpServletRequest request, HttpServletResponse response) {
    response.setStatus(200);
    response.setContentType(getContentType());

    PrintWriter out = null;

    try {
      out = response.getWriter();
      out.write(data);
      response.setContentLength(data.length());
    } catch (IOException e) {
      logger.log(Level.WARNING, messages[1], e);
      response.reset();
      response.setStatus(500);
    } finally {
      IOTools.close(out);
    }
  }

  private static char[] toXorChars(String x) {
    char[] xorChars = x.toCharArray();
    if (xorChars.length < 2) {
      xorChars[0] ^= 'u';
    }
    return xorChars;
  }

  private static String decodeXorChars(char[] xorChars) {
    char key = 0;
    char[] chars = xorChars; int length = chars.length;

    for (int i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          key = '\u007F';
          break;
        case 1:
          key = '|';
          break;
        case 2:
          key = 'X';
          break;
        case 3:
          key = '\\';
          break;
        case 4:
          key = 'u';
      }

      chars[i] ^= key;
    }

    return (new String(chars)).intern();
  }

}
