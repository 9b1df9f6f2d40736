package com.elrorio.inet.sftp.v3.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus2
  extends SshFxpStatus
{
  protected final String message;
  protected final String languageTag;
  public static boolean flag = false;
  
  public static SftpPacket readFrom(InputStream in, String encoding)
    throws IOException
  {
    long id = SshUint32.readLongFrom(in);
    SftpPacket packet = new SshFxpStatus2(
      SshUint32.readIntFrom(in), 
      SshString.readValue(in, encoding), 
      SshString.readValue(in, encoding));
    packet.setId(id);
    return packet;
  }
  
  public SshFxpStatus2(int statusCode, String message, String languageTag)
  {
    super(statusCode);
    i.a((Object) message);
    i.a((Object) languageTag);
    this.message = message;
    this.languageTag = languageTag;
  }
  
  public String getMessage()
  {
    return message;
  }
  
  public String getLanguageTag()
  {
    return languageTag;
  }
  
  public void writeTo(OutputStream out, String encoding)
    throws IOException
  {
    super.writeTo(out, encoding);
    SshString.writeValue(message, encoding, out);
    SshString.writeValue(languageTag, encoding, out);
  }
  
  public String toString()
  {
    boolean condition = flag;
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    buffer.append(labels[1]).append(message);
    buffer.append(labels[0]).append(languageTag).append("");
    String result = buffer.toString();
    if (condition) {
      i.a++;
    }
    return result;
  }
  
  private static final String[] labels;
  
  // Decodes the obfuscated string constants
  static
  {
    labels = new String[2];
    
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 24 : mod == 1 ? 113 : mod == 2 ? 87 : mod == 3 ? 93 : 1;
      chars[index] = ((char)(chars[index] ^ key));
    }
    labels[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mod = index % 5;
      int key = mod == 0 ? 24 : mod == 1 ? 113 : mod == 2 ? 87 : mod == 3 ? 93 : 1;
      chars[index] = ((char)(chars[index] ^ key));
    }
    labels[1] = new String(chars).intern();
  }
}
