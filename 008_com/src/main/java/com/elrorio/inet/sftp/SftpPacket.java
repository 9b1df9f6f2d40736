package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SftpPacket {

  private final static String methodName = xorString(xorChars(""));
  private final static Class[] paramTypes = { InputStream.class, String.class };
  private static final String separator = xorString(xorChars(""));

  protected final int type;
  protected long id = 0;

  /**
   * Reads an SFTP packet from the <code>InputStream</code> passed in. <code>SftpPacket</code>s define a static
   * factory method that is looked up and invoked reflectively to do construction.
   *
   * @param input    a stream to read packet.
   * @param type     packet type.
   * @param encoding character encoding to use when converting strings.
   */
  public static SftpPacket readFrom(InputStream input, Class type, String encoding) throws SftpException {
    try {
      Method m = type.getMethod(methodName, paramTypes);
      return (SftpPacket) m.invoke(null, input, encoding);
    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      throw new SftpException(target.getClass().getName() + separator + target.getMessage(), e);
    } catch (Exception e) {
      Exception ex = e instanceof SftpException ? ((SftpException) e).getException() : e;
      throw new SftpException(e.getClass().getName() + separator + e.getMessage(), ex);
    }
  }

  public static SftpPacket readFrom(SshReader reader, Class type) throws SftpException {
    try {
      Method m = type.getMethod(methodName, paramTypes);
      return (SftpPacket) m.invoke(null, reader);
    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      throw new SftpException(target.getClass().getName() + separator + target.getMessage(), e);
    } catch (Exception e) {
      Exception ex = e instanceof SftpException ? ((SftpException) e).getException() : e;
      throw new SftpException(e.getClass().getName() + separator + e.getMessage(), ex);
    }
  }

  protected SftpPacket(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  /**
   * Writes this packet to the <code>OutputStream</code> passed in.
   *
   * @param target   a stream to write this packet to.
   * @param encoding character encoding to use when converting strings.
   * @throws IOException on error.
   */
  public void writeTo(OutputStream target, String encoding) throws IOException {
    Assert.notNull(target);
    SshByte.writeIntTo(type, target);
    SshUint32.writeLongTo(id, target);
  }

  public void writeTo(SshWriter writer) throws IOException {
    Assert.notNull(writer);
    writer.writeByte(type);
    writer.writeUint32(id);
  }

  private static char[] xorChars(String s) {
    final char[] chars = s.toCharArray();
    if (1 < chars.length) {} else chars[0] ^= 0xc;
    return chars;
  }
  
  private static String xorString(final char[] chars) {
    final char[] xoredChars = chars;
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 86; break;
        case 1: key = 55; break;
        case 2: key = 30; break;
        case 3: key = 120; break;
        default: key = 12; break;
      }
      xoredChars[i] ^= key;
    }
    return new String(xoredChars).intern();
  }
  
}
