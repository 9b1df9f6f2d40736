package com.elrorio.inet;

public class InetFixedMessageException extends InetServiceException {
	
	private static final long serialVersionUID = 4751091155634797096L;
	private static final String message;
	
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 104;
				break;
			case 4:
				key = 112;
				break;
			case 5:
				key = 21;
				break;
			default:
				key = 25;
				break;
			}
			chars[i] = (char) (chars[i] ^ (106 ^ key));
			i++;
		} while (i < length);

		message = new String(chars).intern();
	}
	
	public InetFixedMessageException() {
		super(message);
	}
}
