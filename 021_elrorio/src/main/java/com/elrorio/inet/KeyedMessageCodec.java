package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class KeyedMessageCodec implements OptionalCodec {

  public String getCodecName() {
    return strings;
  }


  public Class[] getMessageClasses() {
    return new Class[]{
        KeyExchangeEvent.class};
  }


  public void writeMessage(Message msg, OutputStream out) throws IOException {
    KeyExchangeEvent keEvent = (KeyExchangeEvent) msg;
    if (keEvent.getExtra() == null) {
      BooleanValue.writeBoolean(false, out);
      BytesIo.writeBytes(keEvent.getSalt(), out);
      BytesIo.writeBytes(keEvent.getHash(), out);
    } else {
      BooleanValue.writeBoolean(true, out);
      BytesIo.writeBytes(keEvent.getSalt(), out);
      BytesIo.writeBytes(keEvent.getHash(), out);
      BytesIo.writeBytes(keEvent.getExtra(), out);
    }
  }


  public Message readMessage(Session session, byte[] PubKey, byte[] MAC, InputStream in) throws IOException {
    boolean hasExtra = BooleanValue.readBoolean(in);
    byte[] salt = BytesIo.readBytes(in);
    byte[] hash = BytesIo.readBytes(in);
    byte[] extra = hasExtra ? BytesIo.readBytes(in) : null;
    return new KeyExchangeEvent(session, PubKey, MAC, salt, hash, extra);
  }

  private static final String strings = xorDecode(toCharKey(""));

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x8;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 117 : j % 5 == 1 ? 75 : j % 5 == 2 ? 43 : j % 5 == 3 ? 122 : 8);
    }
    return new String(chars2).intern();
  }
}
