package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.InputStream;

/**
 * SSH_MSG_NEWKEYS
 * <p/>
 * The message carries no data beyond its type.
 */
public class SshMsgNewKeys extends Message {


  public static final int TYPE = 21;


  private static final String text = xorDecode(toXorChars(""));


  public static SshMsgNewKeys readFrom(InputStream in) {
    Assert.notNull(in);
    return new SshMsgNewKeys();
  }


  public static Message readFrom(SshReader reader) {
    Assert.notNull(reader);
    return new SshMsgNewKeys();
  }


  public SshMsgNewKeys() {
    super(TYPE);
  }

  @Override
  public String toString() {
    return text;
  }

  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2) {
      result[0] ^= 74;
    }
    return (result);
  }

  // Decodes the encoded string constant with a repeating five-key XOR.
  private static String xorDecode(char[] chars) {
    for (int i = 0, size = chars.length; i < size; i++) {
      chars[i] ^= ((i % 5) == 0) ? 97 :
                  ((i % 5) == 1) ? 67 :
                  ((i % 5) == 2) ? 2 :
                  ((i % 5) == 3) ? 65 : 74;
    }
    return new String(chars).intern();
  }

}
