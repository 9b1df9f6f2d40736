package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Message carrying a single status number.
 */
public class StatusMessage extends Message4<MessageHandler> {

  public StatusMessage(int status) {
    this.status = status;
  }

  @Override
  public void handle(MessageHandler handler, MessageConnection<Message4> connection) {
    handler.handleStatus(this, connection);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    return sb.append(prefix).append(status).append('}').toString();
  }

  // Restores an obfuscated string constant.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 110;
          break;
        case 4:
          key = 16;
          break;
        case 5:
          key = 12;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ (7 ^ key));
    }
    return new String(chars).intern();
  }

  public final int status;
  private static final String prefix = decode("");
}
