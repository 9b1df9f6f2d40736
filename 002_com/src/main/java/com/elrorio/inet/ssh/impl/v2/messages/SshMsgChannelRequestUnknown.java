package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Request whose type has no dedicated class. The type-specific bytes after want_reply are kept
 * unparsed in data.
 */
public final class SshMsgChannelRequestUnknown extends SshMsgChannelRequest {

  private final byte[] data;

  public SshMsgChannelRequestUnknown(
    Session session,
    long recipientChannel,
    byte[] type,
    boolean wantReply,
    byte[] data
  ) {
    super(session, recipientChannel, type, wantReply);
    Assert.notNull(data);
    this.data = data;
  }


  public byte[] getData() {
    return data;
  }


  public String getParametersString() {
    return new StringBuffer().
      append(super.getParametersString()).
      append("; data=").append(new HexFormat().format(data, 0, adjustSize(data.length))).
      toString();
  }


  /**
   * Requires this class's Handler.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelRequestUnknown message);
  }
}
