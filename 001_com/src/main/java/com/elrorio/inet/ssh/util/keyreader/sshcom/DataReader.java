package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Check;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Reads integers, strings and multiple-precision integers from a stream.
 */
public class DataReader {

	private final DataInputStream stream;

	/**
	 * Creates a new DataReader over the given stream. Integers are read
	 * in big-endian order.
	 */
	public DataReader(InputStream stream) {
		Check.notNull(stream);

		this.stream		= new DataInputStream(stream);
	}


	/**
	 * Reads an integer from the stream.
	 *
	 * @throws IOException
	 *	if an I/O error occurs.
	 */
	public int readInt()
			throws IOException {

		return stream.readInt();
	}

	/**
	 * Reads a string of bytes from the stream.
	 *
	 * @throws IOException
	 *	if an I/O error occurs.
	 */
	public byte[] readStringAsByteArray()
			throws IOException {

		try {
			byte[] b = new byte[stream.readInt()];
			stream.readFully(b);

			return b;
		} catch (NegativeArraySizeException e) {
			throw new IOException(messages[0]);
		} catch (OutOfMemoryError e) {
			throw new IOException(messages[1]);
		}
	}

	/**
	 * Reads a string from the stream.
	 *
	 * @throws IOException
	 *	if an I/O error occurs.
	 */
	public String readString()
			throws IOException {

		return new String(readStringAsByteArray(), StandardCharsets.US_ASCII);
	}

	/**
	 * Reads a multiple-precision integer (<code>mpint</code>) from the stream.
	 *
	 * @throws IOException
	 *	if an I/O error occurs.
	 */
	public BigInteger readMpint()
			throws IOException {

		int bits = readInt();

		try {
			int	bytes = (bits + 7) / 8;
			if (bytes == 0) {
				return new BigInteger(new byte[1]);
			} else {
				byte[]	b = new byte[bytes];
				stream.readFully(b);

				return new BigInteger(ensureSignBit(b));
			}
		} catch (NegativeArraySizeException e) {
			throw new IOException(messages[1]);
		} catch (OutOfMemoryError e) {
			throw new IOException(messages[1]);
		}
	}

	/**
	 * If the most significant bit of <code>b</code> is set, returns a copy
	 * of <code>b</code> with an additional leading zero byte so that the
	 * value stays positive; otherwise <code>b</code> is returned.
	 */
	private byte[] ensureSignBit(byte[] b) {
		byte[] bytes = b;
		if (b.length >= 1 && b[0] < 0) {
			bytes = new byte[b.length + 1];
			System.arraycopy(b, 0, bytes, 1, b.length);
		}

		return bytes;
	}



	private static final String messages[];
	// Decodes the string constants; each segment after the first is prefixed by its length.
	static {
		String string = "";
		int total = string.length();
		char length = ' ';
		String[] values = new String[2];
		int count = 0;
		int start = -1;
		int state, position;

		while(true) {
			start++;
			char[] data = string.substring(start, start + length).toCharArray();
			for(int k = 0; k < data.length; k++) {
				state	= k % 7;
				position	= state == 0 ? 48 : state == 1 ? 65 : state == 2 ? 125 : state == 3 ? 42 : state == 4 ? 13 : state == 5 ? 53 : 123;
				data[k] = (char)(data[k] ^ (20 ^ position));
			}
			values[count++] = new String(data).intern();
			start += length;
			if(start >= total) {
				break;
			}
			length = string.charAt(start);
		}
		messages = values;
	}
}
