package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class TextDataEvent extends TimestampedEvent {

  private final byte[] data;

  private static final String[] decoded = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  public TextDataEvent(Session session, long timestamp, byte[] data) {
    super(session, timestamp);
    Assert.notNull(data);

    this.data = data;
  }

  public TextDataEvent(Session session, String text) {
    this(session, readTimestamp(session), StringTools.encode(text, decoded[3]));
  }
  
  public byte[] getData() {
    return data;
  }
  
  public String getText() {
    return StringTools.decode(data, decoded[3]);
  }

  @Override
  public String getName() {
    return decoded[0];
  }

  @Override
  public String getParametersString() {
    return decoded[2] + timestamp + decoded[1] + getText();
  }

  @Override
  protected void accept(EventHandler handler) {
    ((TextDataEventHandler)handler).handle(this);
  }

  /**
   * First step of reversing the XOR obfuscation of a string constant.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x11;
    }
    return cs;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 1;
          break;
        default:
          key = 17;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
