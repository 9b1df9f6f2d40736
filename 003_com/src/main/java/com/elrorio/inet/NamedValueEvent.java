package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedValueEvent extends Event2 {

  private final String name;
  private final String value;
  private static final String textValue = decode(toChars(""));

  public NamedValueEvent(Connection2 connection, String name, String value) {
    super(connection);

    Assert.notNull(name);
    this.name = name;

    Assert.notNull(value);
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public String getName() {
    return name;
  }

  public String getParametersString() {
    return textValue + value;
  }

  protected void accept(EventHandler handler) {
    ((NamedValueEventHandler)handler).handle(this);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x6b;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x55;
        break;
        case 1:
          mask = 0x51;
        break;
        case 2:
          mask = 0x67;
        break;
        case 3:
          mask = 0x10;
        break;
        default:
          mask = 0x6b;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
