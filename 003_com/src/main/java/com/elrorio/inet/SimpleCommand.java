package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class SimpleCommand
    extends BaseRequest {

  public SimpleCommand(Connection2 connection) {
    super(connection);
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((SimpleCommandHandler) eventHandler).handle(this);
  }

  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 55));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 100); break;
        case 1:  c = (char) (c ^ 97); break;
        case 2:  c = (char) (c ^ 122); break;
        case 3:  c = (char) (c ^ 120); break;
        default:  c = (char) (c ^ 55); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
