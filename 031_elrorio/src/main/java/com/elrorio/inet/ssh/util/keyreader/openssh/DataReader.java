package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Preconditions2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Helper that reads tagged binary data: lengths, bytes and big integers.
 *
 */
public class DataReader {

	private final DataInputStream input;
	private static final String overflowMessage = xorDecode(toCharsXor(""));

	/**
	 * Standard constructor.
	 *
	 * @param anInput input stream (not {@code null}).
	 */
	public DataReader(InputStream anInput) {
		Preconditions2.checkNotNull(anInput);
		this.input = new DataInputStream(anInput);
	}

	/**
	 * Reads unsigned byte.
	 *
	 * @return unsigned byte, {@code 0 <= result <= 255}.
	 * @throws IOException like an {@link DataInputStream#readByte()}
	 */
	public int readByte() throws IOException {
		return input.readByte() & 0xFF;
	}

	/**
	 * Reads big integer together with length.
	 *
	 * @return big integer.
	 * @throws IOException like an {@link DataInputStream#readFully(byte[])}
	 */
	public BigInteger readBigInteger() throws IOException {
		int lBytes = readLength();
		try {
			byte[] lRaw = new byte[lBytes];
			input.readFully(lRaw);
			return new BigInteger(lRaw);
		} catch (NegativeArraySizeException | OutOfMemoryError e) {
			throw new IOException(overflowMessage);
		}
	}

	/**
	 * Reads length of the data - as single byte, or, with most significant bit on,
	 * as count of following big-endian length bytes.
	 *
	 * @return length of the data
	 * @throws IOException like an {@link DataInputStream#readByte()}
	 */
	public int readLength() throws IOException {
		int flag = Record.flag;
		int L = 0;
		int p = readByte();
		if ( (p & 0x80) != 0 ) {
			for (p = p % 128; p > 0; p--) {
				L = (L << 8) | readByte(); if (flag != 0) break;
			}
		} else L = p;
		return L;
	}

  private static char[] toCharsXor(String source) {
    char[] data = source.toCharArray();
    if (data.length < 2) data[0] ^= 25;
    return data;
  }

  private static String xorDecode(char[] data) {
    int seed = 82;
    for (int i = 0, l = data.length; i < l; i++) {
      switch (i % 5 ) {
        case 0: seed = 82; break;
        case 1: seed = 49; break;
        case 2: seed = 83; break;
        case 3: seed = 89; break;
        default: seed = 25;
      }
      data[i] = (char) (data[i] ^ seed);
    }
    return new String(data).intern(); 
  }

}
