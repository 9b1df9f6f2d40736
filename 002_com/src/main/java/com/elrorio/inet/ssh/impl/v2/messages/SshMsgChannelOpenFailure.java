package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelOpenFailure extends SshMsg {

  /**
   * Reason codes SSH defines for a refused channel open. reasonCode is a long and may hold values
   * beyond these.
   */
  public static final int ADMINISTRATIVELY_PROHIBITED = 1;
  public static final int CONNECT_FAILED = 2;
  public static final int UNKNOWN_CHANNEL_TYPE = 3;
  public static final int RESOURCE_SHORTAGE = 4;

  private final long channelNo;
  private final long reasonCode;
  private final byte[] message;
  private final byte[] tag;

  public SshMsgChannelOpenFailure(Session session,
                                  long channelNo,
                                  long reasonCode,
                                  byte[] message,
                                  byte[] tag) {
    super(session);
    this.channelNo = channelNo;
    // Only negative codes are rejected. Message and tag must be non-null but may be empty.
    Assert.greaterOrEqual(reasonCode, 0L, "bad value");
    this.reasonCode = reasonCode;
    Assert.notNull(message);
    this.message = message;
    Assert.notNull(tag);
    this.tag = tag;
  }

  /**
   * Convenience form. The strings are encoded as UTF-8 and then pass the same checks as the byte
   * form.
   */
  public SshMsgChannelOpenFailure(Session session,
                                  long channelNo,
                                  long reasonCode,
                                  String message,
                                  String tag) {
    this(session,
      channelNo,
      reasonCode,
      StringTools.encode(message, "UTF-8"),
      StringTools.encode(tag, "UTF-8"));
  }


  public long getChannelNo() {
    return channelNo;
  }


  public long getReasonCode() {
    return reasonCode;
  }


  public byte[] getMessage() {
    return message;
  }


  public byte[] getTag() {
    return tag;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_OPEN_FAILURE";
  }

  /**
   * Message and tag are left out of the log line, which shows for example "channel#=5;
   * reasonCode=2" after the id.
   */
  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; channel#=").append(channelNo).
      append("; reasonCode=").append(reasonCode).
      toString();
  }


  /**
   * Handler cast, so other handler types throw ClassCastException.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {
    public void handle(SshMsgChannelOpenFailure message);
  }
}
