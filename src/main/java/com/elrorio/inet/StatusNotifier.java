package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class StatusNotifier extends BaseCommand {

  public static final int TYPE_0 = 0;
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
  public static final int TYPE_5 = 5;
  public static final int TYPE_6 = 6;
  public static final int TYPE_7 = 7;
  public static final int TYPE_8 = 8;
  private final int index;
  private static final String[] textValues =
    {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  public StatusNotifier(Connection2 connection, long tag, int index) {
    super(connection, tag);
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return textValues[0];
  }

  public String getParametersString() {
    return textValues[2] + id + textValues[1] + index;
  }

  protected void accept(EventHandler handler) {
    ((StatusNotifierHandler)handler).handle(this);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x2c;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x1f;
        break;
        case 1:
          mask = 0x6a;
        break;
        case 2:
          mask = 0x69;
        break;
        case 3:
          mask = 0x8;
        break;
        default:
          mask = 0x2c;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
