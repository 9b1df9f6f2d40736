package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

/**
 * Represents a coded payload.
 */
public class CodedPayload extends Data {

	public final int code;
	public final Payload payload;

	/**
	 * Creates a coded payload.
	 * 
	 * @param code
	 *            the payload code
	 * @param payload
	 *            the payload data
	 */
	public CodedPayload(int code, Payload payload) {
		this.code = code;
		ArgumentChecks.requireNonNull(payload);
		this.payload = payload;
	}

	@Override
	public String toString() {
		StringBuilder rc = new StringBuilder();
		rc.append(strings[1]);
		rc.append(code);
		rc.append(strings[0]);
		rc.append(payload);
		rc.append('}');
		return rc.toString();
	}

	private static final String[] strings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	// decodes the obfuscated string constants
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0x37);
		}
		return output;
	}

	private static String decodeString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; ++i) {
			char[] array = input;
			int n = i;
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 93;
				break;
			default:
				key = 55;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
