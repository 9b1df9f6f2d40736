package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_REMOVE.
 *
 */
public class SshFxpRemove extends SftpPacket implements Dispatchable
{

  public static final int TYPE = 13;

  private final String fileName;

  private static final String text;

  public static SftpPacket readFrom(InputStream in, String charset) throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    String fileName = SshString.readValue(in, charset);
    return new SshFxpRemove(id, fileName);
  }

  private SshFxpRemove(long id, String fileName)
  {
    this(fileName);
    setId(id);
  }

  public SshFxpRemove(String fileName)
  {
    super(TYPE);
    m.a((Object) fileName);
    this.fileName = fileName;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void writeTo(OutputStream out, String charset) throws IOException
  {
    super.writeTo(out, charset);
    SshString.writeValue(fileName, charset, out);
  }

  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
  {
    m.a(dispatcher);
    return dispatcher.onSshFxpRemove(this);
  }

  public String toString()
  {
    return text + fileName;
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
          c1 ^= 0x1A;
          break;
        case 1:
          c1 ^= 0x70;
          break;
        case 2:
          c1 ^= 0x7A;
          break;
        case 3:
          c1 ^= 0x49;
          break;
        default:
          c1 ^= 0x55;
          break;
      }
      buffer1[i1] = c1;
      i1++;
    }
    text = new String(buffer1).intern();
  }

}
