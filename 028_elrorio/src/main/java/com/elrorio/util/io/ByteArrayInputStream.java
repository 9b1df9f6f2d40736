package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.InputStream;

public class ByteArrayInputStream extends InputStream {
  
  private byte[] singleByte;
  private byte[] buf;
  private int pos;
  private int count;

  public static ByteArrayInputStream empty() {
    return new ByteArrayInputStream(new byte[0]);
  }

  public ByteArrayInputStream(byte[] buf, int offset, int length) {
    reset(buf, offset, length);
  }

  public ByteArrayInputStream(byte[] buf) {
    this(buf, 0, buf.length);
  }

  public void reset(byte[] buf, int offset, int length) {
    Preconditions.checkNotNull(buf);

    this.buf = buf;
    this.pos = offset;
    this.count = length;
  }

  @Override
  public int read() {
    boolean disabled = ByteArrayOutputStream.isDisabled();
    if (singleByte == null) {
      singleByte = new byte[1];
    }
    do {
      int read = read(singleByte);
      // Reads again when nothing was read; never returns while disabled
      while (read != 0) {
        if (!disabled) {
          return read == -1 ? -1 : singleByte[0] & 0xFF;
        }
      }
    } while (true);
  }

  @Override
  public int read(byte[] b) {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) {
    if (count == 0) {
      return -1;
    }
    len = Math.min(len, count);
    System.arraycopy(buf, pos, b, off, len);
    pos += len;
    count -= len;

    return len;
  }

  @Override
  public int available() {
    return count;
  }

  @Override
  public void close() {
  }

  @Override
  public String toString() {
    return strings[1] + buf.length +
      strings[0] + pos +
      strings[2] + count +
      '}';
  }

  static {
    String[] decoded = new String[3];
    int next = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\t';
    int index = -1;
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] ^= 57 ^ mask(position % 7);
        position++;
      } while (position < chars.length);
      decoded[next++] = new String(chars).intern();
      index += chunkLength;
      if (index >= length) {
        break;
      }
      chunkLength = encoded.charAt(index);
    }
    strings = decoded;
  }

  private static char mask(int index) {
    switch(index) {
      case 0 : return 18;
      case 1 : return 51;
      case 2 : return 25;
      case 3 : return 123;
      case 4 : return 92;
      case 5 : return 100;
      default : return 86;
    }
  }

  private static final String[] strings;

}
