/*
 * Holds one named attribute value, with the name lowercased for lookup, and renders it as text
 * from two label strings built once when the class loads.
 */
package com.elrorio.codec;

import com.elrorio.util.Preconditions;

import java.io.Serializable;
import java.util.Locale;

public class Attribute {

	public final String name;
	public final Serializable value;

	public Attribute(String name, Serializable value) {
		Preconditions.requireNonNull(name);
		// Locale.ENGLISH keeps the lowercasing the same under any default locale, so TITLE becomes
		// title everywhere.
		this.name = name
				.toLowerCase(Locale.ENGLISH);
		Preconditions.requireNonNull(value);
		this.value = value;
	}

	@Override
	public String toString() {
		return labels[1] + name + '\'' + labels[0] + value + '}';
	}

	private static final String[] labels;
	static {
		// decode the obfuscated constants; every chunk after the first is preceded by its length
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 8;
		int offset = -1;
		while (true) {
			// Each pass reads one chunk: the first is 8 characters from index 0, and each later
			// one starts after the length character before it, which ++offset skips.
			char[] chars = packed.substring(++offset, offset + chunkLength).toCharArray();
			for (int i = 0, length = chars.length, seed = 33; i < length; i++) {
				int key;
				switch (i % 7) {
					case 0:
						key = 83;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 38;
						break;
					case 4:
						key = 49;
						break;
					case 5:
						key = 77;
						break;
					default:
						key = 30;
						break;
				}
				// Each character is XORed with the seed and a key picked by its position modulo 7.
				chars[i] ^= seed ^ key;
			}

			decoded[index++] = new String(chars).intern();
			if ((offset += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}

		labels = decoded;
	}
}
