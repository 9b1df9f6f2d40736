package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * <i>Encoded text.</i>
 */
public class EncodedText extends BaseCommand {

  private final byte[] data;

  private static final String[] strings = new String[]{
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars("")),
    decodeXorChars(toXorChars(""))
  };

  public EncodedText(Connection2 connection, long id, byte data[]) {
    super(connection, id);
    Assert.notNull(data);
    this.data = data;
  }

  public EncodedText(Connection2 connection, String text) {
    this(connection, nextId(connection), StringTools.encode(text, strings[0]));
  }

  public byte[] getData() {
    return data;
  }

  public String getText() {
    return StringTools.decode(data, strings[0]);
  }

  @Override
  public String getName() {
    return strings[1];
  }

  @Override
  public String getParametersString() {
    return strings[3] + id + strings[2] + getText();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((EncodedTextHandler) handler).handle(this);
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x42;
    return chars;
  }

  private static String decodeXorChars(char[] chars) {
    final int NUM_MASKS = 5;
    int i = 0;
    for (int z = chars.length; i < z; i++) {
      char mask = 0;
      switch (i % NUM_MASKS) {
        case 0:
          mask = 0x32;
          break;
        case 1:
          mask = 0x22; //"
          break;
        case 2:
          mask = 0x7E; //~
          break;
        case 3:
          mask = 0x7E; //~
          break;
        case 4:
          mask = 0x42; //B
          break;
      }
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
