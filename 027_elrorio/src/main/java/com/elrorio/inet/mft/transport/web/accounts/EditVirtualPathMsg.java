package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {
  private static final String name = xorToString(toXorChars(""));

	public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }
  
  @Override
  public String getName() {
    return name;
  }
  
	@Override
	protected void accept(EventHandler handler) {
		((EditVirtualPathMsg$Handler) handler).handle(this);
	}

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 117;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 36); break;
        case 1: s[i] = (char) (s[i] ^ 127); break;
        case 2: s[i] = (char) (s[i] ^ 50); break;
        case 3: s[i] = (char) (s[i] ^ 104); break;
        default: s[i] = (char) (s[i] ^ 117);
      }
    }
    return new String(s).intern();
  }
}
