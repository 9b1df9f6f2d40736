package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersion extends Message<SshFxpVersion.Handler> {

  public interface Handler extends HandlerBase {
    void handle(SshFxpVersion message, Writer2<Message> defer);
  }

  public final int version;
  public final Map<String, String> extensionData;

  /******************************************************************************
   *                                                                            *
   * Constructors                                                               *
   *                                                                            *
   ******************************************************************************/

  public SshFxpVersion(int version,
                       Map<String, String> extensionData) {
    this.version = version;

    Preconditions2.checkNotNull(extensionData);
    this.extensionData = extensionData;
  }

  public SshFxpVersion(int version) {
    this(version, new LinkedHashMap<String, String>());
  }

  /******************************************************************************
   *                                                                            *
   * Public instance methods                                                    *
   *                                                                            *
   ******************************************************************************/

  @Override
  public void accept(Handler handler, Writer2<Message> defer) {
    handler.handle(this, defer);
  }

  @Override
  public String toString() {
    return decodedStrings[1] + version + decodedStrings[0] + extensionData + '}';
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decryptString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 46;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 7;
          break;
        default:
          key = 47;
          break;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] buffer = str.toCharArray();
    if (buffer.length < 2) {
      buffer[0] = (char)(buffer[0] ^ 0x2F);
    }
    return buffer;
  }

  private static final String[] decodedStrings = new String[] {
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer(""))
  };
}
