package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class PacketReader {
  private static final int READ_CHUNK_SIZE = 8192;

  private static final String charset;

  private final DataInputStream input;

  private static final String decoded = decode(toChars(""));

    static {
        charset = decode(toChars(""));
    }
  
  public PacketReader(InputStream stream) {
    Assert.notNull(stream);
    
    input = new DataInputStream(stream);
  }

  public byte[] readBytes() throws IOException {
    try {
      int length = input.readInt();
      if (length < 0) {
        throw new IOException(decoded);
      }

      byte[] bytes = new byte[Math.min(length, READ_CHUNK_SIZE)];
      int count = 0;

      while (count < length) {
        if (count == bytes.length) {
          bytes = Arrays.copyOf(bytes, (int) Math.min((long) length, 2L * bytes.length));
        }
        input.readFully(bytes, count, bytes.length - count);
        count = bytes.length;
      }

      return bytes;
    } catch (OutOfMemoryError e) {
      throw new IOException(decoded);
    }
  }

  public String readString() throws IOException {
    return new String(readBytes(), charset);
  }
  
  public BigInteger readBigInteger() throws IOException {
    return new BigInteger(readBytes());
  }

  /**
   * First step of reversing the XOR obfuscation of a string constant.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x18;
    }
    return cs;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 24;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
