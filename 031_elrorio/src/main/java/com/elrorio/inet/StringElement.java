package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

/**
 * Represents a string element.
 */
public class StringElement extends Visitable<ElementVisitor> {

	public final String value;

	/**
	 * Creates a string element.
	 * 
	 * @param value
	 *            the string value
	 */
	public StringElement(String value) {
		ArgumentChecks.requireNonNull((Object) value);
		this.value = value;
	}

	@Override
	public void accept(ElementVisitor visitor, Visitor<Data> ctx) {
		visitor.visit(this, ctx);
	}

	@Override
	public String toString() {
		StringBuilder rc = new StringBuilder();
		rc.append(strings);
		rc.append(value);
		rc.append('\'');
		rc.append('}');
		return rc.toString();
	}

	private static final String strings = decodeString(decodeChars(""));

	// decodes the obfuscated string constant
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0xc);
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
				key = 94;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 12;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
