/*
 * Models the Diffie-Hellman reply of type 31, in which the server returns its host key blob, its
 * public value f, and a signature over the exchange hash. readFrom and writeTo both handle the
 * three fields in one fixed order: string, mpint, string.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhReply
  extends Message
{
  public static final int TYPE = 31;

  private final byte[] serverHostKey;
  private final BigInteger f;
  private final byte[] signature;

  /**
   * The read order must mirror writeTo exactly, because the fields are untagged length-prefixed
   * values placed back to back.
   */
  public static SshMsgKexDhReply readFrom(InputStream in)
      throws IOException
  {
    Assert.notNull(in);
    byte[] serverHostKey = SshString.readByteArrayFrom(in);
    BigInteger f = SshMpint.readBigIntegerFrom(in);
    byte[] signature = SshString.readByteArrayFrom(in);

    return new SshMsgKexDhReply(serverHostKey, f, signature);
  }

  public SshMsgKexDhReply(byte[] serverHostKey, BigInteger f, byte[] signature)
  {
    super(TYPE);

    Assert.notNull(serverHostKey);
    Assert.notNull(f);
    Assert.notNull(signature);

    this.serverHostKey = serverHostKey;
    this.f = f;
    this.signature = signature;
  }

  /**
   * Returns the stored array itself, so a caller that changes it also changes this message.
   */
  public byte[] getServerHostKey()
  {
    return serverHostKey;
  }

  public BigInteger getF()
  {
    return f;
  }

  public byte[] getSignature()
  {
    return signature;
  }

  public void writeTo(OutputStream out)
      throws IOException
  {
    super.writeTo(out);
    SshString.writeByteArrayTo(serverHostKey, out);
    SshMpint.writeBigIntegerTo(f, out);
    SshString.writeByteArrayTo(signature, out);
  }

  /**
   * Includes only f; the host key and signature bytes are left out of the text.
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    b.append("SSH_MSG_KEXDH_REPLY");
    b.append(", f: ").append(f);
    return b.toString();
  }
}
