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

public class SshFxpSymlink
  extends SftpPacket
  implements Dispatchable
{
  public static final int TYPE = 20;
  private final String linkPath;
  private final String targetPath;
  
  public static SftpPacket readFrom(InputStream in, String encoding)
    throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    SftpPacket packet = new SshFxpSymlink(
      SshString.readValue(in, encoding), 
      SshString.readValue(in, encoding));
    packet.setId(id);
    return packet;
  }
  
  public SshFxpSymlink(String linkPath, String targetPath)
  {
    super(20);
    i.a((Object) linkPath);
    i.a((Object) targetPath);
    this.linkPath = linkPath;
    this.targetPath = targetPath;
  }
  
  public String getLinkPath()
  {
    return linkPath;
  }
  
  public String getTargetPath()
  {
    return targetPath;
  }
  
  public void writeTo(OutputStream out, String encoding)
    throws IOException
  {
    super.writeTo(out, encoding);
    SshString.writeValue(linkPath, encoding, out);
    SshString.writeValue(targetPath, encoding, out);
  }
  
  public SftpPacket accept(PacketDispatcher dispatcher)
    throws IOException
  {
    i.a(dispatcher);
    PacketDispatcher3 dispatcher3 = (PacketDispatcher3)dispatcher;
    return dispatcher3.onSshFxpSymlink(this);
  }
  
  public String toString()
  {
    boolean condition = SshFxpStatus2.flag;
    StringBuffer buffer = new StringBuffer();
    buffer.append(labels[0]);
    buffer.append(labels[1]).append(linkPath);
    buffer.append(labels[2]).append(targetPath);
    String result = buffer.toString();
    if (i.a != 0) {
      SshFxpStatus2.flag = !condition;
    }
    return result;
  }
  
  private static final String[] labels;
  
  // Decodes the obfuscated string constants
  static
  {
    labels = new String[3];
    
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 124 : mod == 1 ? 72 : mod == 2 ? 50 : mod == 3 ? 84 : 90;
      chars[index] = ((char)(chars[index] ^ key));
    }
    labels[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 124 : mod == 1 ? 72 : mod == 2 ? 50 : mod == 3 ? 84 : 90;
      chars[index] = ((char)(chars[index] ^ key));
    }
    labels[1] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 124 : mod == 1 ? 72 : mod == 2 ? 50 : mod == 3 ? 84 : 90;
      chars[index] = ((char)(chars[index] ^ key));
    }
    labels[2] = new String(chars).intern();
  }
}
