package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestSubsystem extends SshMsgChannelRequest<SshMsgChannelRequestSubsystem.Handler> {

  private static final String[] STRINGS;

  // Decodes the packed string table used by toString.
  static {
      String[] strings = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '0';
      int index = -1;
      while (true) {
          index++;
          strings[count++] = decode(11, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      STRINGS = strings;
  }


    public interface Handler extends Message.HandlerBase {
      void handle(SshMsgChannelRequestSubsystem message, MessageConnection<Message> connection);
  }

  public final String subsystemName;

  public SshMsgChannelRequestSubsystem(int recipientChannel, boolean wantReply, String subsystemName) {
      super(recipientChannel, wantReply);
      Preconditions.requireNonNull((Object) subsystemName);
      this.subsystemName = subsystemName;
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
    return builder.append(strings[0]).append(recipientChannel).append(strings[2]).append(wantReply).append(strings[1])
           .append(subsystemName).append('\'').append('}').toString();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x5d;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int position = 0; position < chars.length; position++) {
        int mask;
        switch (position % 7) {
            case 0:
                mask = 104;
                break;
            case 1:
                mask = 120;
                break;
            case 2:
                mask = 106;
                break;
            case 3:
                mask = 72;
                break;
            case 4:
                mask = 69;
                break;
            case 5:
                mask = 72;
                break;
            default:
                mask = 93;
                break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
