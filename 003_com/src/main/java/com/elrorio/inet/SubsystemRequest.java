package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SubsystemRequest extends Event2 {
  private final String parameter;
  private static final String[] strings = new String[] {
    decrypt(toChars("")),
    decrypt(toChars(""))
  };

  public SubsystemRequest(Connection2 source, String parameter) {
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
    ((SubsystemVisitor)handler).visit(this);
  }

  private static char[] toChars(String text) {
    char[] result = text.toCharArray();
    if (result.length < 2) {
      result[0] ^= 102;
    }
    return result;
  }

  private static String decrypt(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 71;
          break;
        case 4:
          key = 102;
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
