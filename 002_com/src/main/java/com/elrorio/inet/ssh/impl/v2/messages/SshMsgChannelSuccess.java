package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Positive reply to a channel request sent with want_reply set. It carries only the channel
 * number.
 */
public final class SshMsgChannelSuccess extends SshMsg {

  private final long channelNo;

  public SshMsgChannelSuccess(Session session, long channelNo) {
    super(session);
    this.channelNo = channelNo;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_SUCCESS";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      toString();
  }


  /**
   * ClassCastException is thrown unless the handler implements Handler.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelSuccess message);
  }
}
