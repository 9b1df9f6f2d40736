package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ExecRequest extends Event2 {
  private final String parameter;
  private static final String[] strings = new String[] {
    decrypt(toChars("")),
    decrypt(toChars("")),
  };

  public ExecRequest(Connection2 source, String parameter) {
    super(source);
    Assert.isValidString(parameter);
    this.parameter = parameter;
  }

  public String getParameter() {
    return parameter;
  }

  @Override
  public String getName() {
    return strings[1];
  }

  @Override
  public String getParametersString() {
    return strings[0] + parameter;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((ExecVisitor)handler).visit(this);
  }

  private static char[] toChars(String text) {
    char[] result = text.toCharArray();
    if (result.length < 2) {
      result[0] ^= 86;
    }
    return result;
  }

  private static String decrypt(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 59;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 109;
          break;
        case 3:
          key = 108;
          break;
        case 4:
          key = 86;
          break;
        default:
          key = 0;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
