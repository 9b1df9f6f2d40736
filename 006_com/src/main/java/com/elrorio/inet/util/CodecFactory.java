package com.elrorio.inet.util;

import java.util.Locale;

public class CodecFactory {
	private static final String[] codecNames;

	// Decodes the packed string table of this class.
	static {
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 21;
						break;
				}
				chars[index] = (char) (chars[index] ^ (41 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		codecNames = strings;
	}

	private CodecFactory() {
	}

	public static Codec getCodec(String codecName) {
		if (codecName == null) {
			return null;
		}

		String _codecName = codecName.toLowerCase(Locale.ENGLISH);
		Codec toRet = null;
		if (_codecName.equals(codecNames[0])) {
			toRet = new Base64();
		} else if (_codecName.equals(codecNames[1])) {
			toRet = new QuotedPrintable();
		} else if (_codecName.equals(codecNames[2])) {
			toRet = new Uuencode();
		} else if (_codecName.equals("")) {
			toRet = new Base64();
		} else if (_codecName.equals("")) {
			toRet = new QuotedPrintable();
		}

		return (Codec)toRet;
	}
}
