package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestShell extends SshMsgChannelRequest<SshMsgChannelRequestShell.Handler> {

  private static final String[] STRINGS;

  // Decodes the packed string table used by toString.
  static {
      String[] strings = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = ',';
      int index = -1;
      while (true) {
          index++;
          strings[count++] = decode(109, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      STRINGS = strings;
  }

    public interface Handler extends Message.HandlerBase {

    void handle(SshMsgChannelRequestShell message, MessageConnection<Message> connection);


  }

  public SshMsgChannelRequestShell(int recipientChannel, boolean wantReply) {
      super(recipientChannel, wantReply);
  }

    @Override
    public Class handlerClass() {
    return Handler.class;
  }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
    handler.handle(this, connection);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    String[] strings = STRINGS;
    return builder.append(strings[0]).append(recipientChannel).append(strings[1]).append(wantReply).append('}').toString();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x5b;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int position = 0; position < chars.length; position++) {
        int mask;
        switch (position % 7) {
            case 0:
                mask = 94;
                break;
            case 1:
                mask = 81;
                break;
            case 2:
                mask = 87;
                break;
            case 3:
                mask = 14;
                break;
            case 4:
                mask = 13;
                break;
            case 5:
                mask = 14;
                break;
            default:
                mask = 91;
                break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
