package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

  public static boolean localizationEnabled;
  protected TaggedProperties resources;
  private final static String urlFormat
      = decodeXorChars(toXorChars(
      ""
  ));

  public JstlView(String url) {
    super(url);
  }

  public JstlView(String url, TaggedProperties properties) {
    super(url);
    this.resources = properties;
  }

  @Override
  public void render(HttpServletRequest httpServletRequest,
                     HttpServletResponse httpServletResponse) {
    setDomainMessages(httpServletRequest, resources);
    super.render(httpServletRequest, httpServletResponse);
  }

  @Override
  public void setUrl(String url) {
    super.setUrl(String.format(urlFormat, url));
  }

  protected void setDomainMessages(HttpServletRequest request,
                                   TaggedProperties messages) {
    if (messages == null) {
      messages = createRequestContext(request).getDomainResources();
    }
    WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, messages));
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          {
            c = (char) 86;
            break;
          }
        case 1:
          {
            c = (char) 91;
            break;
          }
        case 2:
          {
            c = (char) 109;
            break;
          }
        case 3:
          {
            c = (char) 111;
            break;
          }
        default:
          {
            c = (char) 100;
          }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 100)};
      return xorValue;
    }
    return chars;
  }

}
