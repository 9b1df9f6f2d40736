package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.HexCodec;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelRequestUnknown extends SshMsgChannelRequest<SshMsgChannelRequestUnknown.Handler> {

  public final String requestType;
  public final byte[] data;
  private static final String[] STRINGS;

  // Decodes the packed string table used by toString.
  static {
      String[] strings = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '.';
      int index = -1;
      while (true) {
          index++;
          strings[count++] = decode(11, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0007';
      index = -1;
      while (true) {
          index++;
          strings[count++] = decode(125, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      STRINGS = strings;
  }

  public interface Handler extends Message.HandlerBase {
      void handle(SshMsgChannelRequestUnknown message, MessageConnection<Message> connection);
  }

  public SshMsgChannelRequestUnknown(int recipientChannel, String requestType,
      boolean wantReply, byte[] data) {
      super(recipientChannel, wantReply);
      Preconditions.requireNonNull((Object) requestType);
      this.requestType = requestType;
      Preconditions.requireNonNull(data);
      this.data = data;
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
    return builder.append(strings[0]).append(recipientChannel).append(strings[3]).append(requestType).append('\'').append(strings[1])
           .append(wantReply).append(strings[2]).append(HexCodec.toHex(data)).append('}').toString();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x3f;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int position = 0; position < chars.length; position++) {
        int mask;
        switch (position % 7) {
            case 0:
                mask = 69;
                break;
            case 1:
                mask = 46;
                break;
            case 2:
                mask = 45;
                break;
            case 3:
                mask = 28;
                break;
            case 4:
                mask = 22;
                break;
            case 5:
                mask = 53;
                break;
            default:
                mask = 63;
                break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
