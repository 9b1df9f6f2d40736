package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ResetCommandCodec implements MessageCodec {
  
  private static final String strings[] = new String[] {
      decode(prepare("")),  /* 0 */
      decode(prepare("")),  /* 1 */
      decode(prepare("")),  /* 2 */
      decode(prepare("")),  /* 3 */
  };
  
  public String getKeyword() {
    return strings[2];
  }
  
  public Class getMessageClass() {
    return ResetCommand.class;
  }
  
  public String getCode() {
    return strings[0];
  }
  
  public boolean isEnabled() {
    return true;
  }
  
  public void write(Message message, OutputStream outputStream) throws IOException {
    Assert.areEqual(message.getClass(), getMessageClass(), strings[3]);
    StringIo.write(getKeyword(), strings[1], false, false, outputStream);
  }
  
  public Message read(Session connection, InputStream inputStream) throws IOException {
    if (!StringIo.readToken(inputStream, false, strings[1]).equalsIgnoreCase(getKeyword())) {
      return null;
    }
    return new ResetCommand(connection);
  }

  // Restores the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x59;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 0x6a;
                    break;
        case 1:
          key = 0x74;
                    break;
        case 2:
          key = 0x58;
                    break;
        case 3:
          key = 0x62;
                    break;
        default:
          key = 0x59;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
