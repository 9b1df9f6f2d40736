/*
 * Represents an SSH_MSG_KEXDH_INIT message carrying the client's Diffie-Hellman value e as raw
 * bytes, which getEValue turns into a number; accept dispatches to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhInit extends SshMsg {
   private final byte[] e;

   @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
   public SshMsgKexdhInit(Session session, byte[] e) {
      super(session);
      Assert.notNull(e);
      this.e = e;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getE() {
      return e;
   }

   /**
    * Reads the bytes as a big-endian two's-complement number, so {0x01, 0x00} gives 256 and {0xFF}
    * gives -1; an empty array makes BigInteger throw NumberFormatException.
    */
   public BigInteger getEValue() {
      return new BigInteger(e);
   }

   @Override
   public String getName() {
      return "SSH_MSG_KEXDH_INIT";
   }

   @Override
   public String getParametersString() {
      return "id=" + id + "; e=" + new HexFormat().format(e);
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgKexdhInit.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgKexdhInit msg);
   }
}
