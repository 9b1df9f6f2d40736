/*
 * Represents an SSH_MSG_NEWKEYS message, which carries no fields of its own beyond the inherited
 * id; accept dispatches it to a SshMsgNewkeys.Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgNewkeys extends SshMsg {
   public SshMsgNewkeys(Session session) {
      super(session);
   }

   @Override
   public String getName() {
      return "SSH_MSG_NEWKEYS";
   }

   @Override
   public String getParametersString() {
      // Only the id is printed, since the message has no other parameters.
      return "id=" + id;
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgNewkeys.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgNewkeys msg);
   }
}
