package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class SshMsgChannelData extends Message<SshMsgChannelData.Handler> {

  public final int recipientChannel;
  public final byte[] data;
  public final int offset;
  public final int length;

  public SshMsgChannelData(int recipientChannel, byte[] data, int offset, int length) {
    this.recipientChannel = recipientChannel;
    Parameters.assertNotNull(data);

    this.data = data;
    this.offset = offset;
    this.length = length;
  }

  public SshMsgChannelData(int recipientChannel, byte[] data) {
    this(recipientChannel, data, 0, data.length);
  }

  @Override
  public Class<SshMsgChannelData.Handler> handlerClass() {
    return SshMsgChannelData.Handler.class;
  }

  @Override
  public void accept(SshMsgChannelData.Handler handler, MessageConnection<Message> connection) {
    handler.handle(this, connection);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(labels[1]).append(recipientChannel).append(labels[0]).append(data.length).append(labels[3]).append(offset).append(labels[2]).append(length).append('}');
    return sb.toString();
  }

  private static final String[] labels;

  // Strings are stored XOR-encoded in two packed parts and decoded here.
  static {
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int chunkLength = '\u000e';
    int key = 99;
    int[] mask = {76, 95, 53, 105, 112, 96, 99};
    int position = -1;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packed.length()) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      packed = "";
      chunkLength = '\t';
      key = 46;
      position = -1;
    }
    labels = decoded;
  }

  public interface Handler extends Message.HandlerBase {
    void handle(SshMsgChannelData message, MessageConnection<Message> connection);
  }
}
