package com.elrorio.util.io;

import com.elrorio.util.Preconditions;
import com.elrorio.util.ArrayUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteArrayOutputStream extends OutputStream {


  public static final int DEFAULT_SIZE = 0x80;

  private byte[] buf;
  private int count;
  private static boolean enabled;

  public ByteArrayOutputStream(byte[] buf, int count) {
    Preconditions.checkNotNull(buf);
    this.buf = buf;
    Preconditions.checkRange(count, 0L, buf.length, strings[3]);
    this.count = count;
  }

  public ByteArrayOutputStream(byte[] buf) {
    this(buf, 0);
  }

  public ByteArrayOutputStream(int size) {
    this(new byte[size]);
  }

  public ByteArrayOutputStream() {
    this(DEFAULT_SIZE);
  }

  /** 
   * Replaces the buffer and count without copying or checks.
   */
  public ByteArrayOutputStream wrap(byte[] buf, int count) {
    this.buf = buf;
    this.count = count;
    return this;
  }

  @Override
  public void write(int b) {
    int newcount = count + 1;
    ensureCapacity(newcount);
    buf[count] = (byte) b;
    count = newcount;
  }

  @Override
  public void write(byte[] b, int off, int len) {
    int newcount = count + len;
    ensureCapacity(newcount); 
    System.arraycopy(b, off, buf, count, len);
    count = newcount;
  }

  @Override
  public void close() {
  }

  public byte[] getBuf() {
    return buf;
  }

  public int getCount() {
    return count;
  }

  public ByteArrayOutputStream setLength(int len) {
    Preconditions.checkAtLeast(len, 0L, strings[1]);
    ensureCapacity(len);
    count = len;
    return this;
  }

  public ByteArrayOutputStream discardPrefix(int length) {
    var enabled = isEnabled();
    if(length != 0) {
      int count = this.count - length;
      if(count == 0) {
        reset();
        if(enabled) {
          return this;
        }
      }
      ArrayUtil.copy(buf, length, buf, 0, count);
      this.count = count;
    }
    return this;
  }

  public ByteArrayOutputStream reset() {
    count = 0;
    return this;
  }

  public void writeTo(OutputStream out) throws IOException {
    out.write(buf, 0, count);
  }

  public byte[] toByteArray() {
    return ArrayUtil.subarray(buf, 0, count);
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public String decode(Charset cs) throws UnsupportedEncodingException {
    return new String(buf, 0, count, cs);
  }

  @Override
  public String toString() {
    return strings[0] + buf.length + strings[2] + count + '}';
  }

  private void ensureCapacity(int len) {
    if (len > buf.length) {
      int newcap = Math.max((buf.length * 2), len);
      byte[] newbuf = new byte[newcap];
      buf = ArrayUtil.copy(buf, 0, newbuf, 0, count);
    }
  }

  public static void setEnabled(boolean value) {
    enabled = value;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDisabled() {
    return !isEnabled();
  }

  static {
    String[] decoded = new String[4];
    int next = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '%';
    setEnabled(true);
    int key = 7;
    int index = -1;
    while (true) {
      index++;
      char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        chars[position] ^= key ^ mask(position % 7);
        position++;
      } while (position < chars.length);
      decoded[next++] = new String(chars).intern();
      index += chunkLength;
      if (index < length) {
        chunkLength = encoded.charAt(index);
        continue;
      }
      if (key == 12) {
        break;
      }
      // Second encoded block
      encoded = "";
      length = "".length();
      chunkLength = '\u000b';
      index = -1;
      key = 12;
    }
    strings = decoded;
  }

  private static char mask(int index) {
    switch(index) {
      case 0 : return 32;
      case 1 : return 77;
      case 2 : return 43;
      case 3 : return 110;
      case 4 : return 39;
      case 5 : return 20;
      default : return 35;
    }
  }

  private static final String[] strings;

}
