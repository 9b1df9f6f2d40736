package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class IntValueEvent extends Event2 {

  private final int value;
  private static final String[] textValues =
    {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  public IntValueEvent(Connection2 connection, int value) {
    super(connection);
    Assert.greaterOrEqual(value, 0L, textValues[2] + value);
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public String getName() {
    return textValues[1];
  }

  public String getParametersString() {
    return textValues[0] + value;
  }

  protected void accept(EventHandler handler) {
    ((IntValueEventHandler)handler).handle(this);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x19;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x46;
        break;
        case 1:
          mask = 0x63;
        break;
        case 2:
          mask = 0x5d;
        break;
        case 3:
          mask = 0x2e;
        break;
        default:
          mask = 0x19;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
