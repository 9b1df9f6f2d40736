package com.elrorio.inet;

public class WrappedFailureException extends WrappedException {
	private static final String message;

	// decodes the message text
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0: key = 97; break;
				case 1: key = 124; break;
				case 2: key = 49; break;
				case 3: key = 53; break;
				case 4: key = 65; break;
				case 5: key = 1; break;
				default: key = 126; break;
			}
			chars[pos] = (char) (chars[pos] ^ (43 ^ key));
			pos++;
		} while (pos < chars.length);
		message = new String(chars).intern();
	}

	public WrappedFailureException() {
		super(message); 
	}
}
