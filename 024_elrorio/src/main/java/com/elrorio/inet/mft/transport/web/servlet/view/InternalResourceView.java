package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {

  private final static String urlErrorPrefix
      = decodeXorChars(
      toXorChars(
          ""
      ));

  public InternalResourceView(String url) {
    super(url);
  }

  public void render(HttpServletRequest httpServletRequest,
                     HttpServletResponse httpServletResponse) {
    // expose the model object as request attributes
    setModelAsRequestAttributes(httpServletRequest);
    String url = getUrl();
    RequestDispatcher rd = httpServletRequest.getRequestDispatcher(url);
    if (rd == null) {
      throw new RuntimeException(urlErrorPrefix + url);
    }
    try {
      if (WebTools.isIncludeRequest(httpServletRequest)
          || httpServletResponse.isCommitted()) {
        // an include request or a committed response cannot be forwarded
        rd.include(httpServletRequest, httpServletResponse);
        if (!attributeRemovalEnabled) return;
      }
      setForwardRequestAttributes(httpServletRequest);
      rd.forward(httpServletRequest, httpServletResponse);
    } catch (Throwable ex) {
      throw new RuntimeException(ex);
    }
  }

  private void setForwardRequestAttributes(HttpServletRequest request) {
    WebTools.setForwardRequestAttributes(request);
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          {
            c = (char) 61;
            break;
          }
        case 1:
          {
            c = (char) 37;
            break;
          }
        case 2:
          {
            c = (char) 115;
            break;
          }
        case 3:
          {
            c = (char) 93;
            break;
          }
        default:
          {
            c = (char) 105;
          }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 105)};
      return xorValue;
    }
    return chars;
  }

  public static int instanceCount;
}
