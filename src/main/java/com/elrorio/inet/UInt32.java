package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UInt32 implements Comparable {

  public static final long MIN_VALUE = 0L;
  public static final long MAX_VALUE = 4294967295L;
  public static final int SIZE = 4;
  private final long value;
  private static final String textValue = decode(toChars(""));

  public static long readUInt32(InputStream input) throws IOException {
    int b0 = IOTools.read(input);
    int b1 = IOTools.read(input);
    int b2 = IOTools.read(input);
    int b3 = IOTools.read(input);
    int value = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    return value & 0xffffffffL;
  }

  public static void writeUInt32(long value, OutputStream output) throws IOException {
    int ivalue = (int)(value & 0xffffffffL);
    output.write(ivalue >>> 24 & 0xff);
    output.write(ivalue >>> 16 & 0xff);
    output.write(ivalue >>>  8 & 0xff);
    output.write(ivalue & 0xff);
  }

  public static long readValue(InputStream input) throws IOException {
    return readUInt32(input);
  }

  public static int readInt(InputStream input) throws IOException {
    return (int)readValue(input);
  }

  public static UInt32 readFrom(InputStream input) throws IOException {
    return new UInt32(readValue(input));
  }

  public static void writeChecked(long value, OutputStream output) throws IOException {
    Assert.notNull(output);
    output.write((int)(value >>> 24) & 0xff);
    output.write((int)(value >>> 16) & 0xff);
    output.write((int)(value >>>  8) & 0xff);
    output.write((int)(value >>>  0) & 0xff);
  }

  public static void writeInt(int value, OutputStream output) throws IOException {
    writeChecked(value, output);
  }

  public UInt32(long value) {
    Assert.inRangeInclusive(value, MIN_VALUE, MAX_VALUE, textValue + value);
    this.value = value;
  }

  public int intValue() {
    return (int)value;
  }

  public long getValue() {
    return value;
  }

  public String toString() {
    return Long.toString(value);
  }

  public boolean equals(Object object) {
    if (this == object)
      return true;

    if (!(object instanceof UInt32))
      return false;
    UInt32 that = (UInt32)object;

    return this.value == that.value;
  }

  public int hashCode() {
    return (int)(value ^ value >>> 32);
  }

  public int compareTo(Object object) {
    UInt32 that = (UInt32)object;

    if (this.value < that.value)
      return -1;
    if (this.value > that.value)
      return 1;
    return 0;
  }

  public void writeTo(OutputStream output) throws IOException {
    writeChecked(value, output);
  }

  public static int readInt32At(byte[] array, int offset) {
    int value = (array[offset] & 0xff) << 24;
    value |= (array[offset + 1] & 0xff) << 16;
    value |= (array[offset + 2] & 0xff) << 8;
    return value | (array[offset + 3] & 0xff);
  }

  public static void writeInt32At(int data, byte[] array, int offset) {
    array[offset] = (byte)((data >> 24) & 0xff);
    array[offset + 1] = (byte)((data >> 16) & 0xff);
    array[offset + 2] = (byte)((data >> 8) & 0xff);
    array[offset + 3] = (byte)(data & 0xff);
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x16;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x4e;
        break;
        case 1:
          mask = 0x48;
        break;
        case 2:
          mask = 0x6f;
        break;
        case 3:
          mask = 0x71;
        break;
        default:
          mask = 0x16;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
