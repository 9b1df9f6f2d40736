package com.elrorio.util.reflection.types;

import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.FieldType;

/**
 * File system path input field configuration.
 */
public class PathField extends FieldType {

	/**
	 * The default path value (empty string by default).
	 */
	public final String defaultValue;

	private static final String[] toStringParts;

	// decodes the texts used by toString()
	static {
		String[] texts = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 92;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 74;
						break;
					case 4:
						key = 18;
						break;
					case 5:
						key = 13;
						break;
					default:
						key = 10;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (118 ^ key));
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
	 * Creates a path field with the specified default value.
	 *
	 * @param defaultValue the default path value
	 */
	public PathField(String defaultValue) {
		Parameters.assertNotNull(defaultValue);
		this.defaultValue = defaultValue;
	}

	/**
	 * Creates a path field with an empty default value.
	 */
	public PathField() {
		this("");
	}

	/**
	 * Returns the default path value.
	 *
	 * @return the default path
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return toStringParts[1] +
				defaultValue + '\'' +
				toStringParts[0] + super.toString();
	}
}
