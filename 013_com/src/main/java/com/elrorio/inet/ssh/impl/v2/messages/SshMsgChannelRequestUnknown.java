/*
 * Represents a channel request whose type has no dedicated class. It keeps the request's payload
 * as raw bytes alongside the fields handled by SshMsgChannelRequest, and accept hands it to a
 * SshMsgChannelRequestUnknown.Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgChannelRequestUnknown extends SshMsgChannelRequest {
   private final byte[] data;

   @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
   public SshMsgChannelRequestUnknown(Session session, long recipientChannel, byte[] type, boolean wantReply, byte[] data) {
      super(session, recipientChannel, type, wantReply);
      Assert.notNull(data);
      // The array is stored by reference, so later changes made by the caller show through
      // getData.
      this.data = data;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getData() {
      return data;
   }

   @Override
   public String getParametersString() {
      // Hex-formats the payload from offset 0 for the length that adjustSize returns, and appends
      // it after the parent's parameters.
      return super.getParametersString() + "; data=" + new HexFormat().format(data, 0, adjustSize(data.length));
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgChannelRequestUnknown.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgChannelRequestUnknown msg);
   }
}
