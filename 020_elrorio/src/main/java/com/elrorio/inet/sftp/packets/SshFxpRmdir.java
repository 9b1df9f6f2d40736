package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_RMDIR.
 *
 */
public class SshFxpRmdir extends SftpPacket implements Dispatchable
{

  public static final int TYPE = 15;

  private final String path;

  private static final String text;

  public static SftpPacket readFrom(InputStream in, String charset) throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    String path = SshString.readValue(in, charset);
    return new SshFxpRmdir(id, path);
  }

  private SshFxpRmdir(long id, String path)
  {
    this(path);
    setId(id);
  }

  public SshFxpRmdir(String path)
  {
    super(TYPE);
    m.a((Object) path);
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }

  public void writeTo(OutputStream out, String charset) throws IOException
  {
    super.writeTo(out, charset);
    SshString.writeValue(path, charset, out);
  }

  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
  {
    m.a(dispatcher);
    return dispatcher.onSshFxpRmdir(this);
  }

  public String toString()
  {
    return text + path;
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
          c1 ^= 0xB;
          break;
        case 1:
          c1 ^= 0x28;
          break;
        case 2:
          c1 ^= 0x1D;
          break;
        case 3:
          c1 ^= 0x44;
          break;
        default:
          c1 ^= 0x7B;

      }
      buffer1[i1] = c1;
      i1++;
    }
    text = new String(buffer1).intern();
  }

}
