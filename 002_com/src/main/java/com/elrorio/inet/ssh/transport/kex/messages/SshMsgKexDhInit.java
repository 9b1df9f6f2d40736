/*
 * Models the Diffie-Hellman init message of type 30, which carries one value e. In this program
 * the client fills e with its own public value and sends it to the server.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInit
  extends Message
{
  public static final int TYPE = 30;

  private final BigInteger e;

  /**
   * Reads only the mpint body and not the type header; writeTo writes that header through the
   * superclass.
   */
  public static SshMsgKexDhInit readFrom(InputStream in)
      throws IOException
  {
    Assert.notNull(in);

    BigInteger e = SshMpint.readBigIntegerFrom(in);
    return new SshMsgKexDhInit(e);
  }

  public SshMsgKexDhInit(BigInteger e)
  {
    super(TYPE);

    Assert.notNull(e);

    this.e = e;
  }

  public BigInteger getE()
  {
    return e;
  }

  public void writeTo(OutputStream out)
      throws IOException
  {
    super.writeTo(out);
    SshMpint.writeBigIntegerTo(e, out);
  }

  public String toString()
  {
    return "SSH_MSG_KEXDH_INIT, e: " + e;
  }
}
