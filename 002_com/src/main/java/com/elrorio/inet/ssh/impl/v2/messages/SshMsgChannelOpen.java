package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Shared base for channel-open messages. Subclasses fix the type bytes and supply accept.
 */
public abstract class SshMsgChannelOpen extends SshMsg {

  private final byte[] type;
  private final long senderChannel;
  private final long initialWindowSize;
  private final long maxPacketSize;

  protected SshMsgChannelOpen(
    Session session,
    byte[] type,
    long senderChannel,
    long initialWindowSize,
    long maxPacketSize
  ) {
    super(session);
    Assert.notNull(type);
    this.type = type;
    this.senderChannel = senderChannel;
    // The window may be zero, in which case the peer cannot send until a window adjust arrives.
    // The packet size must be at least 1.
    Assert.greaterOrEqual(initialWindowSize, 0L, "bad value");
    this.initialWindowSize = initialWindowSize;
    Assert.greater(maxPacketSize, 0L, "bad value");
    this.maxPacketSize = maxPacketSize;
  }


  public byte[] getType() {
    return type;
  }

  /**
   * Decoded as UTF-8 on every call, and the stored bytes are left unchanged.
   */
  public String getTypeString() {
    return StringTools.decode(type, "UTF-8");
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


  public String getName() {
    return "SSH_MSG_CHANNEL_OPEN";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; type=").append(getTypeString()).
      append("; sender_channel=").append(senderChannel).
      append("; initial_window_size=").append(initialWindowSize).
      append("; mac_packet_size=").append(maxPacketSize).
      toString();
  }
}
