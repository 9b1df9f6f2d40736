package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

  public static final int TYPE = 21;

  public static SshMsgNewKeys readFrom(InputStream in) {
    Assert.notNull(in);
    return new SshMsgNewKeys();
  }

  public static Message readFrom(SshReader reader) {
    Assert.notNull(reader);
    return new SshMsgNewKeys();
  }

  public SshMsgNewKeys() {
    super(21);
  }

  public String toString() {
    return string;
  }
  private static final String string = decodeString(decodeChars(""));
  private static char[] decodeChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) { chars[0] ^= 0x69; }
    return chars;
  }
  private static String decodeString(char chars[]) {
    int i = 0;
    for (int length = chars.length; length > i; i++) {
      chars[i] ^= (i % 5) == 0 ? 37 :
                  (i % 5) == 1 ? 98 :
                  (i % 5) == 2 ? 23:
                  (i % 5) == 3 ? 24 : 105;
    }
    return (new String(chars)).intern();
  }
}
