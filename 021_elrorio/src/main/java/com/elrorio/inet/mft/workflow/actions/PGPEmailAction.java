package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.EmailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {
	
	protected static final String BODY_SEPARATOR = decode(toKeyedChars(""));
	protected static final String CHARSET = decode(toKeyedChars(""));
	
	protected String[] splitMessageData(EmailMessage message) throws Exception {
		return splitMessageData(StringTools.decode(message.getContent(), CHARSET));
	}
	
	protected String[] splitMessageData(String data) throws Exception {
		int role = data.indexOf(BODY_SEPARATOR);
		String content = (role > 0) ? data.substring(0, role) : null;
		String encrypted = (role > 0) ? data.substring(role+BODY_SEPARATOR.length()) : data;
		return new String[] { content, encrypted };
	}

	// Decodes the masked string constants
	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x23;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
