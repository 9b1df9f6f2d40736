package com.elrorio.inet;

public class IntMessage extends Message2 {

	public final int value;

	public IntMessage(int value) {
		this.value = value;
	}

	/**
	 * This method returns a string representation of this message.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(stringTable);
		sb.append(value);
		sb.append('}');

		return sb.toString();
	}

	private static final String stringTable = decodeString(decodeChars(""));

	private static char[] decodeChars(String source) {
		char[] chars;

		chars = source.toCharArray();
		if(chars.length < 2){
			chars[0] = (char)(chars[0] ^ 0x65);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		char[] buffer;
		char current;
		char decoded;
		int index;
		int length;

		buffer = chars;
		length = chars.length;
		index = 0;

		while(length > index) {
			current = buffer[index];
			switch(index%5) {

			case 0:  decoded=(char)(current^8);break;
			case 1:  decoded=(char)(current^4);break;
			case 2:  decoded=(char)(current^93);break;
			case 3:  decoded=(char)(current^22);break;
			default: decoded=(char)(current^101);
			}
			buffer[index] = decoded;
			index++;
			length = buffer.length;
		}
		return new String(buffer).intern();
	}

}
