package com.elrorio.inet.sftp.protocol.v3.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class SshFxpStatus extends Message<SshFxpStatus.Handler> {

  public interface Handler extends HandlerBase {
    void handle(SshFxpStatus message, Writer2<Message> defer);
  }

  public final int id;
  public final int code;
  public final String message;
  public final String languageTag;

  /******************************************************************************
   *                                                                            *
   * Constructors                                                               *
   *                                                                            *
   ******************************************************************************/

  public SshFxpStatus(int id, int code, String message, String languageTag) {
    this.id = id;
    this.code = code;

    Preconditions2.checkNotNull((Object) message);
    this.message = message;

    Preconditions2.checkNotNull((Object) languageTag);
    this.languageTag = languageTag;
  }

  public SshFxpStatus(int id, StatusCode code, String message, String languageTag) {
    this(id, code.code, message, languageTag);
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
    return decodedStrings[2] + id + decodedStrings[1] + code
      + decodedStrings[0] + message + '\'' + decodedStrings[3] + languageTag + '\'' + '}';
  }

  // Decodes an obfuscated string constant with a repeating XOR key.
  private static String decryptString(char[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 107;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 32;
          break;
      }
      buffer[i] = (char)(buffer[i] ^ key);
    }
    return new String(buffer).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] buffer = str.toCharArray();
    if (buffer.length < 2) {
      buffer[0] = (char)(buffer[0] ^ 0x20);
    }
    return buffer;
  }

  private static final String[] decodedStrings = new String[] {
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer("")),
    decryptString(toCharBuffer(""))
  };
}
