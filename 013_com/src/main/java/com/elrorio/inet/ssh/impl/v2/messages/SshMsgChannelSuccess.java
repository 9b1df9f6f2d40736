/*
 * Represents an SSH_MSG_CHANNEL_SUCCESS reply carrying only the channel number it refers to;
 * accept dispatches it to a SshMsgChannelSuccess.Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelSuccess extends SshMsg {
   private final long channelNo;

   public SshMsgChannelSuccess(Session session, long channelNo) {
      super(session);
      this.channelNo = channelNo;
   }

   public long getChannelNo() {
      return channelNo;
   }

   @Override
   public String getName() {
      return "SSH_MSG_CHANNEL_SUCCESS";
   }

   @Override
   public String getParametersString() {
      return "id=" + id + "; channel#=" + channelNo;
   }

   /**
    * Casts the handler to this type's Handler, so passing any other kind of EventHandler throws
    * ClassCastException.
    */
   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgChannelSuccess.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgChannelSuccess msg);
   }
}
