package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HandleMessage
    extends BaseMessage
    implements Visitable2 {

  public static final int TYPE = 4;

  public static BaseMessage readFrom(InputStream inputStream, String encoding)
      throws IOException {
    long offset = UInt32.readValue(inputStream);
    byte[] handle = BytesIo.readBytes(inputStream);
    return new HandleMessage(offset, handle);
  }

  private HandleMessage(long offset, byte[] handle) {
    this(handle);
    setOffset(offset);
  }

  public HandleMessage(byte[] handle) {
    super(TYPE);
    Assert.notNull(handle);
    this.handle = handle;
  }

  public byte[] getHandle() {
    return handle;
  }

  @Override
  public void writeTo(OutputStream outputStream, String encoding)
      throws IOException {
    super.writeTo(outputStream, encoding);
    BytesIo.writeBytes(handle, outputStream);
  }

  public BaseMessage accept(PathVisitor pathVisitor)
      throws IOException {
    Assert.notNull(pathVisitor);
    return pathVisitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(strings[1]);
    sb.append(strings[0]);
    for (int i = 0; i < handle.length; i++) {
      sb.append(handle[i]);
      if (i < handle.length - 1) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  private final byte[] handle;
  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 43));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 58); break;
        case 1:  c = (char) (c ^ 17); break;
        case 2:  c = (char) (c ^ 124); break;
        case 3:  c = (char) (c ^ 107); break;
        default:  c = (char) (c ^ 43); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
