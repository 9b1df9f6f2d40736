package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthSuccess extends Message {

  public static final int TYPE = 52;

  public static SshMsgUserauthSuccess readFrom(InputStream in) {
    Assert.notNull(in);
    return new SshMsgUserauthSuccess();
  }

  public SshMsgUserauthSuccess() {
    super(TYPE);
  }

  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
  }

  public String toString() {
    return decodedString;
  }

  private static final String decodedString = xorDecode(toXorChars(""));

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ '_');
    return chars;
  }

  // Decodes a string obfuscated with a repeating five-value XOR key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 112;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 95;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
