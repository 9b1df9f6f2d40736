package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Ends the connection. It carries a reason code plus a description and tag, both stored as bytes.
 */
public final class SshMsgDisconnect extends SshMsg {

  /**
   * Reason codes follow the SSH disconnect numbering from 1 to 15. reasonCode is not checked
   * against them, so any int is stored.
   */
  public static final int HOST_NOT_ALLOWED_TO_CONNECT = 1;
  public static final int PROTOCOL_ERROR = 2;
  public static final int KEY_EXCHANGE_FAILED = 3;
  /**
   * Code 4 is reserved by the protocol and has no assigned meaning.
   */
  public static final int RESERVED = 4;
  public static final int MAC_ERROR = 5;
  public static final int COMPRESSION_ERROR = 6;
  public static final int SERVICE_NOT_AVAILABLE = 7;
  public static final int PROTOCOL_VERSION_NOT_SUPPORTED = 8;
  public static final int HOST_KEY_NOT_VERIFIABLE = 9;
  public static final int CONNECTION_LOST = 10;
  public static final int BY_APPLICATION = 11;
  public static final int TOO_MANY_CONNECTIONS = 12;
  public static final int AUTH_CANCELLED_BY_USER = 13;
  public static final int NO_MORE_AUTH_METHODS_AVAILABLE = 14;
  public static final int ILLEGAL_USER_NAME = 15;

  private final int reasonCode;
  private final byte[] description;
  private final byte[] tag;

  public SshMsgDisconnect(Session session,
                          int reasonCode,
                          byte[] description,
                          byte[] tag) {
    super(session);
    this.reasonCode = reasonCode;
    Assert.notNull(description);
    this.description = description;
    Assert.notNull(tag);
    this.tag = tag;
  }

  /**
   * Convenience form. The strings are encoded as UTF-8, and the byte constructor then requires
   * both to be non-null.
   */
  public SshMsgDisconnect(Session session,
                          int reasonCode,
                          String description,
                          String tag) {
    this(session,
      reasonCode,
      StringTools.encode(description, "UTF-8"),
      StringTools.encode(tag, "UTF-8"));
  }


  public int getReasonCode() {
    return reasonCode;
  }


  public byte[] getDescription() {
    return description;
  }

  public String getDescriptionString() {
    return StringTools.decode(description, "UTF-8");
  }


  public byte[] getTag() {
    return tag;
  }

  public String getTagString() {
    return StringTools.decode(tag, "UTF-8");
  }


  public String getName() {
    return "SSH_MSG_DISCONNECT";
  }

  /**
   * Logs the decoded description and tag in full, for example "reason code=11; description=...".
   */
  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; reason code=").append(reasonCode).
      append("; description=").append(getDescriptionString()).
      append("; tag=").append(getTagString()).
      toString();
  }


  /**
   * The handler must implement Handler, otherwise ClassCastException is thrown.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgDisconnect message);
  }
}
