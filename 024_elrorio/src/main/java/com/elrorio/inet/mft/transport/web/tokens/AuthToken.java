package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

public class AuthToken implements Token {

	private String domain;

	private String username;

	private String password;

	public static int counter;

	private static final String[] messages;

	static {
		messages = new String[2];
		messages[0] = xorString(xorChars(""));
		messages[1] = xorString(xorChars(""));
	}

	public AuthToken(String domain, String username, String password) {
		Assert.isValidString(domain);
		Assert.isValidString(username);
		Assert.notNull(password);

		this.domain = domain;
		this.username = username;
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AuthToken authToken = (AuthToken) o;

		return domain.equals(authToken.domain) && username.equals(authToken.username);
	}

	public int hashCode() {
		return 29 * domain.hashCode() + username.hashCode();
	}

	public String toString() {
		return messages[0] + getDomain() + messages[1] + getUsername();
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 65;
		}

		return chars;
	}

	private static String xorString(char[] chars) {
		int i = 0;

		for (int length = chars.length, current; length > i; i++) {
			current = chars[i];

			switch (i % 5) {
				case 0:
					current ^= 114;
					break;

				case 1:
					current ^= 118;
					break;

				case 2:
					current ^= 28;
					break;

				case 3:
					current ^= 59;
					break;

				default:
					current ^= 65;
					break;
			}

			chars[i] = (char) current;
		}

		return new String(chars).intern();
	}
}
