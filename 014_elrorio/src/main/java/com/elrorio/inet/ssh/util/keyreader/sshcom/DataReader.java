/*
 * Reads big-endian fields in order from one wrapped stream: 32-bit ints, byte strings prefixed by
 * a 32-bit byte count, text decoded from such strings, and integers prefixed by a 32-bit bit
 * count. readString and readMpint build on the lower-level reads, and each call consumes bytes, so
 * fields must be read in the order they were written.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

  private static final String errorMessage = "".intern();
  private static final String charset = "".intern();

  private final DataInputStream input;

  public DataReader(InputStream inputStream) {
    Checks.checkNotNull(inputStream);
    input = new DataInputStream(inputStream);
  }

  public int readInt() throws IOException {
    return input.readInt();
  }

  public byte[] readStringAsByteArray() throws IOException {
    try {
      // A negative length throws NegativeArraySizeException and a huge one may throw
      // OutOfMemoryError; both are turned into IOException below.
      byte[] result = new byte[input.readInt()];
      input.readFully(result);
      return result;
    } catch (NegativeArraySizeException e) {
      throw new IOException(errorMessage);
    } catch (OutOfMemoryError e) {
      throw new IOException(errorMessage);
    }
  }

  public String readString() throws IOException {
    return new String(readStringAsByteArray(), charset);
  }

  public BigInteger readMpint() throws IOException {
    int numBits = readInt(); // 32 bits for the number of bits in the number to follow
    // Rounds bits up to whole bytes: 1024 bits gives 1031 / 8 = 128 bytes, 1 bit gives 1 byte, and
    // anything from -7 to 0 gives 0.
    int numBytes = (numBits + 7) / 8; // convert # of bits to bytes

    if (numBytes == 0) {
      // An empty value reads as zero; a single zero byte makes BigInteger 0.
      return new BigInteger(new byte[1]);
    }
    try {
      byte[] result = new byte[numBytes];
      input.readFully(result);
      // The bytes are an unsigned magnitude, but BigInteger reads two's complement.
      result = withLeadingZero(result);
      return new BigInteger(result);
    } catch (NegativeArraySizeException e) {
      throw new IOException(errorMessage);
    } catch (OutOfMemoryError e) {
      throw new IOException(errorMessage);
    }
  }

  private byte[] withLeadingZero(byte[] data) {
    if (data.length >= 1) {
      // Example: {0x80} becomes {0x00, 0x80}, so the value is 128, not -128; arrays whose first
      // byte is below 0x80 are returned unchanged.
      int msb = data[0];
      if (msb < 0) {
        byte[] arr = new byte[data.length + 1];
        System.arraycopy(data, 0, arr, 1, data.length);
        data = arr;
      }
    }
    return data;
  }
}
