package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads integers, length-prefixed byte arrays, strings and big integers from a stream.
 */
public class DataReader3 {
  private static final String charsetName = decodeChars(toXorChars(""));
  private final DataInputStream input;
  private static final String errorMessage = decodeChars(toXorChars(""));

  public DataReader3(InputStream input) {
    Assert.notNull(input);
    this.input = new DataInputStream(input);
  }

  public int readInt() throws IOException {
    return input.readInt();
  }

  public byte[] readBytes() throws IOException {
    try {
      byte[] byteArray = new byte[input.readInt()];
      input.readFully(byteArray);
      return byteArray;
    } catch (NegativeArraySizeException e) {
      throw new IOException(errorMessage);
    } catch (OutOfMemoryError err) {
      throw new IOException(errorMessage);
    }
  }

  public String readString() throws IOException {
    return new String(readBytes(), charsetName);
  }

  public BigInteger readBigInteger() throws IOException {
    int bits = readInt();
    int numBytes = (bits + 7) / 8;

    if(numBytes == 0){
      return new BigInteger(new byte[1]);
    }

    try {
      byte[] byteArray = new byte[numBytes];
      input.readFully(byteArray);

      return new BigInteger(withSignByte(byteArray));
    } catch (NegativeArraySizeException e) {
      throw new IOException(errorMessage);
    } catch (OutOfMemoryError err) {
      throw new IOException(errorMessage);
    }
  }

  // prepends a zero byte so that a set high bit is not read as a negative sign
  private byte[] withSignByte(byte[] input) {
    if (input.length >= 1 && input[0] < 0) {
      byte[] result = new byte[input.length + 1];
      System.arraycopy(input, 0, result, 1, input.length);
      return result;
    }
    return input;
  }

  private static char[] toXorChars(String what){
    char[] c = what.toCharArray();
    if(c.length < 2){
      c[0] = (char)(c[0]^119);
    }
    return c;
  }

  private static String decodeChars(char[] what){
    int i = 0, $3 = what.length;
    while($3 > i){
      char j = what[i];
      int k = -1;
      switch(i++ % 5){
        case 0:
          k = 70;
          break;
        case 1:
          k = 72;
          break;
        case 2:
          k = 80;
          break;
        case 3:
          k = 48;
          break;
        default:
          k = 119;
          break;
      }
      what[i - 1] = (char)(j^k);
    }
    return (new String(what)).intern();
  }
}
