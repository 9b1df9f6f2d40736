package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
	
	private final DataInputStream input;
	private static final String errorMessage = xorToString(stringToChars(""));
	
	public DataReader(final InputStream _stream) {
		Assert.notNull(_stream);
		input = new DataInputStream(_stream);
	}
	
	public int readByte() throws IOException {
		return input.readByte() & 0xFF;
	}
	
	public BigInteger readBigInteger() throws IOException {
		final int length = readLength();
		try {
			final byte[] bb = new byte[length];
			input.readFully(bb);
			return new BigInteger(bb);
		} catch (NegativeArraySizeException e) {
			throw new IOException(DataReader.errorMessage);
		} catch (OutOfMemoryError e2) {
			throw new IOException(DataReader.errorMessage);
		}
	}
	
	public int readLength() throws IOException {
		final boolean abort = OpenSSHFormat.abortLoops;
		final int i = readByte();
		// with the high bit set, the low bits give the number of length bytes that follow
		if ((i & 0x80) != 0x0) {
			int l = 0;
			for (int j = i % 128; j > 0; --j) {
				l = (l << 8 | readByte());
				if (abort)
					break;
			}
			return l;
		}
		return i;
	}
	
	private static String xorToString(char[] cc) {
		for (int j = 0, l = cc.length; j < l; ++j) {
			cc[j] ^= (j % 5 == 4 ? 125 : (j % 5 == 3 ? '\u002b' : (j % 5 == 2 ? '\u0057' : (j % 5 == 1 ? 99 : 13))));
		}
		return new String(cc).intern();
	}
	
	private static char[] stringToChars(String s) {
		final char[] cc = s.toCharArray();
		if (cc.length < 2)
			cc[0] ^= 0x7D;
		return cc;
	}
}
