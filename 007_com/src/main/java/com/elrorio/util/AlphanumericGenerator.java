package com.elrorio.util;

import java.security.SecureRandom;

public class AlphanumericGenerator implements RandomStringGenerator {

	protected static final int charBound = 122;

	protected final int length;
	protected final SecureRandom random;

	private static final String lengthMessage;

	static {
		// decode the obfuscated message text
		final int[] mask = {110, 14, 75, 124, 115, 66, 6};
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= 61 ^ mask[i % 7];
		}
		lengthMessage = new String(chars).intern();
	}

	public AlphanumericGenerator(final int length) {

		Parameters.assertGreater(length, 0L, lengthMessage);

		this.length = length;
		random = new SecureRandom();
	}

	@Override
	public synchronized String next() {

		final StringBuilder sb = new StringBuilder(length);
		int i = 0;

		while (i < length) {

			final int next = random.nextInt(charBound);

			if (isAcceptable(next)) {
				sb.append((char) next);
				++i;
			}
		}

		return sb.toString();
	}

	protected boolean isAcceptable(int c) {
		return Character.isLetterOrDigit(c);
	}
}
