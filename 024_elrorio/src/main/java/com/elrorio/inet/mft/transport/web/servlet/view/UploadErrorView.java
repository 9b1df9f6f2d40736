package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.inet.mft.transport.web.common.RequestContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadErrorView extends JavaScriptView {

  private static final String[] messages = {
      decodeXorChars(toXorChars("")),
      decodeXorChars(toXorChars("")),
  };

  @Override
  protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writer) {
    RequestContext requestContext = createRequestContext(request);
    writer.writeFunction(messages[0], requestContext.getMessage(messages[1]));
  }

  private static char[] toXorChars(String x) {
    char[] xorChars = x.toCharArray();
    if (xorChars.length < 2) {
      xorChars[0] ^= '0';
    }
    return xorChars;
  }

  private static String decodeXorChars(char[] xorChars) {
    char key = 0;
    char[] chars = xorChars; int length = chars.length;

    for (int i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          key = '7';
          break;
        case 1:
          key = '\u0012';
          break;
        case 2:
          key = 'v';
          break;
        case 3:
          key = ';';
          break;
        case 4:
          key = '0';
      }

      chars[i] ^= key;
    }

    return (new String(chars)).intern();
  }

}
