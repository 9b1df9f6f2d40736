package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Preconditions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

  private final DataInputStream input;
  private static final String messages[];

  public DataReader(InputStream inputstream) {
    Preconditions.checkNotNull(inputstream);
    input = new DataInputStream(inputstream);
  }

  public int readByte() throws IOException {
    return input.readByte() & 0xff;
  }

  public BigInteger readBigInteger() throws IOException {
    int i = readLength();
    try {
      byte abyte0[] = new byte[i];
      input.readFully(abyte0);
      return new BigInteger(abyte0);
    }  catch (NegativeArraySizeException e) {
        throw new IOException(messages[0]);
      }
    catch (OutOfMemoryError e) {
      throw new IOException(messages[1]);
    }
  }

  public int readLength() throws IOException {
      int[] flags = Record.getFlags();
      int i = readByte();
      if (flags == null)
        return i & 0x80;
      if ((i & 0x80) != 0) {
        i %= 128;
        int j = 0;
        do {
          if (i <= 0)
            break;
          j <<= 8;
          j |= readByte();
          i--;
        } while(true);
        i = j;
      }
    return i;
  }

  static {
    String as[] = new String[2];
    byte byte0 = 0;
    String s = "";
    int i = "".length();
    int j = -1;
    char c = ' ';
    // decode the packed message strings
    do {
      j++;
      char ac[] = s.substring(j, j + c).toCharArray();
      for (int l = 0; l < ac.length; l++) {
        int key;
        switch (l % 7) {
          case 0:
            key = 67;
            break;
          case 1:
            key = 76;
            break;
          case 2:
            key = 28;
            break;
          case 3:
            key = 6;
            break;
          case 4:
            key = 84;
            break;
          case 5:
            key = 85;
            break;
          default:
            key = 112;
            break;
        }
        ac[l] ^= 16 ^ key;
      }
      String s1 = (new String(ac)).intern();
      as[byte0++] = s1;
      j += c;
      if (j >= i)
        break;
      c = s.charAt(j);
    } while(true);
    messages = as;
  }

}
