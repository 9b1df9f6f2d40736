package com.elrorio.inet;

public class InetDefaultError extends InetBaseError {

	// static

	private static final String defaultMessage;

	static {
		char[] chars = "".toCharArray();

		int ord = 0;
		// each character is XORed with a rotating key mixed with a fixed seed
		do {
			int key;
			switch (ord % 7) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 95;
				break;
			case 4:
				key = 69;
				break;
			case 5:
				key = 32;
				break;
			default:
				key = 64;
				break;
			}
			chars[ord] = (char) (chars[ord] ^ (39 ^ key));
			ord++;
		} while (ord < chars.length);

		defaultMessage = new String(chars).intern();
	}

	public InetDefaultError() {
		super(defaultMessage);
	}

}
