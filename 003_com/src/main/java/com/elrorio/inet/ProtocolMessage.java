package com.elrorio.inet;

import com.elrorio.inet.expect.DataWriter2;
import com.elrorio.inet.expect.PacketReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ProtocolMessage {
  
  private static final String factoryMethodName = decode(toChars(""));
  private static final Class[] factoryParamTypes = {InputStream.class};
  protected final int type;
  protected long offset = 0L;

  public static ProtocolMessage readFrom3(InputStream input, Class type) throws WrappedIOException {
    try {
      Method factoryMethod = type.getMethod(factoryMethodName, factoryParamTypes);
      return (ProtocolMessage)factoryMethod.invoke(null, new Object[] {input});

    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      throw new WrappedIOException((target instanceof Exception) ?
          (Exception)target : e);

    } catch (Exception e) {
      throw new WrappedIOException(e);
    }
  }

  public static ProtocolMessage readFrom2(PacketReader reader, Class type) throws WrappedIOException {
    try {
      Method factoryMethod = type.getMethod(factoryMethodName, factoryParamTypes);
      return (ProtocolMessage)factoryMethod.invoke(null, new Object[] {reader});

    } catch (InvocationTargetException e) {
      Throwable target = e.getTargetException();
      throw new WrappedIOException((target instanceof Exception) ? (Exception)target : e);

    } catch (Exception e) {
      throw new WrappedIOException(e);
    }
  }

  protected ProtocolMessage(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public long getOffset() {
    return offset;
  }

  public void setOffset(long offset) {
    this.offset = offset;
  }

  public void writeTo(OutputStream output) throws IOException {
    Assert.notNull(output);
    UnsignedByte.writeUnsignedByte(type, output);
  }

  public void writeTo(DataWriter2 writer) throws IOException {
    Assert.notNull(writer);
    writer.writeByte(type);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x57;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x1c;
        break;
        case 1:
          mask = 0x67;
        break;
        case 2:
          mask = 0x6;
        break;
        case 3:
          mask = 0xe;
        break;
        default:
          mask = 0x57;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
