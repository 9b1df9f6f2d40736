package com.elrorio.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Internal
public class ResourceVerifier {

	private static final char[] BASE64_ALPHABET;
	private static final byte[] DECODE_TABLE;
	private static final String[] messages;

	static {
		// decodes the message table
		String[] collection = new String[2];
		int count = 0;
		String message = "";
		int stringLength = ""
				.length();
		char stringShift = '\u0003';
		int position = -1;
		while (true) {
			position++;
			char[] letters = message.substring(position, position + stringShift).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 41;
						break;
				}
				letters[index] = (char) (letters[index] ^ (17 ^ mask));
				index++;
			} while (index < letters.length);
			collection[count++] = new String(letters).intern();
			if ((position += stringShift) >= stringLength) {
				break;
			}
			stringShift = message.charAt(position);
		}
		messages = collection;
		BASE64_ALPHABET = ResourceVerifier.messages[1].toCharArray();

		DECODE_TABLE = new byte[256];
		Arrays.fill(DECODE_TABLE, (byte)-1);
		for (int i = 0x41; i <= 0x5A; i++) DECODE_TABLE[i] = (byte) (i - 0x41);
		for (int i = 0x61; i <= 0x7A; i++) DECODE_TABLE[i] = (byte) (0x1A + i - 0x61);
		for (int i = 0x30; i <= 0x39; i++) DECODE_TABLE[i] = (byte) (0x34 + i - 0x30);
		DECODE_TABLE[0x2B] = 0x3E;
		DECODE_TABLE[0x2F] = 0x3F;
	}

	public static void verifyResourceChecksums() throws Exception {
		MessageDigest digest = MessageDigest.getInstance(messages[0]);
		Map<String, String> checksums = new HashMap<>();
		int read;
		for (Map.Entry<String, String> entry : checksums.entrySet()) {
			InputStream in = null;
			try {
				in = ResourceVerifier.class.getResourceAsStream(entry.getKey());
				digest.reset();
				digest.update(entry.getKey().getBytes(StandardCharsets.US_ASCII));
				byte[] buf = new byte[32];
				while ((read = in.read(buf)) != -1) {
					digest.update(buf, 0, read);
				}
				checkBase64Digest(digest.digest(), entry.getValue());
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
	}

	private static void checkBase64Digest(byte[] digest, String encoded) throws Exception {
		char[] encodingBuffer = new char[((digest.length + 2) / 3) * 6];
		int written = 0;
		for (int ix = 0, lineCounter = 0; ix < digest.length; ) {
			int value = (0xFF & digest[ix]) << 0x8;
			boolean available1 = false;
			boolean available2 = false;
			if (ix + 1 < digest.length) {
				value |= (0xFF & digest[ix + 1]);
				available1 = true;
			}
			value <<= 0x8;
			if (ix + 2 < digest.length) {
				value |= (0xFF & digest[ix + 2]);
				available2 = true;
			}
			encodingBuffer[written + 3] = (BASE64_ALPHABET[available2 ? (value & 63) : 64]);
			value >>= 6;
			encodingBuffer[written + 2] = (BASE64_ALPHABET[available1 ? (value & 63) : 64]);
			value >>= 6;
			encodingBuffer[written + 1] = (BASE64_ALPHABET[value & 63]);
			value >>= 6;
			encodingBuffer[written] = (BASE64_ALPHABET[value & 63]);
			lineCounter += 4;
			if (lineCounter == 72) {
				encodingBuffer[written + 4] = (13);
				encodingBuffer[written + 5] = (10);
				written += 2;
				lineCounter = 0;
			}
			ix += 3;
			written += 4;
		}
		if (!encoded.equals(new String(encodingBuffer, 0, written))) {
			throw new Exception();
		}
	}

	private ResourceVerifier() {
		// static tools
	}

}
