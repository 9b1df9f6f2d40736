package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader2 {

	private final DataInputStream input;

	private static final String labels;

	static {
		labels = decodeString(decodeChars(""));
	}

	public DataReader2(InputStream inputstream) {
		Assert.notNull(inputstream);
		input = new DataInputStream(inputstream);
	}

	public int readUnsignedByte() throws IOException {
		return input.readByte() & 0xff;
	}

	public BigInteger readBigInteger() throws IOException {
		int i = readLength();
		try {
			byte bytes[] = new byte[i];
			input.readFully(bytes);
			return new BigInteger(bytes);
		} catch (NegativeArraySizeException negativearraysizeexception) {
			throw new IOException(labels);
		} catch (OutOfMemoryError outofmemoryerror) {
			throw new IOException(labels);
		}
	}

	public int readLength() throws IOException {
		int l = AbstractKeyExchange.loopBreakFlag;
		int j = readUnsignedByte();
		int k;
		// long form: the low 7 bits give the count of length bytes that follow
		if ((j & 0x80) != 0) {
			k = 0;
			for (int i = j % 128; i > 0;) {
				int i1 = readUnsignedByte();
				k = k << 8 | i1;
				i--;
				if (l != 0)
					break;
			}

		} else {
			k = j;
		}
		return k;
	}

	private static char[] decodeChars(String s) {
		char charVal[] = s.toCharArray();
		if (charVal.length < 2)
			charVal[0] ^= 'z';
		return charVal;
	}

	private static String decodeString(char chars[]) {
		int i = chars.length;
		char charVal[] = chars;
		for (int j = 0; j < (i = charVal.length); j++) {
			int k;
			switch (j % 5) {
			default:
				k = 122;
				break;

			case 0:
				k = 84;
				break;

			case 1:
				k = 45;
				break;

			case 2:
				k = 9;
				break;

			case 3:
				k = 125;
				break;
			}
			charVal[j] = (char) (charVal[j] ^ k);
		}

		return (new String(charVal)).intern();
	}

}
