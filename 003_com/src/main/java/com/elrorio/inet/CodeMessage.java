package com.elrorio.inet;

import com.elrorio.inet.ftp3.BaseMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodeMessage
    extends BaseMessage {

  public static final int TYPE = 101;

  public static BaseMessage readFrom(InputStream inputStream, String encoding)
      throws IOException {
    long offset = UInt32.readValue(inputStream);
    int code = UInt32.readInt(inputStream);
    return new CodeMessage(offset, code);
  }

  private CodeMessage(long offset, int code) {
    this(code);
    setOffset(offset);
  }

  public CodeMessage(int code) {
    super(TYPE);
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  @Override
  public void writeTo(OutputStream outputStream, String encoding)
      throws IOException {
    super.writeTo(outputStream, encoding);
    UInt32.writeInt(code, outputStream);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[0]);
    sb.append(strings[1]).append(code);
    return sb.toString();
  }

  protected final int code;
  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 108));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 110); break;
        case 1:  c = (char) (c ^ 6); break;
        case 2:  c = (char) (c ^ 76); break;
        case 3:  c = (char) (c ^ 40); break;
        default:  c = (char) (c ^ 108); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
