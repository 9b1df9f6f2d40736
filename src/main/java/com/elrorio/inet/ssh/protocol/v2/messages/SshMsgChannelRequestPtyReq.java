package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgChannelRequestPtyReq extends SshMsgChannelRequest<SshMsgChannelRequestPtyReq.Handler> {

  public final String            terminalEnvironmentVariable;
  public final int               terminalCharactersWidth;
  public final int               terminalRowsHeight;
  public final int               terminalPixelsWidth;
  public final int               terminalPixelsHeight;
  public final List<TerminalMode> terminalModes;
  private static final String[] STRINGS;

  // Decodes the packed string table used by toString.
  static {
      String[] strings = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0010';
      int index = -1;
      while (true) {
          index++;
          strings[count++] = decode(123, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u001f';
      index = -1;
      while (true) {
          index++;
          strings[count++] = decode(43, toChars(packed.substring(index, index + chunkLength)));
          if ((index += chunkLength) >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(index);
      }
      STRINGS = strings;
  }

  public interface Handler extends Message.HandlerBase {
      void handle(SshMsgChannelRequestPtyReq message, MessageConnection<Message> connection);
  }

  public SshMsgChannelRequestPtyReq(int recipientChannel,
                                    boolean wantReply,
                                    String terminalEnvironmentVariable,
                                    int terminalCharactersWidth,
                                    int terminalRowsHeight,
                                    int terminalPixelsWidth,
                                    int terminalPixelsHeight,
                                    List<TerminalMode> terminalModes) {
      super(recipientChannel, wantReply);
      Preconditions.requireNonNull((Object) terminalEnvironmentVariable);
      this.terminalEnvironmentVariable = terminalEnvironmentVariable;
      this.terminalCharactersWidth = terminalCharactersWidth;
      this.terminalRowsHeight = terminalRowsHeight;
      this.terminalPixelsWidth = terminalPixelsWidth;
      this.terminalPixelsHeight = terminalPixelsHeight;
      Preconditions.requireNonNull(terminalModes);
      this.terminalModes = terminalModes;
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
    return builder.append(strings[3]).append(recipientChannel).append(strings[4]).append(wantReply).append(strings[6])
           .append(terminalEnvironmentVariable).append('\'').append(strings[1]).append(terminalCharactersWidth)
           .append(strings[5]).append(terminalRowsHeight).append(strings[7]).append(terminalPixelsWidth).append(strings[2])
           .append(terminalPixelsHeight).append(strings[0]).append(terminalModes).append('}').toString();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x45;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int position = 0; position < chars.length; position++) {
        int mask;
        switch (position % 7) {
            case 0:
                mask = 41;
                break;
            case 1:
                mask = 1;
                break;
            case 2:
                mask = 34;
                break;
            case 3:
                mask = 54;
                break;
            case 4:
                mask = 67;
                break;
            case 5:
                mask = 5;
                break;
            default:
                mask = 69;
                break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
