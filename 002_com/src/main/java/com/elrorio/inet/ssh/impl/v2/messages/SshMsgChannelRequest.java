package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Base for channel requests. Subclasses fix the type and add type-specific fields.
 */
public abstract class SshMsgChannelRequest extends SshMsg {

  private final long recipientChannel;
  private final byte[] type;
  /**
   * When true, the sender expects a channel success or failure reply.
   */
  private final boolean wantReply;

  protected SshMsgChannelRequest(
    Session session,
    long recipientChannel,
    byte[] type,
    boolean wantReply
  ) {
    super(session);
    this.recipientChannel = recipientChannel;
    Assert.notNull(type);
    this.type = type;
    this.wantReply = wantReply;
  }


  public long getRecipientChannel() {
    return recipientChannel;
  }


  public byte[] getType() {
    return type;
  }

  /**
   * Decoded as UTF-8 on each call, while getType returns the same stored array.
   */
  public String getTypeString() {
    return StringTools.decode(type, "UTF-8");
  }


  public boolean isWantReply() {
    return wantReply;
  }


  public String getName() {
    return "SSH_MSG_CHANNEL_REQUEST";
  }

  public String getParametersString() {
    return new StringBuffer().
      append("id=").append(id).
      append("; recipient_channel=").append(recipientChannel).
      append("; type=").append(getTypeString()).
      append("; want_reply=").append(wantReply).
      toString();
  }
}
