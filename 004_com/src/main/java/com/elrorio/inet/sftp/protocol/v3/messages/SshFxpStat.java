package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpStat extends Message<SshFxpStat.Handler> {

  public interface Handler extends HandlerBase {
    void handle(SshFxpStat message, Writer2<Message> defer);
  }

  public final int id;
  public final String path;

  /******************************************************************************
   *                                                                            *
   * Constructors                                                               *
   *                                                                            *
   ******************************************************************************/

  public SshFxpStat(int id, String path) {
    this.id = id;
    Preconditions2.checkNotNull((Object) path);
    this.path = path;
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
    return decodedStrings[1] + id + decodedStrings[0]
      + path + '\'' + '}';
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decryptString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 56;
          break;
        default:
          key = 109;
          break;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] buffer = str.toCharArray();
    if (buffer.length < 2) {
      buffer[0] = (char)(buffer[0] ^ 0x6D);
    }
    return buffer;
  }

  private static final String[] decodedStrings = new String[] {
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer(""))
  };
}
