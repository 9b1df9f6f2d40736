package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.m;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SSH_FXP_VERSION.
 *
 */
public class SshFxpVersion extends SftpPacket
{

  public static final int TYPE = 2;

  private final int version;

  private final Map extensions = new HashMap();

  public static SftpPacket readFrom(InputStream in, String charset) throws IOException
  {
    boolean stop = SftpFileAttributes.a;
    int version = SshUint32.readIntFrom(in);
    Map extensions = new HashMap();
    while( in.available() > 0 )
    {
      String name = SshString.readValue(in, charset);
      byte[] data = SshString.readValue(in);
      extensions.put(name, data);
      if( stop ) break;
    }
    return new SshFxpVersion(version, extensions);
  }

  public SshFxpVersion(int version, Map extensions)
  {
    super(TYPE);
    m.a(extensions);
    this.version = version;
    this.extensions.putAll(extensions);
  }

  public int getVersion()
  {
    return version;
  }

  public Map getExtensions()
  {
    return Collections.unmodifiableMap(extensions);
  }

  public void writeTo(OutputStream out, String charset) throws IOException
  {
    boolean flag = SftpFileAttributes.a;
    m.a(out);
    SshByte.writeIntTo(type, out);
    SshUint32.writeIntTo(version, out);
    for( Iterator iterator = extensions.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry) iterator.next();
      SshString.writeValue((String)entry.getKey(), charset, out);
      SshString.writeValue((byte[])entry.getValue(), out);
      if( flag ) break;
    }
  }

  public String toString()
  {
    boolean stop = SftpFileAttributes.a;
    StringBuffer space = new StringBuffer();
    space.append(strings[1]);
    space.append(strings[0]).append(version);
    Iterator iterator = extensions.entrySet().iterator();
    do
    {
      if( !iterator.hasNext() )
      {
        break ;
      }
      Map.Entry entry = (Map.Entry) iterator.next();
      space.append(strings[3]).append(entry.getKey());
      space.append(strings[2]);
      Object obj = entry.getValue();
      byte array[] = (byte[])obj;
      int i = 0;
      do
      {
        if( i >= array.length )
        {
          break ;
        }
        space.append(array[i]);
        if( stop )
        {
          break;
        }
        if( i < array.length - 1 )
        {
          space.append(' ');
        }
        i++;
      } while( !stop );
    } while( !stop );
    return space.toString();
  }

  private static final String[] strings;

  static
  {
    String[] array = new String[4];
    char[] buffer = "".toCharArray();
    int i = 0;
    for( int j = buffer.length; j > i; i++ )
    {
      char c = buffer[i];
      switch( i % 5 )
      {
        case 0:
          c ^= 0x62;
          break;
        case 1:
          c ^= 0x21;
          break;
        case 2:
          c ^= 0x41;
          break;
        case 3:
          c ^= 0x24;
          break;
        default:
          c ^= 0x71;
          break;
      }
      buffer[i] = c;
    }
    array[0] = new String( buffer ).intern();
    buffer = "".toCharArray();
    i = 0;
    for( int j = buffer.length; j > i; i++ )
    {
      char c1 = buffer[i];
      switch( i % 5 )
      {
        case 0:
          c1 ^= 0x62;
          break;
        case 1:
          c1 ^= 0x21;
          break;
        case 2:
          c1 ^= 0x41;
          break;
        case 3:
          c1 ^= 0x24;
          break;
        default:
          c1 ^= 0x71;
          break;
      }
      buffer[i] = c1;
    }
    array[1] = new String( buffer ).intern();
    buffer = "".toCharArray();
    i = 0;
    for( int j = buffer.length; j > i; i++ )
    {
      char c = buffer[i];
      switch( i % 5 )
      {
        case 0:
          c ^= 0x62;
          break;
        case 1:
          c ^= 0x21;
          break;
        case 2:
          c ^= 0x41;
          break;
        case 3:
          c ^= 0x24;
          break;
        default:
          c ^= 0x71;
          break;
      }
      buffer[i] = c;
    }
    array[2] = new String( buffer ).intern();
    buffer = "".toCharArray();
    i = 0;
    for( int j = buffer.length; j > i; i++ )
    {
      char c = buffer[i];
      switch( i % 5 )
      {
        case 0:
          c ^= 0x62;
          break;
        case 1:
          c ^= 0x21;
          break;
        case 2:
          c ^= 0x41;
          break;
        case 3:
          c ^= 0x24;
          break;
        default:
          c ^= 0x71;
          break;
      }
      buffer[i] = c;
    }
    array[3] = new String( buffer ).intern();
    strings = array;
  }
}
