package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathMessage extends BaseMessage implements Visitable2 {

  public static final int TYPE = 7;

  private final String path;

  public PathMessage(String path) {
    super(TYPE);
    Assert.notNull(path);
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  @Override
  public void writeTo(OutputStream out, String encoding) throws IOException {
    super.writeTo(out, encoding);
    BytesIo.writeString(path, encoding, out);
  }

  public BaseMessage accept(PathVisitor visitor) throws IOException {
    Assert.notNull(visitor);
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    return label + path;
  }

  public static BaseMessage readFrom(InputStream in, String encoding) throws IOException {
    long seq = UInt32.readValue(in);
    String path = BytesIo.readString(in, encoding);
    PathMessage message = new PathMessage(path);
    message.setId(seq);
    return message;
  }

  private static final String label = unscrambleString(scrambleChars(""));

  private static char[] scrambleChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x2c);
    }
    return chars;
  }

  // XORs each character with a repeating five-value key.
  private static String unscrambleString(char[] chars) {
    char[] result = chars;
    for (int i = 0, n = result.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x5c;
          break;
        case 1:
          key = 0x42;
          break;
        case 2:
          key = 0x2a;
          break;
        case 3:
          key = 0x7d;
          break;
        default:
          key = 0x2c;
      }
      result[i] = (char) (result[i] ^ key);
    }
    return new String(result).intern();
  }

}
