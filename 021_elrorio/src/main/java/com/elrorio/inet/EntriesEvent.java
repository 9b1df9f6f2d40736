package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class EntriesEvent extends TransactionMessage {
  private final EntryInfo[] entries;
  private static final String[] strings;

  public EntriesEvent(Session connection, long transactionId, EntryInfo[] entries) {
    super(connection, transactionId);
    Assert.notNull(entries);
    this.entries = entries;
  }

  /**
   * Gets entries.
   * 
   * @return entries.
   */
  public EntryInfo[] getEntries() {
    return (entries);
  }

  @Override
  public String getName() {
    return (strings[2]);
  }

  @Override
  public String getParametersString() {
    StringBuffer sb = new StringBuffer(strings[1]).append(transactionId);
    sb.append(strings[0]);
    for (int i = 0; i < entries.length; i++)
      sb.append(i > 0 ? "" : "").append(entries[i]);
    sb.append("");
    return (sb.toString());
  }

  @Override
  protected void accept(EventHandler handler) {
    ((EntriesListener) handler).onEntries(this);
  }
  static {
    strings = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 98);
    return charArray;
  }
  private static String fromXorChars(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 115;
        break;
      case 1:
        encodedChar ^= 86;
        break;
      case 2:
        encodedChar ^= 81;
        break;
      case 3:
        encodedChar ^= 121;
        break;
      default:
        encodedChar ^= 98;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
