package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_READDIR.
 *
 */
public class SshFxpReaddir extends SftpPacket implements Dispatchable
{

  public static final int TYPE = 12;

  private final byte[] handle;

  private static final String text;

  public static SftpPacket readFrom(InputStream in, String charset) throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    byte[] handle = SshString.readValue(in);
    return new SshFxpReaddir(id, handle);
  }

  private SshFxpReaddir(long id, byte[] handle)
  {
    this(handle);
    setId(id);
  }

  public SshFxpReaddir(byte[] handle)
  {
    super(TYPE);
    m.a(handle);
    this.handle = handle;
  }

  public byte[] getHandle()
  {
    return handle;
  }

  public void writeTo(OutputStream out, String charset) throws IOException
  {
    super.writeTo(out, charset);
    SshString.writeValue(handle, out);
  }

  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
  {
    m.a(dispatcher);
    return dispatcher.onSshFxpReaddir(this);
  }

  public String toString()
  {
    return text + handle;
  }

  static
  {
    char[] buffer1 = "".toCharArray();
    int i1 = 0;
    int i2 = buffer1.length;
    while( i2 > i1 )
    {
      char c1 = buffer1[i1];
      switch( i1 % 5 )
      {
        case 0:
          c1 ^= 0x35;
          break;
        case 1:
          c1 ^= 0x33;
          break;
        case 2:
          c1 ^= 0x15;
          break;
        case 3:
          c1 ^= 0x5F;
          break;
        default:
          c1 ^= 0x1D;
          break;
      }
      buffer1[i1] = c1;
      i1++;
    }
    text = new String(buffer1).intern();
  }

}
