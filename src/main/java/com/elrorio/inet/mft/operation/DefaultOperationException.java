package com.elrorio.inet.mft.operation;

public class DefaultOperationException extends ParameterOperationException {

	private static final long serialVersionUID = 889022434360586097L;

	private static final String MESSAGE;

	// the message is stored XOR-masked and unmasked on class load
	static {
		int[] masks = { 29, 80, 25, 79, 38, 81, 17 };
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (107 ^ masks[index % 7]));
			index++;
		} while (index < chars.length);
		MESSAGE = new String(chars).intern();
	}

	public DefaultOperationException() {
		super(MESSAGE);
	}

}
