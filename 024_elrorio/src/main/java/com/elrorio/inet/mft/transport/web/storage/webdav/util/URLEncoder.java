package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URLEncoder {

	protected BitSet safeCharacters;

	private static final String charsetName;

	static {
		charsetName = xorString(xorChars(""));
	}

	public URLEncoder() {
		int flag = XMLWriter.counter;
		safeCharacters = new BitSet(256);
		int i;

		for (i = 'a'; i <= 'z'; i++) {
			addSafeCharacter((char) i);
			if (flag != 0) {
				AbstractEvent.counter++;
				break;
			}
		}

		for (i = 'A'; i <= 'Z'; i++) {
			addSafeCharacter((char) i);
			if (flag != 0) {
				break;
			}
		}

		for (i = '0'; i <= '9'; i++) {
			addSafeCharacter((char) i);
			if (flag != 0) {
				break;
			}
		}
	}

	public void addSafeCharacter(char c) {
		safeCharacters.set(c);
	}

	public String encode(String path) throws UnsupportedEncodingException {
		int flag = XMLWriter.counter;
		StringBuffer rewrittenPath = new StringBuffer(path.length());

		for (int i = 0; i < path.length(); i++) {
			int c = (int) path.charAt(i);

			if (safeCharacters.get(c)) {
				rewrittenPath.append((char) c);
				if (flag == 0) {
					continue;
				}
			}

			String charStr = Character.toString((char) c);

			byte[] bytes = charStr.getBytes(charsetName);

			for (int j = 0; j < bytes.length; j++) {
				rewrittenPath.append('%');
				String hex = Integer.toHexString(bytes[j] & 255);
				rewrittenPath.append(hex.toUpperCase());
				if (flag != 0) {
					break;
				}
			}

			if (flag != 0) {
				break;
			}
		}
		return rewrittenPath.toString();
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 119;
		}

		return chars;
	}

	private static String xorString(char[] chars) {
		int i = 0;

		for (int length = chars.length, current; length > i; i++) {
			current = chars[i];

			switch (i % 5) {
				case 0:
					current ^= 89;
					break;

				case 1:
					current ^= 20;
					break;

				case 2:
					current ^= 120;
					break;

				case 3:
					current ^= 91;
					break;

				default:
					current ^= 119;
					break;
			}

			chars[i] = (char) current;
		}

		return new String(chars).intern();
	}
}
