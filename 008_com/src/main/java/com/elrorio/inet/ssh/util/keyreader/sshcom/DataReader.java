/*
 * Reads big-endian fields from a byte stream in sequence: 32-bit ints, length-prefixed byte
 * strings, text decoded in a fixed charset, and multiple-precision integers whose prefix counts
 * bits rather than bytes. Bad or oversized length prefixes become IOException, so callers handle
 * one exception type for malformed data.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

	private static final String charsetName;
	private static final String errorMessage;
	
	static {
		
		charsetName = decodeString(prepareKey(""));
		errorMessage = decodeString(prepareKey(""));
		
	}
	
	/**
	 * The wrapped stream is consumed as fields are read, so calls must follow the order in which
	 * the fields were written.
	 */
	private final DataInputStream input;
	
	public DataReader(InputStream input) {
		
		Assert.notNull(input);
		this.input = new DataInputStream(input);
		
	}
	
	public int readInt() throws IOException {
		return input.readInt();
	}
	
	/**
	 * Reads a four-byte length n and then exactly n bytes. A negative n throws
	 * NegativeArraySizeException, and a huge n may exhaust memory; both become IOException with a
	 * fixed message. Input shorter than n makes readFully throw EOFException.
	 */
	public byte[] readStringAsByteArray() throws IOException {
		
		try {
			
			int length = input.readInt();
			byte[] value = new byte[length];
			
			input.readFully(value);
			return value;
			
		} catch (NegativeArraySizeException err) {
			throw new IOException(errorMessage);
		} catch (OutOfMemoryError err) {
			throw new IOException(errorMessage);
		}
		
	}
	
	public String readString() throws IOException {
		return new String(readStringAsByteArray(), charsetName);
	}
	
	public BigInteger readMpint() throws IOException {
		
		// The prefix is a bit count, rounded up to whole bytes: 1024 bits gives (1024+7)/8 = 128
		// bytes, 1 bit gives 1 byte, and 0 bits gives 0 bytes.
		int byteCount = (readInt() + 7) / 8;
		
		if (byteCount == 0) {
			// A zero-bit value has no payload bytes, so the result is zero and nothing more is
			// read.
			return new BigInteger(new byte[1]);
		}
		
		try {
			
			byte[] value = new byte[byteCount];
			input.readFully(value);
			
			return new BigInteger(ensurePositive(value));
			
		} catch (NegativeArraySizeException err) {
			throw new IOException(errorMessage);
		} catch (OutOfMemoryError err) {
			throw new IOException(errorMessage);
		}
		
	}
	
	
	/**
	 * BigInteger(byte[]) reads two's complement, so a top bit set in the first byte would make the
	 * value negative. A zero byte is prepended instead: {0x80} becomes {0x00, 0x80}, which is 128.
	 * Empty or already non-negative arrays are returned unchanged.
	 */
	private byte[] ensurePositive(byte[] value) {
		
		if (value.length < 1 || value[0] >= 0) {
			return value;
		}
				
		byte[] correction = new byte[value.length + 1];
		System.arraycopy(value, 0, correction, 1, value.length);
		
		return correction;
		
	}
	
	// Decodes an obfuscated string constant
	private static char[] prepareKey(String key) {
		
		char[] data = key.toCharArray();
		
		if (data.length < 2) {
			data[0] ^= 0x56;
		}
		
		return data;
		
	}
	
	private static String decodeString(char[] data) {		
		
		for (int i = 0, len = data.length; i < len; i++) {			
			data[i] = (char) (data[i] ^ (i % 5 == 0 ? 117 : (i % 5 == 1 ? 126 : (i % 5 == 2 ? 55 : (i % 5 == 3 ? 108 : 86)))));
		}
			
		return new String(data).intern();
		
	}
	
}
