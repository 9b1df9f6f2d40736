package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestSubsystem extends SshMsgChannelRequest {

  public final static String TYPE_STRING = "subsystem";
  /**
   * Encoded once and shared by all instances. It is public and mutable, so it must stay unchanged.
   */
  public final static byte[] TYPE = StringTools.encode(TYPE_STRING, "UTF-8");

  private final byte[] subsystem;

  public SshMsgChannelRequestSubsystem(Session session,
                                       long recipientChannel,
                                       boolean wantReply,
                                       byte[] subsystem) {
    super(session, recipientChannel, TYPE, wantReply);
    // The subsystem name bytes must be non-null, though an empty name passes.
    Assert.notNull(subsystem);
    this.subsystem = subsystem;
  }

  /**
   * Encodes the name as UTF-8, so for example "sftp" becomes 4 bytes.
   */
  public SshMsgChannelRequestSubsystem(Session session,
                                       long recipientChannel,
                                       boolean wantReply,
                                       String subsystem) {
    this(session, recipientChannel, wantReply, StringTools.encode(subsystem, "UTF-8"));
  }


  public byte[] getSubsystem() {
    return subsystem;
  }

  /**
   * Decodes on each call and is used by getParametersString.
   */
  public String getSubsystemString() {
    return StringTools.decode(subsystem, "UTF-8");
  }


  public String getParametersString() {
    return new StringBuffer().
      append(super.getParametersString()).
      append("; subsystem=").append(getSubsystemString()).
      toString();
  }


  /**
   * The handler must implement Handler, or ClassCastException is thrown.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelRequestSubsystem message);
  }
}
