/*
 * Holds the login, password, client IP and domain given for one authentication attempt. The
 * constructor sets the four fields once and the getters read them back. toString builds a text
 * form from fixed pieces in encodedStrings plus the login, client IP and domain; the password
 * never appears in it.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.event.AbstractEvent;

/**
 * Credentials entity
 */
public class Credentials {

    /**
     * All four fields are assigned only in the constructor, with no null or format checks, so each
     * getter returns exactly what the caller passed, null included.
     */
    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;

	/**
	 * Fixed text pieces, each built once at class load by passing a literal through
	 * toScrambledChars and then unscramble; toString uses them in the order 2, 1, 3, 0.
	 */
	private static final String[] encodedStrings = new String[] {
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))
	};

    /**
     * Credentials constructor
     *
     * @param login user login
     * @param password user password
     * @param clientIp remote client ip
     * @param domain domain name
     */
    public Credentials(String login, String password, String clientIp, String domain) {
        int count = AuthenticationException.counter;
        this.login = login;
        this.password = password;
        this.clientIp = clientIp;
        this.domain = domain;
        if (AbstractEvent.flag) {
            count++;
            AuthenticationException.counter = count;
        }
    }

    /**
     * Returns login
     *
     * @return login
     */
    public String getLogin() {
        return login;
    }

    /**
     * Returns password
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Returns remote client ip
     *
     * @return remote client ip
     */
    public String getClientIp() {
        return clientIp;
    }

    /**
     * Returns domain name
     *
     * @return domain name
     */
    public String getDomain()
    {
        return domain;
    }

	@Override
	public String toString() {
		int count = AuthenticationException.counter;
		// Joins piece 2, the login, a quote, pieces 1 and 3, the client IP, a quote, piece 0, the
		// domain, a quote and a closing brace; null fields show up as the text "null".
		String string = encodedStrings[2] + this.login + '\'' + encodedStrings[1] + encodedStrings[3] + this.clientIp + '\'' + encodedStrings[0] + this.domain + '\'' + '}';
		if (count != 0) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
		return string;
	}

	/**
	 * Turns the string into a char array; for a one-character string its single char is XORed with
	 * 0x3B before unscramble runs, while longer strings pass through unchanged.
	 */
	private static char[] toScrambledChars(String str){
		char[] chars = str.toCharArray();
		if (chars.length < 1 | chars.length == 1)
			chars[0] = (char) (0x3B ^ chars[0]);
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (0x76, 0x14, 0x10, 0x13,
	 * 0x3B); for example position 7 gives 7 % 5 = 2 and uses 0x10. The passed array itself is
	 * overwritten.
	 */
	private static String unscramble(char[] chars){
		for (int i = 0, length = chars.length; i < length; i++) {

			switch (i % 5) {
				case 0:
					chars[i] = (char) (0x76 ^ chars[i]);
					break;
				case 1:
					chars[i] = (char) (0x14 ^ chars[i]);
					break;
				case 2:
					chars[i] = (char) (0x10 ^ chars[i]);
					break;
				case 3:
					chars[i] = (char) (0x13 ^ chars[i]);
					break;
				default:
					chars[i] = (char) (0x3B ^ chars[i]);
					break;
			}
		}

		// Interning returns the pooled instance, so equal pieces share one String object.
		return new String(chars).intern();
	}
}
