package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_STATUS
 * <p/>
 * <pre>
 *  int        id
 *  int        code
 * </pre>
 */
public class SshFxpStatus extends SftpPacket
{
  public static final int TYPE = 101;

  protected final int code;

  public static SftpPacket readFrom( InputStream in, String charset ) throws IOException
  {
    long id = SshUint32.readLongFrom( in );
    int code = SshUint32.readIntFrom( in );
    return new SshFxpStatus( id, code );
  }

  private SshFxpStatus( long id, int code )
  {
    this( code );
    setId( id );
  }

  public SshFxpStatus( int code )
  {
    super( TYPE );
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }

  public void writeTo( OutputStream out, String charset ) throws IOException
  {
    super.writeTo( out, charset );
    SshUint32.writeIntTo( code, out );
  }

  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append( strings[0] );
    result.append( strings[1] ).append( code );
    return result.toString();
  }

  private static final String[] strings;

  static
  {
    String[] array = new String[2];
    char[] buffer = "".toCharArray();
    int i = 0;
    for( int j = buffer.length; j > i; i++ )
    {
      char c = buffer[i];
      switch( i % 5 )
      {
        case 0:
          c ^= 0x7A;
          break;
        case 1:
          c ^= 0x20;
          break;
        case 2:
          c ^= 0x32;
          break;
        case 3:
          c ^= 0x4A;
          break;
        default:
          c ^= 0x40;
          break;
      }
      buffer[i] = c;
    }
    array[0] = new String( buffer ).intern();
    buffer = "".toCharArray();
    i = 0;
    for( int j = buffer.length; j > i; i++ )
    {
      char c = buffer[i];
      switch( i % 5 )
      {
        case 0:
          c ^= 0x7A;
          break;
        case 1:
          c ^= 0x20;
          break;
        case 2:
          c ^= 0x32;
          break;
        case 3:
          c ^= 0x4A;
          break;
        default:
          c ^= 0x40;
          break;
      }
      buffer[i] = c;
    }
    array[1] = new String( buffer ).intern();
    strings = array;
  }
}
