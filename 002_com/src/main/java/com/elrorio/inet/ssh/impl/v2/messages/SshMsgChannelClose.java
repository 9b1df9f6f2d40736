package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Carries only the channel number and cannot be changed after construction. It is passed to a
 * Handler through accept.
 */
public final class SshMsgChannelClose extends SshMsg {

  private final long channelNo;

  public SshMsgChannelClose(Session session, long channelNo) {
    super(session);
    this.channelNo = channelNo;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_CLOSE";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      toString();
  }


  /**
   * The handler must implement Handler. Any other EventHandler throws ClassCastException here.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelClose message);
  }
}
