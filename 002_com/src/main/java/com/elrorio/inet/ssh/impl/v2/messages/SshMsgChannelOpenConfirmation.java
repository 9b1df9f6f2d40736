package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Reply accepting a channel open. recipientChannel is the requester's number and senderChannel the
 * replier's own. data holds any type-specific trailing bytes and may be empty.
 */
public final class SshMsgChannelOpenConfirmation extends SshMsg {

  private final long recipientChannel;
  private final long senderChannel;
  private final long initialWindowSize;
  private final long maxPacketSize;
  private final byte[] data;

  public SshMsgChannelOpenConfirmation(
    Session session,
    long recipientChannel,
    long senderChannel,
    long initialWindowSize,
    long maxPacketSize,
    byte[] data
  ) {
    super(session);
    this.recipientChannel = recipientChannel;
    this.senderChannel = senderChannel;
    // Same limits as the open request: a window of 0 or more and a packet size of at least 1.
    // Longs hold unsigned 32-bit values, so 4294967295 stays positive instead of reading as -1 in
    // an int.
    Assert.greaterOrEqual(initialWindowSize, 0L, "bad value");
    this.initialWindowSize = initialWindowSize;
    Assert.greater(maxPacketSize, 0L, "bad value");
    this.maxPacketSize = maxPacketSize;
    Assert.notNull(data);
    this.data = data;
  }


  public long getRecipientChannel() {
    return recipientChannel;
  }


  public long getSenderChannel() {
    return senderChannel;
  }


  public long getInitialWindowSize() {
    return initialWindowSize;
  }


  public long getMaxPacketSize() {
    return maxPacketSize;
  }


  public byte[] getData() {
    return data;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_OPEN_CONFIRMATION";
  }

  /**
   * Unlike channel data, no "..." is appended after the hex prefix.
   */
  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; recipient_channel=").append(recipientChannel).
      append("; sender_channel=").append(senderChannel).
      append("; initial_window_size=").append(initialWindowSize).
      append("; mac_packet_size=").append(maxPacketSize).
      append("; data=").append(new HexFormat().format(data, 0, adjustSize(data.length))).
      toString();
  }


  /**
   * Requires a Handler implementation, otherwise ClassCastException is thrown.
   */
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }


  public static interface Handler extends EventHandler {

    public void handle(SshMsgChannelOpenConfirmation message);
  }
}
