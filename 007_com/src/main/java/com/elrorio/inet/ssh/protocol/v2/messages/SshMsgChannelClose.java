package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.net.connection.MessageConnection;

public class SshMsgChannelClose extends Message<SshMsgChannelClose.Handler> {

  public final int recipientChannel;

  public SshMsgChannelClose(int recipientChannel) {
    this.recipientChannel = recipientChannel;
  }
  @Override public Class<SshMsgChannelClose.Handler> handlerClass() { return SshMsgChannelClose.Handler.class; }
  @Override public void accept(SshMsgChannelClose.Handler handler, MessageConnection<Message> connection) { handler.handle(this, connection); }
  @Override public String toString() { return prefix + recipientChannel + '}'; }

  public interface Handler extends Message.HandlerBase {
    void handle(SshMsgChannelClose message, MessageConnection<Message> connection);
  }

  private static final String prefix;

  // The string is stored XOR-encoded and decoded here.
  static {
    char[] chars = "".toCharArray();
    int[] mask = {106, 30, 81, 40, 98, 27, 12};
    int index = 0;
    do {
      chars[index] = (char) (chars[index] ^ (67 ^ mask[index % 7]));
      index++;
    } while (index < chars.length);
    prefix = new String(chars).intern();
  }
}
