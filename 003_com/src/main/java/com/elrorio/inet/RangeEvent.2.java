package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RangeEvent extends Event2 {

  private final String text;
  private final Long minimum;
  private final Long maximum;
  private static final String[] textValues = {
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars(""))};

  public RangeEvent(Connection2 connection, String text, Long minimum, Long maximum) {
    super(connection);

    Assert.isValidString(text);
    this.text = text;

    if (minimum != null)
      Assert.inRangeInclusive(minimum, 0L, maximum, textValues[0]);

    if (maximum != null)
      Assert.greaterOrEqual(maximum, 0L, textValues[0]);

    this.minimum = minimum;
    this.maximum = maximum;
  }

  public String getText() {
    return text;
  }

  public Long getMinimum() {
    return minimum;
  }

  public Long getMaximum() {
    return maximum;
  }

  public String getName() {
    return textValues[1];
  }

  public String getParametersString() {
    return textValues[4] + text + textValues[3] + minimum + textValues[2] + maximum;
  }

  protected void accept(EventHandler handler) {
    ((RangeEventHandler)handler).handle(this);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x12;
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
          mask = 0x6e;
        break;
        case 2:
          mask = 0xb;
        break;
        case 3:
          mask = 0x24;
        break;
        default:
          mask = 0x12;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
