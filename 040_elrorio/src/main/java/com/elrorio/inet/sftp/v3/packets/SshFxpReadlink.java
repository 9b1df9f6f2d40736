package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.Dispatchable;
import com.elrorio.inet.sftp.packets.PacketDispatcher;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpReadlink
  extends SftpPacket
  implements Dispatchable
{
  public static final int TYPE = 19;
  private final String path;
  private static final String prefix;
  
  public static SftpPacket readFrom(InputStream in, String encoding)
    throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    SftpPacket packet = new SshFxpReadlink(SshString.readValue(in, encoding));
    packet.setId(id);
    return packet;
  }
  
  public SshFxpReadlink(String path)
  {
    super(19);
    i.a((Object) path);
    this.path = path;
  }
  
  public String getPath()
  {
    return path;
  }
  
  public void writeTo(OutputStream out, String encoding)
    throws IOException
  {
    super.writeTo(out, encoding);
    SshString.writeValue(path, encoding, out);
  }
  
  public SftpPacket accept(PacketDispatcher dispatcher)
    throws IOException
  {
    i.a(dispatcher);
    PacketDispatcher3 dispatcher3 = (PacketDispatcher3)dispatcher;
    return dispatcher3.onSshFxpReadlink(this);
  }
  
  public String toString()
  {
    return prefix + path;
  }
  
  // Decodes the obfuscated string constant
  static
  {
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 58 : mod == 1 ? 103 : mod == 2 ? 51 : mod == 3 ? 36 : 54;
      chars[index] = ((char)(chars[index] ^ key));
    }
    prefix = new String(chars).intern();
  }
}
