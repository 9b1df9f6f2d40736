package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@ApplicationMarker
public class IntegrityChecker {

	static {
		// Decodes the length-prefixed string table.
		String packed = "";
		String[] strings = new String[2];
		int count = 0;
		int length = packed.length();
		int partLength = 'A';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 66;
					break;
				case 4:
					key = 33;
					break;
				case 5:
					key = 75;
					break;
				default:
					key = 14;
					break;
				}
				chars[i] = (char) (chars[i] ^ (98 ^ key));
			}
			strings[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < length) {
				partLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		stringTable = strings;

		base64Alphabet = IntegrityChecker.stringTable[0].toCharArray();

		base64Decode = new byte[256];
		Arrays.fill(IntegrityChecker.base64Decode, (byte) -1);
		for (int i = 'A'; i <= 'Z'; i++) {
			IntegrityChecker.base64Decode[i] = (byte) (i - 'A');
		}
		for (int i = 'a'; i <= 'z'; i++) {
			IntegrityChecker.base64Decode[i] = (byte) (26 + i - 'a');
		}
		for (int i = '0'; i <= '9'; i++) {
			IntegrityChecker.base64Decode[i] = (byte) (52 + i - '0');
		}
		IntegrityChecker.base64Decode['+'] = (byte) 62;
		IntegrityChecker.base64Decode['/'] = (byte) 63;
	}

	public static void verifyResources() throws Exception {
		MessageDigest digest = MessageDigest.getInstance(stringTable[1]);
		Map<String, String> map = new HashMap<>();
		String[] flags = Assert.getFlags();

		entries:
		for (Map.Entry<String, String> entry : map.entrySet()) {

			InputStream stream = null;
            try {
                stream = IntegrityChecker.class
						.getResourceAsStream((String) entry.getKey());
				digest.reset();
				digest.update(((String) entry.getKey())
						.getBytes(StandardCharsets.US_ASCII));

				byte[] bytes = new byte[32];
				int read;
				while ((read = stream.read(bytes)) != -1) {
					digest.update(bytes, 0, read);
					if (flags != null) {
						continue entries;
					}
				}
				byte[] hash = digest.digest();
				matchesBase64(hash, (String) entry.getValue());
            } finally {
                if (stream != null)
					stream.close();
            }
			if (flags != null) {
				break;
			}

		}

	}

	private static void matchesBase64(byte[] bytes, String string)
			throws Exception {
		String[] flags = Assert.getFlags();
		char[] chars = new char[(bytes.length + 2) / 3 * 6];
		int i = 0;
		int j = 0;
		int lineCount = 0;
        while (i < bytes.length) {
			if (flags != null) {
				return;
			}
			int b = (bytes[i] & 0x00FF) << 8;
			boolean hasSecond = false;
            if (i + 1 < bytes.length) {
				b |= bytes[i + 1] & 0x00FF;
				hasSecond = true;
			}
			b <<= 8;
			boolean hasThird = false;
            if (i + 2 < bytes.length) {
				b |= bytes[i + 2] & 0x00FF;
				hasThird = true;
			}

			chars[j + 3] = base64Alphabet[hasThird ? b & 0x3f : 64];
			b >>= 6;
			chars[j + 2] = base64Alphabet[hasSecond ? b & 0x3f : 64];
			b >>= 6;
			chars[j + 1] = base64Alphabet[b & 0x3f];
			chars[j] = base64Alphabet[b >> 6 & 0x3f];
			if ((lineCount += 4) == 72) {
				chars[j + 4] = '\r';
				chars[j + 5] = '\n';
				j += 2;
				lineCount = 0;
			}
			i += 3;
			j += 4;
		}
		if (!string.equals(new String(chars, 0, j))) {
			throw new Exception();
		}
	}

	private IntegrityChecker() {
	}

	private static final String[] stringTable;

	private static final char[] base64Alphabet;


	private static final byte[] base64Decode;
}
