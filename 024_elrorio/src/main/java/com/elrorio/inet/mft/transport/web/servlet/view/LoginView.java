package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class LoginView extends JstlView {

  private final static String[] loginStrings = {
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      )),
      decodeXorChars(toXorChars(
           ""
      ))
  };

  public LoginView() {
    super(loginStrings[2]);
  }

  public void initView(RequestContext request, ResponseContext result) {
    addObject(loginStrings[0],
        request.isUiSelectionAllowed());
    addObject(loginStrings[1],
        request.getWebConfiguration());
    addObject(result.getResult());
  }

  private static String decodeXorChars(char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          {
            c = (char) 88;
            break;
          }
        case 1:
          {
            c = (char) 51;
            break;
          }
        case 2:
          {
            c = (char) 114;
            break;
          }
        case 3:
          {
            c = (char) 18;
            break;
          }
        default:
          {
            c = (char) 30;
          }
      }
      value[i] ^= c;
    }
    return new String(value).intern();
  }

  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      char[] xorValue = {(char) (chars[0] ^ 30)};
      return xorValue;
    }
    return chars;
  }
}
