package com.elrorio.inet.mft.transport.web.captcha;

import java.util.Objects;
import java.util.Optional;

public class ChallengeFormat {
	private static final String SEPARATOR = "";

	public static String format(Challenge challenge) {
		return Optional.ofNullable(challenge)
				.map(c -> c.key + SEPARATOR + c.value)
				.orElse("");
	}

	public static Challenge parse(String input) throws ParseException {
		input = Objects.requireNonNull(input);
		String[] tokens = input.split(SEPARATOR);
		if (tokens.length != 2) {
			throw new ParseException(errorPrefix + input);
		}

		String key = tokens[0];
		String value = tokens[1];
		return new Challenge(key, value);
	}

	public static class ParseException extends Exception {

		private static final long serialVersionUID = -6671044004319751858L;

		public ParseException(String message) {
			super(message);
		}
	}

	private static int state;

	private static final String errorPrefix;

	static {

		// decode the prefix used in parse error messages
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k = i % 7;
			chars[i] = (char) (chars[i]
					^ (48 ^ (k == 0 ? '"' : k == 1 ? '|' : k == 2
							? 'y'
							: k == 3 ? 't' : k == 4 ? '&' : k == 5 ? '\f' : 'A')));
		}
		errorPrefix = new String(chars).intern();

		setState(0);
	}

	private ChallengeFormat() {
	}

	public static void setState(int state) {
		ChallengeFormat.state = state;
	}

	public static int getState() {
		return state;
	}

	public static int resolveCode() {

		if (getState() == 0) {
			return 107;
		} else {
			return 0;
		}
	}
}
