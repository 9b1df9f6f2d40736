package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestSignal extends SshMsgChannelRequest<SshMsgChannelRequestSignal.Handler> {

  public final String signalName;
  private static final String[] STRINGS;

  // Decodes the packed string table used by toString.
  static {
      String[] strings = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000e';
      int index = -1;
      while (true) {
          index++;
          strings[count++] = decode(21, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      STRINGS = strings;
  }

  public interface Handler extends Message.HandlerBase {
      void handle(SshMsgChannelRequestSignal message, MessageConnection<Message> connection);
  }

  public SshMsgChannelRequestSignal(int recipientChannel, String signalName) {
      super(recipientChannel, false);
      Preconditions.requireNonNull((Object) signalName);
      this.signalName = signalName;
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
    return builder.append(strings[1]).append(recipientChannel).append(strings[2]).append(wantReply).append(strings[0])
           .append(signalName).append('\'').append('}').toString();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x5c;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int position = 0; position < chars.length; position++) {
        int mask;
        switch (position % 7) {
            case 0:
                mask = 26;
                break;
            case 1:
                mask = 89;
                break;
            case 2:
                mask = 38;
                break;
            case 3:
                mask = 55;
                break;
            case 4:
                mask = 61;
                break;
            case 5:
                mask = 15;
                break;
            default:
                mask = 92;
                break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
