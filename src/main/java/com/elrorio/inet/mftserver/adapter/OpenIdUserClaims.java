package com.elrorio.inet.mftserver.adapter;

public class OpenIdUserClaims {
	private static final String ENCODED_STRINGS = "";
	private static final String ENCODED_STRINGS_2 = "";
	private static final String[] decodedStrings = getDecodedStrings();
	
	public final String subject;
	public final String email;
	public final String preferredUsername;
	public final String displayName;

	public OpenIdUserClaims(String subject, String email, String preferredUsername, String displayName) {
		super();
		this.subject = subject;
		this.email = email;
		this.preferredUsername = preferredUsername;
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		String[] strings = decodedStrings;
		sb.append(strings[2]).append(subject).append('\'');
		sb.append(strings[3]).append(email).append('\'');
		sb.append(strings[1]).append(preferredUsername).append('\'');
		sb.append(strings[0]).append(displayName).append('\'');
		sb.append('}');
		return sb.toString();
	}

	private static String[] getDecodedStrings() {
		String[] strings = new String[4];
		int count = decodeInto(strings, 0, ENCODED_STRINGS, 9, 40);
		decodeInto(strings, count, ENCODED_STRINGS_2, 14, 92);
		return strings;
	}

	// Each encoded segment is followed by a char holding the length of the next segment
	private static int decodeInto(String[] strings, int index, String data, int length, int key) {
		int start = 0;
		while (true) {
			char[] buf = data.substring(start, start + length).toCharArray();
			for (int j = 0; j < buf.length; j++) {
				buf[j] = (char) (buf[j] ^ (key ^ mask(j)));
			}
			strings[index++] = new String(buf).intern();
			start += length;
			if (start >= data.length()) {
				return index;
			}
			length = data.charAt(start);
			start++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 118;
			case 1:
				return 121;
			case 2:
				return 119;
			case 3:
				return 106;
			case 4:
				return 126;
			case 5:
				return 37;
			default:
				return 121;
		}
	}
	
}
