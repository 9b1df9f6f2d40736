package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_SETSTAT.
 *
 */
public class SshFxpSetstat extends SftpPacket implements Dispatchable
{

  public static final int TYPE = 9;

  private final String path;

  private final SftpFileAttributes attrs;

  public static SftpPacket readFrom(InputStream in, String charset) throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    String path = SshString.readValue(in, charset);
    SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);
    SftpPacket packet = new SshFxpSetstat(path, attrs);
    packet.setId(id);
    return packet;
  }

  public SshFxpSetstat(String path, SftpFileAttributes attrs)
  {
    super(TYPE);
    m.a((Object) path);
    m.a(attrs);
    this.path = path;
    this.attrs = attrs;
  }

  public String getPath()
  {
    return path;
  }

  public SftpFileAttributes getAttrs()
  {
    return attrs;
  }

  public void writeTo(OutputStream out, String charset) throws IOException
  {
    super.writeTo(out, charset);
    SshString.writeValue(path, charset, out);
    attrs.writeTo(out, charset);
  }

  public SftpPacket accept(PacketDispatcher dispatcher) throws IOException
  {
    m.a(dispatcher);
    return dispatcher.onSshFxpSetstat(this);
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[0]);
    buffer.append(strings[1]).append(path);
    buffer.append(strings[2]).append(attrs);
    return buffer.toString();
  }

  private static final String[] strings;

  static
  {
    String[] array1 = new String[3];
    char[] buffer1 = "".toCharArray();
    int i1 = 0;
    int i2 = buffer1.length;
    while( i2 > i1 )
    {
      char c1 = buffer1[i1];
      switch( i1 % 5 )
      {
        case 0:
          c1 ^= 0x1;
          break;
        case 1:
          c1 ^= 0x4b;
          break;
        case 2:
          c1 ^= 0x49;
          break;
        case 3:
          c1 ^= 0x41;
          break;
        default:
          c1 ^= 0x69;
          break;
      }
      buffer1[i1] = c1;
      i1++;
    }
    array1[0] = new String(buffer1).intern();
    char[] buffer2 = "".toCharArray();
    int i3 = 0;
    int i4 = buffer2.length;
    while( i4 > i3 )
    {
      char c2 = buffer2[i3];
      switch( i3 % 5 )
      {
        case 0:
          c2 ^= 0x1;
          break;
        case 1:
          c2 ^= 0x4b;
          break;
        case 2:
          c2 ^= 0x49;
          break;
        case 3:
          c2 ^= 0x41;
          break;
        default:
          c2 ^= 0x69;
          break;
      }
      buffer2[i3] = c2;
      i3++;
    }
    array1[1] = new String(buffer2).intern();
    char[] buffer3 = "".toCharArray();
    int i5 = 0;
    int i6 = buffer3.length;
    while( i6 > i5 )
    {
      char c3 = buffer3[i5];
      switch( i5 % 5 )
      {
        case 0:
          c3 ^= 0x1;
          break;
        case 1:
          c3 ^= 0x4b;
          break;
        case 2:
          c3 ^= 0x49;
          break;
        case 3:
          c3 ^= 0x41;
          break;
        default:
          c3 ^= 0x69;
          break;
      }
      buffer3[i5] = c3;
      i5++;
    }
    array1[2] = new String(buffer3).intern();
    strings = array1;
  }

}
