package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;

public class URLDecoder {

	private static final String[] messages;

	static {
		messages = new String[3];
		messages[0] = xorString(xorChars(""));
		messages[1] = xorString(xorChars(""));
		messages[2] = xorString(xorChars(""));
	}

	public String decode(String s) throws UnsupportedEncodingException {
		int flag = XMLWriter.counter;

		StringBuffer sb = new StringBuffer();

		for (int idx = 0, end = s.length(); idx < end; ) {
			char ch = s.charAt(idx);

			if (ch == '%') {
				idx = decodeChar(idx, s, sb);
				if (flag != 0) {
					sb.append(ch);
					idx++;
				}
			} else {
				sb.append(ch);
				idx++;
			}

			if (flag != 0) {
				break;
			}
		}

		return sb.toString();
	}

	private int decodeChar(int startIdx, String s, StringBuffer sb)
		throws UnsupportedEncodingException {
		int flag = XMLWriter.counter;
		int idx = startIdx;
		int len = s.length();
		char ch = s.charAt(idx);

		try {
			byte[] bytes = new byte[(len - idx) / 3];
			int i = 0;

			while (idx + 2 < len && ch == '%') {
				bytes[i++] = (byte) Integer.parseInt(s.substring(idx + 1, idx + 3), 16);
				idx += 3;

				if (idx < len) {
					ch = s.charAt(idx);
					if (flag != 0) {
						break;
					}
				}
			}

			if (idx < len && ch == '%') {
				throw new IllegalArgumentException(messages[1]);
			}

			sb.append(new String(bytes, 0, i, messages[2]));
			return idx;
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException(messages[0] + nfe.getMessage());
		}
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 15;
		}

		return chars;
	}

	private static String xorString(char[] chars) {
		int i = 0;

		for (int length = chars.length, current; length > i; i++) {
			current = chars[i];

			switch (i % 5) {
				case 0:
					current ^= 40;
					break;

				case 1:
					current ^= 103;
					break;

				case 2:
					current ^= 108;
					break;

				case 3:
					current ^= 17;
					break;

				default:
					current ^= 15;
					break;
			}

			chars[i] = (char) current;
		}

		return new String(chars).intern();
	}
}
