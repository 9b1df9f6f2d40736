package com.elrorio.inet.util;

import java.util.BitSet;

public class QuotedPrintable implements Codec {

	private static BitSet unsafe;

	private static final String[] STRINGS;

	// decodes the string constants and fills the set of characters that are always escaped
	static {
		String[] strings = new String[2];
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int value = chars[index];
			char mask;
			switch (index % 5) {
			case 0:
				mask = 'H';
				break;

			case 1:
				mask = 'm';
				break;

			case 2:
				mask = 'r';
				break;

			case 3:
				mask = '\b';
				break;

			default:
				mask = ')';
				break;
			}
			chars[index] = (char) (value ^ mask);
			index++;
		} while (index < length);
		String first = (new String(chars)).intern();
		strings[0] = first;
		chars = "".toCharArray();
		length = chars.length;
		index = 0;
		do {
			int value = chars[index];
			char mask;
			switch (index % 5) {
			case 0:
				mask = 'H';
				break;

			case 1:
				mask = 'm';
				break;

			case 2:
				mask = 'r';
				break;

			case 3:
				mask = '\b';
				break;

			default:
				mask = ')';
				break;
			}
			chars[index] = (char) (value ^ mask);
			index++;
		} while (index < length);
		String second = (new String(chars)).intern();
		strings[1] = second;
		STRINGS = strings;
		unsafe = new BitSet(256);
		unsafe.set(33);
		unsafe.set(34);
		unsafe.set(35);
		unsafe.set(36);
		unsafe.set(64);
		unsafe.set(91);
		unsafe.set(92);
		unsafe.set(93);
		unsafe.set(94);
		unsafe.set(96);
		unsafe.set(123);
		unsafe.set(124);
		unsafe.set(125);
		unsafe.set(126);
	}

	private static boolean match(byte[] bytes, int offset, char[] pattern) {
		boolean flag = MD5.controlFlag;
		if (bytes.length < offset + pattern.length)
			return false;
		for (int i = 1; i < pattern.length; i++) {
			byte b = bytes[offset + i];
			if (flag)
				return (b & 1) != 0;
			if (b != pattern[i])
				return false;
		}

		return true;
	}

	@Override
	public byte[] decode(char[] chars) throws Exception {
		boolean flag = MD5.controlFlag;
		char[] lineSeparator = System.getProperty(STRINGS[1], "").toCharArray();
		byte[] decoded = new byte[(int) ((double) chars.length * 1.1D) + lineSeparator.length];
		// end of the written data without trailing whitespace
		int contentEnd = 0;
		int count = 0;
		int resultLength = -1;
		int j = 0;
		for (int pCount = chars.length; j < pCount;) {
			char c = chars[j++];
			if (flag) {
				resultLength = c;
				break;
			}
			if (c == '=') {
				if (j >= pCount - 1)
					break;
				if (chars[j] == '\n' || chars[j] == '\r') {
					// soft line break
					j++;
					if (chars[j - 1] == '\r' && chars[j] == '\n')
						j++;
				} else {
					int high = Character.digit(chars[j], 16);
					int low = Character.digit(chars[j + 1], 16);
					if ((high | low) >= 0) {
						c = (char) (high << 4 | low);
						j += 2;
					} else {
						c = chars[j];
						j++;
					}
					decoded[count++] = (byte) c;
				}
				contentEnd = count;
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && j < pCount && chars[j] == '\n')
					j++;
				// trailing whitespace before a hard line break is dropped
				for (int n = 0; n < lineSeparator.length; n++)
					decoded[contentEnd++] = (byte) lineSeparator[n];
				count = contentEnd;
			} else {
				decoded[count++] = (byte) c;
				if (c != ' ' && c != '\t')
					contentEnd = count;
			}
			if (count > (decoded.length - lineSeparator.length) - 2) {
				byte[] grown = new byte[decoded.length + 500];
				System.arraycopy(decoded, 0, grown, 0, count);
				decoded = grown;
			}
		}

		if (resultLength < 0)
			resultLength = count;
		byte[] result = new byte[resultLength];
		System.arraycopy(decoded, 0, result, 0, count);
		return result;
	}

	@Override
	public char[] encode(byte[] bytes) {
		boolean flag = MD5.controlFlag;
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		char[] lineSeparator = STRINGS[0].toCharArray();
		char[] encoded;
		if (bytes.length == 1)
			encoded = new char[4];
		else
			encoded = new char[(int) ((double) bytes.length * 4D)];
		int lineStart = 0;
		// writing starts at 1 so that the previous character can always be inspected
		int position = 1;
		int resultLength = -1;
		int k = 0;
		for (int pCnt = bytes.length; k < pCnt; k++) {
			char c = (char) bytes[k];
			if (flag) {
				resultLength = c;
				break;
			}
			if (c == lineSeparator[0] && match(bytes, k, lineSeparator)) {
				// whitespace directly before a line break is escaped
				if (encoded[position - 1] == ' ') {
					encoded[position - 1] = '=';
					encoded[position++] = '2';
					encoded[position++] = '0';
				} else if (encoded[position - 1] == '\t') {
					encoded[position - 1] = '=';
					encoded[position++] = '0';
					encoded[position++] = '9';
				}
				encoded[position++] = '\r';
				encoded[position++] = '\n';
				k += lineSeparator.length - 1;
				lineStart = position;
			} else if ((c > '~' || c < ' ') && c != '\t' || c == '=' || unsafe.get(c)) {
				encoded[position++] = '=';
				encoded[position++] = hexDigits[(c & 0xf0) >>> 4];
				encoded[position++] = hexDigits[c & 0xf];
			} else {
				encoded[position++] = c;
			}
			if (position > lineStart + 70) {
				encoded[position++] = '=';
				encoded[position++] = '\r';
				encoded[position++] = '\n';
				lineStart = position;
			}
			if (position > (encoded.length - 5)) {
				char[] grown = new char[encoded.length + 500];
				System.arraycopy(encoded, 0, grown, 0, position);
				encoded = grown;
			}
		}

		if (resultLength < 0) {
			position--;
			resultLength = position;
		}
		char[] result = new char[resultLength];
		if (result.length > 0) {
			System.arraycopy(encoded, 1, result, 0, position);
		}

		return result;
	}
}
