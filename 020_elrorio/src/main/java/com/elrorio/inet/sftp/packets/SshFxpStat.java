package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_STAT.
 *
 */
public class SshFxpStat extends SftpPacket implements Dispatchable
{

  public static final int TYPE = 17;

  private final String path;

  private static final String text;

  public static SftpPacket readFrom(InputStream in, String charset) throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    SftpPacket packet = new SshFxpStat(SshString.readValue(in, charset));
    packet.setId(id);
    return packet;
  }

  public SshFxpStat(String path)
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
    return dispatcher.onSshFxpStat(this);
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
          c1 ^= 0x19;
          break;
        case 1:
          c1 ^= 0x6b;
          break;
        case 2:
          c1 ^= 0x1;
          break;
        case 3:
          c1 ^= 0x75;
          break;
        default:
          c1 ^= 0xD;
      }
      buffer1[i1] = c1;
      i1++;
    }
    text = new String(buffer1).intern();
  }

}
