package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NamedStringRequest implements Request<NamedStringRequestHandler> {

  private final String name;
  private final String value;
  private static final String[] STRINGS = {decode(toChars("")),
    decode(toChars(""))};

  public NamedStringRequest(String name, String value) {
    Assert.notNull(name);
    this.name = name;

    Assert.isValidString(value);
    this.value = value;
  }

  public boolean accept(NamedStringRequestHandler handler, EventContext context)
    throws RequestException {
    handler.handle(this, context);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(STRINGS[1]).append(this.name).append('\'');
    buffer.append(STRINGS[0]).append(this.value).append('\'');
    buffer.append('}');
    return buffer.toString();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xc;
    }
    return chars;
  }

  // Decodes an obfuscated string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 40;
          break;
        default:
          key = 12;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
