package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader3 {

  private static final String charsetName;
  private final DataInputStream input;
  private static final String textValue = decode(toChars(""));

  static {
    charsetName = decode(toChars(""));
  }

  public DataReader3(InputStream input) {
    Assert.notNull(input);
    this.input = new DataInputStream(input);
  }

  public int readInt() throws IOException {
    return input.readInt();
  }

  public byte[] readBytes() throws IOException {
    try {
      return readFully(readInt());

    } catch (NegativeArraySizeException e) {
      throw new IOException(textValue);

    } catch (OutOfMemoryError e) {
      throw new IOException(textValue);
    }
  }

  private byte[] readFully(int length) throws IOException {
    if (length < 0)
      throw new NegativeArraySizeException();

    byte[] buffer = new byte[Math.min(length, 8192)];
    int count = 0;
    while (count < length) {
      if (count == buffer.length) {
        byte[] larger = new byte[(int)Math.min((long)length, (long)buffer.length * 2)];
        System.arraycopy(buffer, 0, larger, 0, count);
        buffer = larger;
      }
      input.readFully(buffer, count, buffer.length - count);
      count = buffer.length;
    }
    return buffer;
  }

  public String readString() throws IOException {
    return new String(readBytes(), charsetName);
  }

  public BigInteger readBigInteger() throws IOException {
    byte[] bytes = readBytes();
    return new BigInteger(stripSign(bytes));
  }

  private byte[] stripSign(byte[] data) {
    if (data[0] >= 0)
      return data;

    byte[] temp = new byte[data.length + 1];
    System.arraycopy(data, 0, temp, 1, data.length);
    return temp;
  }

  private static char[] toChars(String string) {
    char[] data = string.toCharArray();
    if (data.length < 2)
      data[0] ^= 0x34;
    return data;
  }

  private static String decode(char[] cipherText) {
    int len = cipherText.length;
    for (int idx = 0; idx < len; idx++) {
      int mask;
      switch (idx % 5) {
        case 0:
          mask = 0x2;
        break;
        case 1:
          mask = 0x3e;
        break;
        case 2:
          mask = 0x7e;
        break;
        case 3:
          mask = 0x74;
        break;
        default:
          mask = 0x34;
      }
      cipherText[idx] = (char)(cipherText[idx] ^ mask);
    }
    return new String(cipherText).intern();
  }
}
