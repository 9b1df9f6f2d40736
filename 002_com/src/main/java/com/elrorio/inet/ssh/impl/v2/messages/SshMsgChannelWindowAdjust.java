package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Grants the peer this many more bytes it may send on the channel.
 */
public final class SshMsgChannelWindowAdjust extends SshMsg {

  private final long channelNo;
  private final long bytes;

  public SshMsgChannelWindowAdjust(Session session, long channelNo, long bytes) {
    super(session);
    this.channelNo = channelNo;
    // Zero is allowed and adds nothing, while negative counts are rejected. The long covers the
    // unsigned 32-bit range up to 4294967295.
    Assert.greaterOrEqual(bytes, 0L, "bad value");
    this.bytes = bytes;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public long getBytes() {
    return bytes;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_WINDOW_ADJUST";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      append("; bytes=").append(bytes).
      toString();
  }


  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelWindowAdjust message);
  }
}
