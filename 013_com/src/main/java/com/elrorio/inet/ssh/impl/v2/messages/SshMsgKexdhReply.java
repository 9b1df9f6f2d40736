/*
 * Represents an SSH_MSG_KEXDH_REPLY message with the server host key, the server's Diffie-Hellman
 * value f and a signature, each kept as raw bytes. getFValue reads f as a number, the other
 * getters return the stored arrays, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

public final class SshMsgKexdhReply extends SshMsg {
   private final byte[] serverHostKey;
   private final byte[] f;
   private final byte[] signature;

   @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
   public SshMsgKexdhReply(Session session, byte[] serverHostKey, byte[] f, byte[] signature) {
      super(session);
      Assert.notNull(serverHostKey);
      this.serverHostKey = serverHostKey;
      Assert.notNull(f);
      this.f = f;
      Assert.notNull(signature);
      // All three arrays must be non-null and are kept by reference, not copied.
      this.signature = signature;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getServerHostKey() {
      return serverHostKey;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getF() {
      return f;
   }

   public BigInteger getFValue() {
      // Big-endian two's-complement, as new BigInteger(byte[]) reads it: {0x00, 0x80} gives 128,
      // while {0x80} alone gives -128.
      return new BigInteger(f);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getSignature() {
      return signature;
   }

   @Override
   public String getName() {
      return "SSH_MSG_KEXDH_REPLY";
   }

   @Override
   public String getParametersString() {
      // Formats all three arrays with the static HexFormat.formatData rather than a HexFormat
      // instance.
      return "id=" + id + "; server_host_key=" + HexFormat.formatData(serverHostKey) + "; f=" + HexFormat.formatData(f) + "; signature=" + HexFormat.formatData(signature);
   }

   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgKexdhReply.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgKexdhReply msg);
   }
}
