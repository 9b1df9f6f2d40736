package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpSymLink extends Message<SshFxpSymLink.Handler> {

  public interface Handler extends HandlerBase {
    void handle(SshFxpSymLink message, Writer2<Message> defer);
  }

  public final int id;
  public final String linkPath;
  public final String targetPath;

  /******************************************************************************
   *                                                                            *
   * Constructors                                                               *
   *                                                                            *
   ******************************************************************************/

  public SshFxpSymLink(int id, String linkPath, String targetPath) {
    this.id = id;

    Preconditions2.checkNotNull((Object) linkPath);
    this.linkPath = linkPath;

    Preconditions2.checkNotNull((Object) targetPath);
    this.targetPath = targetPath;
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
    return decodedStrings[0] + id + decodedStrings[2]
      + linkPath + '\'' + decodedStrings[1] + targetPath + '\'' + '}';
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decryptString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 31;
          break;
        case 2:
          key = 118;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 94;
          break;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] buffer = str.toCharArray();
    if (buffer.length < 2) {
      buffer[0] = (char)(buffer[0] ^ 0x5E);
    }
    return buffer;
  }

  private static final String[] decodedStrings = new String[] {
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer(""))
  };
}
