package com.elrorio.inet.mft.subsystems;

public class ExpiryWindow {

    private final long maxAgeMillis;

	private static final String strings = xorDecode(prepareKey(""));

    ExpiryWindow(Long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis != null ? maxAgeMillis : 0L;
    }

    public boolean isExpired(long timestamp) {
        return timestamp < System.currentTimeMillis() - maxAgeMillis;
    }

    @Override
    public String toString() {
        return strings + maxAgeMillis + '}';
    }

	private static char[] prepareKey(String key) {
		char[] chars = key.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 58);
		}

		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] ciphertext) {
		char[] chars = ciphertext;

		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ xorKey(i));
		}
		return new String(chars).intern();
	}

	private static int xorKey(int i) {
		switch (i % 5) {
		case 0: return 29;
		case 1: return 33;
		case 2: return 69;
		case 3: return 91;
		default: return 58;
		}
	}
}
