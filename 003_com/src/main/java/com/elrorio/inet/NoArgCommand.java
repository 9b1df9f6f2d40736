package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand
    extends Event2 {

  public NoArgCommand(Connection2 connection) {
    super(connection);
  }

  @Override
  public String getName() {
    return strings;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((NoArgCommandHandler) eventHandler).handle(this);
  }

  private static final String strings = decodeString(decodeChars(""));

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 27));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 34); break;
        case 1:  c = (char) (c ^ 3); break;
        case 2:  c = (char) (c ^ 55); break;
        case 3:  c = (char) (c ^ 30); break;
        default:  c = (char) (c ^ 27); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
