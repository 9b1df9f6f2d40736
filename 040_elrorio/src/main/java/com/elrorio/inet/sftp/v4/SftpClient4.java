package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v4.packets.AttributePresenceFlags2;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.sftp.v4.packets.SshFxpAttrs2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFsetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpFstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpLstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpMkdir2;
import com.elrorio.inet.sftp.v4.packets.SshFxpName2;
import com.elrorio.inet.sftp.v4.packets.SshFxpOpen2;
import com.elrorio.inet.sftp.v4.packets.SshFxpSetstat2;
import com.elrorio.inet.sftp.v4.packets.SshFxpStat2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.i;

import java.io.IOException;

public class SftpClient4
  extends SftpClient3
{
  public static final int VERSION = 4;
  public static int counter = 0;
  private static final String[] messages = new String[2];
  
  public SftpClient4(Connection connection, SftpConfiguration configuration)
    throws IOException
  {
    this(4, connection, configuration);
    setupReader();
    initProtocol();
  }
  
  protected SftpClient4(int version, Connection connection, SftpConfiguration configuration)
    throws IOException
  {
    super(version, connection, configuration);
  }
  
  protected void setupReader()
  {
    super.setupReader();
    
    registerPacket(105, SshFxpAttrs2.class);
    registerPacket(104, SshFxpName2.class);
    registerPacket(101, SshFxpStatus2.class);
  }
  
  public JFile getFile(String path)
  {
    i.a((Object) path);
    return new SftpFile4(path, this);
  }
  
  public JFile getFile(JFile parent, String fileName)
  {
    int count = counter;
    i.a(parent);
    i.a((Object) fileName);
    i.a(parent instanceof SftpFile4, messages[1]);
    SftpFile4 file = new SftpFile4((SftpFile4)parent, fileName, this);
    if (i.a != 0) {
      counter = count + 1;
    }
    return file;
  }
  
  public JFile getFile(JFile parent, String fileName, SftpFileAttributes attributes)
  {
    int count = counter;
    i.a(parent);
    i.a((Object) fileName);
    i.a(parent instanceof SftpFile4, messages[1]);
    i.a(attributes instanceof SftpFileAttributes2, messages[0]);
    SftpFile4 file = new SftpFile4((SftpFile4)parent, fileName, (SftpFileAttributes2)attributes, this);
    if (count != 0) {
      i.a++;
    }
    return file;
  }
  
  public void mkdir(String path, SftpFileAttributes attributes)
    throws SftpException
  {
    sendStatusRequest(
      new SshFxpMkdir2(path, (SftpFileAttributes2)attributes));
  }
  
  public SftpFileAttributes stat(String path)
    throws SftpException
  {
    return getStat(new SshFxpStat2(path, getStatFlags()));
  }
  
  protected AttributePresenceFlags2 getStatFlags()
  {
    AttributePresenceFlags2 flags = new AttributePresenceFlags2();
    flags.setCreateTimePresent();
    flags.setOwnerGroupPresent();
    flags.setPermissionsPresent();
    flags.setSizePresent();
    
    return flags;
  }
  
  public SftpFileAttributes lstat(String path)
    throws SftpException
  {
    return getStat(new SshFxpLstat2(path, getStatFlags()));
  }
  
  public SftpFileAttributes fstat(byte[] handle)
    throws SftpException
  {
    return getStat(new SshFxpFstat2(handle, getStatFlags()));
  }
  
  public void setStat(String path, SftpFileAttributes attributes)
    throws SftpException
  {
    sendStatusRequest(
      new SshFxpSetstat2(path, (SftpFileAttributes2)attributes));
  }
  
  public void setFstat(byte[] handle, SftpFileAttributes attributes)
    throws SftpException
  {
    sendStatusRequest(
      new SshFxpFsetstat2(handle, (SftpFileAttributes2)attributes));
  }
  
  public byte[] open(String path, JFileOpenFlags flags, JAcl.Mask accessMask, SftpFileAttributes attributes)
    throws SftpException
  {
    return open(
      new SshFxpOpen2(path, flags, accessMask, 
      (SftpFileAttributes2)attributes));
  }
  
  // Decodes the obfuscated string constants
  static
  {
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 90 : mod == 1 ? 93 : mod == 2 ? 48 : mod == 3 ? 64 : 66;
      chars[index] = ((char)(chars[index] ^ key));
    }
    messages[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 90 : mod == 1 ? 93 : mod == 2 ? 48 : mod == 3 ? 64 : 66;
      chars[index] = ((char)(chars[index] ^ key));
    }
    messages[1] = new String(chars).intern();
  }
}
