package com.elrorio.inet;

public class ProtocolStateException extends IndexedStateException {
	private static final String message;

	// decodes the message text
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0: key = 119; break;
				case 1: key = 6; break;
				case 2: key = 118; break;
				case 3: key = 52; break;
				case 4: key = 76; break;
				case 5: key = 55; break;
				default: key = 3; break;
			}
			chars[pos] = (char) (chars[pos] ^ (30 ^ key));
			pos++;
		} while (pos < chars.length);
		message = new String(chars).intern();
	}

	public ProtocolStateException() {
		super(message);
	}
}
