package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends AccountMsg {

  private static final String[] strings;
  static {
    String[] result = new String[5];
    result[0] = xorToString(toXorChars(""));
    result[1] = xorToString(toXorChars(""));
    result[2] = xorToString(toXorChars(""));
    result[3] = xorToString(toXorChars(""));
    result[4] = xorToString(toXorChars(""));
    strings = result;
  }

  private static final String PARAM_DELETE_OWNED_ACCOUNTS = xorToString(toXorChars(""));

	public DeleteUserMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }
  
  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    final boolean debugEnabled = AccountMsg.debugEnabled;
    StringBuffer sb = new StringBuffer(strings[3]);
    String[] logins = getLogins();
	  if (logins != null) {
      for (int i = 0, length = logins.length; i < length; i++) {
        sb.append(logins[i]);
        if (i < length - 1) {
          sb.append(strings[1]);
        }
        if (debugEnabled) {
          break;
        }
      }
    }
    return sb.append(strings[2]).append(isDeleteOwnedAccounts()).toString();
  }

	public String[] getLogins() {
		return requestContext.getParameters(strings[4]);
	}

  public boolean isDeleteOwnedAccounts() {
    return Boolean.valueOf(requestContext.getParameter(PARAM_DELETE_OWNED_ACCOUNTS));
  }

	@Override
	protected void accept(EventHandler handler) {
		((DeleteUserMsg$Handler) handler).handle(this);
	}

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 64); break;
        case 1: s[i] = (char) (s[i] ^ 120); break;
        case 2: s[i] = (char) (s[i] ^ 107); break;
        case 3: s[i] = (char) (s[i] ^ 42); break;
        default: s[i] = (char) (s[i] ^ 5);
      }
    }
    return new String(s).intern();
  }
}
