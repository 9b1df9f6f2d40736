/*
 * Holds the four claims read from an ID token, each possibly null when IdTokenParser finds no such
 * field, and renders them for display through toString.
 */
package com.elrorio.inet.mftserver.adapter;

public class OpenIdClaims {

	public final String subject;
	public final String email;
	public final String preferredUsername;
	public final String name;
	private static final String[] STRINGS;

	// Decodes the string table used by this class.
	static {
		// The four-entry table supplies the labels that toString places before each field.
		String[] strings = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\t';
		int key = 120;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			position++;
			String segment = data.substring(position, position + segmentLength);
			strings[count++] = decode(segment, key);
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\u0016';
			position = -1;
			key = 18;
			secondPart = true;
		}
		STRINGS = strings;
	}

	public OpenIdClaims(String subject, String email, String preferredUsername, String name) {
		this.subject = subject;
		this.email = email;
		this.preferredUsername = preferredUsername;
		this.name = name;
	}

	@Override
	public String toString() {
		// Each field is quoted with single quotes after its label, a null field prints as null,
		// and a closing brace ends the text.
		return STRINGS[1] +
					   subject + '\'' +
					   STRINGS[3] + email + '\'' +
					   STRINGS[2] + preferredUsername + '\'' +
					   STRINGS[0] + name + '\'' +
					   '}';
	}

	/**
	 * Each character is XORed with the key XORed with one of seven masks picked by index modulo 7,
	 * and the decoded string is interned.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 1;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		} while (++index < chars.length);
		return new String(chars).intern();
	}
}
