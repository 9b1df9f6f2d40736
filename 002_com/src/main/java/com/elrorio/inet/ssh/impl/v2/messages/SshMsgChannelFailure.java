package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Negative reply to a channel request that asked for a reply. It carries only the channel number.
 */
public final class SshMsgChannelFailure extends SshMsg {

  private final long channelNo;

  public SshMsgChannelFailure(Session session, long channelNo) {
    super(session);
    this.channelNo = channelNo;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_FAILURE";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      toString();
  }


  /**
   * Casts to Handler, so a handler of another kind throws ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelFailure message);
  }
}
