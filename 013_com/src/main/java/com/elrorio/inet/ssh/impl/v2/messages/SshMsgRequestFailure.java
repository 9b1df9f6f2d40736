/*
 * Represents an SSH_MSG_REQUEST_FAILURE reply, which holds no data beyond the inherited id; accept
 * dispatches it to a SshMsgRequestFailure.Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgRequestFailure extends SshMsg {
   public SshMsgRequestFailure(Session session) {
      super(session);
   }

   @Override
   public String getName() {
      return "SSH_MSG_REQUEST_FAILURE";
   }

   @Override
   public String getParametersString() {
      return "id=" + id;
   }

   /**
    * Casts the handler, so an EventHandler that does not implement this Handler throws
    * ClassCastException.
    */
   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgRequestFailure.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgRequestFailure msg);
   }
}
