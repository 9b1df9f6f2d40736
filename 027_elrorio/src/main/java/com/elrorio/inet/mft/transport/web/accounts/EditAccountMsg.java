package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg {
  private static final String[] strings = {
          xorToString(toXorChars("")),
          xorToString(toXorChars("")),
          xorToString(toXorChars("")),
          xorToString(toXorChars("")),
  };

	public EditAccountMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
    super(requestContext, responseContext);
  }
  
  @Override
  public String getName() {
    return strings[3];
  }

  @Override
  public String getParametersString() {
    return strings[1] + getLogin() + strings[2] + getUsername() + strings[0] + getEmail();
  }
  
	@Override
	protected void accept(EventHandler handler) {
		((EditAccountMsg$Handler) handler).handle(this);
	}

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 124;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 103); break;
        case 1: s[i] = (char) (s[i] ^ 32); break;
        case 2: s[i] = (char) (s[i] ^ 115); break;
        case 3: s[i] = (char) (s[i] ^ 19); break;
        default: s[i] = (char) (s[i] ^ 124);
      }
    }
    return new String(s).intern();
  }
}
