/*
 * Represents a global request whose name has no dedicated class. It keeps the request's payload as
 * raw bytes on top of the name and want-reply flag from SshMsgGlobalRequest, and accept dispatches
 * it to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest {
   private final byte[] data;

   @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
   public SshMsgGlobalRequestUnknown(Session session, byte[] name, boolean wantReply, byte[] data) {
      super(session, name, wantReply);
      Assert.notNull(data);
      this.data = data;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getData() {
      return data;
   }

   @Override
   public String getParametersString() {
      // Appends the payload, hex-formatted from offset 0 for the length adjustSize returns, after
      // the name and flag supplied by the base class.
      return super.getParametersString() + "; data=" + new HexFormat().format(data, 0, adjustSize(data.length));
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgGlobalRequestUnknown.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgGlobalRequestUnknown msg);
   }
}
