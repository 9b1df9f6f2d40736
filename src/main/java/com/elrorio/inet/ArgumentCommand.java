package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgumentCommand
    extends Event2 {

  public ArgumentCommand(Connection2 connection, String argument) {
    super(connection);
    Assert.isValidString(argument);
    this.argument = argument;
  }

  public String getArgument() {
    return argument;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + argument;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((ArgumentCommandHandler) eventHandler).handle(this);
  }

  private final String argument;
  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 33));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 56); break;
        case 1:  c = (char) (c ^ 67); break;
        case 2:  c = (char) (c ^ 78); break;
        case 3:  c = (char) (c ^ 73); break;
        default:  c = (char) (c ^ 33); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
