package com.elrorio.inet;

import java.util.Scanner;

public class ChallengeParser {

    private static final String[] strings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars(""))};

    public static String parseChallenge(String value) {
    	if (value.contains(strings[0]) && 
    			value.contains(strings[1])) {
    		return parseAttributes(value);
    	}

    	return parseQuoted(value);
    }

	private static String parseAttributes(String value) {
		String realm = "";
		String nonce = "";

		Scanner scanner = new Scanner(value).useDelimiter(strings[4]);

		while (scanner.hasNext()) {
			String next = scanner.next().trim();
			
			if (next.startsWith(strings[3])) {
				nonce = valueAfterColon(next);
			} else if (next.startsWith(strings[1])) {
				realm= valueAfterColon(next);				
			}
		}

		return String.format(strings[2], realm, nonce);
	}

	private static String valueAfterColon(String line) {
		int index = line.indexOf(':');
		return line.substring(index + 1).trim();
	}

	// Collects the characters of the value, dropping a quote that follows an ordinary character
	// and stopping at a space that follows such a quote.
	private static String parseQuoted(String value) {
		String realm = null;
		value = value.substring(4, value.length() - 2);
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
    	
    	int i = 0;
		while (i < value.length()) {
			char c = value.charAt(i);
			
			if (c == ' ' && quoted && sb.length() > 0) {
				break;
			}
			
			if (c == '"' && !quoted) {
				quoted = true;
			} else {
				sb.append(c);
				quoted = false;
			}
			
			i++;
		}

		realm = sb.toString();
		return realm;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x4c);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] = (char) (chars[i] ^ (
					i % 5 == 0 ? 0x7d :
							i % 5 == 1 ? 0x6c :
									i % 5 == 2 ? 0x4a :
											i % 5 == 3 ? 0x6d :
													0x4c
			));
		}
		return new String(chars).intern();
	}
}
