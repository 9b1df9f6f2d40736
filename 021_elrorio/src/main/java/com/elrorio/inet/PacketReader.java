package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class PacketReader {
  private final DataInputStream input;
  private static final String errorMessage;

  public PacketReader(InputStream in) {
    Assert.notNull(in);
    input = new DataInputStream(in);
  }

  public int readUnsignedByte() throws IOException {
    int theByte = input.readByte();
    theByte &= 255; // convert to an unsigned value
    return (theByte);
  }

  public BigInteger readBigInteger() throws IOException {
    final int bytesToRead = readLength();
    try {
      byte[] data = new byte[bytesToRead];
      input.readFully(data);
      return (new BigInteger(data));
    } catch (NegativeArraySizeException nase) {
      throw new IOException(errorMessage);
    } catch (OutOfMemoryError oom) {
      throw new IOException(errorMessage);
    }
  }

  public int readLength() throws IOException {
    int bailout = AbstractKeyLoader.bailout;
    int lenByte1 = readUnsignedByte();
    // high bit set: the low 7 bits give the number of length bytes that follow
    if ((lenByte1 & 0x80) != 0) {
      lenByte1 %= 0x80;
      int len = 0;
      if (lenByte1 > 0)
        while (true) {
          len = (len << 8) | readUnsignedByte();
          if (--lenByte1 <= 0 || bailout != 0)
            break;
        }
      return (len);
    }
    return (lenByte1);
  }
  static {
    errorMessage = fromXorChars(toXorChars(""));
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 50);
    return charArray;
  }
  private static String fromXorChars(char[] chars) {
    int length = chars.length;
    char[] tmpArray = chars;
    for (int index = 0; length > index; index++) {
      char c = tmpArray[index];
      switch (index % 5) {
      case 0:
        c ^= 37;
        break;
      case 1:
        c ^= 48;
        break;
      case 2:
        c ^= 52;
        break;
      case 3:
        c ^= 16;
        break;
      default:
        c ^= 50;
      }
      tmpArray[index] = c;
    }
    return (new String(tmpArray).intern());
  }
}
