package com.elrorio.inet;

import com.elrorio.util.Preconditions;

public class TypeBinding {

	private static final String[] labels;

	static {
		labels = unpack("", '\u000f', 2);
	}

	// Splits a packed string of length-prefixed chunks and deobfuscates each chunk
	private static String[] unpack(String packed, char firstLength, int count) {
		String[] result = new String[count];
		int index = 0;
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			result[index++] = deobfuscate(packed.substring(pos, pos + length).toCharArray());
			if ((pos += length) < packed.length()) {
				length = packed.charAt(pos);
			} else {
				return result;
			}
		}
	}

	private static String deobfuscate(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 124;
					break;
				case 4:
					key = 69;
					break;
				case 5:
					key = 123;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ (17 ^ key));
		}
		return new String(chars).intern();
	}

	public final String name;
	public final Class type;

	public TypeBinding(String name, Class type) {
		Preconditions.requireNonNull((Object) name);
		this.name = name;
		Preconditions.requireNonNull(type);
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(labels[0]).append(name).append('\'');
		b.append(labels[1]).append(type).append('}');
		return b.toString();
	}

}
