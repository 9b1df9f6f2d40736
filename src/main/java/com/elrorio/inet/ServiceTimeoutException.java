package com.elrorio.inet;

public class ServiceTimeoutException extends ServiceException {
	private static final String message;

	// decodes the message text
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0: key = 111; break;
				case 1: key = 88; break;
				case 2: key = 72; break;
				case 3: key = 47; break;
				case 4: key = 21; break;
				case 5: key = 122; break;
				default: key = 78; break;
			}
			chars[pos] = (char) (chars[pos] ^ (122 ^ key));
			pos++;
		} while (pos < chars.length);
		message = new String(chars).intern();
	}

	public ServiceTimeoutException() {
		super(message);
	}
	}
