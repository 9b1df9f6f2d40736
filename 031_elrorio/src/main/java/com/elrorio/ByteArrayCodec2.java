package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialize byte stream with it's length as byte integer.
 */
public class ByteArrayCodec2 implements Serializer<byte[]> {

  private static final String text =
      decodeString(obfuscatedChars(""));

  public static void writeRange(byte[] data, int offset, int len, OutputStream out) throws IOException {
    Preconditions.checkUpperBound(len, 255L, text);
    RemoteFilePanel.writeByte((byte) len, out);
    out.write(data, offset, len);
  }

  public static void writeAll(byte[] data, OutputStream out) throws IOException {
    writeRange(data, 0, data.length, out);
  }

  public static byte[] readAll(InputStream in) throws IOException {
    return StreamUtils.readFully(new byte[RemoteFilePanel.readByte(in) & 0xFF], in);
  }

  @Override
  public byte[] read(InputStream in) throws IOException {
    return readAll(in);
  }

  @Override
  public void write(byte[] data, OutputStream out) throws IOException {
    writeAll(data, out);
  }

  // String literal decoding
  private static char[] obfuscatedChars(String str) {
    char[] chars = str.toCharArray();
    if (1 > (chars.length - 1)) {
      chars[0] = (char) (chars[0] ^ 0x55);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for(int i = 0, len = chars.length; i < len; i++) {
      chars[i] = (char) (chars[i] ^ (switch(i % 5) {
          case 0: yield 0x15;
          case 1: yield 0x52;
          case 2: yield 0x1F;
          case 3: yield 0x6E;
          default: yield 0x55;
      }));
    };
    return new String(chars).intern();
  }

}
