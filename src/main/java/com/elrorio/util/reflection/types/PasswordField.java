package com.elrorio.util.reflection.types;

import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.FieldType;

/**
 * Password input field configuration.
 */
public class PasswordField extends FieldType {

	/**
	 * The default password value (empty string by default).
	 */
	public final String defaultValue;

	private static final String[] toStringParts;

	// decodes the texts used by toString()
	static {
		String[] texts = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u001d';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 92;
						break;
					case 1:
						key = 81;
						break;
					case 2:
						key = 117;
						break;
					case 3:
						key = 36;
						break;
					case 4:
						key = 97;
						break;
					case 5:
						key = 15;
						break;
					default:
						key = 6;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (84 ^ key));
				pos++;
			} while (pos < chars.length);
			texts[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		toStringParts = texts;
	}

	/**
	 * Creates a password field with the specified default value.
	 *
	 * @param defaultValue the default password value
	 */
	public PasswordField(String defaultValue) {
		Parameters.assertNotNull(defaultValue);
		this.defaultValue = defaultValue;
	}

	/**
	 * Creates a password field with an empty default value.
	 */
	public PasswordField() {
		this("");
	}

	/**
	 * Returns the default password value.
	 *
	 * @return the default password
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return toStringParts[0] +
				defaultValue + '\'' +
				toStringParts[1] + super.toString();
	}
}
