package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Signals that no more data will be sent on the channel. It holds just the channel number and
 * cannot be changed.
 */
public final class SshMsgChannelEof extends SshMsg {

  private final long channelNo;

  public SshMsgChannelEof(Session session, long channelNo) {
    super(session);
    this.channelNo = channelNo;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_EOF";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      toString();
  }


  /**
   * The cast fails with ClassCastException unless the handler implements Handler.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelEof message);
  }
}
