/*
 * Represents an SSH_MSG_CHANNEL_WINDOW_ADJUST message, which pairs a channel number with a count
 * of bytes to add to that channel's window; accept dispatches it to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelWindowAdjust extends SshMsg {
   private final long channelNo;
   private final long bytes;

   public SshMsgChannelWindowAdjust(Session session, long channelNo, long bytes) {
      super(session);
      this.channelNo = channelNo;
      // The byte count must be zero or more; channelNo gets no such check.
      Assert.greaterOrEqual(bytes, 0L, "bad value");
      this.bytes = bytes;
   }

   public long getChannelNo() {
      return channelNo;
   }

   public long getBytes() {
      return bytes;
   }

   @Override
   public String getName() {
      return "SSH_MSG_CHANNEL_WINDOW_ADJUST";
   }

   @Override
   public String getParametersString() {
      // For channel 3 and 32768 bytes this yields "id=<id>; channel#=3; bytes=32768", where the id
      // is the inherited one.
      return "id=" + id + "; channel#=" + channelNo + "; bytes=" + bytes;
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgChannelWindowAdjust.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgChannelWindowAdjust msg);
   }
}
