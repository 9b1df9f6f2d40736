package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

import java.util.List;

public class CountCommand
    extends BaseCommand {

  public CountCommand(Connection2 connection, int count) {
    super(connection, 0L);
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[2] + id + strings[1] + count;
  }

  protected List getItems() {
    return null;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
  }

  private final int count;
  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 18));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 19); break;
        case 1:  c = (char) (c ^ 94); break;
        case 2:  c = (char) (c ^ 16); break;
        case 3:  c = (char) (c ^ 16); break;
        default:  c = (char) (c ^ 18); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
