package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg {

  private static final String name = xorToString(toXorChars(""));

  public LogoutMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler handler) {
    ((LogoutMsg$Handler) handler).handle(this);
  }

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 120;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 116); break;
        case 1: s[i] = (char) (s[i] ^ 54); break;
        case 2: s[i] = (char) (s[i] ^ 41); break;
        case 3: s[i] = (char) (s[i] ^ 56); break;
        default: s[i] = (char) (s[i] ^ 120);
      }
    }
    return new String(s).intern();
  }
}
