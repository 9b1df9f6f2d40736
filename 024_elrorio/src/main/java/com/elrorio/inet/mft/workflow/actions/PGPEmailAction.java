package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MimeMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

	protected static final String CHARSET;
	protected static final String BODY_SEPARATOR;

	static {
		CHARSET = decode(toChars(""));
		
		BODY_SEPARATOR = decode(toChars(""));
	}
	
	protected PGPEmailAction(String name) {
		super(name);
	}

	protected String[] splitMessageData(MimeMessage message) throws Exception {
		return splitMessageData(StringTools.decode(message.toBytes(), CHARSET));
	}

	protected String[] splitMessageData(String data) throws Exception {
		int i = data.indexOf(BODY_SEPARATOR);
		String head = i > 0 ? data.substring(0, i) : null;
		String body = i > 0 ? data.substring(i + BODY_SEPARATOR.length()) : data;
		return new String[]{head, body};
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 36;
		}
		
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] ^= i % 5 == 0 ? 21 : i % 5 == 1 ? 76 : i % 5 == 2 ? 43 : i % 5 == 3 ? 15 : 36;
		}
		return new String(chars).intern();
	}


}
