package com.elrorio.inet;

/**
 * Base64 codec with a configurable output line length.
 */
public class Base64Codec implements ByteCharCodec {
	int lineLength = 72;
	private static char[] encodeTable;
	private static byte decodeTable[];
	public static int counter;
	private static final String[] stringTable = new String[] {
			decryptToString(decryptToChars("")),
			decryptToString(decryptToChars("")) };

	static {
		encodeTable = decryptToString(decryptToChars("")).toCharArray();
		decodeTable = new byte[256];

		for (int i = 0; i < 256; i++) {
			decodeTable[i] = -1;
		}

		for (int i = 'A'; i <= 'Z'; i++) {
			decodeTable[i] = (byte) (i - 'A');
		}

		for (int i = 'a'; i <= 'z'; i++) {
			decodeTable[i] = (byte) (26 + i - 'a');
		}

		for (int i = '0'; i <= '9'; i++) {
			decodeTable[i] = (byte) (52 + i - '0');
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	/**
	 * Converts ASCII characters to binary data.
	 *
	 * @param cdata
	 *            The ASCII Base64 data to convert
	 * @return A binary byte array.
	 */
	@Override
	public byte[] convertToBytes(char[] cdata) {
		int flag = Base64Codec.counter;
		int len = cdata.length;

		for (int i = 0; i < cdata.length; i++) {
			if (cdata[i] > 255 || decodeTable[cdata[i]] < 0) {
				--len;
			}

			if (flag != 0) {
				break;
			}
		}

		byte result[] = new byte[(len / 4) * 3 + (len % 4 == 3 ? 2 : 0) + (len % 4 == 2 ? 1 : 0)];
		int bits = 0;
		int nBits = 0;
		int n = 0;
		int i = 0;

		while (i < cdata.length) {
			int c = cdata[i] > 255 ? -1 : decodeTable[cdata[i]];

			if (c >= 0) {
				bits = (bits << 6) | c;
				nBits += 6;

				if (nBits >= 8) {
					nBits -= 8;
					result[n++] = (byte) ((bits >> nBits) & 255);
				}
			}

			i++;

			if (flag != 0) {
				break;
			}
		}

		if (n != result.length) {
			throw new Error(stringTable[1] + n + stringTable[0] + result.length + "");
		}

		return result;
	}

	@Override
	public char[] convertToChars(byte data[]) {
		int flag = Base64Codec.counter;
		char cdata[] = new char[(data.length + 2) / 3 * 6];
		int linePtr = 0;
		int out = 0;
		int dataPtr = 0;

		while (dataPtr < data.length) {
			boolean threeBytes = false;
			boolean twoBytes = false;
			int bits = (255 & data[dataPtr]) << 8;

			if (dataPtr + 1 < data.length) {
				bits |= (255 & data[dataPtr + 1]);
				twoBytes = true;
			}

			bits = bits << 8;

			if (dataPtr + 2 < data.length) {
				bits |= (255 & data[dataPtr + 2]);
				threeBytes = true;
			}

			cdata[out + 3] = encodeTable[threeBytes ? (bits & 63) : 64];
			bits = bits >> 6;
			cdata[out + 2] = encodeTable[twoBytes ? (bits & 63) : 64];
			bits = bits >> 6;
			cdata[out + 1] = encodeTable[(bits & 63)];
			bits = bits >> 6;
			cdata[out + 0] = encodeTable[(bits & 63)];
			linePtr += 4;

			// Insert a line break once the line is full.
			if (linePtr == lineLength) {
				cdata[out + 4] = 13;
				cdata[out + 5] = 10;
				out += 2;
				linePtr = 0;
			}

			dataPtr += 3;
			out += 4;

			if (flag != 0) {
				break;
			}
		}

		char tmp[] = new char[out];
		System.arraycopy(cdata, 0, tmp, 0, out);

		return tmp;
	}

	/**
	 * Sets the line length for the base64 output.
	 */
	public void setLineLength(final int lineLength) {
		this.lineLength = lineLength;
	}

	/**
	 * Gets the currently set line length.
	 */
	public int getLineLength() {
		return lineLength;
	}

	private static char[] decryptToChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 5;
		}

		return chars;
	}

	private static String decryptToString(char[] chars) {
		char[] buffer = chars;
		int length = chars.length;
		int i = 0;

		while (length > i) {
			int index = i;
			char current = buffer[index];
			int mod = i % 5;
			char key;
			switch (mod) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 'Z';
				break;
			default:
				key = 5;
			}

			buffer[index] = (char) (current ^ key);
			++i;
		}

		return (new String(buffer)).intern();
	}
}
