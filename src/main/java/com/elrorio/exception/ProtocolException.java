package com.elrorio.exception;

public class ProtocolException extends Exception {

	private final String detail;
	public static int creationCount = 0;
	private static final String messagePrefix;

	// Decodes the XOR-encoded message prefix
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		messagePrefix = new String(chars).intern();
	}

	public ProtocolException(String detail) {
		super(messagePrefix + detail);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}
