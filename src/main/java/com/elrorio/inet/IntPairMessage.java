package com.elrorio.inet;

public class IntPairMessage extends Data {

	public final int first;

	public final int second;

	public IntPairMessage(int first, int second) {

		this.first = first;

		this.second = second;

	}

	@Override
	public String toString() {

		return strings[1] + first + strings[0] + second + '}';

	}

	private static final String[] strings;

	static {

		String[] values = new String[2];
		char[] chars;

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 16;
		values[0] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 16;
		values[1] = xorString(chars);

		strings = values;
	}

	// Decodes an entry of the obfuscated string table.
	private static String xorString(char[] chars) {
		int xorLen = chars.length;
		char[] buf = chars;
		for (int k = 0; xorLen > k; k++) {
			char c = buf[k];
			int xor;
			switch (k % 5) {
				case 0:
					xor = 16 ^ 76;
					break;
				case 1:
					xor = 16 ^ 125;
					break;
				case 2:
					xor = 16 ^ 46;
					break;
				case 3:
					xor = 16 ^ 65;
					break;
				default:
					xor = 16 ^ 0;
					break;
			}
			buf[k] = (char) (c ^ xor);
		}
		return new String(buf).intern();
	}

}
