package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MessageTypeCodec implements MessageCodec {

  public String getCodecName() {
    return strings[0];
  }


  public Class[] getMessageClasses() {
    return new Class[]{
        FixedTextCommand.class};
  }


  public void writeMessage(Message msg, OutputStream out) throws IOException {
    Assert.areEqual(msg.getClass(), FixedTextCommand.class, strings[1]);
  }


  public Message readMessage(Session session, long ownerId, long type, long length, InputStream in) throws IOException {
    return new FixedTextCommand(session, ownerId, type, length);
  }

  private static final String[] strings = new String[]{
      xorDecode(toCharKey("")),
      xorDecode(toCharKey(""))};

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x19;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 71 : j % 5 == 1 ? 17 : j % 5 == 2 ? 58 : j % 5 == 3 ? 41 : 25);
    }
    return new String(chars2).intern();
  }
}
