package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LengthPrefixIO {

  private static final int lengthPrefixSize = 2;

  public static byte[] readBlock(InputStream source) throws IOException {
    int rawLength = ByteCodec.readValue(source) & 0xff;
    int length = rawLength - lengthPrefixSize;
    if (length < 0)
      throw new IOException("Invalid block length: " + rawLength);
    return StreamUtils.readFully(new byte[length], source);
  }

  public static void writeBlock(byte[] bytes, OutputStream dest) throws IOException {
    int length = bytes.length + lengthPrefixSize;
    ByteCodec.writeValue((byte) length, dest);
    dest.write(bytes);
  }

  private LengthPrefixIO() {
  }

  public static void setFlag(int flag) {
    LengthPrefixIO.flag = flag;
  }

  public static int getFlag() {
    return flag;
  }

  public static int lengthOffset() {
    int lengthOffset = 0;
    if (getFlag() == 0)
      lengthOffset += 4;
    return lengthOffset;
  }

  private static int flag;

  static {
    if (getFlag() != 0)
      setFlag(49);
  }
}
