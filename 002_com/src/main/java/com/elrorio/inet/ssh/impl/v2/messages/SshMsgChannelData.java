package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Payload bytes for one channel. The array is stored and returned as given, never copied, so
 * callers must not modify it after construction.
 */
public final class SshMsgChannelData extends SshMsg {

  private final long channelNo;
  private final byte[] data;

  public SshMsgChannelData(Session session, long channelNo, byte[] data) {
    super(session);
    this.channelNo = channelNo;
    Assert.notNull(data);
    this.data = data;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public byte[] getData() {
    return data;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_DATA";
  }

  /**
   * Only bytes from offset 0 up to adjustSize(data.length) are logged, and data_length shows the
   * real size.
   */
  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      append("; data_length=").append(data.length).
      append("; data=").append(HexFormat.formatData(data, 0, adjustSize(data.length))).
      append("...").
      toString();
  }


  /**
   * Requires a Handler. Other EventHandler types fail with ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelData message);
  }
}
