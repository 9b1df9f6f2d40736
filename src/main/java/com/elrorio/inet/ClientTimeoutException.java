package com.elrorio.inet;

public class ClientTimeoutException extends ClientException {
	private static final String message;

	// decodes the message text
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0: key = 123; break;
				case 1: key = 20; break;
				case 2: key = 87; break;
				case 3: key = 49; break;
				case 4: key = 15; break;
				case 5: key = 25; break;
				default: key = 62; break;
			}
			chars[pos] = (char) (chars[pos] ^ (13 ^ key));
			pos++;
		} while (pos < chars.length);
		message = new String(chars).intern();
	}

	public ClientTimeoutException() {
		super(message);
	}
}
