package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataMessage extends OwnedMessage {

  private final byte[] data;

  public DataMessage(Session session, long ownerId, byte[] data) {
    super(session, ownerId);
    Assert.notNull(data);
    this.data = data;
  }


  public DataMessage(Session session, String text) {
    this(session, nextOwnerId(session), StringTools.encode(text, strings[0]));
  }


  public byte[] getData() {
    return data;
  }


  public String getText() {
    return StringTools.decode(data, strings[0]);
  }


  @Override
  public String getName() {
    return strings[3];
  }


  @Override
  public String getParametersString() {
    return strings[1] + ownerId + strings[2] + getText();
  }


  @Override
  protected void accept(EventHandler handler) {
    ((DataEventHandler)handler).handle(this);
  }

  private static final String[] strings = new String[]{
      xorDecode(toCharKey("")),
      xorDecode(toCharKey("")),
      xorDecode(toCharKey("")),
      xorDecode(toCharKey(""))};

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x44;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 105 : j % 5 == 1 ? 64 : j % 5 == 2 ? 122 : j % 5 == 3 ? 123 : 68);
    }
    return new String(chars2).intern();
  }

}
