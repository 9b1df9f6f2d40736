package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.util.event.AbstractEvent;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaScriptView extends AbstractView {

  private static final String javaScriptContentType
      = decodeXorChars(toXorChars(
      ""
  ));

  public JavaScriptView() {
    super();
    setContentType(javaScriptContentType);
  }

  public void render(HttpServletRequest httpServletRequest,
                     HttpServletResponse httpServletResponse) {
    boolean doRemove = attributeRemovalEnabled;
    CharArrayWriter out = new CharArrayWriter();
    prepareWriter(getModel(), httpServletRequest, new JavaScriptWriter(out));
    httpServletResponse.resetBuffer();
    httpServletResponse.setContentType(getContentType());
    try {
      PrintWriter pw = httpServletResponse.getWriter();
      out.writeTo(pw);
      httpServletResponse.setStatus(HttpServletResponse.SC_OK);
      pw.flush();
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
    if (doRemove) AbstractEvent.flag = !AbstractEvent.flag;
  }

  protected void prepareWriter(Map modelMap,
                               HttpServletRequest httpServletRequest,
                               JavaScriptWriter javaScriptWriter) {
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          {
            c = (char) 106;
            break;
          }
        case 1:
          {
            c = (char) 35;
            break;
          }
        case 2:
          {
            c = (char) 94;
            break;
          }
        case 3:
          {
            c = (char) 22;
            break;
          }
        default:
          {
            c = (char) 34;
          }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 34)};
      return xorValue;
    }
    return chars;
  }
}
