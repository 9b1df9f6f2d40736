package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Channel open of a type with no dedicated class. The given type and the type-specific remainder
 * are kept as bytes.
 */
public final class SshMsgChannelOpenUnknown extends SshMsgChannelOpen {

  private final byte[] data;

  public SshMsgChannelOpenUnknown(Session session,
                                  byte[] type,
                                  long senderChannel,
                                  long initialWindowSize,
                                  long maxPacketSize,
                                  byte[] data) {
    super(session, type, senderChannel, initialWindowSize, maxPacketSize);
    Assert.notNull(data);
    this.data = data;
  }


  public byte[] getData() {
    return data;
  }


  /**
   * Adds a hex prefix of data, limited by adjustSize, to the base log line.
   */
  public String getParametersString() {
    return new StringBuffer().
      append(super.getParametersString()).
      append("; data=").append(new HexFormat().format(data, 0, adjustSize(data.length))).
      toString();
  }


  /**
   * The handler must implement this class's Handler.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelOpenUnknown message);
  }
}
