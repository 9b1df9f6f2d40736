/*
 * Represents an SSH_MSG_IGNORE message holding an opaque data array; accept dispatches it to the
 * nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

public final class SshMsgIgnore extends SshMsg {
   private final byte[] data;

   public SshMsgIgnore(Session session, byte[] data) {
      super(session);
      this.data = data;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getData() {
      return data;
   }

   @Override
   public String getName() {
      return "SSH_MSG_IGNORE";
   }

   @Override
   public String getParametersString() {
      // Only the id is shown; data is left out, so its contents never reach the parameter string.
      return "id=" + id;
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgIgnore.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgIgnore msg);
   }
}
