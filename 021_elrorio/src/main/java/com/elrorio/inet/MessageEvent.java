package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messages.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class MessageEvent extends Message {
  private final String value;
  private static final String[] strings;

  public MessageEvent(Session connection, String value) {
    super(connection);
    Assert.notNull(value);
    this.value = value;
  }

  /**
   * Gets message body.
   * 
   * @return message body.
   */
  public String getValue() {
    return (value);
  }

  @Override
  public String getName() {
    return (strings[0]);
  }

  @Override
  public String getParametersString() {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append(strings[1]).append(value);
    return (strBuff.toString());
  }

  @Override
  protected void accept(EventHandler handler) {
    ((MessageListener) handler).onMessage(this);
  }
  static {
    strings = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 46);
    return charArray;
  }
  private static String fromXorChars(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 32;
        break;
      case 1:
        encodedChar ^= 62;
        break;
      case 2:
        encodedChar ^= 22;
        break;
      case 3:
        encodedChar ^= 5;
        break;
      default:
        encodedChar ^= 46;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
