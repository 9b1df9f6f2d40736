package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelExtendedData extends SshMsg {

  /**
   * Data type code for standard error in SSH extended data. Other codes are stored unchanged.
   */
  public final static long STDERR = 1;

  private final long channelNo;
  /**
   * Any code is accepted as is, and callers compare it with STDERR.
   */
  private final long dataTypeCode;
  private final byte[] data;

  public SshMsgChannelExtendedData(
    Session session,
    long channelNo,
    long dataTypeCode,
    byte[] data
  ) {
    super(session);
    this.channelNo = channelNo;
    this.dataTypeCode = dataTypeCode;
    // Null is rejected, but an empty array is allowed. The array is kept without copying.
    Assert.notNull(data);
    this.data = data;
  }


  public long getChannelNo() {
    return channelNo;
  }


  public long getDataTypeCode() {
    return dataTypeCode;
  }


  public byte[] getData() {
    return data;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_EXTENDED_DATA";
  }

  /**
   * The payload is logged from offset 0 up to adjustSize(data.length) bytes, and data_length gives
   * the real size.
   */
  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      append("; data_type_code=").append(dataTypeCode).
      append("; data_length=").append(data.length).
      append("; data=").append(HexFormat.formatData(data, 0, adjustSize(data.length))).
      append("...").
      toString();
  }


  /**
   * The handler must implement Handler, or ClassCastException is thrown.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelExtendedData message);
  }
}
