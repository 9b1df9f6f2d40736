package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class EditUserMsg extends AddUserMsg {

  public static final String PARAM_RESOURCES = xorToString(toXorChars(""));
  public static final String RESOURCE_DELIM = "";

  public static final Pattern DELIM_PATTERN = Pattern.compile(xorToString(toXorChars("")));

  private static final String name = xorToString(toXorChars(""));
  
	public EditUserMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return name;
  }

  public String[] getPaths() {
    String pathsText = requestContext.getParameter(PARAM_RESOURCES);
    return pathsText != null ? DELIM_PATTERN.split(pathsText) : new String[0];
  }
  
	@Override
	protected void accept(EventHandler handler) {
		((EditUserMsg$Handler) handler).handle(this);
	}

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 59;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 13); break;
        case 1: s[i] = (char) (s[i] ^ 74); break;
        case 2: s[i] = (char) (s[i] ^ 124); break;
        case 3: s[i] = (char) (s[i] ^ 54); break;
        default: s[i] = (char) (s[i] ^ 59);
      }
    }
    return new String(s).intern();
  }
}
