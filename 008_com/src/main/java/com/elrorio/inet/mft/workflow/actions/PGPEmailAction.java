package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction {

	protected static final String CHARSET = decodeXor(toXorChars(""));
	protected static final String BODY_SEPARATOR = decodeXor(toXorChars(""));

	protected PGPEmailAction(String type) {
		super(type);
	}

	protected String[] splitMessageData(EmailMessage message) throws Exception{
		return splitMessageData(StringTools.decode(message.getMessage(), CHARSET));
	}

	protected String[] splitMessageData(String data) throws Exception {
		int splitIndex = data.indexOf(BODY_SEPARATOR);
		String header = splitIndex > 0 ? data.substring(0, splitIndex) : null;
		String body = splitIndex > 0 ? data.substring(splitIndex + BODY_SEPARATOR.length()) : data;

		return new String[]{header, body};
	}

	private static char[] toXorChars(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 'X';
        }
        return x;
    }
    
    // Decodes an obfuscated string literal with a repeating five-character XOR key
    private static String decodeXor(char[] x) { 
        int len = x.length;
        for (int i = 0; i < len; i++) {
            x[i] = (char) (x[i] ^ "W\u0010\u007F\u001FX".charAt(i % 5));
        }
        return new String(x).intern();
    }
}
